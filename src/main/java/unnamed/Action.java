/*
 * An abstract command with one perform method and no state.
 */
package unnamed;

public abstract class Action {
    public abstract void perform();
}
