package unnamed;

/** The kind of a protocol element; its name is a numeric code on the wire. */
public final class Stage {
    public static final Stage READY = new Stage(1);
    public static final Stage PENDING = new Stage(2);
    private final int code;

    private Stage(int code) {
        this.code = code;
    }

    public static Stage of(int code) {
        return code == READY.code ? READY : code == PENDING.code ? PENDING : new Stage(code);
    }

    public int name() {
        return this.code;
    }
}
