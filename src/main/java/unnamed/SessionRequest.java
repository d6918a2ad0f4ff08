package unnamed;

/** A request whose records go under the keys of a session. */
public class SessionRequest extends FlaggedRequest {
    private final KeySession session;

    public SessionRequest(KeySession session, int mode, int flags) {
        super(mode, flags);
        this.session = session;
    }

    public KeySession getSession() {
        return this.session;
    }
}
