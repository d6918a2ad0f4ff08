/*
 * Single-method callback that takes one SubtitleOutput through accept.
 */
package unnamed;

public interface SubtitleOutputConsumer {
    void accept(SubtitleOutput output);
}
