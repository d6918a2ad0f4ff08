package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/** The channel below the record layer: a connection's headers and one payload. */
public class InnerChannel {
    public final Protocol.Connection connection;
    public final Object payload;

    public InnerChannel(Protocol.Connection connection, byte[] payload) {
        this.connection = connection;
        this.payload = payload;
    }

    /** A received record: its header gives the connection's headers, the rest is the payload. */
    public InnerChannel(byte[] record) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
        this.connection = Protocol.Connection.read(in);
        this.payload = in.readAllBytes();
    }
}
