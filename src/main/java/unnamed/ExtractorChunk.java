/*
 * Loads one byte range through an extractor and can resume from the offset an earlier attempt
 * reached. load initializes the extractor only when nothing has been read yet, then reads until
 * the extractor stops or cancelLoad sets the flag. Even when reading throws, load records the new
 * offset and the extractor's seek map. setOutputListener must come before the first load, because
 * init receives the listener then.
 */
package unnamed;

import java.io.IOException;

public final class ExtractorChunk extends BaseChunk {

    public final Extractor extractor;
    public long loadPosition;

    public Extractor.Listener outputListener;
    public SeekMap seekMap;

    /**
     * Volatile so that a cancelLoad call from another thread is seen by the read loop, which stops
     * at its next check.
     */
    public volatile boolean loadCanceled;

    public ExtractorChunk(DataSourceFactory dataSourceFactory, DataSpec dataSpec, androidx.media3.common.Format format, int trackSelectionReason, Object trackSelectionData, Extractor extractor) {
        super(dataSourceFactory, dataSpec, 2, format, trackSelectionReason, trackSelectionData, -9223372036854775807L, -9223372036854775807L);
        this.extractor = extractor;
    }

    @Override
    public void load() throws IOException {
        if (loadPosition == 0) { // If this is a fresh load (i.e. not a retry or resume)
            extractor.init(outputListener, -9223372036854775807L,-9223372036854775807L);
        }

        try {
            DataSpec loadDataSpec = dataSpec.subrange(loadPosition);
            ExtractorInput input = new DefaultExtractorInput(dataSource, loadDataSpec.position,
                    dataSource.open(loadDataSpec));
            try {
                while (!loadCanceled && extractor.read(input)) {
                    // Do nothing.
                }
            } finally {
                // The offset is relative to the chunk's start, so a retry resumes where reading
                // stopped: with the spec at 1000 and the input at 1500, loadPosition becomes 500
                // and the next load opens the subrange from 500.
                loadPosition = input.getPosition() - dataSpec.position;
                seekMap = extractor.getSeekMap();
            }
        } finally {
            // Runs whether opening, reading or the inner bookkeeping fails, so the source is
            // closed after every attempt.
            Util.closeQuietly(dataSource);
        }
    }

    @Override
    public void cancelLoad() {
        loadCanceled = true;
    }

    public void setOutputListener(Extractor.Listener listener) {
        outputListener = listener;
    }
}
