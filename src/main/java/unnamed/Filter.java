/*
 * A mutable holder of a stage, a mode and a name, each set through its own unchecked setter.
 */
package unnamed;

public class Filter {
    public Stage stage;
    public Mode mode;
    public String name;

    public void setStage(Stage stage) {
        this.stage = stage;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setName(String name) {
        this.name = name;
    }
}
