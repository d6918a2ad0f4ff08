/*
 * Shows a scanner fragment in a full-screen frame, can stack a custom overlay layout on top of it,
 * and hands the fragment's result back to the caller. Callers build the launching Intent with
 * getIntent, which stores a license key and a configuration as extras. onCreate reads the
 * configuration back and adds the fragment only on first creation. When the fragment reports a
 * result, the activity sets RESULT_OK with that result under EXTRA_SCAN_RESULT and finishes.
 */
package com.farazpardazan.accubin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import unnamed.ScannerFragment;

public class AccubinActivity extends FragmentActivity {
    public static final String EXTRA_LICENSE_KEY = "license_key";
    public static final String EXTRA_CONFIGURATION = "configuration";
    public static final String EXTRA_SCAN_RESULT = "scan_result";

    /**
     * The configuration goes in through the Serializable putExtra overload, which is why onCreate
     * reads it back with getSerializableExtra.
     */
    public static Intent getIntent(Activity activity, String licenseKey, AccubinConfiguration configuration) {
        return new Intent(activity, AccubinActivity.class)
                .putExtra(EXTRA_LICENSE_KEY, licenseKey)
                .putExtra(EXTRA_CONFIGURATION, configuration);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FrameLayout root = new FrameLayout(this);
        final FrameLayout scanner = new FrameLayout(this);
        // The fragment transaction below attaches by container id, so the container needs one;
        // generateViewId yields an id that does not clash with resource ids.
        scanner.setId(View.generateViewId());
        root.addView(scanner);
        final AccubinConfiguration configuration =
                (AccubinConfiguration) getIntent().getSerializableExtra(EXTRA_CONFIGURATION);
        // Zero means no overlay. The overlay is added after the scanner container, so it draws on
        // top of it.
        if (configuration != null && configuration.getCustomOverlay() != 0) {
            root.addView(LayoutInflater.from(this).inflate(configuration.getCustomOverlay(), root, false));
        }
        setContentView(root);
        // After recreation the fragment manager restores fragments itself, so adding one here on
        // every create would stack a second scanner.
        if (savedInstanceState == null) {
            final ScannerFragment fragment = ScannerFragment.newInstance();
            fragment.setResultListener(result -> {
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_SCAN_RESULT, result));
                finish();
            });
            // commitNow runs the transaction at once instead of queueing it.
            getSupportFragmentManager().beginTransaction().add(scanner.getId(), fragment).commitNow();
        }
    }
}
