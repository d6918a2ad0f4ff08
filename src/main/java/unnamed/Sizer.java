package unnamed;

/** Something a chain walk can write as a nested sequence. */
public interface Sizer {
}
