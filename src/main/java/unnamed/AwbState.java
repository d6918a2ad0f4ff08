/*
 * Two constants, METERING and CONVERGED, with no fields or behavior of their own.
 */
package unnamed;

public enum AwbState {
    METERING,
    CONVERGED
}
