/*
 * Supplies an elapsed time reading and gets or sets the playback speed.
 */
package unnamed;

public interface ClockSource {
    long getElapsedTime();

    PlaybackSpeed getPlaybackSpeed();

    void setPlaybackSpeed(PlaybackSpeed speed);
}
