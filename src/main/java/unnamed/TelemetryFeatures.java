/*
 * Lists one Feature, named CLIENT_TELEMETRY, at version 1.
 */
package unnamed;

import com.google.android.gms.common.Feature;

public final class TelemetryFeatures {
    public static final Feature[] FEATURES = {new Feature("CLIENT_TELEMETRY", 1L)};
}
