/*
 * Immutable description of a byte range within a URI: a start position and a length, where -1
 * means the length is unknown.
 */
package unnamed;

import android.net.Uri;

public final class DataSpec {
    public static final long LENGTH_UNSET = -1;

    public final Uri uri;
    public final long position;
    public final long length;

    public DataSpec(Uri uri, long position, long length) {
        this.uri = uri;
        this.position = position;
        this.length = length;
    }

    public DataSpec subrange(long offset) {
        // Shifts the start by offset and shortens a known length by the same amount. Position 100,
        // length 50 and offset 20 give 120 and 30; an unset length stays unset.
        return new DataSpec(this.uri, this.position + offset,
                this.length == LENGTH_UNSET ? LENGTH_UNSET : this.length - offset);
    }
}
