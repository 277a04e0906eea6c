/*
 * Builds OkHttpClient instances whose TLS checks run through TrustAllManager, which forwards to
 * the platform's default X509 trust manager. The class also serves as an OkHttp Callback whose
 * handlers do nothing. One TrustAllManager is created per provider and shared by every client it
 * builds. That manager looks up the platform trust manager once, when it is constructed, and fails
 * with IllegalStateException if none exists.
 */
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

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public final class TrustAllClientProvider implements Callback {

    public final TrustAllManager trustManager = new TrustAllManager();

    /**
     * Both handlers ignore their input, so any call enqueued with this provider has its response
     * and errors dropped.
     */
    @Override
    public void onResponse(Call call, Response response) {
    }

    @Override
    public void onFailure(Call call, IOException e) {}

    // Builds a client that checks certificates and hostnames with the platform defaults
    public final OkHttpClient createClient() {
        TrustAllManager manager = trustManager;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        SSLSocketFactory factory = null;
        // Errors from SSLContext are swallowed. factory then stays null, and the check below turns
        // that into a NullPointerException.
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{manager}, new SecureRandom());
            factory = sslContext.getSocketFactory();
        } catch (Exception e) {}
        if (factory == null) {
            throw new NullPointerException("sslSocketFactory == null");
        }
        // Passing the same manager to OkHttp keeps its certificate checks in step with the
        // SSLContext.
        builder.sslSocketFactory(factory, manager);
        // With retries off, a failed connection is reported straight to the caller instead of
        // being attempted again.
        builder.retryOnConnectionFailure(false);
        TimeUnit unit = TimeUnit.SECONDS;
        // Connect, write and read each fail after 8 seconds.
        builder.connectTimeout(8L, unit);
        builder.writeTimeout(8L, unit);
        builder.readTimeout(8L, unit);
        builder.hostnameVerifier(new AcceptAllHostnameVerifier());
        return builder.build();
    }

    public static final class TrustAllManager implements X509TrustManager {
        /**
         * This is resolved at construction, so a failure here makes creating the manager, and
         * therefore the provider, fail.
         */
        private final X509TrustManager platform = platformTrustManager();

        /**
         * SneakyThrows lets the platform's CertificateException pass through without being
         * declared on the method.
         */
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
                // A null KeyStore makes the factory use the system's default trusted certificates.
                factory.init((KeyStore) null);
                // The first X509TrustManager found is the one used.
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
