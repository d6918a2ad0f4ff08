/*
 * Single-method callback that takes one ScanResult through onScanResult.
 */
package unnamed;

import com.farazpardazan.accubin.core.scanResult.ScanResult;

public interface ScanResultListener {
    void onScanResult(ScanResult result);
}
