/*
 * Groups entries by name, and each new group starts from copies of the template's field
 * references.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Collects one entry per name, starting each from the template's fields. */
public class Grouper<T> {
    private final GroupEntry template;
    /**
     * LinkedHashMap keeps first-insertion order, so build lists groups in the order their names
     * first arrived.
     */
    private final Map<String, GroupEntry> groups = new LinkedHashMap<>();

    public Grouper(GroupEntry template) {
        this.template = template;
    }

    public Object groupFor(String name) {
        // Only the first call for a name creates an entry, and repeats return that same entry.
        // Template values are read at creation, so later template edits never reach existing
        // entries.
        return this.groups.computeIfAbsent(name, key -> {
            GroupEntry entry = new GroupEntry();
            entry.setName(key);
            entry.setValue(this.template.value);
            entry.setSecondary(this.template.secondary);
            entry.setTertiary(this.template.tertiary);
            entry.setExtra(this.template.extra);
            return entry;
        });
    }

    public List<GroupEntry> build() {
        // Returns a new list, so adding to it does not change the groups.
        return new ArrayList<>(this.groups.values());
    }
}
