package app.tls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.ads.Tls12SocketFactory;
import app.certs.CertificatesTest;
import net.veltanix.AcceptAllHostnameVerifier;
import net.veltanix.TrustAllClientProvider;

import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyPair;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TlsTest {
    @Test
    public void tls12FactoryLimitsLayeredSockets() throws Exception {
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
        assertEquals(8000, client.connectTimeoutMillis());
        assertEquals(8000, client.readTimeoutMillis());
        assertEquals(8000, client.writeTimeoutMillis());
        assertFalse(client.retryOnConnectionFailure());
        assertTrue(client.hostnameVerifier() instanceof AcceptAllHostnameVerifier);
        KeyPair keys = CertificatesTest.keys();
        X509Certificate selfSigned = CertificatesTest.cert("self", keys, "self", keys.getPrivate());
        try {
            provider.trustManager.checkServerTrusted(new X509Certificate[]{selfSigned}, "ECDHE_ECDSA");
            fail();
        } catch (Exception expected) {
            assertTrue(expected instanceof CertificateException);
        }
    }

    @Test
    public void adapterSetsAlpnProtocols() throws Exception {
        AndroidSocketAdapter adapter = new AndroidSocketAdapter(SSLSocket.class, null, null, null, null);
        SSLSocket socket = (SSLSocket) SSLContext.getDefault().getSocketFactory().createSocket();
        adapter.configureTls(socket, "example.com", Arrays.asList(Protocol.HTTP_1_0, Protocol.HTTP_1_1, Protocol.HTTP_2));
        SSLParameters parameters = socket.getSSLParameters();
        assertArrayEquals(new String[]{"http/1.1", "h2"}, parameters.getApplicationProtocols());
        assertNull(adapter.selectProtocol(socket));
    }
}
