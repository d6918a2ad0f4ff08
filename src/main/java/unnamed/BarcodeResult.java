/*
 * Immutable holder for one decoded barcode result: its scan id, a numeric format code and the
 * decoded text value.
 */
package unnamed;

public final class BarcodeResult {
    public final String scanId;
    public final int barcodeFormat;
    public final String value;

    public BarcodeResult(String scanId, int barcodeFormat, String value) {
        this.scanId = scanId;
        this.barcodeFormat = barcodeFormat;
        this.value = value;
    }

    /**
     * The no-argument form fills empty strings and format 0, so no field is null.
     */
    public BarcodeResult() {
        this("", 0, "");
    }
}
