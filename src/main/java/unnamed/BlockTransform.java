package unnamed;

/** A transform of 16-byte blocks under a key. */
public abstract class BlockTransform {
    public abstract void encryptBlock(byte[] in, byte[] out);

    public abstract void decryptBlock(byte[] in, byte[] out);

    public abstract void close();
}
