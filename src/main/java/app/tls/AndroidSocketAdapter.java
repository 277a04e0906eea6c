/*
 * TLS adapter that configures sockets through the platform SSLSockets and SSLParameters APIs.
 * Before the handshake, configureTls turns on session tickets where the socket supports them and
 * advertises the ALPN names of the given protocols. After the handshake, selectProtocol reports
 * the protocol that was negotiated.
 */
package app.tls;

import android.annotation.SuppressLint;
import android.net.ssl.SSLSockets;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import lombok.SneakyThrows;

import okhttp3.Protocol;
import okhttp3.internal.platform.Platform;

import com.teldadex.proxy.free.vpn.dailyvpn.data.http.ReportStore;

import org.codehaus.mojo.animal_sniffer.IgnoreJRERequirement;

@SuppressLint("NewApi")
public final class AndroidSocketAdapter extends SocketPlatform {

    /**
     * Passes every argument to SocketPlatform unchanged.
     */
    public AndroidSocketAdapter(Class sslSocketClass,
            ReportStore suggestProtocol, ReportStore suggestOptions,
            ReportStore androidSetUseSessionTickets,
            ReportStore androidSetHostname) {
        super(sslSocketClass, suggestProtocol, suggestOptions, androidSetUseSessionTickets,
                androidSetHostname);
    }

    @SuppressLint("NewApi")
    @IgnoreJRERequirement
    @Override
    @SneakyThrows
    public final void configureTls(SSLSocket sslSocket, String hostname,
            List<Protocol> protocols) {
        try {
            // Only sockets the platform reports as supported get session tickets.
            if (SSLSockets.isSupportedSocket(sslSocket)) {
                SSLSockets.setUseSessionTickets(sslSocket, true);
            }
            SSLParameters sslParameters = sslSocket.getSSLParameters();

            // Converts each protocol to its ALPN identifier, so HTTP_2 becomes h2.
            List<String> protocolIds = Platform.alpnProtocolNames(protocols);

            sslParameters.setApplicationProtocols(protocolIds.toArray(
                    new String[0]));

            sslSocket.setSSLParameters(sslParameters);
        } catch (IllegalArgumentException e) {
            throw new IOException("Android internal error", e);
        }
    }

    @IgnoreJRERequirement
    @Override
    public final String selectProtocol(SSLSocket sslSocket) {
        String protocol = sslSocket.getApplicationProtocol();

        // getApplicationProtocol gives null before the handshake and an empty string when nothing
        // was negotiated. Both become null here.
        return (protocol == null || protocol.isEmpty()) ? null : protocol;
    }
}
