/*
 * Immutable request holding trace, token requester id, app instance id, national code and payload.
 * The first four pass through String.valueOf, so a null one becomes the text "null"; payload is
 * kept as given.
 */
package unnamed;

/** JSON body of a payments server request. */
public class EnrollAppRequest {
    public final String trace;
    public final String tokenRequesterId;
    public final String appInstanceId;
    public final String nationalCode;
    public final String payload;

    public EnrollAppRequest(CharSequence trace, CharSequence tokenRequesterId, CharSequence appInstanceId, CharSequence nationalCode, String payload) {
        this.trace = String.valueOf(trace);
        this.tokenRequesterId = String.valueOf(tokenRequesterId);
        this.appInstanceId = String.valueOf(appInstanceId);
        this.nationalCode = String.valueOf(nationalCode);
        this.payload = payload;
    }
}
