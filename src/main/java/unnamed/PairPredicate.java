/*
 * A two-argument test whose three-argument transform returns null unless overridden.
 */
package unnamed;

public interface PairPredicate {
    boolean matches(Object first, Object second);

    default Object transform(Object first, Object second, Object third) {
        return null;
    }
}
