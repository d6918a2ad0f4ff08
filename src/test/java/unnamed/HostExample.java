package unnamed;

import static org.junit.Assert.assertNotNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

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
 * Camera frames come from the folder named by "camera.frames".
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
        for (String line : Files.readAllLines(Path.of(calls))) {
            String[] parts = line.trim().split("\\s+", 3);
            if (parts[0].isEmpty() || parts[0].startsWith("#")) {
                continue;
            }
            Object arguments = parts.length > 2 ? toJava(new JSONTokener(parts[2]).nextValue()) : null;
            System.out.println("call " + parts[0] + " " + parts[1] + " " + FlutterHost.shorten(arguments));
            FlutterHost.Reply reply = host.flutter.call(parts[0], parts[1], arguments);
            if (!system.runUntil(reply::answered, MAX_STEPS)) {
                System.out.println("no reply to " + parts[0] + " " + parts[1]);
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
