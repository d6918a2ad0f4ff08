/*
 * Receives a capture session's updated integer state, optionally with a boolean flag.
 */
package unnamed;

public interface SessionStateListener {
    void onSessionUpdated(CaptureSession captureSession, int state);

    void onSessionUpdatedWithFlag(CaptureSession captureSession, int state, boolean flag);
}
