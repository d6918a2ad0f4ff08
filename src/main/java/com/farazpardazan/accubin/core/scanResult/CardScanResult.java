/*
 * A ScanResult for a card: the number and the expiration date as strings, set once at
 * construction. Through ScanResult it is Serializable.
 */
package com.farazpardazan.accubin.core.scanResult;

public class CardScanResult extends ScanResult {
    private final String number;
    private final String expirationDate;

    public CardScanResult(String number, String expirationDate) {
        this.number = number;
        this.expirationDate = expirationDate;
    }

    public String getNumber() {
        return this.number;
    }

    public String getExpirationDate() {
        return this.expirationDate;
    }
}
