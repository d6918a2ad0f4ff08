/*
 * A byte source that reports its position and reads into a buffer range.
 */
package unnamed;

import java.io.IOException;

public interface ExtractorInput {
    long getPosition();

    int read(byte[] buffer, int offset, int length) throws IOException;
}
