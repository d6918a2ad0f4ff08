package unnamed;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** A key and the 16-byte pad it gives: the AES encryption of the zero block under the key. */
public class StateBuffer {
    public byte[] data;

    public StateBuffer(byte[] key) {
        this.data = key.clone();
    }

    // Operation by first + second: 0 turns slots 1 and 0 into slots 3 and 2 under the pad; 0 means done.
    public static Object process(Object[] args, int first, int second, int seed) {
        if (first + second != 0) {
            throw new IllegalArgumentException();
        }
        StateBuffer state = (StateBuffer) args[0];
        long[] slots = (long[]) args[1];
        byte[] pad;
        try {
            Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(state.data, "AES"));
            pad = aes.doFinal(new byte[16]);
        } catch (GeneralSecurityException e) {
            return 1;
        }
        slots[3] = slots[1] ^ (Long) BufferCopy.copy(new Object[]{pad, 0}, 0, 6, 0);
        slots[2] = slots[0] ^ (Long) BufferCopy.copy(new Object[]{pad, 8}, 0, 6, 0);
        return 0;
    }
}
