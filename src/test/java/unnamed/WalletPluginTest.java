/*
 * Drives the Flutter method-channel plugin inside a Robolectric host activity against local
 * payment servers. Calls are sent through the host's Flutter bridge. Replies that come later are
 * awaited by running the host system until they are answered. Each reply map carries a numeric
 * code: 100 on success, other values for refusals and failures. setUp points the plugin at the
 * servers and sets an access token, and tearDown wipes the SDK data so enrolment does not carry
 * into the next test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.provider.Settings;

import io.flutter.plugin.common.MethodCall;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WalletPluginTest {
    private static final String CHANNEL = "kahroba_sdk";
    private static final String APP = "app-instance-1";
    private PaymentsServers servers;
    private HostActivity host;
    private HostSystem system;

    @Before
    public void setUp() throws Exception {
        // The servers are created with 0 and then asked for their port, which is passed on to the
        // plugin.
        this.servers = new PaymentsServers(0);
        this.host = Robolectric.buildActivity(HostActivity.class).setup().get();
        this.system = new HostSystem(this.host);
        // The base URL is set before any call that talks to the servers.
        useServers(this.servers.port());
        send("setToken", Map.of("token", "access-token"));
    }

    @After
    public void tearDown() {
        // Wiping must succeed even after a test that left nothing enrolled.
        assertEquals(100, code("wipeSdkData", Map.of()));
        this.servers.stop();
    }

    private FlutterHost.Reply useServers(int port) {
        return send("setCustomBaseUrl", Map.of("baseUrl", "http://127.0.0.1:" + port + "/"));
    }

    private FlutterHost.Reply send(String method, Map<String, ?> arguments) {
        // Arguments are copied into a HashMap, so the plugin always gets a mutable map even from
        // Map.of.
        return this.host.flutter.call(CHANNEL, method, new HashMap<>(arguments));
    }

    private Map<?, ?> call(String method, Map<String, ?> arguments) {
        FlutterHost.Reply reply = send(method, arguments);
        // Fails the test, naming the method, if no reply comes within the 5000 limit given to
        // runUntil.
        assertTrue(method, this.system.runUntil(reply::answered, 5000));
        return (Map<?, ?>) reply.value();
    }

    private int code(String method, Map<String, ?> arguments) {
        return (Integer) call(method, arguments).get("code");
    }

    private Map<?, ?> data(String method, Map<String, ?> arguments) {
        Map<?, ?> reply = call(method, arguments);
        // The whole reply is the failure message, so a wrong code shows what actually came back.
        assertEquals(reply.toString(), 100, reply.get("code"));
        return (Map<?, ?>) reply.get("data");
    }

    private void enrolled() {
        // Initialisation comes before enrolment. Enrolment sets the PIN 1234 that the login tests
        // rely on.
        assertEquals(100, code("initializeSdk", Map.of("appInstanceId", APP)));
        assertEquals(100, code("enrollApp", Map.of("appInstanceId", APP, "nationalCode", "0012345678", "pin", "1234")));
    }

    /**
     * Fills the fields every token-service call shares, then lays the given name and value pairs
     * over them. A pair with the same name as a default replaces it.
     */
    private static Map<String, Object> tsp(Object... pairs) {
        Map<String, Object> arguments = new HashMap<>(Map.of("trace", "t", "tokenRequesterId", "requester-1", "appInstanceId", APP,
                "nationalCode", "0012345678"));
        // Pairs are read two at a time, so they must come as name then value with an even count.
        for (int i = 0; i < pairs.length; i += 2) {
            arguments.put((String) pairs[i], pairs[i + 1]);
        }
        return arguments;
    }

    @Test
    public void initialisesAndEnrolsTheApp() {
        // Before initialisation the plugin answers 101. The latest call it made into Dart asked
        // for getActivePanUniqueReference.
        assertEquals(101, code("isInitialized", Map.of()));
        List<MethodCall> toDart = this.host.flutter.callsToDart();
        assertEquals("getActivePanUniqueReference", toDart.get(toDart.size() - 1).method);
        // A call that comes while the initialisation is on its way gets its own reply, and so does the initialisation.
        FlutterHost.Reply initialising = send("initializeSdk", Map.of("appInstanceId", APP));
        assertEquals(101, code("isAppEnrolled", Map.of()));
        assertTrue(this.system.runUntil(initialising::answered, 5000));
        assertEquals(100, ((Map<?, ?>) initialising.value()).get("code"));
        assertEquals(100, code("isInitialized", Map.of()));
        assertEquals(100, code("enrollApp", Map.of("appInstanceId", APP, "nationalCode", "0012345678", "pin", "1234")));
        assertEquals(100, code("isAppEnrolled", Map.of()));
        // Right after enrolment the app counts as logged in.
        assertEquals(100, code("isIsLoggedIn", Map.of()));
    }

    @Test
    public void logsInOutAndWithATokenAndChangesThePin() {
        enrolled();
        assertNotNull(data("createAuthenticationToken", Map.of()).get("authToken"));
        assertEquals(100, code("logout", Map.of()));
        assertEquals(101, code("isIsLoggedIn", Map.of()));
        // A wrong PIN answers with code 101 rather than an error reply.
        assertEquals(101, code("login", Map.of("appInstanceId", APP, "pin", "9999")));
        assertEquals(100, code("login", Map.of("appInstanceId", APP, "pin", "1234")));
        assertEquals(100, code("loginWithAuthenticationToken", Map.of("appInstanceId", APP, "authMethod", 1)));
        assertEquals(100, code("changePin", Map.of("newPin", "4321")));
        assertEquals(100, code("logout", Map.of()));
        // After changePin the old PIN fails and the new one works.
        assertEquals(101, code("login", Map.of("appInstanceId", APP, "pin", "1234")));
        assertEquals(100, code("login", Map.of("appInstanceId", APP, "pin", "4321")));
        // For an unknown token reference the validity period reads 0, while the expiry time is
        // still positive.
        Map<?, ?> expiry = data("cdcvmExpiryTime", Map.of("tokenUniqueReference", "none"));
        assertEquals(0L, expiry.get("validityPeriod"));
        assertTrue((Long) expiry.get("cdcvmExpiryTime") > 0);
    }

    @Test
    public void wipesTheSdkData() {
        enrolled();
        assertEquals(100, code("wipeSdkData", Map.of()));
        assertEquals(101, code("isAppEnrolled", Map.of()));
        assertEquals(101, code("isInitialized", Map.of()));
    }

    @Test
    public void enrolsProvisionsActivatesReplenishesAndDeletesAToken() {
        enrolled();
        assertEquals(100, code("mobileAppEnrollment", tsp("deviceName", "Pixel")));
        // A PAN that differs from the good one only in its last digit is refused with 110.
        assertEquals(110, code("cardEnrollment", tsp("pan", "6037991234567894", "expDate", 1228, "cvv", "123")));
        Object pan = data("cardEnrollment", tsp("pan", "6037991234567893", "expDate", 1228, "cvv", "123")).get("panUniqueReference");
        Map<?, ?> token = data("provisioning", tsp("panUniqueReference", pan, "cvv", "123", "termsAndConditionsAccepted", true));
        Object reference = token.get("tokenUniqueReference");
        Map<String, Object> activation = tsp("activationMethod", "TEXT_TO_CARDHOLDER", "correlationId", token.get("correlationId"),
                "panUniqueReference", pan);
        assertEquals(100, code("activationCode", activation));
        // A wrong activation code, made by prefixing the sent one, answers 108. The right code
        // still works after it.
        activation.put("activationCode", "x" + this.servers.tokenService.sentCode("Pixel"));
        assertEquals(108, code("deliverActivationCode", activation));
        activation.put("activationCode", this.servers.tokenService.sentCode("Pixel"));
        assertEquals(100, code("deliverActivationCode", activation));
        assertEquals(100, code("replenishment", tsp("tokenUniqueReference", reference)));
        // The same query runs before and after deletion, so only the deletion moves the count from
        // 5 to 0.
        Map<String, Object> query = Map.of("tokenUniqueReference", reference, "timeInMillis", System.currentTimeMillis());
        assertEquals(5, data("getTokensAvailableForPaymentProcessing", query).get("count"));
        assertEquals(100, code("deleteCardToken", tsp("tokenUniqueReference", reference)));
        assertEquals(0, data("getTokensAvailableForPaymentProcessing", query).get("count"));
        Map<?, ?> deleted = call("deleteAppFromTsp", tsp());
        assertEquals(100, deleted.get("code"));
        // Deleting the app answers with this exact message text.
        assertEquals("deleteAppFromTSP was successfully", deleted.get("msg"));
    }

    @Test
    public void savesTheActiveTokenAndPaymentChoiceAndOpensNfcSettings() {
        // These calls are answered at once, without running the host system.
        assertTrue(send("giveActivePanUniqueReference", Map.of("tokenUniqueReference", "TOK-1")).answered());
        assertTrue(send("giveActiveAllowPayment", Map.of("allow", true)).answered());
        assertTrue(send("setToken", Map.of("token", "access-token")).answered());
        assertTrue(useServers(this.servers.port()).answered());
        // The active reference and the payment choice must be stored under these keys in the
        // kahroba_shared preferences.
        SharedPreferences prefs = this.host.getSharedPreferences("kahroba_shared", 0);
        assertEquals("TOK-1", prefs.getString("kahroba_active", null));
        assertTrue(prefs.getBoolean("kahroba_allowPayment", false));
        // Under Robolectric the NFC check answers 102.
        assertEquals(102, code("checkDeviceNfc", Map.of()));
        assertTrue(send("openNfcSettings", Map.of()).answered());
        // Opening NFC settings starts an activity with the system NFC settings action.
        assertEquals(Settings.ACTION_NFC_SETTINGS, shadowOf(this.host).getNextStartedActivity().getAction());
    }

    @Test
    public void answersAnSdkFailureAsAnErrorReplyAndTakesTheNextCall() {
        // Enrolment before initialisation fails inside the SDK and comes back at once as an error
        // reply, not as a code.
        FlutterHost.Reply reply = send("enrollApp", Map.of("appInstanceId", APP, "nationalCode", "0012345678", "pin", "1234"));
        assertEquals("error", reply.kind());
        assertEquals("error", reply.value());
        // The plugin still answers the next call normally.
        assertEquals(101, code("isAppEnrolled", Map.of()));
    }

    @Test
    public void answersUpgradeServerErrorAndNoServerCodes() throws Exception {
        HttpServer garbled = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // This server answers 200 with a body that is not Base64, so the reply cannot be decoded.
        garbled.createContext("/", exchange -> {
            byte[] body = "not Base64!".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        garbled.start();
        useServers(garbled.getAddress().getPort());
        // An undecodable server answer gives 110.
        assertEquals(110, code("initializeSdk", Map.of("appInstanceId", APP)));
        garbled.stop(0);
        useServers(this.servers.port());
        send("setToken", Map.of("token", ""));
        // An empty access token gives 102.
        assertEquals(102, code("initializeSdk", Map.of("appInstanceId", APP)));
        send("setToken", Map.of("token", "access-token"));
        // Requiring an issuer version above the SDK's own makes initialisation answer 101. The
        // property is cleared in finally so later calls and tests are not affected.
        System.setProperty("issuer.minVersion", String.valueOf(unnamed.Settings.VERSION + 1));
        try {
            assertEquals(101, code("initializeSdk", Map.of("appInstanceId", APP)));
        } finally {
            System.clearProperty("issuer.minVersion");
        }
        // With the normal settings restored, initialisation succeeds.
        assertEquals(100, code("initializeSdk", Map.of("appInstanceId", APP)));
        PaymentsServers other = new PaymentsServers(0);
        useServers(other.port());
        // A fresh server set that has never seen this app refuses enrolment with 102.
        assertEquals(102, code("enrollApp", Map.of("appInstanceId", APP, "nationalCode", "0012345678", "pin", "1234")));
        other.stop();
        // With that server stopped nothing answers, and enrolment gives 103.
        assertEquals(103, code("enrollApp", Map.of("appInstanceId", APP, "nationalCode", "0012345678", "pin", "1234")));
    }
}
