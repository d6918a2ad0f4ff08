/*
 * Deletes stored progress, either for one work spec id or for all of it.
 */
package unnamed;

public interface WorkProgressDao {
    void delete(String workSpecId);

    void deleteAll();
}
