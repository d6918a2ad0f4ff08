/*
 * Keeps its own copy of the bytes, so later edits to the source array don't reach it.
 */
package unnamed;

public class MessageWrapper {
    public byte[] bytes;

    public void parseBytes(byte[] data) {
        this.bytes = data.clone();
    }
}
