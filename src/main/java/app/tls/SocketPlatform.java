/*
 * Holds the SSL socket class it works with and four ReportStore handles, one per optional socket
 * method, all fixed at construction. Subclasses set ALPN and other TLS options on a socket in
 * configureTls, and read the agreed protocol back in selectProtocol.
 */
package app.tls;

import com.teldadex.proxy.free.vpn.dailyvpn.data.http.ReportStore;

import java.util.List;

import javax.net.ssl.SSLSocket;

import okhttp3.Protocol;

/**
 * Base of the TLS socket helpers: the platform's SSL socket class and its optional socket
 * methods, with the ALPN hooks that a subclass fills in.
 */
public abstract class SocketPlatform {
    public final Class sslSocketClass;
    public final ReportStore suggestProtocol;
    public final ReportStore suggestOptions;
    public final ReportStore setUseSessionTickets;
    public final ReportStore setHostname;

    public SocketPlatform(Class sslSocketClass, ReportStore suggestProtocol,
            ReportStore suggestOptions, ReportStore setUseSessionTickets, ReportStore setHostname) {
        this.sslSocketClass = sslSocketClass;
        this.suggestProtocol = suggestProtocol;
        this.suggestOptions = suggestOptions;
        this.setUseSessionTickets = setUseSessionTickets;
        this.setHostname = setHostname;
    }

    public abstract void configureTls(SSLSocket sslSocket, String hostname, List<Protocol> protocols);

    public abstract String selectProtocol(SSLSocket sslSocket);
}
