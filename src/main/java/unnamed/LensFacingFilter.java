/*
 * Returns, in input order, the cameras whose lens facing equals the value given at construction.
 */
package unnamed;

import androidx.core.util.Preconditions;

import java.util.ArrayList;
import java.util.List;

public class LensFacingFilter
implements CameraInfoFilter {
    public final int mFacing;

    public LensFacingFilter(int facing) {
        this.mFacing = facing;
    }

    @Override
    public List filter(List list) {
        ArrayList arrayList = new ArrayList();
        for (CameraInfo cameraInfo : (List<CameraInfo>) list) {
            // Any element that is not a CameraInfoImpl throws IllegalArgumentException, so one
            // such entry fails the whole call and no partial list is returned.
            Preconditions.checkArgument(cameraInfo instanceof CameraInfoImpl, "The camera info doesn't contain internal implementation.");
            if (cameraInfo.getLensFacing() != this.mFacing) continue;
            arrayList.add(cameraInfo);
        }
        return arrayList;
    }

    public int getFacing() {
        return this.mFacing;
    }
}
