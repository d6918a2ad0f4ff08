/*
 * Holds a list of CardBin entries, stored and returned as passed in, with no copy.
 */
package com.farazpardazan.accubin.core.models;

import java.util.List;

public class Bank {
    private final List<CardBin> cardBins;

    public Bank(List<CardBin> cardBins) {
        this.cardBins = cardBins;
    }

    public List<CardBin> getCardBins() {
        return this.cardBins;
    }
}
