package unnamed;

/** How a frame is keyed: a fresh key sealed to the server's public key, or the session's shared key by its id. */
public class LengthHolder {
    public final int type;
    public final byte[] head;
    public final byte[] key;

    LengthHolder(int type, byte[] head, byte[] key) {
        this.type = type;
        this.head = head;
        this.key = key;
    }

    public LengthHolder(Session.Impl impl) {
        this(1, impl.keyId, impl.transport);
    }
}
