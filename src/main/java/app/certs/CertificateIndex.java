/*
 * Indexes trusted root certificates by subject name, so an issuer can be looked up by a
 * certificate's issuer name and then confirmed by signature. The constructor groups roots under
 * each subject, keeping insertion order and dropping duplicates. findTrustedIssuer tries each root
 * under the matching name until one's public key verifies the certificate.
 */
package app.certs;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

public final class CertificateIndex implements TrustRootIndex {
    public final LinkedHashMap<X500Principal, Set<X509Certificate>> certsBySubject =
            new LinkedHashMap<>();

    public CertificateIndex(X509Certificate... trustRootCertificates) {
        for (X509Certificate certificate : trustRootCertificates) {
            X500Principal subject = certificate.getSubjectX500Principal();
            Set<X509Certificate> subjectCerts = certsBySubject.get(subject);
            if (subjectCerts == null) {
                subjectCerts = new LinkedHashSet<>(1);
                certsBySubject.put(subject, subjectCerts);
            }
            subjectCerts.add(certificate);
        }
    }

    @Override public X509Certificate findTrustedIssuer(X509Certificate cert) {
        X500Principal issuer = cert.getIssuerX500Principal();
        Set<X509Certificate> subjectCerts = certsBySubject.get(issuer);
        if (subjectCerts == null) return null;

        for (X509Certificate rootCert : subjectCerts) {
            PublicKey rootKey = rootCert.getPublicKey();
            try {
                // Any verification failure, such as an unsupported key algorithm, moves on to the
                // next root. When none verify, null is returned.
                cert.verify(rootKey);
                return rootCert;
            } catch (Exception ignored) {
            }
        }

        return null;
    }

    @Override public boolean equals(Object other) {
        // Two indexes are equal when they map the same subjects to equal certificate sets.
        return other == this
                || other instanceof CertificateIndex
                && ((CertificateIndex) other).certsBySubject.equals(this.certsBySubject);
    }

    @Override public int hashCode() {
        return certsBySubject.hashCode();
    }
}
