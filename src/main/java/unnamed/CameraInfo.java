/*
 * A camera description that exposes only its lens facing, as an int.
 */
package unnamed;

public interface CameraInfo {
    int getLensFacing();
}
