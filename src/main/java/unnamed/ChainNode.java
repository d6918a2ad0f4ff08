/*
 * A node that can be rebuilt around a new Box and exposes the Box it came from.
 */
package unnamed;

public interface ChainNode {
    ChainNode rewrap(Box box);

    Box getSource();
}
