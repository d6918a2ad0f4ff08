/*
 * Interface that adds no members of its own to TaskExecutor.
 */
package unnamed;

public interface TaskRunner extends TaskExecutor {
}
