/*
 * Subtype of CameraInfo that adds no methods of its own.
 */
package unnamed;

public interface CameraInfoImpl extends CameraInfo {
}
