package unnamed;

public interface PW0 {
    void a(String workSpecId);

    void b();
}
