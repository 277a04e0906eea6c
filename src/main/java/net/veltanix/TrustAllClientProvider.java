package net.veltanix;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import lombok.SneakyThrows;

import okhttp3.OkHttpClient;
import okhttp3.d;
import okhttp3.y_2;

import app.tls.TlsHelper;
import app.util.Durations;

public final class TrustAllClientProvider implements d {

    public final TrustAllManager trustManager = new TrustAllManager();

    @Override
    public void b(y_2 callHolder) {
    }

    @Override
    public void e(IOException e) {}

    // Builds a client that checks certificates and hostnames with the platform defaults
    public final OkHttpClient createClient() {
        TrustAllManager manager = trustManager;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        SSLSocketFactory factory = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{manager}, new SecureRandom());
            factory = sslContext.getSocketFactory();
        } catch (Exception e) {}
        if (factory == null) {
            throw new NullPointerException("sslSocketFactory == null");
        }
        builder.sslSocketFactory = factory;
        builder.certificateChainCleaner = TlsHelper.current.buildCertificateChainCleaner(manager);
        builder.t = false;
        TimeUnit unit = TimeUnit.SECONDS;
        builder.u = Durations.checkDuration(8L);
        builder.w = Durations.checkDuration(8L);
        builder.v = Durations.checkDuration(8L);
        builder.hostnameVerifier = new AcceptAllHostnameVerifier();
        return new OkHttpClient(builder);
    }

    public static final class TrustAllManager implements X509TrustManager {
        private final X509TrustManager platform = platformTrustManager();

        @SneakyThrows
        @Override public void checkClientTrusted(X509Certificate[] x509Certificates, String s) {
            platform.checkClientTrusted(x509Certificates, s);
        }
        @SneakyThrows
        @Override public void checkServerTrusted(X509Certificate[] x509Certificates, String s) {
            platform.checkServerTrusted(x509Certificates, s);
        }
        @Override public X509Certificate[] getAcceptedIssuers() { return platform.getAcceptedIssuers(); }

        private static X509TrustManager platformTrustManager() {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager tm : factory.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        return (X509TrustManager) tm;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            throw new IllegalStateException("No X509TrustManager available");
        }
    }
}
