/*
 * Holds five fields fixed at construction, and the constructor stores each argument as given, with
 * no checks, so null strings pass through.
 */
package unnamed;

/** JSON body of a payments server request. */
public class ProvisionRequest {
    public final String payload;
    public final String panUniqueReference;
    public final int version;
    public final String tokenRequesterId;
    public final String trace;

    public ProvisionRequest(String payload, String panUniqueReference, int version, String tokenRequesterId, String trace) {
        this.payload = payload;
        this.panUniqueReference = panUniqueReference;
        // Version is a primitive int, so unlike the string fields it is never null.
        this.version = version;
        this.tokenRequesterId = tokenRequesterId;
        this.trace = trace;
    }
}
