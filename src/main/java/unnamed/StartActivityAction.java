/*
 * When performed, starts the stored Intent for a result from the stored Activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

public final class StartActivityAction
extends Action {
    public final Intent intent;
    public final Activity activity;
    public final int requestCode;

    @Override
    public final void perform() {
        // A null intent makes perform do nothing. Otherwise the result comes back to that
        // activity's onActivityResult with requestCode.
        if (this.intent != null) {
            this.activity.startActivityForResult(this.intent, this.requestCode);
        }
    }

    public StartActivityAction(Intent intent, Activity activity, int requestCode) {
        this.intent = intent;
        this.activity = activity;
        this.requestCode = requestCode;
    }
}
