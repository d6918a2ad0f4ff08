/*
 * A mutable record of a name and four untyped values. Grouper copies the values from its template
 * into each new group.
 */
package unnamed;

public class GroupEntry {
    public String name;
    public Object value;
    public Object secondary;
    public Object tertiary;
    public Object extra;

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setSecondary(Object secondary) {
        this.secondary = secondary;
    }

    public void setTertiary(Object tertiary) {
        this.tertiary = tertiary;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }
}
