/*
 * An empty Serializable base shared by the card and barcode scan results.
 */
package com.farazpardazan.accubin.core.scanResult;

import java.io.Serializable;

public abstract class ScanResult implements Serializable {
}
