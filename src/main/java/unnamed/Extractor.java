/*
 * An extractor is set up with a listener and a time window, then reads input step by step and
 * exposes a seek map.
 */
package unnamed;

import java.io.IOException;

public interface Extractor {
    void init(Listener listener, long startTimeUs, long endTimeUs);

    boolean read(ExtractorInput input) throws IOException;

    SeekMap getSeekMap();

    interface Listener {
    }
}
