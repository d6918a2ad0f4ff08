/*
 * Wraps a data source as an extractor input that counts the bytes read onward from a starting
 * position. The stream length is kept as a public field.
 */
package unnamed;

import java.io.IOException;

public final class DefaultExtractorInput implements ExtractorInput {
    public final DataSourceFactory dataSource;
    public final long streamLength;
    public long position;

    public DefaultExtractorInput(DataSourceFactory dataSource, long position, long streamLength) {
        this.dataSource = dataSource;
        this.position = position;
        this.streamLength = streamLength;
    }

    @Override
    public long getPosition() {
        return this.position;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        final int read = this.dataSource.read(buffer, offset, length);
        // Only positive counts advance the position, so a zero or negative result leaves it
        // unchanged. For example, position 100 plus a 32-byte read gives 132.
        if (read > 0) {
            this.position += read;
        }
        return read;
    }
}
