/*
 * Stand-in for the strongSwan VPN engine's security provider (security.SecurityProvider). It
 * registers the "LocalCertificateStore" KeyStore, which keeps the CA certificates it is given for
 * the life of the process. No keys are stored. Called members only.
 */
package security;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SecurityProvider extends Provider {

    public SecurityProvider() {
        super("LocalCertificateProvider", 1.0, "Local CA certificate store");
        put("KeyStore.LocalCertificateStore", LocalCertificateKeyStore.class.getName());
    }

    public static final class LocalCertificateKeyStore extends KeyStoreSpi {
        /**
         * One static map serves every instance, so all loaded stores see the same certificates;
         * the strongSwan store instead writes each certificate to a file in app storage, so its
         * entries outlive the process.
         */
        private static final Map<String, Certificate> CERTIFICATES = new ConcurrentHashMap<>();

        @Override
        public Key engineGetKey(String alias, char[] password) {
            return null;
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return CERTIFICATES.get(alias);
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("only certificates are kept");
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("only certificates are kept");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            CERTIFICATES.put(alias, cert);
        }

        @Override
        public void engineDeleteEntry(String alias) {
            CERTIFICATES.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(CERTIFICATES.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return CERTIFICATES.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return CERTIFICATES.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return false;
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return CERTIFICATES.containsKey(alias);
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            for (Map.Entry<String, Certificate> entry : CERTIFICATES.entrySet()) {
                if (entry.getValue().equals(cert)) {
                    return entry.getKey();
                }
            }
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }
    }
}
