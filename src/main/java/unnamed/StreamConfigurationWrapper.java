/*
 * Keeps a camera2 StreamConfigurationMap; subclasses report the output sizes it offers for an
 * image format.
 */
package unnamed;

import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Size;

public abstract class StreamConfigurationWrapper {
    public final StreamConfigurationMap map;

    public StreamConfigurationWrapper(StreamConfigurationMap map) {
        this.map = map;
    }

    public abstract Size[] getOutputSizes(int format);
}
