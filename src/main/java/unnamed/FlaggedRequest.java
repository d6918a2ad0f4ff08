package unnamed;

/** A request whose flags a received record sets. */
public class FlaggedRequest extends Protocol.Request {
    public int flags;

    public FlaggedRequest(int mode, int flags) {
        super(mode);
        this.flags = flags;
    }

    @Override
    public int getFlags() {
        return this.flags;
    }
}
