/*
 * An enum of three states, one scanning and two focused variants, with no fields.
 */
package unnamed;

public enum AfState {
    SCANNING,
    PASSIVE_FOCUSED,
    LOCKED_FOCUSED
}
