/*
 * Each constructor sets the fields for one direction: a target node and kind for reading, a source
 * for writing. dispatch uses only the target and kind, and process uses only the source.
 */
package unnamed;

/** A nested sequence: read into a new entry of a node, or written from a nested node. */
public class ItemSeq {
    private final Key target;
    private final int kind;
    private final Sizer source;
    private final OpOptions options;

    public ItemSeq(Key target, int kind, OpOptions options) {
        this.target = target;
        this.kind = kind;
        this.source = null;
        this.options = options;
    }

    public ItemSeq(Sizer source, OpOptions options) {
        this.target = null;
        this.kind = 0;
        this.source = source;
        this.options = options;
    }

    /**
     * Makes an empty Key, lets a ChainHolder fill it from the visitor, then appends it to the
     * target as a boxed entry of this kind.
     */
    public void dispatch(ChainVisitor visitor) {
        Key nested = new Key();
        new ChainHolder(nested).dispatch(visitor);
        this.target.entries().add(new ChainEntry(this.kind, new Box(nested)));
    }

    public void process(ChainVisitor visitor) {
        // The source must be a Key, or the cast throws.
        new ChainHolder((Key) this.source).process(visitor);
    }
}
