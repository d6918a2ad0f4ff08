/*
 * Each call returns a fresh MessageWrapper, or a Metadata built with VERSION 1.
 */
package unnamed;

public class Settings {
    public static final int VERSION = 1;

    public MessageWrapper messageWrapper() {
        return new MessageWrapper();
    }

    public Metadata metadata() {
        return new Metadata(VERSION);
    }
}
