/*
 * A ScanResult for a barcode: an int format code and the decoded string, both set once at
 * construction. Through ScanResult it is Serializable.
 */
package com.farazpardazan.accubin.core.scanResult;

public class BarcodeScanResult extends ScanResult {
    private final int barcodeFormat;
    private final String stringValue;

    public BarcodeScanResult(int barcodeFormat, String stringValue) {
        this.barcodeFormat = barcodeFormat;
        this.stringValue = stringValue;
    }

    public int getBarcodeFormat() {
        return this.barcodeFormat;
    }

    public String getStringValue() {
        return this.stringValue;
    }
}
