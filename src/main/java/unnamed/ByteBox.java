package unnamed;

/** Reads a record from its start. */
public class ByteBox extends BufferOps {
    public ByteBox(byte[] data) {
        this.data = data;
    }
}
