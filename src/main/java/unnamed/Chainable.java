/*
 * Something that can dispatch to, or be processed by, a ChainVisitor.
 */
package unnamed;

public interface Chainable {
    void dispatch(ChainVisitor visitor);

    void process(ChainVisitor visitor);
}
