package unnamed;

/** The verification level of a login and the time it was reached. */
public class Level {
    public final int phase;
    public final long time;

    private Level(int phase, long time) {
        this.phase = phase;
        this.time = time;
    }

    public static Level of(int phase) {
        return new Level(phase, System.currentTimeMillis());
    }

    public long getTime() {
        return this.time;
    }
}
