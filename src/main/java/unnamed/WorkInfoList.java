/*
 * ArrayList of WorkRequest under its own name; it adds no members.
 */
package unnamed;

import java.util.ArrayList;

public final class WorkInfoList extends ArrayList<WorkRequest> {
}
