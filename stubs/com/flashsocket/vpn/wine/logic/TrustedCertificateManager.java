/*
 * Stand-in for the strongSwan VPN engine's CA certificate manager
 * (com.flashsocket.vpn.wine.logic.TrustedCertificateManager). It keeps the CA certificates of the
 * "LocalCertificateStore" KeyStore (security.SecurityProvider) and reloads them on reset.
 * Called members only.
 */
package com.flashsocket.vpn.wine.logic;

import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.HashMap;

public final class TrustedCertificateManager {
    private static TrustedCertificateManager instance;
    private final HashMap<String, Certificate> certificates = new HashMap<>();

    public static synchronized TrustedCertificateManager getInstance() {
        if (instance == null) {
            instance = new TrustedCertificateManager();
        }
        return instance;
    }

    /**
     * Drops the loaded certificates and loads the local store again.
     */
    public synchronized void reset() {
        // Reloads at once, and from the local store only. strongSwan's reset marks its cache to
        // reload later, reading the Android CA store as well.
        this.certificates.clear();
        try {
            KeyStore store = KeyStore.getInstance("LocalCertificateStore");
            store.load(null, null);
            for (Enumeration<String> aliases = store.aliases(); aliases.hasMoreElements(); ) {
                String alias = aliases.nextElement();
                this.certificates.put(alias, store.getCertificate(alias));
            }
        } catch (Exception ignored) {
        }
    }
}
