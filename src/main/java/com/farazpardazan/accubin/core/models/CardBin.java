/*
 * Pairs a BIN code string with a checkValidation flag. Both are fixed at construction and read
 * through getters.
 */
package com.farazpardazan.accubin.core.models;

public class CardBin {
    private final String binCode;
    private final boolean checkValidation;

    public CardBin(String binCode, boolean checkValidation) {
        this.binCode = binCode;
        this.checkValidation = checkValidation;
    }

    public String getBinCode() {
        return this.binCode;
    }

    public boolean isCheckValidation() {
        return this.checkValidation;
    }
}
