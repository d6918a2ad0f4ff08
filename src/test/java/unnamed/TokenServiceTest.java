/*
 * Drives TspClient and SecureStorage against in-process server objects under Robolectric. Every
 * exchange follows one pattern: the client builds request bytes, a server object answers them, and
 * the client processes the answer. setUp initialises the storage with the issuer server and enrols
 * the app with the token service server. The helpers then add card enrolment, token provisioning
 * and activation in that order, each step using a value returned by the one before.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.isc.cbps.CommunicationException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;

/**
 * Robolectric supplies the application context with its files directory and assets.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenServiceTest {
    private static final String APP = "app-instance-1";
    private static final String PAN = "6037991234567893";
    /**
     * Each test instance gets its own server, so the codes it sends and the tokens it issues last
     * for a single test.
     */
    private final TokenServiceServer server = new TokenServiceServer();
    private SecureStorage service;
    private TspClient client;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The storage gets its own database file under the app's files directory. The empty braces
        // make an anonymous subclass.
        this.service = new SecureStorage(new KeyMaterial(), new Database(new File(context.getFilesDir(), "tsp-test")),
                new Settings(), new TimerFactory()) {
        };
        byte[] issuerKey;
        byte[] serviceKey;
        // Both public keys come from the test assets: one for the issuer init request and one for
        // the enrolment request.
        try (InputStream in = context.getAssets().open("smpPublicKey")) {
            issuerKey = in.readAllBytes();
        }
        try (InputStream in = context.getAssets().open("tspPublicKey")) {
            serviceKey = in.readAllBytes();
        }
        // Initialisation finishes before the client is built over the same storage and enrols the
        // app.
        this.service.processInitResponse(new IssuerServer().answer(this.service.createInitRequest(APP, issuerKey)));
        this.client = new TspClient("requester-1", this.service);
        assertTrue(this.client.processEnrollMobileAppResponse(
                this.server.answer(this.client.createEnrollAppRequest(APP, "0012345678", "Pixel", serviceKey))));
    }

    private TspClient.ProvisionedToken provisioned() throws Exception {
        // The card is enrolled first because provisioning needs the pan unique reference that
        // enrolment returns.
        TspClient.CardEnrollment card = this.client.processEnrollCardResponse(
                this.server.answer(this.client.createEnrollCardRequest(APP, "0012345678", PAN, 1228, "123")));
        return this.client.processProvisionTokenResponse(
                this.server.answer(this.client.createProvisionTokenRequest(card.panUniqueReference, "123", true)));
    }

    private TspClient.ProvisionedToken activated() throws Exception {
        TspClient.ProvisionedToken token = provisioned();
        // Activation uses the first method. The server keeps the code it sent, looked up by that
        // method's value.
        TspClient.ActivationMethod method = token.activationMethods[0];
        assertTrue(this.client.processActivationCodeResponse(this.server.answer(this.client.createActivationCodeRequest(method))));
        String code = this.server.sentCode(method.value);
        assertTrue(this.client.processDeliverActivationCodeResponse(
                this.server.answer(this.client.createDeliverActivationCodeRequest(method, code))));
        return token;
    }

    @Test
    public void enrolsACardAndRefusesABadPan() throws Exception {
        TspClient.CardEnrollment card = this.client.processEnrollCardResponse(
                this.server.answer(this.client.createEnrollCardRequest(APP, "0012345678", PAN, 1228, "123")));
        assertTrue(card.panUniqueReference.startsWith("PAN-"));
        // The terms text ends with the PAN's last four digits.
        assertTrue(card.termsAndConditions.endsWith("7893"));
        // This PAN differs from the good one only in its last digit. The server refuses it, and
        // the client turns that answer into a CommunicationException.
        byte[] refused = this.server.answer(this.client.createEnrollCardRequest(APP, "0012345678", "6037991234567894", 1228, "123"));
        assertThrows(CommunicationException.class, () -> this.client.processEnrollCardResponse(refused));
        // A reference the client never received is refused while the request is being built,
        // before any server sees it.
        assertThrows(IllegalArgumentException.class, () -> this.client.createProvisionTokenRequest("PAN-unknown", "123", true));
    }

    @Test
    public void provisionsATokenForTheCard() throws Exception {
        TspClient.ProvisionedToken token = provisioned();
        assertTrue(token.tokenUniqueReference.startsWith("TOK-"));
        // The artwork path is named after the PAN's first six digits.
        assertEquals("art/603799.png", token.artWorkPath);
        assertEquals(2, token.activationMethods.length);
        // The token's validity must end in the future.
        assertTrue(token.validUntilTimestamp > System.currentTimeMillis());
        assertNotNull(token.correlationId);
    }

    @Test
    public void activatesWithTheSentCodeAndRefusesAWrongOne() throws Exception {
        TspClient.ProvisionedToken token = provisioned();
        TspClient.ActivationMethod method = token.activationMethods[1];
        // Keys cannot be replenished before the token is activated.
        assertFalse(this.client.processReplenishKeysResponse(token.tokenUniqueReference,
                this.server.answer(this.client.createReplenishKeysRequest(token.tokenUniqueReference))));
        assertTrue(this.client.processActivationCodeResponse(this.server.answer(this.client.createActivationCodeRequest(method))));
        String code = this.server.sentCode(method.value);
        // Picks a six-digit code that is sure to differ from the one sent.
        String wrong = code.equals("000000") ? "000001" : "000000";
        // A wrong code is refused without spending the right one, which still works afterwards.
        assertFalse(this.client.processDeliverActivationCodeResponse(
                this.server.answer(this.client.createDeliverActivationCodeRequest(method, wrong))));
        assertTrue(this.client.processDeliverActivationCodeResponse(
                this.server.answer(this.client.createDeliverActivationCodeRequest(method, code))));
    }

    @Test
    public void replenishesKeysThenDeletesTheToken() throws Exception {
        String reference = activated().tokenUniqueReference;
        assertTrue(this.client.processReplenishKeysResponse(reference,
                this.server.answer(this.client.createReplenishKeysRequest(reference))));
        // Replenishment makes five tokens available. Their validity is 24 hours: 24 * 3600 * 1000
        // = 86,400,000 ms.
        assertEquals(5, this.service.getTokensAvailable(reference, System.currentTimeMillis()));
        assertEquals(24L * 3600 * 1000, this.service.getValidityPeriod(reference));
        assertTrue(this.client.processDeliverActivationCodeResponse(
                this.server.answer(this.client.createDeleteTokenRequest(reference))));
        // Once the token is deleted none are available and replenishing it fails.
        assertEquals(0, this.service.getTokensAvailable(reference, System.currentTimeMillis()));
        assertFalse(this.client.processReplenishKeysResponse(reference,
                this.server.answer(this.client.createReplenishKeysRequest(reference))));
    }

    @Test
    public void deletesTheAppAndItsTokens() throws Exception {
        String reference = activated().tokenUniqueReference;
        this.client.processReplenishKeysResponse(reference, this.server.answer(this.client.createReplenishKeysRequest(reference)));
        // Deleting the app answers with the references of the tokens it removed, here the only
        // one.
        assertArrayEquals(new String[]{reference},
                this.client.processDeleteAppResponse(this.server.answer(this.client.createDeleteAppRequest(APP))));
        assertEquals(0, this.service.getTokensAvailable(reference, System.currentTimeMillis()));
        // After the app is deleted, the client refuses to build requests for its tokens.
        assertThrows(IllegalStateException.class, () -> this.client.createReplenishKeysRequest(reference));
    }
}
