// Stand-in for the device keystore (not Android's): a JCA provider named "AndroidKeyStore" with an in-memory KeyStore
// and an RSA KeyPairGenerator that takes its alias and key size from a KeyGenParameterSpec, so that the app's
// CipherUtility can wrap and unwrap its AES key off the device. Keys live for the life of the JVM.
package stubs.keystore;

import android.security.keystore.KeyGenParameterSpec;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

public final class AndroidKeyStoreProvider extends Provider {
    private static final long serialVersionUID = 1L;
    public static final String NAME = "AndroidKeyStore";

    /** Alias to key entry, shared by every KeyStore instance of this provider (like the device's one store). */
    private static final Map<String, Entry> ENTRIES = Collections.synchronizedMap(new LinkedHashMap<>());

    private static final class Entry {
        final PrivateKey privateKey;
        final Certificate certificate;
        final Date created = new Date();

        Entry(PrivateKey privateKey, PublicKey publicKey) {
            this.privateKey = privateKey;
            this.certificate = new KeyCertificate(publicKey);
        }
    }

    /** Registers the provider once; later calls keep the one already there. */
    public static synchronized void install() {
        if (Security.getProvider(NAME) == null) Security.addProvider(new AndroidKeyStoreProvider());
    }

    private AndroidKeyStoreProvider() {
        super(NAME, "1.0", "Stand-in for the Android device keystore");
        // Only a KeyStore and an RSA KeyPairGenerator are offered; Android's provider also offers
        // EC key pairs and AES and HMAC key generators, and asking this provider for those fails.
        putService(new Service(this, "KeyStore", NAME, KeyStoreImpl.class.getName(), null, null) {
            @Override
            public Object newInstance(Object constructorParameter) {
                return new KeyStoreImpl();
            }
        });
        putService(new Service(this, "KeyPairGenerator", "RSA", RsaGenerator.class.getName(), null, null) {
            @Override
            public Object newInstance(Object constructorParameter) {
                return new RsaGenerator();
            }
        });
    }

    /** The certificate the keystore hands out for a key pair: it carries the public key only. */
    private static final class KeyCertificate extends Certificate {
        private static final long serialVersionUID = 1L;
        private final PublicKey publicKey;

        KeyCertificate(PublicKey publicKey) {
            super("StandIn");
            this.publicKey = publicKey;
        }

        @Override
        public PublicKey getPublicKey() {
            return publicKey;
        }

        @Override
        public byte[] getEncoded() throws CertificateEncodingException {
            // Android's keystore hands out self-signed X.509 certificates whose encoding can be
            // read; here getEncoded always throws.
            throw new CertificateEncodingException("the stand-in keystore's certificates have no encoding");
        }

        /**
         * Unlike a real certificate, verify here accepts any key without checking a signature.
         */
        @Override
        public void verify(PublicKey key) {
            // Self-issued: nothing to check against.
        }

        @Override
        public void verify(PublicKey key, String sigProvider) {
            // Self-issued: nothing to check against.
        }

        @Override
        public String toString() {
            return "StandInCertificate[" + publicKey.getAlgorithm() + "]";
        }
    }

    public static final class KeyStoreImpl extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            Entry e = ENTRIES.get(alias);
            // The key returned is an ordinary software private key whose encoding can be read;
            // keys from Android's keystore give no encoding.
            return e == null ? null : e.privateKey;
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            Entry e = ENTRIES.get(alias);
            return e == null ? null : new Certificate[] {e.certificate};
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            Entry e = ENTRIES.get(alias);
            return e == null ? null : e.certificate;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            Entry e = ENTRIES.get(alias);
            return e == null ? null : new Date(e.created.getTime());
        }

        @Override
        public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protection) {
            Entry e = ENTRIES.get(alias);
            return e == null ? null : new KeyStore.PrivateKeyEntry(e.privateKey, new Certificate[] {e.certificate});
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
            // Secret keys are refused here, while Android's keystore can import them.
            if (!(key instanceof PrivateKey) || chain == null || chain.length == 0) {
                throw new KeyStoreException("only a private key with its certificate can be stored");
            }
            ENTRIES.put(alias, new Entry((PrivateKey) key, chain[0].getPublicKey()));
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("encoded keys cannot be imported");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
            // Android's keystore can keep trusted certificate entries; this one refuses them, and
            // engineIsCertificateEntry always answers false.
            throw new KeyStoreException("certificate entries are not kept");
        }

        @Override
        public void engineDeleteEntry(String alias) {
            ENTRIES.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            synchronized (ENTRIES) {
                return Collections.enumeration(new java.util.ArrayList<>(ENTRIES.keySet()));
            }
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return ENTRIES.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return ENTRIES.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return ENTRIES.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            synchronized (ENTRIES) {
                for (Map.Entry<String, Entry> e : ENTRIES.entrySet()) if (e.getValue().certificate.equals(cert)) return e.getKey();
            }
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException("the keystore cannot be written out");
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
            // The store is always there; like the device's, it takes no stream.
            if (stream != null) throw new IllegalArgumentException("InputStream not supported");
        }
    }

    /** Generates an RSA pair and keeps it under the spec's alias. */
    public static final class RsaGenerator extends KeyPairGeneratorSpi {
        private String alias;
        private int keySize;
        private SecureRandom random;

        @Override
        public void initialize(int keysize, SecureRandom random) {
            throw new IllegalArgumentException("the key needs a KeyGenParameterSpec (alias), not only a size");
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            String specAlias;
            int specSize;
            if (params instanceof KeyGenParameterSpec) {
                specAlias = ((KeyGenParameterSpec) params).getKeystoreAlias();
                specSize = ((KeyGenParameterSpec) params).getKeySize();
            } else if (params != null && params.getClass().getName().equals(KeyGenParameterSpec.class.getName())) {
                // The same spec class from another class loader (another Robolectric sandbox).
                try {
                    specAlias = (String) params.getClass().getMethod("getKeystoreAlias").invoke(params);
                    specSize = (Integer) params.getClass().getMethod("getKeySize").invoke(params);
                } catch (ReflectiveOperationException e) {
                    throw new InvalidAlgorithmParameterException(e);
                }
            } else {
                // Android's generator also accepts the older KeyPairGeneratorSpec; here that spec
                // is rejected.
                throw new InvalidAlgorithmParameterException("a KeyGenParameterSpec is needed, not " + params);
            }
            if (specAlias == null || specAlias.isEmpty()) throw new InvalidAlgorithmParameterException("the spec has no alias");
            // Only alias and key size are taken from the spec; its purposes, paddings, digests and
            // validity are not kept, whereas Android's keystore binds them to the key and refuses
            // other uses.
            alias = specAlias;
            keySize = specSize > 0 ? specSize : 2048;
            this.random = random;
        }

        @Override
        public KeyPair generateKeyPair() {
            if (alias == null) throw new IllegalStateException("not initialized with a KeyGenParameterSpec");
            try {
                KeyPairGenerator g = null;
                for (Provider p : Security.getProviders("KeyPairGenerator.RSA")) {
                    if (!p.getName().equals(NAME)) {
                        g = KeyPairGenerator.getInstance("RSA", p);
                        break;
                    }
                }
                if (g == null) throw new NoSuchAlgorithmException("no software RSA key pair generator");
                if (random == null) g.initialize(keySize);
                else g.initialize(keySize, random);
                KeyPair pair = g.generateKeyPair();
                ENTRIES.put(alias, new Entry(pair.getPrivate(), pair.getPublic()));
                return pair;
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
