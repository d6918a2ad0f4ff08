/*
 * Adapts a camera2 StreamConfigurationMap to StreamConfigurationWrapper and passes each
 * output-size query for an image format straight to the map.
 */
package unnamed;

import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Size;

public class CameraOutputSizeMap extends StreamConfigurationWrapper {

    public CameraOutputSizeMap(final StreamConfigurationMap map) {
        super(map);
    }

    @Override
    public Size[] getOutputSizes(final int format) {
        return this.map.getOutputSizes(format);
    }
}
