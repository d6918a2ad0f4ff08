/*
 * Narrows a list of camera infos to another list.
 */
package unnamed;

import java.util.List;

public interface CameraInfoFilter {
    List filter(List cameraInfos);
}
