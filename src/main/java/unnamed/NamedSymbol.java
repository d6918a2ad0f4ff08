/*
 * Wraps one symbol string and prints it inside angle brackets.
 */
package unnamed;

public final class NamedSymbol {
    public final String symbol;

    public NamedSymbol(String symbol) {
        this.symbol = symbol;
    }

    @Override
    public String toString() {
        return "<" + this.symbol + ">";
    }
}
