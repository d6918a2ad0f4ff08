/*
 * A mutable pair of byte arrays. Getters and setters pass the arrays by reference, so edits
 * through either side are shared.
 */
package unnamed;

public class Item {
    private byte[] first;
    private byte[] second;

    public Item(byte[] first, byte[] second) {
        this.first = first;
        this.second = second;
    }

    public byte[] getFirst() {
        return this.first;
    }

    public void setFirst(byte[] first) {
        this.first = first;
    }

    public byte[] getSecond() {
        return this.second;
    }

    public void setSecond(byte[] second) {
        this.second = second;
    }
}
