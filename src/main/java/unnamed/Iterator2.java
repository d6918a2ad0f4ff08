package unnamed;

public interface Iterator2 {
    boolean next();
}
