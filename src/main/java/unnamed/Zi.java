package unnamed;

public interface Zi {
    void h(Ti handler);
}
