/*
 * Immutable holder of payload, token requester id, token unique reference and trace. The
 * constructor stores each one exactly as passed, with no checks, null included.
 */
package unnamed;

/** JSON body of a payments server request. */
public class DeleteTokenRequest {
    public final String payload;
    public final String tokenRequesterId;
    public final String tokenUniqueReference;
    public final String trace;

    public DeleteTokenRequest(String payload, String tokenRequesterId, String tokenUniqueReference, String trace) {
        this.payload = payload;
        this.tokenRequesterId = tokenRequesterId;
        this.tokenUniqueReference = tokenUniqueReference;
        this.trace = trace;
    }
}
