/*
 * Builds EC keys and X.509 certificates with BouncyCastle to test CertificateIndex,
 * BasicChainCleaner and OkHostnameVerifier. The tests cover finding the issuer whose key verifies
 * a certificate, rebuilding a chain from leaf to root, refusing chains that are broken or too
 * long, and matching host names against subject alternative names. keys and cert are public static
 * so that TlsTest can build its own certificates.
 */
package app.certs;

import static org.junit.Assert.*;

import android.text.format.DateUtils;

import java.math.BigInteger;
import java.security.*;
import java.security.cert.X509Certificate;
import java.util.*;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.*;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CertificatesTest {
    /**
     * A static counter, so every certificate built in one run, across all tests, gets a new
     * serial.
     */
    private static long serial = 1;

    public static KeyPair keys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        // A 256-bit EC key, paired with SHA256withECDSA in cert.
        generator.initialize(256);
        return generator.generateKeyPair();
    }

    /** A certificate for subject's key, named as issued by issuer and signed with signer. */
    public static X509Certificate cert(String subject, KeyPair subjectKeys, String issuer, PrivateKey signer,
            GeneralName... altNames) throws Exception {
        // Validity runs from one day before now to one day after, so date checks pass while a test
        // runs.
        long now = System.currentTimeMillis();
        X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name("CN=" + issuer),
                BigInteger.valueOf(serial++), new Date(now - DateUtils.DAY_IN_MILLIS), new Date(now + DateUtils.DAY_IN_MILLIS),
                new X500Name("CN=" + subject), subjectKeys.getPublic());
        // The subject alternative name extension is added, as non-critical, only when names are
        // given.
        if (altNames.length > 0) {
            builder.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(altNames));
        }
        return new JcaX509CertificateConverter().getCertificate(
                builder.build(new JcaContentSignerBuilder("SHA256withECDSA").build(signer)));
    }

    @Test
    public void chainIsRebuiltFromLeafToTrustedRoot() throws Exception {
        KeyPair rootKeys = keys();
        KeyPair otherRootKeys = keys();
        KeyPair interKeys = keys();
        KeyPair leafKeys = keys();
        X509Certificate root = cert("Root", rootKeys, "Root", rootKeys.getPrivate());
        // Same subject, other key: the index must pick the root whose key verifies.
        X509Certificate otherRoot = cert("Root", otherRootKeys, "Root", otherRootKeys.getPrivate());
        X509Certificate inter = cert("Inter", interKeys, "Root", rootKeys.getPrivate());
        X509Certificate leaf = cert("leaf", leafKeys, "Inter", interKeys.getPrivate());
        X509Certificate stray = cert("Stray", keys(), "Stray", keys().getPrivate());

        // Both roots have the subject Root, but only rootKeys signed inter, so findTrustedIssuer
        // returns root. Inter, the issuer of leaf, is not in the index, so leaf gets null.
        CertificateIndex index = new CertificateIndex(otherRoot, root);
        assertSame(root, index.findTrustedIssuer(inter));
        assertNull(index.findTrustedIssuer(leaf));

        BasicChainCleaner cleaner = new BasicChainCleaner(index);
        // Starting from leaf, the cleaner follows issuer links, drops the unrelated stray and
        // appends root from the index, giving leaf, inter, root.
        List cleaned = cleaner.cleanChain("host", Arrays.asList(leaf, stray, inter));
        assertEquals(Arrays.asList(leaf, inter, root), cleaned);
    }

    @Test
    public void unsignedLinkAndTooLongChainAreRefused() throws Exception {
        KeyPair rootKeys = keys();
        X509Certificate root = cert("Root", rootKeys, "Root", rootKeys.getPrivate());
        BasicChainCleaner cleaner = new BasicChainCleaner(new CertificateIndex(root));
        List<X509Certificate> chain = new ArrayList<>();
        KeyPair issuerKeys = rootKeys;
        // Builds C0 to C10, with root signing C0 and each later certificate signed by the previous
        // key. Each is inserted at the front, so the leaf C10 sits at index 0, and the cleaner
        // refuses a chain of this length.
        for (int i = 0; i < 11; i++) {
            KeyPair subjectKeys = keys();
            chain.add(0, cert("C" + i, subjectKeys, i == 0 ? "Root" : "C" + (i - 1), issuerKeys.getPrivate()));
            issuerKeys = subjectKeys;
        }
        assertRefused(cleaner, chain, "Certificate chain too long");
        // The leaf names C9 as its issuer, but C9's key did not sign it.
        chain.set(1, cert("C9", keys(), "C8", keys().getPrivate()));
        assertRefused(cleaner, chain, "Failed to find a trusted cert");
    }

    static void assertRefused(BasicChainCleaner cleaner, List chain, String reason) {
        // Only the start of the exception message is compared.
        assertTrue(assertThrows(SSLPeerUnverifiedException.class, () -> cleaner.cleanChain("host", chain)).getMessage().startsWith(reason));
    }

    @Test
    public void hostIsMatchedAgainstDnsAndIpNames() throws Exception {
        KeyPair keys = keys();
        // The wildcard covers exactly one label: a.example.com matches, while x.a.example.com and
        // bare example.com do not. DNS names match regardless of case and a trailing dot, and the
        // IP must match exactly.
        X509Certificate cert = cert("server", keys, "server", keys.getPrivate(),
                new GeneralName(GeneralName.dNSName, "*.example.com"),
                new GeneralName(GeneralName.dNSName, "Example.org"),
                new GeneralName(GeneralName.iPAddress, "10.0.0.1"));
        assertTrue(OkHostnameVerifier.matchesCertificate("a.example.com", cert));
        assertTrue(OkHostnameVerifier.matchesCertificate("EXAMPLE.org.", cert));
        assertFalse(OkHostnameVerifier.matchesCertificate("x.a.example.com", cert));
        assertFalse(OkHostnameVerifier.matchesCertificate("example.com", cert));
        assertTrue(OkHostnameVerifier.matchesCertificate("10.0.0.1", cert));
        assertFalse(OkHostnameVerifier.matchesCertificate("10.0.0.2", cert));
        // The list puts IP entries first and then DNS names, each group in certificate order.
        assertEquals(Arrays.asList("10.0.0.1", "*.example.com", "Example.org"),
                OkHostnameVerifier.getSubjectAltNames(cert));
    }
}
