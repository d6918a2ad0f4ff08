package unnamed;

/** The keys a signed request goes out under. */
public class SessionHandle {
    public final byte[] keyId;
    public final byte[] key;
    public final byte[] signingKey;

    public SessionHandle(Session.Impl impl) {
        this.keyId = impl.keyId;
        this.key = impl.transport;
        this.signingKey = impl.signingKey;
    }
}
