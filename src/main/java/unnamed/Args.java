/*
 * Throws a NullPointerException with no message when the value is null, and otherwise does
 * nothing.
 */
package unnamed;

public class Args {
    public static void check(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }
}
