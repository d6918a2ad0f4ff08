/*
 * Declares the payment SDK's calls. Enrolment, initialisation and PIN change each come as a pair:
 * a create call returns request bytes, and a process call takes the server's reply bytes. The
 * other calls cover login, token counts and validity, the authentication token and wiping the
 * SDK's data.
 */
package unnamed;

/** The payments SDK's service as the wallet plug-in calls it. */
public interface PaymentService {
    byte[] createEnrollAppRequest(CharSequence appInstanceId, CharSequence nationalCode, CharSequence pin);

    void logout();

    void processEnrollAppResponse(byte[] response);

    byte[] createInitRequest(CharSequence appInstanceId, byte[] serverKey);

    byte[] createChangePinRequest(CharSequence newPin);

    byte[] createAuthenticationToken();

    boolean isInitialized();

    void login(CharSequence appInstanceId, CharSequence pin);

    boolean isAppEnrolled();

    boolean isLoggedIn();

    long getValidityPeriod(String tokenUniqueReference);

    void loginWithToken(CharSequence appInstanceId, byte[] token, int authMethod);

    long getCdcvmStartTime();

    void processInitResponse(byte[] response);

    int getTokensAvailable(String tokenUniqueReference, long timeInMillis);

    void wipeSdkData();

    void processChangePinResponse(byte[] response);
}
