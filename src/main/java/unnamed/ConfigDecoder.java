/*
 * Always throws IllegalStateException naming the requested key; no entry is ever decoded.
 */
package unnamed;

public final class ConfigDecoder {
    public static Object decode(Object[] request, int check, int negatedCheck, int key) {
        throw new IllegalStateException("RootChecker's encoded configuration is not in the project: entry " + key
                + " cannot be read");
    }
}
