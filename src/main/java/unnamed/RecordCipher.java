/*
 * Builds and parses encrypted records for a channel. encode and decode take a protocol request,
 * pull out its mode, flags and key session, and pass them to encrypt and decrypt. Those two pick a
 * cipher by mode, run the payload through it, and write or read back the record fields in the same
 * order. Both directions share the channel's mode field and read header values from the
 * connection, so decrypt depends on the mode set by the constructor or by an earlier encode.
 * Working buffers, the cipher and a session key entry are wiped or released in finally blocks, and
 * the static dispatch method routes callers to these methods by a summed selector.
 */
package unnamed;

import com.app.core.error.CodedException;

import java.util.Arrays;

/**
 * Record layer that encrypts outgoing payloads and decrypts incoming ones according to the
 * negotiated mode (0 = plaintext, 1 = wrapped session key, 2/3 = derived session keys).
 *
 * <p>Outgoing record layout: {@code header || ivFlag(1) [|| iv] [|| extraLength || extra] [|| nonce] || body}.
 */
public final class RecordCipher extends BaseChannel implements ChannelHandle {

    /**
     * Shared zero-length array used as the default iv and extra and as the iv for records that are
     * not encrypted.
     */
    public static final byte[] EMPTY = new byte[0];

    /** Cipher used in mode 0: passes data through and accepts no key material. */
    public static BlockCipher identityCipher = new BlockCipher() {
        @Override
        public final void close() {
            // nothing to release
        }

        // Returns the same array, so callers get their input back with no copy.
        @Override
        public final byte[] encrypt(byte[] data) {
            return data;
        }

        @Override
        public final byte[] decrypt(byte[] data) {
            return data;
        }

        @Override
        public final BlockCipher withIv(byte[] iv) {
            // Only null or an empty iv is accepted; any real iv is rejected.
            if (iv != null && iv.length > 0) {
                throw new UnsupportedOperationException();
            }
            return this;
        }
    };

    /**
     * Wiped by release when the channel closes.
     */
    public byte[] secret;
    /**
     * This initialiser runs after super(channel) has set up connection. The default -1 is outside
     * 0..3, so decrypt throws IllegalStateException if header 2 was never set.
     */
    public int mode = connection.getInt(2, -1);
    public int compression;

    public RecordCipher(InnerChannel channel) {
        super(channel);
        int value = connection.getInt(1, 0);
        compression = value;
        // Only 0 or 1 is valid for header 1; any other value, such as 2, fails construction with
        // error code 772.
        if (value != 0 && value != 1) {
            throw new CodedException(772);
        }
    }

    /** Entry point for callers that reach this class by selector; the target is {@code selector + offset}. */
    public static Object dispatch(Object[] args, int selector, int offset, int hash) {
        // The case is chosen by the sum, so selector 10 with offset -7 reaches case 3 (encrypt).
        // Sums outside 1..8 fall to the default, which wraps args[0] in a ByteBox. Arguments are
        // cast unchecked, so a wrong type throws ClassCastException.
        switch (selector + offset) {
            case 1:
                return ((RecordCipher) args[0]).connection;
            case 2:
                return createCipher(((Number) args[0]).intValue(), (KeySession) args[1], (byte[]) args[2],
                        (byte[]) args[3]);
            case 3:
                return encrypt((RecordCipher) args[0], ((Number) args[1]).intValue(), ((Number) args[2]).intValue(),
                        (KeySession) args[3]);
            case 4:
                return deriveKey((byte[]) args[0]);
            case 5:
                release((RecordCipher) args[0]);
                return null;
            case 6:
                return decode((RecordCipher) args[0], (Protocol.Request) args[1], (InnerChannel) args[2]);
            case 7:
                return encode((RecordCipher) args[0], (Protocol.Request) args[1]);
            case 8:
                return decrypt((RecordCipher) args[0], (KeySession) args[1], (InnerChannel) args[2]);
            default:
                return new ByteBox((byte[]) args[0]);
        }
    }

    /**
     * The mode comes from the request and is stored on the channel before encryption, so a later
     * decrypt on this channel reads records in that mode. Only a SessionRequest supplies a key
     * session; otherwise session stays null, which mode 0 tolerates because it uses no keys and
     * gets an empty iv.
     */
    private static byte[] encode(RecordCipher channel, Protocol.Request request) {
        int mode = ((Integer) Protocol.dispatch(new Object[]{request}, 19638212, -19638212,
                (int) System.currentTimeMillis())).intValue();
        channel.mode = mode;
        int flags = request.getFlags();
        KeySession session = null;
        if (request instanceof SessionRequest) {
            session = ((SessionRequest) request).getSession();
        }
        return encrypt(channel, mode, flags, session);
    }

    private static byte[] encrypt(RecordCipher channel, int mode, int flags, KeySession session) {
        try {
            BlockCipher cipher = null;
            byte[] iv = null;
            byte[] extra = EMPTY;
            byte[] header = null;
            byte[] salt = null;
            byte[] body = null;
            try {
                // header 1: compression on, header 2: mode
                channel.connection.putInt(1, 1);
                Protocol.Connection connection = channel.connection;
                channel.mode = mode;
                connection.putInt(2, mode);
                // When header 14 is positive the record is timestamped: header 13 gets the current
                // time and the salt itself becomes the header, so the salt must already be set.
                int timestamped = channel.connection.getInt(14, 0);
                if (timestamped > 0) {
                    channel.connection.putLong(13, System.currentTimeMillis());
                }
                if (flags != 0) {
                    channel.connection.putInt(15, flags);
                }
                salt = channel.connection.getSalt();
                if (timestamped > 0) {
                    if (salt == null) {
                        throw new AssertionError();
                    }
                    header = salt;
                } else {
                    // Without a timestamp, a missing salt is replaced by a new 8-byte array, and
                    // the header is encoded from the connection, so headers 1, 2 and 15 must be
                    // written before this step.
                    if (salt == null) {
                        salt = new byte[8];
                    }
                    Protocol.Connection headerSource = channel.connection;
                    header = (byte[]) HeaderCodec.dispatch(new Object[]{headerSource}, -974097780, 974097782,
                            System.identityHashCode(headerSource));
                }

                byte[] nonce = null;
                if (mode == 0) {
                    cipher = identityCipher;
                } else if (mode == 1) {
                    // Mode 1 makes a fresh 16-byte secret and runs generate, agree, load and
                    // derive steps through the session into key id -2043517350. The exchange
                    // output is kept as extra and written into the record for the receiver to
                    // unwrap. keyFlags is 1282 only when the session already holds an entry under
                    // -1408952976, and 0 otherwise.
                    KeyHandle slot = session.newSlot(0, 0);
                    byte[] secret = new byte[16];
                    int keyFlags = session.lookup(-1408952976) == null ? 0 : 1282;
                    KeySession.Generate generate = new KeySession.Generate(secret);
                    KeySession.Agree agree = new KeySession.Agree();
                    KeySession.Load load = new KeySession.Load(slot, secret);
                    byte[] label = KeySession.derivationLabel;
                    extra = session.exchange(generate, agree, load, new KeySession.Derive(-2043517350, label, slot),
                            new KeySession.Load(-1408952976, keyFlags, secret));
                    cipher = session.cipher(-2043517350, salt);
                } else if (mode == 2 || mode == 3) {
                    // A nonce is made only when bit 0 of flags is set: flags 3 gets one, flags 2
                    // does not. decrypt reads the same bit from header 15 to know whether a nonce
                    // follows.
                    if ((flags & 1) != 0) {
                        nonce = (byte[]) NonceGenerator.dispatch(new Object[]{session.random()}, 1244578216,
                                -1244578216, (int) System.currentTimeMillis());
                    }
                    // decrypt maps modes 1 and 2 to the first key id and mode 3 to the second, so
                    // both sides must agree on this mapping.
                    int keyId = mode == 2 ? -1963706364 : -1229803959;
                    cipher = createCipher(keyId, session, nonce, salt);
                } else {
                    throw new IllegalStateException();
                }

                // The payload goes through Compressor before encryption; decrypt runs Compressor
                // on the plaintext when header 1 is 1.
                body = (byte[]) Compressor.dispatch(new Object[]{(byte[]) channel.payload}, 1855140241, -1855140241,
                        (int) System.currentTimeMillis());
                // A random 16-byte iv is made only when a session exists and the mode encrypts.
                // Otherwise the iv is empty, which is the only key identityCipher accepts.
                iv = session != null && mode != 0
                        ? (byte[]) RandomSource.dispatch(new Object[]{session.random(), 16}, 882920478, -882920478, 16)
                        : EMPTY;
                // withIv must be applied before encrypt so the cipher uses this record's iv;
                // identityCipher returns the body unchanged.
                body = cipher.withIv(iv).encrypt(body);

                // Size example: a 10-byte header and a 16-byte iv give 27. Mode 1 with 40 extra
                // bytes adds 42 for the extra and its two-byte length, giving 69. Any nonce and
                // the body are then added to get the exact buffer size.
                int size = header.length + 1 + iv.length;
                if (mode == 1) {
                    size += extra.length + 2;
                }
                size += nonce == null ? 0 : nonce.length;
                BufferOps writer = new BufferOps.Writer(size + body.length);
                writeBytes(writer, header);
                // The one-byte flag tells the reader whether an iv follows: 1 with the iv bytes, 0
                // with none.
                if (iv.length > 0) {
                    writeByte(writer, 1);
                    writeBytes(writer, iv);
                } else {
                    writeByte(writer, 0);
                }
                if (mode == 1) {
                    int extraLength = extra.length;
                    // Writes the extra length into the two bytes counted in size above.
                    BufferOps.dispatch(new Object[]{writer, extraLength}, -57726786, 57726790, extraLength);
                    writeBytes(writer, extra);
                }
                if (nonce != null) {
                    writeBytes(writer, nonce);
                }
                writeBytes(writer, body);
                return writer.data;
            } finally {
                // Runs whether encryption succeeds or throws. It wipes the intermediate buffers
                // and releases key entry -1154869082, which createCipher uses for nonce-based
                // keys.
                dispose(cipher);
                wipe(iv);
                wipe(extra);
                wipe(header);
                wipe(salt);
                wipe(body);
                if (session != null) {
                    session.release(-1154869082);
                }
            }
        } catch (Throwable t) {
            // sneakyThrow never returns; this throw only satisfies the compiler, and the original
            // Throwable, checked or not, propagates unwrapped.
            throw sneakyThrow(t);
        }
    }

    /**
     * With a nonce, the nonce is loaded under keyId, agreed, and derived with the shared label
     * into key id -1154869082, so the cipher depends on the nonce. Without a nonce the cipher
     * comes straight from keyId. Both paths use salt, so sender and receiver must see the same
     * salt.
     */
    private static BlockCipher createCipher(int keyId, KeySession session, byte[] nonce, byte[] salt) {
        if (nonce != null) {
            KeyHandle slot = session.newSlot(0, 0);
            byte[] label;
            session.apply(new KeySession.Load(keyId, nonce), new KeySession.Agree(),
                    new KeySession.Load(slot, label = KeySession.derivationLabel),
                    new KeySession.Derive(-1154869082, label, slot));
            return session.cipher(-1154869082, salt);
        }
        return session.cipher(keyId, salt);
    }

    /**
     * Copies header 15 into a FlaggedRequest's flags before decrypting, so the caller sees the
     * flags the sender wrote. The session is taken from a SessionRequest, as in encode.
     */
    private static byte[] decode(RecordCipher channel, Protocol.Request request, InnerChannel inner) {
        if (request instanceof FlaggedRequest) {
            ((FlaggedRequest) request).flags = inner.connection.getInt(15, 0);
        }
        KeySession session = null;
        if (request instanceof SessionRequest) {
            session = ((SessionRequest) request).getSession();
        }
        return decrypt(channel, session, inner);
    }

    private static byte[] decrypt(RecordCipher channel, KeySession session, InnerChannel inner) {
        try {
            byte[] payload = (byte[]) inner.payload;
            // A null or empty payload is returned as is, before any field is read or any buffer
            // wiped.
            if (payload == null || payload.length == 0) {
                return payload;
            }
            BufferOps reader = new ByteBox(payload);
            byte[] wrappedKey = null;
            byte[] sessionKey = null;
            byte[] iv = null;
            byte[] plain = null;
            byte[] salt = null;
            BlockCipher cipher = null;
            byte[] nonce = null;
            try {
                // The salt comes from this channel's connection unless header 14 marks it
                // timestamped, in which case the inner connection's salt is used.
                Protocol.Connection source = channel.connection.getInt(14, 0) == 0
                        ? channel.connection
                        : inner.connection;
                salt = source.getSalt();
                int flags = inner.connection.getInt(15, 0);
                // An iv length of 0 gives EMPTY, the only iv that identityCipher accepts.
                int ivLength = ((Integer) BufferOps.dispatch(new Object[]{reader}, 487004211, -487004204,
                        System.identityHashCode(reader))).intValue();
                iv = ivLength == 0 ? EMPTY : readBytes(reader, ivLength);

                // Mode 1 unwraps a 16-byte wrapped value and a 32-byte key, hashes the result, and
                // derives it into the mode-2 key id. That is why case 1 shares case 2's cipher
                // below. They follow the iv and the two-byte extra length, as encrypt writes them.
                if (channel.mode == 1) {
                    readBytes(reader, 2);
                    wrappedKey = readBytes(reader, 16);
                    sessionKey = readBytes(reader, 32);
                    sessionKey = session.unwrap(-2043517350, 16, wrappedKey, sessionKey);
                    byte[] derived = deriveKey(sessionKey);
                    KeyHandle slot = session.newSlot(0, 0);
                    session.apply(new KeySession.Load(slot, derived),
                            new KeySession.Derive(-1963706364, KeySession.derivationLabel, slot));
                }

                // Bit 0 of header 15 means a nonce of NonceGenerator.length bytes follows, in the
                // position where encrypt writes it after the extra.
                if ((flags & 1) != 0) {
                    int nonceLength = NonceGenerator.length;
                    nonce = readBytes(reader, nonceLength);
                }

                // Any mode outside 0..3, including the default -1, throws.
                switch (channel.mode) {
                    case 0:
                        cipher = identityCipher;
                        break;
                    case 1:
                    case 2:
                        cipher = createCipher(-1963706364, session, nonce, salt);
                        break;
                    case 3:
                        cipher = createCipher(-1229803959, session, nonce, salt);
                        break;
                    default:
                        throw new IllegalStateException();
                }

                // Whatever remains in the reader is the encrypted body.
                byte[] rest = (byte[]) BufferOps.dispatch(new Object[]{reader}, 893135086, -893135071,
                        System.identityHashCode(reader));
                plain = cipher.withIv(iv).decrypt(rest);
                // Header 1 decides whether the decrypted bytes go through Compressor; encrypt
                // always sets header 1 to 1 on the sending connection.
                int compressed = channel.connection.getInt(1, 0);
                byte[] result;
                if (compressed != 1) {
                    System.identityHashCode(channel);
                    System.identityHashCode(channel);
                    result = plain;
                    // the decrypted bytes are returned, so they must not be wiped
                    plain = null;
                } else {
                    result = (byte[]) Compressor.dispatch(new Object[]{plain}, 336623810, -336623807,
                            (int) System.currentTimeMillis());
                }
                return result;
            } finally {
                wipe(wrappedKey);
                wipe(sessionKey);
                wipe(iv);
                wipe(plain);
                wipe(salt);
                dispose(cipher);
                wipe(nonce);
                if (session != null) {
                    session.release(-1154869082);
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /** Hashes the input and returns bytes 16..32 of the mixed digest. */
    private static byte[] deriveKey(byte[] input) {
        // The ByteArrays call mixes the digest in place. A 16-byte copy of bytes 16 to 31 is then
        // taken before the digest is wiped, so only the copy leaves this method. decrypt loads the
        // result as the source for the mode-2 key id.
        byte[] digest = (byte[]) Digest.dispatch(new Object[]{input}, 2021128687, -2021128685,
                (int) System.currentTimeMillis());
        byte[] result;
        try {
            ByteArrays.dispatch(new Object[]{digest, 16, 16, digest}, 271068254, -271068228, 16);
            result = Arrays.copyOfRange(digest, 16, 32);
        } finally {
            wipe(digest);
        }
        return result;
    }

    private static void release(RecordCipher channel) {
        // Wipes the channel's secret buffer; close reaches it through release.
        wipe(channel.secret);
        dispose(null);
    }

    private static void wipe(byte[] bytes) {
        // Shared helper that the finally blocks and release use to wipe byte buffers.
        BufferWiper.wipe(new Object[]{bytes}, -1821864722, 1821864723, (int) System.currentTimeMillis());
    }

    private static void dispose(BlockCipher cipher) {
        BufferWiper.wipe(new Object[]{cipher}, -2081069510, 2081069513, (int) System.currentTimeMillis());
    }

    private static byte[] readBytes(BufferOps buffer, int count) {
        // Reads the next count bytes; decrypt relies on each read continuing where the last ended
        // for its fixed field order.
        return (byte[]) BufferOps.dispatch(new Object[]{buffer, count}, -1836152886, 1836152899, count);
    }

    private static void writeBytes(BufferOps buffer, byte[] bytes) {
        // Appends bytes in call order, which fixes the record layout that decrypt reads back.
        BufferOps.dispatch(new Object[]{buffer, bytes}, 24971104, -24971101, System.identityHashCode(buffer));
    }

    private static void writeByte(BufferOps buffer, int value) {
        BufferOps.dispatch(new Object[]{buffer, value}, 1117947646, -1117947645, value);
    }

    @Override
    public final Protocol.Connection getConnection() {
        return connection;
    }

    @Override
    public final void close() {
        // Closing wipes the secret through release.
        release(this);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the Throwable is thrown unchanged while callers
        // declare no checked exception.
        throw (T) thrown;
    }
}
