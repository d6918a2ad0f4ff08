/*
 * Three commands, INITIALIZE, ENROLL and RESET, with no extra data.
 */
package unnamed;

public enum Command {
    INITIALIZE,
    ENROLL,
    RESET
}
