/*
 * Immutable record of a card scan: scan id, card number and expiration date, all as strings.
 */
package unnamed;

public final class CardResult {
    public final String scanId;
    public final String number;
    public final String expirationDate;

    public CardResult(String scanId, String number, String expirationDate) {
        this.scanId = scanId;
        this.number = number;
        this.expirationDate = expirationDate;
    }

    /**
     * The empty form uses empty strings, so no field is null.
     */
    public CardResult() {
        this("", "", "");
    }
}
