/*
 * Drives the payment engine through its request and response steps, with IssuerServer answering
 * each request the engine creates. Every engine from open() uses the same storage directory under
 * the app's files, so a later engine sees what an earlier one saved. The tests cover
 * initialisation with the server public key read from the assets, enrolment with a PIN, login by
 * PIN or token, PIN change, token counts and wiping.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.isc.cbps.CbpsSdk;
import com.isc.cbps.UpgradeRequiredException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class PaymentsEngineTest {
    private static final String APP = "app-instance-1";
    private final IssuerServer server = new IssuerServer();
    private File storage;
    private byte[] serverKey;

    @Before
    public void setUp() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        this.storage = new File(context.getFilesDir(), "engine-test");
        try (InputStream in = context.getAssets().open("smpPublicKey")) {
            this.serverKey = in.readAllBytes();
        }
    }

    private PaymentService open() {
        // Key material, settings and timers are new on each call; only the database directory is
        // shared.
        return new SecureStorage(new KeyMaterial(), new Database(this.storage), new Settings(), new TimerFactory()) {
        };
    }

    private void initialize(PaymentService service) throws Exception {
        // Initialisation is a round trip: the request built with the server key is answered by the
        // server, and that answer is then processed.
        service.processInitResponse(this.server.answer(service.createInitRequest(APP, this.serverKey)));
    }

    private PaymentService enrolled(String pin) throws Exception {
        PaymentService service = open();
        initialize(service);
        // Enrolment needs initialisation first; processing the answer also logs the app in, as the
        // enrolment test checks.
        service.processEnrollAppResponse(this.server.answer(service.createEnrollAppRequest(APP, "0012345678", pin)));
        return service;
    }

    @Test
    public void initialisesThroughTheSdkEntryPoint() throws Exception {
        PaymentService service = CbpsSdk.getPaymentService();
        assertFalse(service.isInitialized());
        try {
            initialize(service);
            assertTrue(service.isInitialized());
            assertFalse(service.isAppEnrolled());
        } finally {
            // Wiped in finally so the data is removed even when an assertion fails.
            service.wipeSdkData();
        }
    }

    @Test
    public void initialiseAnsweredUpgradeRequiredThrows() {
        PaymentService service = open();
        // A minimum version one above Settings.VERSION makes the server answer that an upgrade is
        // needed; the property is cleared in finally so later tests get the normal answer.
        System.setProperty("issuer.minVersion", String.valueOf(Settings.VERSION + 1));
        try {
            assertThrows(UpgradeRequiredException.class, () -> initialize(service));
        } finally {
            System.clearProperty("issuer.minVersion");
        }
        assertFalse(service.isInitialized());
    }

    @Test
    public void enrolsTheAppWithAPinOfFourToSixteenDigits() throws Exception {
        PaymentService service = open();
        initialize(service);
        // PINs must be four to sixteen digits: three digits, a letter and seventeen digits are
        // each refused by throwing instead of building a request.
        assertThrows(IllegalArgumentException.class, () -> service.createEnrollAppRequest(APP, "0012345678", "123"));
        assertThrows(IllegalArgumentException.class, () -> service.createEnrollAppRequest(APP, "0012345678", "12a4"));
        assertThrows(IllegalArgumentException.class, () -> service.createEnrollAppRequest(APP, "0012345678", "12345678901234567"));
        service.processEnrollAppResponse(this.server.answer(service.createEnrollAppRequest(APP, "0012345678", "1234")));
        assertTrue(service.isAppEnrolled());
        assertTrue(service.isLoggedIn());
    }

    @Test
    public void logsInWithThePinAndRefusesAWrongOne() throws Exception {
        PaymentService service = enrolled("1234");
        service.logout();
        assertFalse(service.isLoggedIn());
        // A wrong PIN raises the SDK's SecurityException, while an unknown app id is refused as an
        // illegal argument; neither logs in.
        assertThrows(com.isc.cbps.SecurityException.class, () -> service.login(APP, "4321"));
        assertThrows(IllegalArgumentException.class, () -> service.login("other-app", "1234"));
        assertFalse(service.isLoggedIn());
        service.login(APP, "1234");
        assertTrue(service.isLoggedIn());
        assertTrue(service.isAppEnrolled());
    }

    @Test
    public void logsInWithAnAuthenticationToken() throws Exception {
        PaymentService service = enrolled("1234");
        byte[] token = service.createAuthenticationToken();
        service.logout();
        // A token taken while logged in logs in again after logout, but only for the app it was
        // made for.
        service.loginWithToken(APP, token, 1);
        assertTrue(service.isLoggedIn());
        assertThrows(com.isc.cbps.SecurityException.class, () -> service.loginWithToken("other-app", token, 1));
    }

    @Test
    public void changesThePin() throws Exception {
        PaymentService service = enrolled("1234");
        assertThrows(IllegalArgumentException.class, () -> service.createChangePinRequest("12"));
        // After the change, the old PIN fails and the new one works.
        service.processChangePinResponse(this.server.answer(service.createChangePinRequest("98765")));
        service.logout();
        assertThrows(com.isc.cbps.SecurityException.class, () -> service.login(APP, "1234"));
        service.login(APP, "98765");
        assertTrue(service.isLoggedIn());
    }

    @Test
    public void reportsTokenKeysValidityAndCdcvmStartTime() throws Exception {
        long before = System.currentTimeMillis();
        PaymentService service = enrolled("1234");
        long now = System.currentTimeMillis();
        ByteArrayOutputStream batch = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(batch);
        // The token batch is laid out as the validity period, the entry count, then for each entry
        // an expiry time and a 16-byte value written by ByteEncoder.
        out.writeLong(86_400_000L);
        out.writeInt(3);
        for (long expiry : new long[]{now - 1, now + 60_000, now + 120_000}) {
            out.writeLong(expiry);
            ByteEncoder.write(out, new byte[16]);
        }
        ((SecureStorageApi) service).set("token-1", batch.toByteArray());
        // At now, the entry that expired at now - 1 is left out, giving 2; at now + 90_000 only
        // the now + 120_000 entry remains, giving 1; an unknown id gives 0.
        assertEquals(2, service.getTokensAvailable("token-1", now));
        assertEquals(1, service.getTokensAvailable("token-1", now + 90_000));
        assertEquals(0, service.getTokensAvailable("token-2", now));
        assertEquals(86_400_000L, service.getValidityPeriod("token-1"));
        // The CDCVM start time falls within the enrolment, which logged in, and reads 0 after
        // logout.
        long start = service.getCdcvmStartTime();
        assertTrue(start >= before && start <= System.currentTimeMillis());
        service.logout();
        assertEquals(0L, service.getCdcvmStartTime());
    }

    @Test
    public void wipeForgetsTheEnrolment() throws Exception {
        PaymentService service = enrolled("1234");
        service.wipeSdkData();
        assertFalse(service.isAppEnrolled());
        assertFalse(service.isInitialized());
        // A fresh engine over the same directory also finds no enrolment, so wiping clears the
        // stored data, not just this instance.
        assertFalse(open().isAppEnrolled());
    }

    @Test
    public void aNewEngineOverTheSameStorageFindsTheEnrolment() throws Exception {
        PaymentService first = enrolled("1234");
        byte[] token = first.createAuthenticationToken();
        PaymentService restarted = open();
        // The restarted engine finds the enrolment but starts logged out; the first engine's token
        // and the PIN both work, and a PIN change made here holds.
        assertTrue(restarted.isAppEnrolled());
        assertFalse(restarted.isLoggedIn());
        restarted.loginWithToken(APP, token, 1);
        restarted.logout();
        restarted.login(APP, "1234");
        restarted.processChangePinResponse(this.server.answer(restarted.createChangePinRequest("5555")));
        restarted.logout();
        restarted.login(APP, "5555");
        assertTrue(restarted.isLoggedIn());
    }
}
