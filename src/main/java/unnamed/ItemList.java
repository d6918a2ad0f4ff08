/*
 * Wraps a list of items; all returns the live list for direct edits.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ItemList {
    private final List<Item> items = new ArrayList<>();

    public List<Item> all() {
        return this.items;
    }
}
