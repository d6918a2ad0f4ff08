package unnamed;

/** The items of one stored record, as read by a query. */
public class Cursor {
    private ItemList items;

    public Cursor(ItemList items) {
        this.items = items;
    }

    public ItemList items() {
        return this.items;
    }

    public void update(ItemList items) {
        this.items = items;
    }
}
