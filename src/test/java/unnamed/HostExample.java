package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: hosts the plug-ins in a FragmentActivity, grants the camera as the user would, sends
 * the Dart-side calls of the file named by the system property "calls" (one a line:
 * {@code <channel> <method> <JSON arguments>}), and prints every reply and every call to Dart.
 * Camera frames come from the folder named by "camera.frames". With "payments.port" the payments
 * servers' stand-ins listen on 127.0.0.1 at that port. In a call, {@code ${name}} stands for the
 * system property of that name, and {@code ${sentCode:<contact>}} for the activation code the token
 * service last sent to that contact, as the user would read it, and {@code ${reply:<name>}} for that
 * field of the data of an earlier reply, as Dart would pass it on.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    private static final int MAX_STEPS = 20_000;
    private static final long QUIET_MILLIS = 5_000;

    @Test
    public void run() throws Exception {
        String calls = System.getProperty("calls");
        assertNotNull("Name the file of Dart-side calls with -Dcalls=<file>", calls);
        HostSystem.grantCamera();
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        HostSystem system = new HostSystem(host);
        String port = System.getProperty("payments.port");
        PaymentsServers servers = port == null ? null : new PaymentsServers(Integer.parseInt(port));
        Map<String, Object> replied = new HashMap<>();
        for (String line : Files.readAllLines(Path.of(calls))) {
            Matcher placeholder = Pattern.compile("\\$\\{(sentCode:|reply:)?([^}]*)}").matcher(line);
            StringBuilder filled = new StringBuilder();
            while (placeholder.find()) {
                String kind = String.valueOf(placeholder.group(1));
                Object value = kind.equals("sentCode:") ? servers.tokenService.sentCode(placeholder.group(2))
                        : kind.equals("reply:") ? replied.get(placeholder.group(2)) : System.getProperty(placeholder.group(2));
                placeholder.appendReplacement(filled, Matcher.quoteReplacement(String.valueOf(value)));
            }
            placeholder.appendTail(filled);
            String[] parts = filled.toString().trim().split("\\s+", 3);
            if (parts[0].isEmpty() || parts[0].startsWith("#")) {
                continue;
            }
            Object arguments = parts.length > 2 ? toJava(new JSONTokener(parts[2]).nextValue()) : null;
            System.out.println("call " + parts[0] + " " + parts[1] + " " + FlutterHost.shorten(arguments));
            FlutterHost.Reply reply = host.flutter.call(parts[0], parts[1], arguments);
            // A call that gets no reply ends once the main thread has been idle for a while.
            long[] idleSince = {0};
            system.runUntil(() -> {
                boolean idle = shadowOf(Looper.getMainLooper()).isIdle();
                idleSince[0] = idle ? (idleSince[0] == 0 ? System.currentTimeMillis() : idleSince[0]) : 0;
                return reply.answered() || idle && System.currentTimeMillis() - idleSince[0] > QUIET_MILLIS;
            }, MAX_STEPS);
            if (!reply.answered()) {
                System.out.println("no reply to " + parts[0] + " " + parts[1]);
            } else if (reply.value() instanceof Map<?, ?> map && map.get("data") instanceof Map<?, ?> data) {
                data.forEach((key, value) -> replied.put(String.valueOf(key), value));
            }
        }
        // Calls to Dart may still come, as the camera's frames go on: wait until they stop.
        long[] last = {System.currentTimeMillis(), 0};
        system.runUntil(() -> {
            int count = host.flutter.callsToDart().size();
            if (count != last[1]) {
                last[0] = System.currentTimeMillis();
                last[1] = count;
            }
            return System.currentTimeMillis() - last[0] > QUIET_MILLIS;
        }, MAX_STEPS);
        if (servers != null) {
            servers.stop();
        }
    }

    private static Object toJava(Object json) throws Exception {
        if (json instanceof JSONObject object) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray array) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toJava(array.get(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }
}
