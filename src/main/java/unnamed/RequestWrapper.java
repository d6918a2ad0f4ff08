package unnamed;

/** JSON body of a payments server request. */
public class RequestWrapper {
    public final String data;

    public RequestWrapper(String data) {
        this.data = data;
    }
}
