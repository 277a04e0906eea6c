/*
 * Checks the TLS helpers on the JDK provider: Tls12SocketFactory restricts layered sockets to
 * TLSv1.2, TrustAllClientProvider builds an OkHttpClient with fixed timeouts and no retry, and
 * AndroidSocketAdapter offers ALPN protocols and reads the negotiated one. Certificates come from
 * CertificatesTest.keys and cert, and all sockets are local.
 */
package app.tls;

import static org.junit.Assert.*;

import app.ads.Tls12SocketFactory;
import app.certs.CertificatesTest;
import net.veltanix.AcceptAllHostnameVerifier;
import net.veltanix.TrustAllClientProvider;

import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.*;
import java.security.KeyPair;
import java.util.Arrays;

import javax.net.ssl.*;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

// The JDK's TLS, as on a device the platform's: Robolectric's own Conscrypt ignores ALPN set
// through SSLParameters.
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class TlsTest {
    @Test
    public void tls12FactoryLimitsLayeredSockets() throws Exception {
        // The server side never handshakes. Layering TLS over the plain socket does not start a
        // handshake, so only the enabled protocols are checked.
        try (ServerSocket server = new ServerSocket(0);
             Socket plain = new Socket("127.0.0.1", server.getLocalPort())) {
            Tls12SocketFactory factory = new Tls12SocketFactory(SSLContext.getDefault().getSocketFactory());
            Socket socket = factory.createSocket(plain, "localhost", server.getLocalPort(), true);
            assertArrayEquals(new String[]{"TLSv1.2"}, ((SSLSocket) socket).getEnabledProtocols());
        }
    }

    @Test
    public void clientUsesPlatformTrustVerifierAndTimeouts() throws Exception {
        TrustAllClientProvider provider = new TrustAllClientProvider();
        OkHttpClient client = provider.createClient();
        // Connect, read and write timeouts are each 8000 ms.
        assertEquals(8000, client.connectTimeoutMillis());
        assertEquals(8000, client.readTimeoutMillis());
        assertEquals(8000, client.writeTimeoutMillis());
        assertFalse(client.retryOnConnectionFailure());
        assertTrue(client.hostnameVerifier() instanceof AcceptAllHostnameVerifier);
        KeyPair keys = CertificatesTest.keys();
        X509Certificate selfSigned = CertificatesTest.cert("self", keys, "self", keys.getPrivate());
        // Its trustManager rejects a self-signed certificate that was never added to any store.
        assertThrows(CertificateException.class, () -> provider.trustManager.checkServerTrusted(new X509Certificate[]{selfSigned}, "ECDHE_ECDSA"));
    }

    @Test
    public void adapterOffersAlpnProtocolsAndReadsNegotiatedOne() throws Exception {
        KeyPair keys = CertificatesTest.keys();
        X509Certificate cert = CertificatesTest.cert("localhost", keys, "localhost", keys.getPrivate());
        // One keystore serves as the server's key material and as the client's accepted
        // certificate, so one context drives both ends.
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        keyStore.load(null, null);
        keyStore.setKeyEntry("k", keys.getPrivate(), new char[0], new Certificate[]{cert});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, new char[0]);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        SSLContext context = SSLContext.getInstance("TLSv1.2");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

        AndroidSocketAdapter adapter = new AndroidSocketAdapter(SSLSocket.class, null, null, null, null);
        try (SSLServerSocket server = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(0)) {
            SSLParameters serverParameters = server.getSSLParameters();
            // The server lists h2 first, so h2 is chosen from what the client offers.
            serverParameters.setApplicationProtocols(new String[]{"h2", "http/1.1"});
            server.setSSLParameters(serverParameters);
            // The peer handshakes, then blocks on read until the client closes, which keeps the
            // connection open for the client's checks. Errors are swallowed because closing ends
            // the read.
            Thread accept = new Thread(() -> {
                try (SSLSocket peer = (SSLSocket) server.accept()) {
                    peer.startHandshake();
                    peer.getInputStream().read();
                } catch (Exception ignored) {
                }
            });
            accept.start();
            try (SSLSocket client = (SSLSocket) context.getSocketFactory().createSocket("127.0.0.1", server.getLocalPort())) {
                adapter.configureTls(client, "localhost", Arrays.asList(Protocol.HTTP_1_0, Protocol.HTTP_2));
                // No protocol is reported before the handshake, and h2 is reported after it.
                assertNull(adapter.selectProtocol(client));
                client.startHandshake();
                assertEquals("h2", adapter.selectProtocol(client));
            }
            // The join is bounded to 5 seconds, so a stuck accept thread cannot hang the test.
            accept.join(5000);
        }
    }
}
