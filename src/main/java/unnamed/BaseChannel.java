package unnamed;

/** A channel over the one below it: the same connection headers and payload. */
public class BaseChannel {
    public final Protocol.Connection connection;
    public Object payload;

    public BaseChannel(InnerChannel inner) {
        this.connection = inner.connection;
        this.payload = inner.payload;
    }
}
