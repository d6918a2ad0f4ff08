package unnamed;

/** A slot of a key session that holds key material on its way to a derived key. */
public class KeyHandle {
    public byte[] value;
}
