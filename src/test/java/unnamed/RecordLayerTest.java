/*
 * Exercises the record layer piece by piece. It covers a block codec, a chain serializer written
 * with one visitor and read back with another, a lookup over coded constants, and a record cipher
 * that seals a payload under a key session and opens it again. The roundTrip helpers build the
 * sender and the receiver over separate fresh channels. So each round trip shows the receiver
 * needs only the record bytes and an equally loaded session.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.app.core.error.CodedException;

import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

import org.junit.Test;

public class RecordLayerTest {
    @Test
    public void byteStreamCodecRoundTripsABlockAndWipesItsKeyOnClose() {
        byte[] key = new byte[16];
        Arrays.fill(key, (byte) 7);
        // The key is sixteen bytes and encryptBlock and decryptBlock each work on one sixteen-byte
        // block.
        ByteStreamCodec codec = new ByteStreamCodec(key);
        byte[] block = "sixteen byte blk".getBytes();
        byte[] sealed = new byte[16];
        byte[] opened = new byte[16];
        codec.encryptBlock(block, sealed);
        assertFalse(Arrays.equals(block, sealed));
        // Decrypting with a second codec built from the same key shows the result depends on the
        // key alone, not on state left behind by encrypting.
        new ByteStreamCodec(key).decryptBlock(sealed, opened);
        assertArrayEquals(block, opened);
        codec.close();
        // After close, the codec's internal state buffer must read as all zeros.
        assertArrayEquals(new byte[16], codec.state.data);
    }

    @Test
    public void chainHolderWritesAndReadsBackNestedEntries() {
        Key root = new Key();
        Key child = new Key();
        // The child carries a nested entry of its own, so the read-back comparison also covers a
        // second level.
        child.entries().add(new ChainEntry(-752368150, new Box(new Key())));
        root.entries().add(new ChainEntry(-752368150, new Box(child)));
        root.entries().add(new ChainEntry(5, new Box(new Key())));
        root.entries().add(new ChainEntry(-752368150, new Box(new Key())));
        ChainVisitor writer = new ChainVisitor();
        new ChainHolder(root).process(writer);

        // Reading starts from an empty holder, which fills itself from the bytes the writer
        // produced.
        ChainHolder read = new ChainHolder();
        read.dispatch(new ChainVisitor(writer.toByteArray()));
        // Only the two entries tagged -752368150 are expected back. The entry tagged 5 does not
        // survive the write and read.
        Key expected = new Key();
        expected.entries().add(root.entries().get(0));
        expected.entries().add(root.entries().get(2));
        assertEquals(expected, read.getDelegate());
        assertEquals(new ChainHolder(expected), read);
        assertEquals(expected.hashCode(), read.hashCode());
        // rewrap must hand back a holder around the very instance given.
        assertSame(child, ((ChainHolder) read.rewrap(child)).getSource());
    }

    @Test
    public void codedValueLooksUpKnownCodesAndIndexesOnly() {
        // forCode and forIndex return the shared constants, and null rather than an exception for
        // a code or index they do not know.
        assertSame(CodedValue.SECOND, CodedValue.forCode(-201942933));
        assertSame(CodedValue.THIRD, CodedValue.forIndex(2));
        assertNull(CodedValue.forCode(42));
        assertNull(CodedValue.forIndex(3));
        assertEquals(1257927398, CodedValue.THIRD.name());
        assertEquals("-2123970542", CodedValue.FIRST.toString());
        assertEquals(CodedValue.FIRST, CodedValue.forIndex(0));
    }

    private static KeySession session() {
        KeySession session = new KeySession();
        session.apply(new KeySession.Load(-1963706364, 0, new byte[]{2, 2, 2}), new KeySession.Load(-1229803959, 0, new byte[]{3, 3}),
                new KeySession.Load(KeySession.PEER, 0, new byte[]{9, 9, 9, 9}));
        return session;
    }

    private static byte[] roundTrip(int mode, int flags, byte[] payload) throws Exception {
        // Mode 0 uses a bare flagged request with no key session. Modes 1 to 3 wrap a fresh
        // session built from the same three loads.
        return roundTrip(mode == 0 ? new FlaggedRequest(0, flags) : new SessionRequest(session(), mode, flags), mode, flags, payload);
    }

    private static byte[] roundTrip(Protocol.Request request, int mode, int flags, byte[] payload) throws Exception {
        // Each call builds its own connection and channels, so no state carries over from one
        // round trip to the next.
        Protocol.Connection connection = new Protocol.Connection(new byte[]{4, 4, 4, 4, 4, 4, 4, 4});
        RecordCipher sender = new RecordCipher(new InnerChannel(connection, payload));
        // Given the sender and its request, the dispatch returns the sealed record bytes.
        byte[] record = (byte[]) RecordCipher.dispatch(new Object[]{sender, request}, 3, 4, 0);
        InnerChannel received = new InnerChannel(record);
        RecordCipher receiver = new RecordCipher(received);
        // The receiving request starts with flags 0, so the later assertion proves the flags
        // travel inside the record.
        FlaggedRequest answer = mode == 0 ? new FlaggedRequest(0, 0) : new SessionRequest(session(), mode, 0);
        // The receiving dispatch also gets the channel wrapped around the record, and it returns
        // the decoded payload.
        byte[] decoded = (byte[]) RecordCipher.dispatch(new Object[]{receiver, answer, received}, 3, 3, 0);
        assertEquals(flags, answer.flags);
        if (mode != 0) {
            // In session modes the plain payload must not appear anywhere in the record as one
            // contiguous run of bytes.
            assertEquals(-1, Collections.indexOfSubList(Arrays.asList(toObjects(record)), Arrays.asList(toObjects(payload))));
        }
        return decoded;
    }

    /**
     * Boxes the bytes so Collections.indexOfSubList can search for one array inside another.
     */
    private static Byte[] toObjects(byte[] bytes) {
        Byte[] boxed = new Byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            boxed[i] = bytes[i];
        }
        return boxed;
    }

    @Test
    public void recordsOfEveryModeDecodeWithTheSameSessionKeysCompressedOrNot() throws Exception {
        // The payloads are 300 equal bytes, which compress well, and 64 bytes from a fixed seed,
        // which barely compress and stay the same on every run.
        byte[] compressible = new byte[300];
        Arrays.fill(compressible, (byte) 'a');
        byte[] random = new byte[64];
        new Random(1).nextBytes(random);
        for (byte[] payload : new byte[][]{compressible, random}) {
            for (int mode = 0; mode <= 3; mode++) {
                assertArrayEquals("mode " + mode, payload, roundTrip(mode, 0, payload));
            }
            // Flags 1 are tried only in modes 2 and 3.
            assertArrayEquals(payload, roundTrip(2, 1, payload));
            assertArrayEquals(payload, roundTrip(3, 1, payload));
            // A session request given mode 0 still decodes, with a plain flagged request on the
            // receiving side.
            assertArrayEquals(payload, roundTrip(new SessionRequest(session(), 0, 0), 0, 0, payload));
        }
    }

    @Test
    public void refusesABadCompressionHeaderAndAForeignSessionsRecord() throws Exception {
        Protocol.Connection connection = new Protocol.Connection(null);
        // Writing this int into the connection makes the cipher constructor refuse the channel
        // with code 772.
        connection.putInt(1, 2);
        CodedException refused = assertThrows(CodedException.class, () -> new RecordCipher(new InnerChannel(connection, new byte[4])));
        assertEquals(772, refused.code);
        RecordCipher sender = new RecordCipher(new InnerChannel(new Protocol.Connection(null), new byte[]{1, 2, 3}));
        byte[] record = (byte[]) RecordCipher.dispatch(new Object[]{sender, new SessionRequest(session(), 2, 0)}, 3, 4, 0);
        InnerChannel received = new InnerChannel(record);
        KeySession other = new KeySession();
        // This session's load for the same tag has different bytes, so it must not open a record
        // sealed under session().
        other.apply(new KeySession.Load(-1963706364, 0, new byte[]{7}));
        assertThrows(SecurityException.class,
                () -> RecordCipher.dispatch(new Object[]{new RecordCipher(received), new SessionRequest(other, 2, 0), received}, 3, 3, 0));
    }
}
