/*
 * Opens a source at a DataSpec, reads bytes into a buffer, then closes the source.
 */
package unnamed;

import java.io.IOException;

public interface DataSourceFactory {
    long open(DataSpec dataSpec) throws IOException;

    int read(byte[] buffer, int offset, int length) throws IOException;

    void close() throws IOException;
}
