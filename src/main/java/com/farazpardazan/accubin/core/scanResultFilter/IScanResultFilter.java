/*
 * Decides for each scan result whether it is accepted and returned.
 */
package com.farazpardazan.accubin.core.scanResultFilter;

import com.farazpardazan.accubin.core.scanResult.ScanResult;

public interface IScanResultFilter {
    boolean shouldAcceptAndReturn(ScanResult result);
}
