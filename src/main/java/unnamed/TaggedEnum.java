package unnamed;

/** A constant with a position and an int code as its name. */
public interface TaggedEnum {
    int ordinal();

    int name();
}
