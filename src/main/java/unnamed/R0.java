package unnamed;

public final class R0 {
    public final String scanId;
    public final int barcodeFormat;
    public final String value;

    public R0(String scanId, int barcodeFormat, String value) {
        this.scanId = scanId;
        this.barcodeFormat = barcodeFormat;
        this.value = value;
    }

    public R0() {
        this("", 0, "");
    }
}
