/*
 * Rebuilds a presented certificate chain into an ordered path from the leaf toward a trusted root.
 * cleanChain starts from the first certificate and asks the TrustRootIndex for a trusted issuer.
 * Failing that, it searches the remaining presented certificates for one whose subject matches the
 * issuer and whose key verifies the signature. It stops at a self-signed trusted root, at a dead
 * end after a trusted certificate was reached, or after nine rounds. Equality and hashing depend
 * only on the index.
 */
package app.certs;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

public final class BasicChainCleaner extends CertificateChainCleaner {
    public final TrustRootIndex trustRootIndex;

    public BasicChainCleaner(TrustRootIndex trustRootIndex) {
        this.trustRootIndex = trustRootIndex;
    }

    @Override public List cleanChain(String host, List chain) throws SSLPeerUnverifiedException {
        // The chain is copied into a deque so used signers can be removed without touching the
        // caller's list. An empty chain makes removeFirst throw NoSuchElementException.
        Deque<X509Certificate> deque = new ArrayDeque<>(chain);

        List<X509Certificate> result = new ArrayList<>();
        result.add(deque.removeFirst());
        boolean signedByKnownRoot = false;
        // Each round appends at most one certificate. A chain still needing a signer after nine
        // rounds fails as too long.
        for (int c = 0; c < 9; c++) {
            X509Certificate toVerify = result.get(result.size() - 1);

            X509Certificate trustedCert = trustRootIndex.findTrustedIssuer(toVerify);
            if (trustedCert != null) {
                // 若链中只有该受信任证书本身，则不再重复添加。
                if (result.size() > 1 || !toVerify.equals(trustedCert)) {
                    result.add(trustedCert);
                }
                // A trusted certificate that is not self-signed, or whose self-signature fails,
                // still anchors the chain. The loop then continues from it to look for its own
                // issuer.
                if (trustedCert.getIssuerDN().equals(trustedCert.getSubjectDN())) {
                    try {
                        trustedCert.verify(trustedCert.getPublicKey());
                        return result; // 如果完整，就结束。
                    } catch (GeneralSecurityException verifyFailed) {
                        // continue.
                    }
                }
                signedByKnownRoot = true;
                continue;
            }
            boolean foundCA = false;
            for (Iterator<X509Certificate> i = deque.iterator(); i.hasNext(); ) {
                X509Certificate candidateSigner = i.next();
                if (toVerify.getIssuerDN().equals(candidateSigner.getSubjectDN())) {
                    try {
                        toVerify.verify(candidateSigner.getPublicKey());
                        i.remove(); //删除链中的证书,因为在循环中删除,所以这里要用iterator
                        result.add(candidateSigner);
                        foundCA = true;
                        break;
                    } catch (GeneralSecurityException verifyFailed) {
                        // Keep searching candidates.
                    }
                }
            }
            // 如果没有找到签名的CA：未由受信任的根证书签名则抛出异常，否则返回结果.
            if (!foundCA) {
                if (!signedByKnownRoot) {
                    throw new SSLPeerUnverifiedException("Failed to find a trusted cert that signed " + toVerify);
                }
                return result;
            }
        }
        throw new SSLPeerUnverifiedException("Certificate chain too long: " + result);
    }

    @Override public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        return other instanceof BasicChainCleaner
                && ((BasicChainCleaner) other).trustRootIndex.equals(trustRootIndex);
    }

    @Override public int hashCode() {
        return trustRootIndex.hashCode();
    }
}
