/*
 * Wraps another SSL socket factory so that each socket it creates is restricted to TLS 1.2. Every
 * createSocket overload delegates, then passes the result through enableTls12. Cipher suite
 * queries go straight to the delegate.
 */
package app.ads;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class Tls12SocketFactory extends SSLSocketFactory {
    /**
     * The only protocol left enabled on each SSL socket this factory returns.
     */
    public static final String[] tlsVersions = {"TLSv1.2"};

    public final SSLSocketFactory delegate;

    public Tls12SocketFactory(SSLSocketFactory base) {
        this.delegate = base;
    }

    public static void enableTls12(Socket socket) {
        // Non-SSL sockets from the delegate pass through unchanged. On an SSLSocket,
        // setEnabledProtocols throws IllegalArgumentException if the platform does not support
        // TLSv1.2.
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            sslSocket.setEnabledProtocols(tlsVersions);
        }
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // This overload layers TLS over an already connected socket. autoClose decides whether
        // closing the SSL socket also closes the underlying one.
        Socket s = delegate.createSocket(socket, host, port, autoClose);
        enableTls12(s);
        return s;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        Socket s = delegate.createSocket(host, port);
        enableTls12(s);
        return s;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        Socket s = delegate.createSocket(host, port, localHost, localPort);
        enableTls12(s);
        return s;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        Socket s = delegate.createSocket(host, port);
        enableTls12(s);
        return s;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        Socket s = delegate.createSocket(address, port, localAddress, localPort);
        enableTls12(s);
        return s;
    }
}
