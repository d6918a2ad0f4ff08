/*
 * Forwards a Context to AudioRecord.Builder.setContext through one static call and keeps no state
 * of its own.
 */
package unnamed;

import android.content.Context;
import android.media.AudioRecord;

public abstract class AudioRecordContextHelper {
    public static void setContext(AudioRecord.Builder builder, Context context) {
        builder.setContext(context);
    }
}
