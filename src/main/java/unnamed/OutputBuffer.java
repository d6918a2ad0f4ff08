/*
 * A reusable buffer carrying a flag bitmask, a timestamp, a subtitle, a subsample offset and a
 * skipped mark. setContent fills the payload fields, and clear() resets every field so the buffer
 * can be refilled. Returning the buffer is left to release() from ReleaseCallback.
 */
package unnamed;

public abstract class OutputBuffer extends ReleaseCallback {
    /**
     * A flag value of 4: addFlag ORs it in and isEndOfStream tests that bit.
     */
    public static final int FLAG_END_OF_STREAM = 4;

    public int flags;
    public long timeUs;
    public Subtitle subtitle;
    public long subsampleOffsetUs;
    public boolean skipped;

    public void addFlag(int flag) {
        this.flags |= flag;
    }

    public boolean isEndOfStream() {
        return (this.flags & FLAG_END_OF_STREAM) != 0;
    }

    public void setContent(long timeUs, Subtitle subtitle, long subsampleOffsetUs) {
        this.timeUs = timeUs;
        this.subtitle = subtitle;
        this.subsampleOffsetUs = subsampleOffsetUs;
    }

    public void clear() {
        this.flags = 0;
        this.timeUs = 0;
        this.subtitle = null;
        this.subsampleOffsetUs = 0;
        this.skipped = false;
    }
}
