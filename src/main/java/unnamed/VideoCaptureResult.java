package unnamed;

/**
 * What the video-capture screen gave back: the video's path, no video, or an unknown answer.
 */
public abstract class VideoCaptureResult {
    private VideoCaptureResult() {
    }

    public static final class Success extends VideoCaptureResult {
        private final String path;

        public Success(String path) {
            this.path = path;
        }

        public final String getPath() {
            return this.path;
        }
    }

    public static final class Empty extends VideoCaptureResult {
    }

    public static final class Unknown extends VideoCaptureResult {
    }
}
