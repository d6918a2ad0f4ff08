package unnamed;

public class DataCopy {
    // Operation by first + second: 33 copies the characters of a PIN into bytes.
    public static Object copy(Object[] args, int first, int second, int seed) {
        if (first + second != 33) {
            throw new IllegalArgumentException();
        }
        CharSequence text = (CharSequence) args[0];
        byte[] bytes = new byte[text.length()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) text.charAt(i);
        }
        return bytes;
    }
}
