package unnamed;

/** JSON body of a payments server request. */
public class DeleteAppRequest {
    public final String appInstanceId;
    public final String tokenRequesterId;
    public final String trace;

    public DeleteAppRequest(String appInstanceId, String tokenRequesterId, String trace) {
        this.appInstanceId = appInstanceId;
        this.tokenRequesterId = tokenRequesterId;
        this.trace = trace;
    }
}
