package unnamed;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The keys of a record session by id, and the steps that derive new ones. A step sequence works on one
 * running value: Generate makes it random, Load(id, data) binds data to a key, Agree seals it to the
 * peer's key (id PEER) and turns it into the agreed key, Load(slot, data) puts it (or else the data) in a
 * slot, Derive makes a key from a slot and a label, Load(id, flags, data) stores a key. An exchange gives
 * back what Agree sealed for the peer, which unwrap opens on the other side.
 */
public class KeySession {
    public static final int PEER = -2043517350;
    public static byte[] derivationLabel = "record key".getBytes(StandardCharsets.UTF_8);
    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, byte[]> keys = new HashMap<>();

    public abstract static class Step {
        abstract byte[] run(KeySession session, byte[] value, ByteArrayOutputStream sealed);
    }

    public static class Generate extends Step {
        private final byte[] buffer;

        public Generate(byte[] buffer) {
            this.buffer = buffer;
        }

        @Override
        byte[] run(KeySession session, byte[] value, ByteArrayOutputStream sealed) {
            session.random.nextBytes(this.buffer);
            return this.buffer.clone();
        }
    }

    public static class Agree extends Step {
        @Override
        byte[] run(KeySession session, byte[] value, ByteArrayOutputStream sealed) {
            byte[] peer = session.keys.get(PEER);
            byte[] agreed = CipherState.mac(peer, value);
            byte[] wrapped = aes(Cipher.ENCRYPT_MODE, peer, value);
            sealed.write(wrapped, 0, wrapped.length);
            sealed.write(agreed, 0, agreed.length);
            return (byte[]) RecordCipher.dispatch(new Object[]{agreed}, 0, 4, 0);
        }
    }

    public static class Load extends Step {
        private final KeyHandle slot;
        private final int id;
        private final Integer flags;
        private final byte[] data;

        public Load(KeyHandle slot, byte[] data) {
            this(slot, 0, null, data);
        }

        public Load(int id, byte[] data) {
            this(null, id, null, data);
        }

        public Load(int id, int flags, byte[] data) {
            this(null, id, flags, data);
        }

        private Load(KeyHandle slot, int id, Integer flags, byte[] data) {
            this.slot = slot;
            this.id = id;
            this.flags = flags;
            this.data = data;
        }

        @Override
        byte[] run(KeySession session, byte[] value, ByteArrayOutputStream sealed) {
            if (this.slot != null) {
                this.slot.value = value != null ? value : this.data.clone();
                return null;
            }
            if (this.flags != null) {
                session.keys.put(this.id, this.data.clone());
                return value;
            }
            return CipherState.mac(session.keys.get(this.id), this.data);
        }
    }

    public static class Derive extends Step {
        private final int id;
        private final byte[] label;
        private final KeyHandle slot;

        public Derive(int id, byte[] label, KeyHandle slot) {
            this.id = id;
            this.label = label;
            this.slot = slot;
        }

        @Override
        byte[] run(KeySession session, byte[] value, ByteArrayOutputStream sealed) {
            session.keys.put(this.id, Arrays.copyOf(CipherState.mac(this.slot.value, this.label), 16));
            return value;
        }
    }

    private static byte[] aes(int mode, byte[] key, byte[] data) {
        try {
            Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
            aes.init(mode, new SecretKeySpec(Arrays.copyOf(key, 16), "AES"));
            return aes.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public KeyHandle newSlot(int type, int size) {
        return new KeyHandle();
    }

    public Object lookup(int id) {
        return this.keys.get(id);
    }

    public Object random() {
        return this.random;
    }

    public void release(int id) {
        byte[] key = this.keys.remove(id);
        if (key != null) {
            Arrays.fill(key, (byte) 0);
        }
    }

    public byte[] apply(Step... steps) {
        byte[] value = null;
        ByteArrayOutputStream sealed = new ByteArrayOutputStream();
        for (Step step : steps) {
            value = step.run(this, value, sealed);
        }
        return sealed.toByteArray();
    }

    public byte[] exchange(Step... steps) {
        return apply(steps);
    }

    /** Opens what a peer's Agree sealed under key id: gives the agreed value once it matches the sealed one. */
    public byte[] unwrap(int id, int length, byte[] wrapped, byte[] agreed) {
        byte[] peer = this.keys.get(id);
        byte[] value = Arrays.copyOf(aes(Cipher.DECRYPT_MODE, peer, wrapped), length);
        byte[] expected = CipherState.mac(peer, value);
        if (!MessageDigest.isEqual(expected, agreed)) {
            throw new SecurityException("sealed key does not match");
        }
        return expected;
    }

    /** AES-GCM under the key of an id bound to the salt; each record's iv comes with withIv. */
    public BlockCipher cipher(int id, byte[] salt) {
        byte[] key = Arrays.copyOf(CipherState.mac(this.keys.get(id), salt == null ? new byte[8] : salt), 16);
        return new BlockCipher() {
            private byte[] iv;

            @Override
            public void close() {
                Arrays.fill(key, (byte) 0);
            }

            @Override
            public byte[] encrypt(byte[] data) {
                return run(Cipher.ENCRYPT_MODE, data);
            }

            @Override
            public byte[] decrypt(byte[] data) {
                return run(Cipher.DECRYPT_MODE, data);
            }

            @Override
            public BlockCipher withIv(byte[] iv) {
                this.iv = iv.clone();
                return this;
            }

            private byte[] run(int mode, byte[] data) {
                try {
                    Cipher gcm = Cipher.getInstance("AES/GCM/NoPadding");
                    gcm.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, this.iv));
                    return gcm.doFinal(data);
                } catch (GeneralSecurityException e) {
                    throw new SecurityException("record does not open");
                }
            }
        };
    }
}
