/*
 * A Closeable source that reads up to a given byte count into a DataBuffer and reports a
 * TimeoutPolicy.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;

public interface ByteSource extends Closeable {
    long read(DataBuffer sink, long byteCount);

    @Override
    void close() throws IOException;

    TimeoutPolicy timeout();
}
