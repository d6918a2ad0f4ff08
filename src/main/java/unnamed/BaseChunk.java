/*
 * Abstract base for one loadable piece of media. It records where to read from (a data source and
 * a DataSpec), which track format and selection reason and data it serves, and its start and end
 * times. Subclasses supply load, which may throw IOException, and cancelLoad to stop a load in
 * progress.
 */
package unnamed;

import androidx.media3.common.Format;

import java.io.IOException;

public abstract class BaseChunk {
    public final DataSourceFactory dataSource;
    public final DataSpec dataSpec;
    public final int type;
    public final Format trackFormat;
    public final int trackSelectionReason;
    public final Object trackSelectionData;
    public final long startTimeUs;
    public final long endTimeUs;

    public BaseChunk(DataSourceFactory dataSource, DataSpec dataSpec, int type, Format trackFormat,
            int trackSelectionReason, Object trackSelectionData, long startTimeUs, long endTimeUs) {
        this.dataSource = dataSource;
        this.dataSpec = dataSpec;
        this.type = type;
        this.trackFormat = trackFormat;
        this.trackSelectionReason = trackSelectionReason;
        this.trackSelectionData = trackSelectionData;
        this.startTimeUs = startTimeUs;
        this.endTimeUs = endTimeUs;
    }

    public abstract void load() throws IOException;

    public abstract void cancelLoad();
}
