/*
 * A plain value object of five public final strings. The constructor assigns them in parameter
 * order with no validation or null checks.
 */
package unnamed;

/** JSON body of a payments server request. */
public class ActivationCodeRequest {
    public final String correlationId;
    public final String payload;
    public final String tokenRequesterId;
    public final String panUniqueReference;
    public final String trace;

    public ActivationCodeRequest(String correlationId, String payload, String tokenRequesterId, String panUniqueReference, String trace) {
        this.correlationId = correlationId;
        this.payload = payload;
        this.tokenRequesterId = tokenRequesterId;
        this.panUniqueReference = panUniqueReference;
        this.trace = trace;
    }
}
