/*
 * Immutable description of one data fetch: an id, the DataSpec it came from, the Uri and headers
 * to use, a size, and an offset and length. Ids are meant to come from nextId.
 */
package unnamed;

import android.net.Uri;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class DataRequest {
    public static final AtomicLong NEXT_ID = new AtomicLong();
    public final long id;
    public final Map headers;
    public final DataSpec request;
    public final Uri uri;
    public final long sizeBytes;
    public final long offset;
    public final long length;

    public DataRequest(long id, DataSpec dataSpec, long sizeBytes) {
        // Takes the Uri from dataSpec, so dataSpec must not be null. Headers become an empty,
        // unmodifiable map, and offset and length are 0.
        this(id, dataSpec, dataSpec.uri, Collections.emptyMap(), sizeBytes, 0L, 0L);
    }

    public static long nextId() {
        // Shared across threads, so concurrent callers get distinct values counting up from 0. The
        // counter wraps silently past Long.MAX_VALUE.
        return NEXT_ID.getAndIncrement();
    }

    public DataRequest(long id, DataSpec dataSpec, Uri uri, Map map, long sizeBytes, long offset, long length) {
        this.id = id;
        this.request = dataSpec;
        this.uri = uri;
        // The map is kept by reference, so later changes the caller makes to it show through here.
        this.headers = map;
        this.sizeBytes = sizeBytes;
        this.offset = offset;
        this.length = length;
    }
}
