/*
 * Exposes the AfState, AeState and AwbState of a result through one getter each.
 */
package unnamed;

public interface ResultMetadata {
    AfState getAfState();

    AeState getAeState();

    AwbState getAwbState();
}
