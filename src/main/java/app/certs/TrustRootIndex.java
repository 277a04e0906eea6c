/*
 * Takes one certificate and returns an X509Certificate. What it returns when nothing matches is
 * left to the implementation.
 */
package app.certs;

import java.security.cert.X509Certificate;

/**
 * Looks up the trusted root that issued and signed a certificate.
 */
public interface TrustRootIndex {
    X509Certificate findTrustedIssuer(X509Certificate cert);
}
