/*
 * AES-GCM sealing under one key, plus HMAC-SHA256 helpers. encrypt draws a fresh random 12-byte IV
 * on each call and returns the IV, the ciphertext and the 16-byte tag in one array. decrypt reads
 * the IV back from the first 12 bytes and authenticates the rest. Security exceptions are rethrown
 * as CryptoException.
 */
package unnamed;

import com.e.c.c.CryptoException;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES-GCM under one key; decrypt opens what encrypt sealed. */
public class CipherState {
    private static final SecureRandom random = new SecureRandom();
    private final SecretKeySpec key;

    public CipherState(byte[] key) {
        this.key = new SecretKeySpec(key, "AES");
    }

    public byte[] encrypt(byte[] plain) {
        try {
            byte[] iv = new byte[12];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, this.key, new GCMParameterSpec(128, iv));
            // The buffer holds 12 + plain.length + 16 bytes because GCM with a 128-bit tag appends
            // 16 bytes after the ciphertext. A 5-byte input seals to 33 bytes.
            return ByteBuffer.allocate(12 + plain.length + 16).put(iv).put(cipher.doFinal(plain)).array();
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e);
        }
    }

    public byte[] decrypt(byte[] sealed) {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, this.key, new GCMParameterSpec(128, sealed, 0, 12));
            // Input shorter than 12 bytes makes the parameter spec throw IllegalArgumentException.
            // Input shorter than 28 bytes, or a wrong tag, fails in doFinal. Both cases are
            // wrapped the same way below.
            return cipher.doFinal(sealed, 12, sealed.length - 12);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new CryptoException(e);
        }
    }

    public WrappedKey wrap(byte[] salt) {
        // Keys HMAC-SHA256 with this cipher's raw AES key over the salt, and wraps the 32-byte
        // result.
        return new WrappedKey(mac(this.key.getEncoded(), salt));
    }

    public static byte[] mac(byte[] key, byte[]... parts) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            for (byte[] part : parts) {
                // Parts are fed in order with no separators, so "ab","c" and "a","bc" give the
                // same MAC.
                mac.update(part);
            }
            return mac.doFinal();
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e);
        }
    }
}
