/*
 * Holds the key state of an engine in two layers: a Session keeps the saved keyCipher and
 * recordCipher, and its Impl is a lazily made working copy that derives, seals and unseals keys.
 * Most operations are reached through static dispatch methods, which choose a branch by the sum of
 * two ints. Impl state fills in from verifyHeader, setSalt or Impl.dispatch 0, and then gains a
 * session key through exportKey or Impl.dispatch 2 or 3. Session.dispatch 0 copies the Impl's
 * ciphers back to the Session. setSalt needs a seed first, and exportKey, combine and buildHeader
 * need keyCipher to be set.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/** The engine's keys: what is saved of them here, and their working copy in Impl. */
public class Session {
    public CipherState keyCipher;
    public CipherState recordCipher;
    private final KeyMaterial keyMaterial;
    private Impl impl;

    public Session(KeyMaterial keyMaterial) {
        this.keyMaterial = keyMaterial;
    }

    public KeyMaterial keyMaterial() {
        return this.keyMaterial;
    }

    /**
     * Derives a 16-byte value: the first 16 bytes of CipherState.mac over a one-byte index and
     * context, which Arrays.copyOf zero-pads if the MAC is shorter. The indexes used here are 0
     * for keyId, 1 for keyCipher, 2 for recordCipher, 3 for transport and 4 for a session key.
     */
    static byte[] part(byte[] key, int index, byte[] context) {
        return Arrays.copyOf(CipherState.mac(key, new byte[]{(byte) index}, context), 16);
    }

    // Operation by first + second: 8 the working copy, 0 saves it, 6 ready, 3 has keys, 2 has a credential,
    // 1 the key a PIN opens, 4 the proof of a login, 10 locks after a logout.
    public static synchronized Object dispatch(Object[] args, int first, int second, int seed) {
        switch (first + second) {
            // Creates the Impl once per Session and returns that same object on every later call.
            case 8:
                Session session = (Session) args[0];
                if (session.impl == null) {
                    session.impl = new Impl(session);
                }
                return session.impl;
            case 0:
                // -1345599783 + 1345599784 = 1, so this runs Impl.dispatch's save branch, which
                // copies the Impl's ciphers to its owner; args[0] must therefore be the Impl.
                return Impl.dispatch(args, -1345599783, 1345599784, seed);
            case 6:
                return ((Impl) args[0]).isReady();
            case 3:
                return ((Impl) args[0]).keyCipher != null;
            case 2:
                return ((Impl) args[0]).credential != null;
            case 1:
                // Each byte becomes a char from 0 to 255 through & 0xff; for example, byte -1
                // becomes char 255, so no sign extension reaches the password.
                byte[] secret = (byte[]) args[0];
                char[] password = new char[secret.length];
                for (int i = 0; i < secret.length; i++) {
                    password[i] = (char) (secret[i] & 0xff);
                }
                try {
                    // Runs PBKDF2-HMAC-SHA256 with salt args[1], 10000 iterations and a 128-bit
                    // length, which gives a 16-byte key. Provider errors surface as
                    // IllegalStateException.
                    return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
                            .generateSecret(new PBEKeySpec(password, (byte[]) args[1], 10000, 128)).getEncoded();
                } catch (GeneralSecurityException e) {
                    throw new IllegalStateException(e);
                }
            case 4:
                // Computes a MAC under key args[1] of the UTF-8 bytes of args[0].toString(), with
                // args[2] as the third input.
                return CipherState.mac((byte[]) args[1],
                        args[0].toString().getBytes(StandardCharsets.UTF_8), (byte[]) args[2]);
            case 10:
                // Needs case 8 to have run for this Session first; otherwise impl is null and the
                // next line throws NullPointerException. Only proof and signingKey are cleared,
                // and the keys stay.
                Impl working = ((Session) args[0]).impl;
                working.proof = null;
                working.signingKey = null;
                return null;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Built with the owner's KeyMaterial. Its inherited keyCipher and recordCipher are its own and
     * reach the owner only through Impl.dispatch 1.
     */
    public static class Impl extends Session {
        private final Session owner;
        public CipherState sessionCipher;
        public byte[] transport;
        public byte[] keyId;
        byte[] seed;
        byte[] salt;
        byte[] proof;
        byte[] sessionKey;
        byte[] credential;
        byte[] signingKey;
        boolean activated;

        Impl(Session owner) {
            super(owner.keyMaterial());
            this.owner = owner;
        }

        public void initialize(byte[] seed, byte[] record) {
            this.seed = seed;
        }

        public void setNonce(byte[] keyId) {
            this.keyId = keyId;
        }

        /**
         * Reads this.seed, so a seed must be stored first. With the same seed, the salt alone
         * decides the three derived values (indexes 1, 2 and 3).
         */
        public void setSalt(byte[] salt) {
            this.salt = salt;
            this.keyCipher = new CipherState(part(this.seed, 1, salt));
            this.recordCipher = new CipherState(part(this.seed, 2, salt));
            this.transport = part(this.seed, 3, salt);
        }

        /**
         * Opens the header with a cipher over the current transport. Any RuntimeException, or a
         * plaintext length other than 48, gives null with no state changed. The layout is seed in
         * bytes 0-15, keyId in 16-31 and salt in 32-47; through setSalt, transport itself is then
         * replaced.
         */
        public byte[] verifyHeader(byte[] header) {
            byte[] plain;
            try {
                plain = new CipherState(this.transport).decrypt(header);
            } catch (RuntimeException e) {
                return null;
            }
            if (plain.length != 48) {
                return null;
            }
            // Order matters here, because setSalt derives its values from the seed stored on this
            // line.
            initialize(Arrays.copyOfRange(plain, 0, 16), header);
            setNonce(Arrays.copyOfRange(plain, 16, 32));
            setSalt(Arrays.copyOfRange(plain, 32, 48));
            return this.seed.clone();
        }

        /**
         * Returns a copy of keyId and throws NullPointerException while keyId is unset; getIv
         * behaves the same for salt.
         */
        public byte[] getMac() {
            return this.keyId.clone();
        }

        public byte[] getIv() {
            return this.salt.clone();
        }

        /**
         * Drops only session-level values; seed, salt, keyCipher, recordCipher, transport, keyId
         * and activated all survive.
         */
        public void reset() {
            this.proof = null;
            this.sessionKey = null;
            this.sessionCipher = null;
            this.credential = null;
            this.signingKey = null;
        }

        public void setTag(byte[] tag) {
            this.proof = tag == null ? null : tag.clone();
        }

        public void setPayload(byte[] payload) {
            setTag(payload);
        }

        /**
         * The plaintext is a big-endian 4-byte payload length, then the payload, then the key,
         * encrypted under keyCipher. For example, a 3-byte payload and a 16-byte key give 23 bytes
         * starting 00 00 00 03.
         */
        public byte[] combine(byte[] payload, byte[] key) {
            return this.keyCipher.encrypt(ByteBuffer.allocate(4 + payload.length + key.length)
                    .putInt(payload.length).put(payload).put(key).array());
        }

        public byte[] exportRecord(Header header) {
            return combine(header.payload, header.keyId);
        }

        /**
         * Reverses combine: reads the length prefix, takes that many bytes and requires them to
         * equal payload, or else throws SecurityException. All remaining bytes become keyId. A
         * prefix larger than what remains makes get throw BufferUnderflowException, and a negative
         * one throws NegativeArraySizeException.
         */
        public Header buildHeader(byte[] payload, byte[] sealed) {
            ByteBuffer plain = ByteBuffer.wrap(this.keyCipher.decrypt(sealed));
            byte[] owner = new byte[plain.getInt()];
            plain.get(owner);
            if (!Arrays.equals(owner, payload)) {
                throw new com.isc.cbps.SecurityException();
            }
            Header header = new Header();
            header.payload = owner;
            header.keyId = new byte[plain.remaining()];
            plain.get(header.keyId);
            // The header's tag is a copy of the current proof, or null when no proof is set.
            header.tag = this.proof == null ? null : this.proof.clone();
            return header;
        }

        /**
         * Null or empty input gives null; any other input gives a copy.
         */
        public Object decodeServerKey(byte[] payload) {
            if (payload == null || payload.length == 0) {
                return null;
            }
            return payload.clone();
        }

        /**
         * Besides reset, this drops seed, salt and keyCipher, so exportKey, combine and
         * Impl.dispatch 2 fail until setSalt runs again. Transport, keyId and recordCipher remain.
         */
        public void clearPending() {
            reset();
            this.seed = null;
            this.salt = null;
            this.keyCipher = null;
        }

        public void markActivated() {
            this.activated = true;
        }

        /**
         * True only after markActivated and once transport has been set, either by setSalt or by
         * Impl.dispatch 0.
         */
        public boolean isReady() {
            return this.activated && this.transport != null;
        }

        public void bind(int purpose, byte[] signature, CipherState cipher) {
            // Keeps a copy of signature as signingKey, which reset and Session.dispatch 10 later
            // clear.
            this.signingKey = signature.clone();
        }

        /**
         * The 16-byte session key is drawn from KeyMaterial only when none exists, so repeated
         * calls wrap the same key. Each call re-encrypts it under keyCipher into credential and
         * returns a copy.
         */
        public byte[] exportKey() {
            if (this.sessionKey == null) {
                this.sessionKey = keyMaterial().next(16);
                this.sessionCipher = new CipherState(this.sessionKey);
            }
            this.credential = this.keyCipher.encrypt(this.sessionKey);
            return this.credential.clone();
        }

        public static CipherState cipherFor(byte[] key) {
            return new CipherState(key);
        }

        // Operation by first + second: 2 imports a credential, 1 saves, 3 takes the server's session key,
        // 0 takes the key shared with the server at initialisation.
        public static Object dispatch(Object[] args, int first, int second, int seed) {
            // args[0] is always the Impl, and every valid branch returns null.
            Impl impl = (Impl) args[0];
            switch (first + second) {
                case 2:
                    // Inverse of exportKey: the credential is stored as given and opened with
                    // keyCipher to recover the session key.
                    impl.credential = (byte[]) args[1];
                    impl.sessionKey = impl.keyCipher.decrypt(impl.credential);
                    impl.sessionCipher = new CipherState(impl.sessionKey);
                    break;
                case 1:
                    // Hands the owner the same cipher objects instead of new ones.
                    impl.owner.keyCipher = impl.keyCipher;
                    impl.owner.recordCipher = impl.recordCipher;
                    break;
                case 3:
                    // Derives the session key with index 4 from args[1], using args[2] as context.
                    impl.sessionKey = part((byte[]) args[1], 4, (byte[]) args[2]);
                    impl.sessionCipher = new CipherState(impl.sessionKey);
                    break;
                case 0:
                    byte[] shared = (byte[]) args[1];
                    // Only transport is copied. keyId and recordCipher are derived from shared
                    // with an empty context (indexes 0 and 2), and keyCipher is left as it was.
                    impl.transport = shared.clone();
                    impl.keyId = part(shared, 0, new byte[0]);
                    impl.recordCipher = new CipherState(part(shared, 2, new byte[0]));
                    break;
                default:
                    throw new IllegalArgumentException();
            }
            return null;
        }
    }
}
