package unnamed;

public final class S0 {
    public final String scanId;
    public final String number;
    public final String expirationDate;

    public S0(String scanId, String number, String expirationDate) {
        this.scanId = scanId;
        this.number = number;
        this.expirationDate = expirationDate;
    }

    public S0() {
        this("", "", "");
    }
}
