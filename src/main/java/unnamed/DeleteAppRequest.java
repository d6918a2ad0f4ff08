/*
 * Immutable holder of four strings: payload, app instance id, token requester id and trace. The
 * constructor stores each one exactly as passed, null included.
 */
package unnamed;

/** JSON body of a payments server request. */
public class DeleteAppRequest {
    public final String payload;
    public final String appInstanceId;
    public final String tokenRequesterId;
    public final String trace;

    public DeleteAppRequest(String payload, String appInstanceId, String tokenRequesterId, String trace) {
        this.payload = payload;
        this.appInstanceId = appInstanceId;
        this.tokenRequesterId = tokenRequesterId;
        this.trace = trace;
    }
}
