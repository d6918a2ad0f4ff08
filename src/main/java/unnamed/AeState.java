/*
 * An enum of two states, SEARCHING and CONVERGED, with no fields.
 */
package unnamed;

public enum AeState {
    SEARCHING,
    CONVERGED
}
