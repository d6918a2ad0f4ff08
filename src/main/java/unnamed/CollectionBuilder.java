/*
 * Builder whose add returns a builder, so calls can be chained.
 */
package unnamed;

public abstract class CollectionBuilder {
    public abstract CollectionBuilder add(Object element);
}
