/*
 * Gives access to a protocol connection and can be closed.
 */
package unnamed;

public interface ChannelHandle {
    Protocol.Connection getConnection();

    void close();
}
