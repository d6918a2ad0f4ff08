package unnamed;

import java.util.HashSet;
import java.util.Set;

/** Ids of the requests in flight. */
public class IdRegistry {
    private static final Set<Integer> live = new HashSet<>();
    private static int next;

    public static synchronized Integer register() {
        next++;
        live.add(next);
        return next;
    }

    // Operation by first + second: 19 releases an id.
    public static synchronized Object release(Object[] args, int first, int second, int seed) {
        if (first + second != 19) {
            throw new IllegalArgumentException();
        }
        return live.remove(args[0]);
    }
}
