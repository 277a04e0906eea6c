/*
 * Checks that a TLS peer certificate covers the host being connected to, reading only subject
 * alternative names. verify takes the first peer certificate and hands it to matchesCertificate.
 * That method compares IP literals with IP entries, and other hosts with DNS entries through
 * verifyHostname, which allows one leading wildcard label. getSubjectAltNamesOfType pulls entries
 * of one type and yields an empty list when the extension is absent or unparseable.
 */
package app.certs;

import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

import okhttp3.internal.Util;

public final class OkHostnameVerifier implements HostnameVerifier {
    public static final OkHostnameVerifier INSTANCE = new OkHostnameVerifier();

    @Override
    public boolean verify(String host, SSLSession session) {
        try {
            Certificate[] certificates = session.getPeerCertificates();
            // The first certificate is the peer's own. A failure to read the peer certificates,
            // such as an unverified peer, counts as a mismatch.
            return matchesCertificate(host, (X509Certificate) certificates[0]);
        } catch (SSLException e) {
            return false;
        }
    }

    public static boolean matchesCertificate(String host, X509Certificate certificate) {
        // IP address hosts are checked only against type 7 entries, exactly apart
        // from case. All other hosts are checked only against type 2 entries. The subject CN is
        // never consulted.
        if (Util.verifyAsIpAddress(host)) {
            for (String ipAddress : getSubjectAltNamesOfType(certificate, 7)) {
                if (host.equalsIgnoreCase(ipAddress)) {
                    return true;
                }
            }
            return false;
        } else {
            // Lower-casing with Locale.US keeps the result independent of the device locale.
            // verifyHostname lower-cases the pattern the same way.
            host = host.toLowerCase(Locale.US);
            for (String pattern : getSubjectAltNamesOfType(certificate, 2)) {
                if (verifyHostname(host, pattern)) {
                    return true;
                }
            }
            return false;
        }
    }

    public static ArrayList getSubjectAltNames(X509Certificate certificate) {
        List<String> ipAddresses = getSubjectAltNamesOfType(certificate, 7); // IP addresses.
        List<String> dnsNames = getSubjectAltNamesOfType(certificate, 2); // DNS names.
        // IP entries come first, then DNS names, each kept in certificate order.
        ArrayList<String> subjectAltNames = new ArrayList<>(ipAddresses.size() + dnsNames.size());
        subjectAltNames.addAll(ipAddresses);
        subjectAltNames.addAll(dnsNames);
        return subjectAltNames;
    }

    public static List<String> getSubjectAltNamesOfType(X509Certificate certificate, int type) {
        ArrayList<String> result = new ArrayList<>();
        try {
            Collection<?> subjectAltNames = certificate.getSubjectAlternativeNames();
            if (subjectAltNames == null) {
                return Collections.emptyList();
            }
            for (Iterator i = subjectAltNames.iterator(); i.hasNext(); ) {
                List entry = (List) i.next();
                // Each entry is a list holding a type number and a value. Null, shorter or
                // typeless entries are skipped rather than failing the whole lookup, and so are
                // null values.
                if (entry == null || entry.size() < 2) {
                    continue;
                }
                Integer altNameType = (Integer) entry.get(0);
                if (altNameType == null) {
                    continue;
                }
                if (altNameType == type) {
                    String altName = (String) entry.get(1);
                    if (altName != null) {
                        result.add(altName);
                    }
                }
            }
            return result;
        } catch (CertificateParsingException e) {
            return Collections.emptyList();
        }
    }

    // Matches a lower-cased host name against a DNS name pattern, allowing a single leading "*." label.
    private static boolean verifyHostname(String host, String cn) {
        if (host == null || host.length() == 0 || host.startsWith(".") || host.endsWith("..")) {
            return false;
        }
        if (cn == null || cn.length() == 0 || cn.startsWith(".") || cn.endsWith("..")) {
            return false;
        }
        // Both sides get a trailing dot so that "example.com" and "example.com." compare equal.
        if (!host.endsWith(".")) {
            host += '.';
        }
        if (!cn.endsWith(".")) {
            cn += '.';
        }
        cn = cn.toLowerCase(Locale.US);
        if (!cn.contains("*")) {
            return host.equals(cn);
        }
        // A wildcard is accepted only as the whole first label: "*.a.com." passes, while "a*.com."
        // or "*.*.com." fail. A bare "*." is refused, as is any host shorter than the pattern.
        if (!cn.startsWith("*.") || cn.indexOf('*', 1) != -1
                || host.length() < cn.length() || "*.".equals(cn)) {
            return false;
        }
        String suffix = cn.substring(1);
        if (!host.endsWith(suffix)) {
            return false;
        }
        int suffixStartIndexInHost = host.length() - suffix.length();
        // Host "x.a.com." against "*.a.com." gives suffix ".a.com." starting at index 1, with no
        // dot before it, so it matches. Host "y.x.a.com." has a dot before the suffix and fails,
        // so the wildcard covers exactly one label.
        if (suffixStartIndexInHost > 0
                && host.lastIndexOf('.', suffixStartIndexInHost - 1) != -1) {
            return false;
        }
        return true;
    }
}
