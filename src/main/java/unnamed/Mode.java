/*
 * Filter modes; Request stores their ordinals, so keep this order.
 */
package unnamed;

public enum Mode {
    PRIMARY,
    SECONDARY
}
