/*
 * Handles the issuer's answer to a PIN change. It first rejects an upgrade-required status, then
 * lets the base state report a failed answer. Next it picks two element kinds by code and commits
 * the enrolment with the state's nonce as UTF-8 text, the sealed PIN and both elements.
 */
package unnamed;

import com.isc.cbps.InvalidResponseException;
import com.isc.cbps.UpgradeRequiredException;

import java.nio.charset.StandardCharsets;

/** Takes the issuer's answer to a PIN change and enrols the new PIN, which it holds sealed. */
public class EnrollmentManager$EnrollingState$Holder implements Dispatcher.Handler {
    private final EnrollmentManager.EnrollingState state;
    private final byte[] sealedPin;

    public EnrollmentManager$EnrollingState$Holder(EnrollmentManager.EnrollingState state, byte[] sealedPin) {
        this.state = state;
        this.sealedPin = sealedPin;
    }

    @Override
    public void onResponse(Response response) {
        if (response.status == 1094840945) {
            throw new UpgradeRequiredException();
        }
        EnrollmentManager.BaseState.reportFailure(response);
        Element server = null;
        Element keys = null;
        // When an element kind occurs more than once, the last one wins. If either kind is
        // missing, InvalidResponseException is thrown.
        for (Element element : response.elements()) {
            if (element.kind().name() == 1691488127) {
                server = element;
            } else if (element.kind().name() == 1211037657) {
                keys = element;
            }
        }
        if (server == null || keys == null) {
            throw new InvalidResponseException();
        }
        this.state.commitEnrollment(new String(this.state.nonce, StandardCharsets.UTF_8), this.sealedPin, true, server, keys);
    }
}
