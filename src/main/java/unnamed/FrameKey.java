package unnamed;

/** How a frame is keyed: a fresh key sealed to the server's public key, or the session's shared key by its id. */
public class FrameKey {
    public final int type;
    public final byte[] head;
    public final byte[] key;

    FrameKey(int type, byte[] head, byte[] key) {
        this.type = type;
        this.head = head;
        this.key = key;
    }

    public FrameKey(Session.Impl impl) {
        this(1, impl.keyId, impl.transport);
    }
}
