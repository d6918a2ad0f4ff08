package unnamed;

import com.google.android.gms.location.DetectedActivity;

import java.util.Comparator;

public final class DetectedActivityComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        DetectedActivity detectedActivity = (DetectedActivity) obj;
        DetectedActivity detectedActivity2 = (DetectedActivity) obj2;
        ObjectChecks.checkNotNull(detectedActivity);
        ObjectChecks.checkNotNull(detectedActivity2);
        // The operands are swapped, so larger d() sorts first. Equal d() values fall back to g()
        // in ascending order.
        int compareTo = Integer.valueOf(detectedActivity2.d()).compareTo(Integer.valueOf(detectedActivity.d()));
        if (compareTo == 0) {
            return Integer.valueOf(detectedActivity.g()).compareTo(Integer.valueOf(detectedActivity2.g()));
        }
        return compareTo;
    }
}
