/*
 * Immutable request holding payload, trace, token requester id, app instance id and national code.
 * The last four pass through String.valueOf, so a null becomes the text "null"; payload is kept as
 * given.
 */
package unnamed;

/** JSON body of a payments server request. */
public class EnrollCardRequest {
    public final String payload;
    public final String trace;
    public final String tokenRequesterId;
    public final String appInstanceId;
    public final String nationalCode;

    public EnrollCardRequest(String payload, CharSequence trace, CharSequence tokenRequesterId, CharSequence appInstanceId, CharSequence nationalCode) {
        this.payload = payload;
        this.trace = String.valueOf(trace);
        this.tokenRequesterId = String.valueOf(tokenRequesterId);
        this.appInstanceId = String.valueOf(appInstanceId);
        this.nationalCode = String.valueOf(nationalCode);
    }
}
