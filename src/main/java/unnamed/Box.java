package unnamed;

public class Box {
    public final Object content;

    public Box(Object content) {
        this.content = content;
    }

    // Operation by first + second: 1 opens a status code, 3 opens a value, 8 opens a nested node.
    public static Object open(Object[] args, int first, int second, int seed) {
        Box box = (Box) args[0];
        switch (first + second) {
            case 1:
                return (Integer) box.content;
            case 3:
                return (Value) box.content;
            case 8:
                return (Sizer) box.content;
            default:
                throw new IllegalArgumentException();
        }
    }
}
