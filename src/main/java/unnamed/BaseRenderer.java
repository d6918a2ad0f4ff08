/*
 * Empty abstract base type with no members and no behavior.
 */
package unnamed;

public abstract class BaseRenderer {
}
