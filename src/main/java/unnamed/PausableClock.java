package unnamed;

/**
 * Implementation of ClockSource that offers the ability to be paused and resumed
 */
public final class PausableClock implements ClockSource {

    public final MonotonicClock clock;
    public long startTime;
    public boolean running;
    public PlaybackSpeed speed;
    public long accumulated;

    /**
     * Creates a clock
     */
    public PausableClock(final MonotonicClock clock) {
        this.clock = clock;
        this.speed = PlaybackSpeed.NORMAL;
    }

    /**
     * The current playhead time
     */
    @Override
    public long getElapsedTime() {
        long elapsed = this.accumulated;
        if (this.running) {
            long sinceStart = this.clock.now() - this.startTime;
            PlaybackSpeed speed = this.speed;
            elapsed += speed.multiplier == 1.0F ? TimeUtil.msToUs(sinceStart) : speed.scale(sinceStart);
        }
        return elapsed;
    }

    @Override
    public PlaybackSpeed getPlaybackSpeed() {
        return this.speed;
    }

    @Override
    public void setPlaybackSpeed(final PlaybackSpeed speed) {
        if (this.running) {
            this.resetAccumulated(this.getElapsedTime());
        }
        this.speed = speed;
    }

    /**
     * Discards accumulated time and start over from the given offset.
     */
    public void resetAccumulated(final long offsetMicros) {
        this.accumulated = offsetMicros;
        if (this.running) {
            this.startTime = this.clock.now();
        }
    }

    /**
     * Start counting the time from this point
     */
    public void start() {
        if (!this.running) {
            this.startTime = this.clock.now();
            this.running = true;
        }
    }

    /**
     * Pause counting the time from this point
     */
    public void pause() {
        if (this.running) {
            this.resetAccumulated(getElapsedTime());
            this.running = false;
        }
    }
}
