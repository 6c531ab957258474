package org.apache.harmony.security.provider.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandomSpi;

/**
 * Stand-in for the "Crypto" security provider that Android shipped up to 6.0 and that neither
 * newer Android nor the JVM has. Its SHA1PRNG is deterministic once seeded, as the platform's was.
 * The tests register it (Security.addProvider); the SDK's own classes never do.
 */
public final class CryptoProvider extends Provider {

    public CryptoProvider() {
        super("Crypto", "1.0", "SHA1PRNG stand-in for the platform's Crypto provider");
        put("SecureRandom.SHA1PRNG", Sha1Prng.class.getName());
    }

    /** SHA-1 over the seeds, then SHA-1 over (state, counter) for each 20-byte block. */
    public static final class Sha1Prng extends SecureRandomSpi {
        private final MessageDigest sha1;
        private byte[] state = new byte[0];
        private long counter;

        public Sha1Prng() throws NoSuchAlgorithmException {
            sha1 = MessageDigest.getInstance("SHA-1");
        }

        @Override
        protected void engineSetSeed(byte[] seed) {
            sha1.update(state);
            state = sha1.digest(seed);
        }

        @Override
        protected void engineNextBytes(byte[] bytes) {
            for (int i = 0; i < bytes.length; ) {
                sha1.update(state);
                for (int b = 0; b < 8; b++) {
                    sha1.update((byte) (counter >>> (8 * b)));
                }
                counter++;
                byte[] block = sha1.digest();
                int n = Math.min(block.length, bytes.length - i);
                System.arraycopy(block, 0, bytes, i, n);
                i += n;
            }
        }

        @Override
        protected byte[] engineGenerateSeed(int numBytes) {
            byte[] seed = new byte[numBytes];
            engineNextBytes(seed);
            return seed;
        }
    }
}
