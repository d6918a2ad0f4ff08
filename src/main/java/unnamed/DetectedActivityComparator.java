package unnamed;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.location.DetectedActivity;

import java.util.Comparator;

public final class DetectedActivityComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        DetectedActivity detectedActivity = (DetectedActivity) obj;
        DetectedActivity detectedActivity2 = (DetectedActivity) obj2;
        Preconditions.checkNotNull(detectedActivity);
        Preconditions.checkNotNull(detectedActivity2);
        // The operands are swapped, so larger confidence sorts first. Equal confidences fall back to the type
        // in ascending order.
        int compareTo = Integer.valueOf(detectedActivity2.getConfidence()).compareTo(Integer.valueOf(detectedActivity.getConfidence()));
        if (compareTo == 0) {
            return Integer.valueOf(detectedActivity.getType()).compareTo(Integer.valueOf(detectedActivity2.getType()));
        }
        return compareTo;
    }
}
