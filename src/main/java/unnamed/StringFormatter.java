package unnamed;

public class StringFormatter {
    // Operation by first + second: 3 writes a code as decimal text.
    public static Object format(Object[] args, int first, int second, int seed) {
        if (first + second != 3) {
            throw new IllegalArgumentException();
        }
        return Integer.toString((Integer) args[0]);
    }
}
