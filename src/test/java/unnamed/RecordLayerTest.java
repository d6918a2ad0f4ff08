package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import org.junit.Test;

public class RecordLayerTest {
    @Test
    public void byteStreamCodecRoundTripsABlockAndWipesItsKeyOnClose() {
        byte[] key = new byte[16];
        Arrays.fill(key, (byte) 7);
        ByteStreamCodec codec = new ByteStreamCodec(key);
        byte[] block = "sixteen byte blk".getBytes();
        byte[] sealed = new byte[16];
        byte[] opened = new byte[16];
        codec.encryptBlock(block, sealed);
        assertFalse(Arrays.equals(block, sealed));
        new ByteStreamCodec(key).decryptBlock(sealed, opened);
        assertArrayEquals(block, opened);
        codec.close();
        assertArrayEquals(new byte[16], codec.state.data);
    }

    @Test
    public void chainHolderWritesAndReadsBackNestedEntries() {
        Key root = new Key();
        Key child = new Key();
        child.entries().add(new ChainEntry(-752368150, new Box(new Key())));
        root.entries().add(new ChainEntry(-752368150, new Box(child)));
        root.entries().add(new ChainEntry(5, new Box(new Key())));
        root.entries().add(new ChainEntry(-752368150, new Box(new Key())));
        ChainVisitor writer = new ChainVisitor();
        new ChainHolder(root).process(writer);

        ChainHolder read = new ChainHolder();
        read.dispatch(new ChainVisitor(writer.toByteArray()));
        Key expected = new Key();
        expected.entries().add(root.entries().get(0));
        expected.entries().add(root.entries().get(2));
        assertEquals(expected, read.getDelegate());
        assertEquals(new ChainHolder(expected), read);
        assertEquals(expected.hashCode(), read.hashCode());
        assertSame(child, ((ChainHolder) read.rewrap(child)).getSource());
    }

    @Test
    public void codedValueLooksUpKnownCodesAndIndexesOnly() {
        assertSame(CodedValue.SECOND, CodedValue.forCode(-201942933));
        assertSame(CodedValue.THIRD, CodedValue.forIndex(2));
        assertNull(CodedValue.forCode(42));
        assertNull(CodedValue.forIndex(3));
        assertEquals(1257927398, CodedValue.THIRD.name());
        assertEquals("-2123970542", CodedValue.FIRST.toString());
        assertEquals(CodedValue.FIRST, CodedValue.forIndex(0));
    }
}
