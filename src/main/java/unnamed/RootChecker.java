/*
 * Gathers device-integrity signals and folds them into a bit mask: binaries in configured
 * directories, a file at a configured path, installed packages, the output of a configured
 * command, an attached debugger, clock timing and two integer values decoded with the Context.
 * Every configured name, path or command comes from ConfigDecoder, which reads the shared
 * encodedData blob by a small key, and the String and String[] entries are checked against stored
 * hashes in HashVerifier. getFlags calls getDetectionFlags, which runs the checks in a fixed
 * order, logs a deciphered message through Reporter for each one that fires and ORs its bit into
 * the mask before logging the final value. Message text comes from decipherKeyChars, which reads
 * the keyChars table, and from decipherString, which works over a key, a table and a data string.
 * Static counters stateA to stateD stay below 128, are advanced throughout, and their parity picks
 * between branches, so some paths depend on which methods ran earlier.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.Debug;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.cipher.state.BlockState;
import com.cipher.state.CharIndex;
import com.cipher.state.CipherState;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

/**
 * Runs root, debugger and tampering checks and combines their results into a flag mask.
 */
public class RootChecker {
    /**
     * Character table that decipherKeyChars reads from. Entries are picked relative to the offset
     * argument, so the table must be long enough for the offset and length that callers pass.
     */
    public static char[] keyChars;
    /**
     * Passed with every character that decipherKeyChars produces, together with the current
     * position and the caller's key.
     */
    public static long seedA;
    /**
     * seedB, seedC and seedD are each XORed with the same 64-bit constant inside decipherString.
     * The result is cast to char, so only the low 16 bits of those terms reach the output.
     */
    public static long seedB;
    public static int seedC;
    public static char seedD;
    /**
     * stateA to stateD are counters. Each update is (x + c) % 128 starting from 0 or 1, so they
     * stay in 0..127. stateA and stateB are shared by the check methods and the static
     * initializer. stateC and stateD are used only by the two decipher routines.
     */
    public static int stateB = 1;
    public static int stateC;
    public static int stateD = 1;
    /**
     * Shared blob that goes in as element 0 of every ConfigDecoder request in this class. It is
     * final and assigned once, in the static initializer.
     */
    public static final byte[] encodedData;
    public static int stateA;
    /**
     * Used by isPackageInstalled for PackageManager lookups. It is also passed as the only extra
     * argument when checkSuFlag and checkSecondFlag decode keys -1 and -18.
     */
    public Context context;

    static {
        // A failure anywhere in class initialization is rethrown unchecked. The JVM reports that
        // as ExceptionInInitializerError, and RootChecker cannot be used afterwards in that
        // process.
        try {
            // Runs first so that keyChars and the seeds are in place before any deciphering reads
            // them.
            initKeys();
            ViewConfiguration.getKeyRepeatTimeout();
            TextUtils.lastIndexOf("", '0');
            ExpandableListView.getPackedPositionForChild(0, 0);
            // Encoded configuration that ConfigDecoder reads entries from by key.
            byte[] data = new byte[1493];
            System.arraycopy(""
                    .getBytes(""), 0, data, 0, 1493);
            encodedData = data;
            // Seeds stateA from stateB. With stateB at its initial 1, next is 94 and stateA
            // becomes 94.
            int next = stateB + 93;
            stateA = next % 128;
            if (next % 2 != 0) {
                int unused = 69 / 0;
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Stores the Context. Instance checks that query packages hand it to isPackageInstalled, which
     * calls getPackageManager on it.
     */
    public RootChecker(Context context) {
        this.context = context;
    }

    /**
     * Installs the keyChars table and the four seeds that the decipher routines read. The static
     * initializer calls it before anything else runs.
     */
    public static void initKeys() {
        keyChars = new char[]{};
        seedA = -3088187511847617695L;
        seedB = -7630372938381557142L;
        seedC = 726997241;
        seedD = '\u826a';
    }

    /**
     * Presence test through PackageManager.getPackageInfo. A NameNotFoundException means the
     * package is absent and gives false; any other exception propagates to the caller. The method
     * is static, so callers supply their own Context.
     */
    public static boolean isPackageInstalled(String packageName, Context context) {
        stateA = (stateB + 89) % 128;
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, 1);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        int next = stateB + 67;
        stateA = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return true;
    }

    /**
     * Entry point for running a command. Only args reaches readProcessOutput, where args[0] must
     * be a String[] command. The result is an ArrayList of output lines, or null when the process
     * could not be started.
     */
    public static Object execCommand(Object[] args, int check, int negatedCheck, int timestamp) {
        return readProcessOutput(args);
    }

    /**
     * Builds a String of length characters and returns it in out[0]. The first loop fills decoded:
     * for each position it takes a keyChars entry, passes it through one cached reflective method,
     * and then passes that result, the position, seedA and key through a second one. The second
     * loop narrows each long to a char. After each character a third reflective method receives
     * the CharIndex. Any reflective failure stops both loops, and its cause is rethrown.
     */
    public static void decipherKeyChars(int length, int offset, char key, Object[] out) {
        try {
            // The reflective calls receive position as both arguments. After each reset, nothing
            // else in this method changes position.index, so both loops rely on those calls to
            // move it forward.
            CharIndex position = new CharIndex();
            // One long per output character. The second loop narrows each to char, so only its low
            // 16 bits end up in the string.
            long[] decoded = new long[length];
            position.index = 0;
            Throwable failure;
            while (true) {
                int index = position.index;
                // Phase change. Once every slot of decoded is filled, the index is reset to 0 and
                // the inner loop converts the values to characters.
                if (index >= length) {
                    char[] chars = new char[length];
                    position.index = 0;
                    while (true) {
                        int charIndex = position.index;
                        if (charIndex >= length) {
                            // The result goes back through out[0] instead of a return value.
                            // Callers allocate a one-element array and cast its element to String.
                            out[0] = new String(chars);
                            return;
                        }
                        int next = stateD + 47;
                        stateC = next % 128;
                        if (next % 2 != 0) {
                            chars[charIndex] = (char) (int) decoded[charIndex];
                            try {
                                Object[] args = new Object[2];
                                args[1] = position;
                                args[0] = position;
                                // Methods are fetched from MethodCache by a numeric id and built
                                // with MethodCache.create on a miss. invoke gets null as its
                                // target, so the cached methods must be static.
                                Object method = MethodCache.get(-2139266717);
                                if (method == null) {
                                    method = MethodCache.create(ViewConfiguration.getPressedStateDuration() >> 16,
                                            (char) (14167 - (ViewConfiguration.getMaximumFlingVelocity() >> 16)),
                                            (ViewConfiguration.getPressedStateDuration() >> 16) + 16, -403356034, false,
                                            "", new Class[]{Object.class, Object.class});
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break;
                            }
                            int unused = 95 / 0;
                            continue;
                        }
                        chars[charIndex] = (char) (int) decoded[charIndex];
                        try {
                            Object[] args = new Object[2];
                            args[1] = position;
                            args[0] = position;
                            Object method = MethodCache.get(-2139266717);
                            if (method == null) {
                                method = MethodCache.create(Color.blue(0),
                                        (char) ((ViewConfiguration.getMinimumFlingVelocity() >> 16) + 14167),
                                        (ViewConfiguration.getDoubleTapTimeout() >> 16) + 16, -403356034, false, "",
                                        new Class[]{Object.class, Object.class});
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break;
                        }
                    }
                    break;
                }
                // Both parity branches run the same three reflective steps for one character. They
                // differ in how a missing MethodCache entry is built and in how keyChars is
                // indexed.
                int next = stateC + 17;
                stateD = next % 128;
                if (next % 2 == 0) {
                    char keyChar = keyChars[offset << index];
                    Long mixed;
                    try {
                        Object[] args = {(int) keyChar};
                        Object method = MethodCache.get(1549198435);
                        if (method == null) {
                            int createOffset = -1 - android.os.Process.getGidForName("");
                            double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                            method = MethodCache.create(createOffset,
                                    (char) (14167 - (degrees > 0.0 ? 1
                                    : degrees == 0.0 ? 0 : -1)),
                                    (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 16, 1004454782, false, "",
                                    new Class[]{int.class});
                        }
                        // First step: the key character, widened to int, is turned into a Long
                        // that feeds the second step.
                        mixed = (Long) ((Method) method).invoke(null, args);
                        mixed.longValue();
                    } catch (Throwable e) {
                        failure = e;
                        break;
                    }
                    // The current position, seedA and the caller's key go to the second method
                    // alongside the mixed value. Its Long result is stored as this position's
                    // decoded value.
                    long step = position.index;
                    long seed = seedA;
                    long value;
                    try {
                        Object[] args = new Object[4];
                        args[3] = (int) key;
                        args[2] = seed;
                        args[1] = step;
                        args[0] = mixed;
                        Object method = MethodCache.get(-2048335130);
                        if (method == null) {
                            int createOffset = ViewConfiguration.getEdgeSlop() >> 16;
                            float complexToFloat = TypedValue.complexToFloat(0);
                            char createKey = (char) (14167 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1));
                            int createLength = 16 - View.getDefaultSize(0, 0);
                            Class[] types = new Class[4];
                            Class<Long> longType = long.class;
                            types[0] = longType;
                            types[1] = longType;
                            types[2] = longType;
                            types[3] = int.class;
                            method = MethodCache.create(createOffset, createKey, createLength, -496974341, false, "", types);
                        }
                        value = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break;
                    }
                    // Stored before the position moves, so decoded[index] always belongs to the
                    // index read at the top of this iteration.
                    decoded[index] = value;
                    try {
                        Object[] args = new Object[2];
                        args[1] = position;
                        args[0] = position;
                        Object method = MethodCache.get(-2139266717);
                        if (method == null) {
                            int createOffset = TextUtils.indexOf("", '0', 0, 0) + 1;
                            float complexToFloat = TypedValue.complexToFloat(0);
                            method = MethodCache.create(createOffset,
                                    (char) (14167 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1)),
                                    16 - KeyEvent.getDeadChar(0, 0), -403356034, false, "",
                                    new Class[]{Object.class, Object.class});
                        }
                        ((Method) method).invoke(null, args);
                        continue;
                    } catch (Throwable e) {
                        failure = e;
                    }
                } else {
                    // Reads the table entry offset + index. A call with offset 3 and length 32
                    // therefore covers keyChars[3] through keyChars[34].
                    char keyChar = keyChars[offset + index];
                    Long mixed;
                    try {
                        Object[] args = {(int) keyChar};
                        Object method = MethodCache.get(1549198435);
                        if (method == null) {
                            method = MethodCache.create(Color.red(0),
                                    (char) ((ViewConfiguration.getPressedStateDuration() >> 16) + 14167),
                                    (ViewConfiguration.getFadingEdgeLength() >> 16) + 16, 1004454782, false, "",
                                    new Class[]{int.class});
                        }
                        mixed = (Long) ((Method) method).invoke(null, args);
                        mixed.longValue();
                    } catch (Throwable e) {
                        failure = e;
                        break;
                    }
                    long step = position.index;
                    long seed = seedA;
                    long value;
                    try {
                        Object[] args = new Object[4];
                        args[3] = (int) key;
                        args[2] = seed;
                        args[1] = step;
                        args[0] = mixed;
                        Object method = MethodCache.get(-2048335130);
                        if (method == null) {
                            int createOffset = -1 - ImageFormat.getBitsPerPixel(0);
                            char createKey = (char) ((ViewConfiguration.getDoubleTapTimeout() >> 16) + 14167);
                            int createLength = (ViewConfiguration.getEdgeSlop() >> 16) + 16;
                            Class[] types = new Class[4];
                            Class<Long> longType = long.class;
                            types[0] = longType;
                            types[1] = longType;
                            types[2] = longType;
                            types[3] = int.class;
                            method = MethodCache.create(createOffset, createKey, createLength, -496974341, false, "", types);
                        }
                        value = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break;
                    }
                    decoded[index] = value;
                    try {
                        Object[] args = new Object[2];
                        args[1] = position;
                        args[0] = position;
                        Object method = MethodCache.get(-2139266717);
                        if (method == null) {
                            method = MethodCache.create(KeyEvent.getMaxKeyCode() >> 16,
                                    (char) ((ViewConfiguration.getPressedStateDuration() >> 16) + 14167),
                                    (android.os.Process.myPid() >> 22) + 16, -403356034, false, "",
                                    new Class[]{Object.class, Object.class});
                        }
                        ((Method) method).invoke(null, args);
                        continue;
                    } catch (Throwable e) {
                        failure = e;
                    }
                }
                break;
            }
            // Method.invoke wraps exceptions thrown by the target in InvocationTargetException.
            // Unwrapping the cause lets callers see the original exception; any other failure is
            // thrown as it is.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // Rethrows checked and unchecked throwables alike without declaring them, so the
            // signature stays free of throws clauses.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Stream-style deciphering that returns its result in out[0]. The key and table are copied and
     * adjusted by keyMask and tableShift. For each data character, reflective calls on a
     * CipherState pick two slots and update the state. A mixed character is written back into the
     * table, and the output character is the state's value XORed with the data character and three
     * seed terms.
     */
    public static void decipherString(char keyMask, String data, int tableShift, String key, String table, Object[] out) {
        try {
            // A null table or key passes through unchanged here and then fails at the .length
            // reads below with a NullPointerException. That exception reaches the caller through
            // rethrowUnchecked.
            char[] tableChars = (char[]) (table != null ? table.toCharArray() : table);
            Object keyArray;
            if (key != null) {
                keyArray = key.toCharArray();
                stateC = (stateD + 111) % 128;
            } else {
                keyArray = key;
            }
            char[] keyData = (char[]) keyArray;
            Object dataArray;
            if (data != null) {
                int next = stateC + 103;
                stateD = next % 128;
                if (next % 2 == 0) {
                    data.toCharArray();
                    throw null;
                }
                dataArray = data.toCharArray();
            } else {
                dataArray = data;
            }
            char[] dataChars = (char[]) dataArray;
            CipherState state = new CipherState();
            int keyLength = keyData.length;
            char[] keyCopy = new char[keyLength];
            int tableLength = tableChars.length;
            char[] tableCopy = new char[tableLength];
            // Works on copies because both arrays are rewritten during the loop. Every call
            // therefore starts from the key and table the caller passed.
            System.arraycopy(keyData, 0, keyCopy, 0, keyLength);
            System.arraycopy(tableChars, 0, tableCopy, 0, tableLength);
            // The caller's keyMask is XORed into the first key character and tableShift is added
            // to the third table character. The key therefore needs at least one character and the
            // table at least three.
            keyCopy[0] ^= keyMask;
            tableCopy[2] += (char) tableShift;
            int dataLength = dataChars.length;
            char[] result = new char[dataLength];
            state.index = 0;
            // One iteration per data character. An empty data string skips the loop and yields an
            // empty result.
            while (state.index < dataLength) {
                Throwable failure;
                failed: {
                    int firstSlot;
                    int secondSlot;
                    try {
                        Object[] args = {state};
                        Object method = MethodCache.get(-867665289);
                        if (method == null) {
                            method = MethodCache.create(View.MeasureSpec.getMode(0),
                                    (char) (14167 - (ViewConfiguration.getMaximumFlingVelocity() >> 16)),
                                    16 - TextUtils.getCapsMode("", 0, 0), -1413456534, false, "",
                                    new Class[]{Object.class});
                        }
                        // firstSlot and secondSlot come from two reflective calls on the state.
                        // They are used directly as indexes into tableCopy and keyCopy, so they
                        // must stay within those arrays.
                        firstSlot = (Integer) ((Method) method).invoke(null, args);
                        Object[] secondArgs = {state};
                        Object secondMethod = MethodCache.get(-233612550);
                        if (secondMethod == null) {
                            int createOffset = android.os.Process.myPid() >> 22;
                            long threadTime = SystemClock.currentThreadTimeMillis();
                            secondMethod = MethodCache.create(createOffset,
                                    (char) (14168
                                    - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1)),
                                    16 - KeyEvent.getDeadChar(0, 0), -1784971801, false, "", new Class[]{Object.class});
                        }
                        secondSlot = (Integer) ((Method) secondMethod).invoke(null, secondArgs);
                    } catch (Throwable e) {
                        failure = e;
                        break failed;
                    }
                    // keyCopy is indexed by position modulo 4, cycling through its first four
                    // characters. The scaled value fits in an int even for the largest char,
                    // because 65535 * 32718 = 2,144,174,130 is below Integer.MAX_VALUE.
                    int scaledKey = keyCopy[state.index % 4] * 32718;
                    char tableChar = tableCopy[firstSlot];
                    // This call updates the CipherState from the scaled key and the table
                    // character, and its return value is ignored. Its effect reaches the rest of
                    // the loop only through state, in particular state.value below.
                    try {
                        Object[] args = new Object[3];
                        args[2] = (int) tableChar;
                        args[1] = scaledKey;
                        args[0] = state;
                        Object method = MethodCache.get(427722712);
                        if (method == null) {
                            int createOffset = KeyEvent.keyCodeFromString("");
                            long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                            char createKey = (char) (14166
                                    - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1));
                            int createLength = Color.rgb(0, 0, 0) + 16777232;
                            Class[] types = new Class[3];
                            types[0] = Object.class;
                            types[2] = types[1] = int.class;
                            method = MethodCache.create(createOffset, createKey, createLength, 2130092229, false, "", types);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break failed;
                    }
                    int secondScaledKey = keyCopy[secondSlot] * 32718;
                    char secondTableChar = tableCopy[firstSlot];
                    char mixedChar;
                    try {
                        Object[] args = new Object[2];
                        args[1] = (int) secondTableChar;
                        args[0] = secondScaledKey;
                        Object method = MethodCache.get(368146089);
                        if (method == null) {
                            int createOffset = View.MeasureSpec.getMode(0);
                            char createKey = (char) (-16763049 - Color.rgb(0, 0, 0));
                            int createLength = ExpandableListView.getPackedPositionType(0L) + 16;
                            Class[] types = new Class[2];
                            types[1] = types[0] = int.class;
                            method = MethodCache.create(createOffset, createKey, createLength, 1920553396, false, "", types);
                        }
                        // The character returned here replaces tableCopy[secondSlot]. The table
                        // therefore changes as characters are processed, and later positions
                        // depend on earlier ones.
                        mixedChar = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break failed;
                    }
                    tableCopy[secondSlot] = mixedChar;
                    // state.value serves as this position's keystream character and is also stored
                    // as the new key entry at secondSlot.
                    char stateChar = keyCopy[secondSlot] = state.value;
                    int index = state.index;
                    // Output character: keystream XOR data character XOR three seed terms, each
                    // seed first XORed with the same constant. The final char cast keeps only the
                    // low 16 bits.
                    long combined = stateChar ^ dataChars[index] ^ (seedB ^ 0x961b783d7003826aL);
                    result[index] = (char) (int) ((int) (seedC ^ 0x961b783d7003826aL) ^ combined
                            ^ (char) (int) (seedD ^ 0x961b783d7003826aL));
                    // The index is advanced here rather than by a reflective call, so each
                    // iteration produces exactly one character.
                    state.index = index + 1;
                    continue;
                }
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
            // Reached only when every character was produced. A failure in any step leaves the
            // loop through the unwrap-and-throw path above instead.
            out[0] = new String(result);
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * The counter's parity selects between an unsigned shift right by 4 and adding 2. For example,
     * with stateB at 1, next is 92, which is even, so 10 becomes 12.
     */
    public static int mixBits(int value) {
        int next = stateB + 91;
        stateA = next % 128;
        return next % 2 != 0 ? value >>> 4 : value + 2;
    }

    /**
     * Runs the command in args[0] and collects its standard output as one String per line. Failing
     * to start the process returns null. Otherwise the result is an ArrayList, possibly empty,
     * holding every line read before end of stream or before a read error.
     */
    public static Object readProcessOutput(Object[] args) {
        String[] command = (String[]) args[0];
        AbstractCollection lines = new ArrayList<>();
        Process process;
        try {
            // Runtime.exec with a String[] starts the program named in element 0 with the
            // remaining elements as arguments, without a shell. Any start failure, such as a
            // missing program, returns null, which callers treat differently from an empty list.
            process = Runtime.getRuntime().exec(command);
        } catch (Exception e) {
            return null;
        }
        stateB = (stateA + 41) % 128;
        // Only standard output is read; standard error is never consumed.
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        try {
            while (true) {
                // readLine returns null at end of stream, once the process has closed its output.
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                lines.add(line);
            }
        } catch (Exception e) {
            // Lines read so far are kept.
        } finally {
            // The pipe is closed and the command ended, whether or not reading failed.
            try {
                reader.close();
            } catch (Exception e) {
                // Nothing more to read.
            }
            process.destroy();
        }
        int next = stateB + 71;
        stateA = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        // Declared as Object, but the value is the ArrayList of lines, which callers cast back.
        return lines;
    }

    /**
     * Decides whether any configured binary name exists in a configured directory. Key -8 supplies
     * the names and existsInPaths tries each one. A null name list, or one failing its hash check,
     * skips the search and returns true, so an unreadable entry counts as a detection.
     */
    public static boolean hasSuBinary() {
        Object[] request = new Object[3];
        request[0] = encodedData;
        Object[] extra = new Object[0];
        request[1] = -8;
        request[2] = extra;
        // Key -8 is the same binary-name list that checkBinaryPaths and areConfigEntriesVerified
        // read.
        String[] names = (String[]) ConfigDecoder.decode(request, 1070298854, -1070298854, -8);
        if (names != null) {
            int next = stateA + 31;
            stateB = next % 128;
            if (next % 2 == 0 ? !HashVerifier.isAnyHashUnmatched(names, 48) : !HashVerifier.isAnyHashUnmatched(names, -8)) {
                // Names are tried in array order and the first one found ends the loop. An empty
                // list, or one where nothing is found, returns false.
                for (String name : names) {
                    if (existsInPaths(name)) {
                        int step = stateA + 59;
                        stateB = step % 128;
                        return step % 2 != 0;
                    }
                }
                return false;
            }
        }
        stateA = (stateB + 125) % 128;
        return true;
    }

    /**
     * Tests whether name exists under any directory from config key -9. A null directory list, or
     * one whose hash check fails, returns true instead of searching.
     */
    public static boolean existsInPaths(String name) {
        Object[] request = new Object[3];
        request[0] = encodedData;
        Object[] extra = new Object[0];
        request[1] = -9;
        request[2] = extra;
        String[] directories = (String[]) ConfigDecoder.decode(request, 1070298854, -1070298854, -9);
        if (directories != null) {
            int next = stateB + 19;
            stateA = next % 128;
            if (next % 2 != 0 ? !HashVerifier.isAnyHashUnmatched(directories, 91) : !HashVerifier.isAnyHashUnmatched(directories, -9)) {
                int count = directories.length;
                stateA = (stateB + 35) % 128;
                for (int index = 0; index < count; index++) {
                    String directory = directories[index];
                    // The path is the directory and the name concatenated with no separator added,
                    // so each directory entry must carry its own trailing slash. For example,
                    // "/a/" and "b" give "/a/b", while "/a" and "b" give "/ab".
                    if (new File(new StringBuilder().append(directory).append(name).toString()).exists()) {
                        stateA = (stateB + 83) % 128;
                        return true;
                    }
                }
                // Every directory was tried without a hit. An empty directory list also ends here,
                // with false.
                return false;
            }
        }
        return true;
    }

    // Recurses until the depth limit throws; serves as the workload for the timing check.
    public final int chainValue(int depth, int limit) {
        int next = stateB + 35;
        stateA = next % 128;
        // The depth bound is 14 or 50 depending on stateB's parity. This method never changes
        // stateB, so one bound holds for the whole recursion. A limit above 200 throws on the
        // first call.
        if ((next % 2 != 0 ? depth > 14 : depth > 50) || limit > 200) {
            throw new RuntimeException();
        }
        // Each level calls the next before doing anything else, so the exception from the deepest
        // level passes up through every frame. At most about 51 frames are live.
        int result = mixBits(chainValue(depth + 1, limit)) + 1;
        stateA = (stateB + 77) % 128;
        return result;
    }

    /**
     * Runs the checks in a fixed order and builds the mask, one bit per check: 1 secondary, 2
     * file, 4 binary paths, 8 su binary, 0x10 packages, 0x20 debugger, 0x100 and 0x400 the two
     * decoded integers, 0x2000 and 0x1000000 package lists, 0x4000 and 0x10000 command output,
     * 0x8000 single package, 0x10000000 config entries, 0x40000 timing. The bits are distinct, so
     * for example file, su binary and debugger give 2 | 8 | 0x20 = 0x2A. isTimingSuspicious adds
     * about two seconds of blocking.
     */
    public final long getDetectionFlags() {
        stateB = (stateA + 5) % 128;
        // The framework calls here return 0 for these zero arguments. The request is therefore 3
        // characters from keyChars offset 0 with key 29802, the same tag request that checkSuFlag
        // and checkSecondFlag make.
        int tagLength = View.resolveSizeAndState(0, 0, 0) + 3;
        int tagOffset = Color.blue(0);
        char tagKey = (char) (KeyEvent.normalizeMetaState(0) + 29802);
        Object[] tagOut = new Object[1];
        decipherKeyChars(tagLength, tagOffset, tagKey, tagOut);
        String tag = ((String) tagOut[0]).intern();
        // Each check that fires logs an event and updates the flag mask.
        long flags;
        // flags is given its first value on every path here, so later checks can OR into it. When
        // checkSecondary fires, a message is logged and the counter parity decides whether bit
        // value 1 is set.
        if (checkSecondary()) {
            int next = stateA + 13;
            stateB = next % 128;
            if (next % 2 != 0) {
                char mask = (char) (ViewConfiguration.getFadingEdgeLength() >> 16);
                int shift = ViewConfiguration.getMaximumDrawingCacheSize() >> 24;
                Object[] message = new Object[1];
                decipherString(mask, "",
                        shift, "", "\0\0\0\0", message);
                Reporter.logEvent(tag, ((String) message[0]).intern());
                flags = 1L;
            } else {
                char mask = (char) (ViewConfiguration.getFadingEdgeLength() - 48);
                int shift = ViewConfiguration.getMaximumDrawingCacheSize() << 107;
                Object[] message = new Object[1];
                decipherString(mask, "",
                        shift, "", "\0\0\0\0", message);
                Reporter.logEvent(tag, ((String) message[0]).intern());
                flags = 0L;
            }
        } else {
            flags = 0L;
        }
        // A configured path from hasFileAtPath sets bit value 2.
        if (hasFileAtPath()) {
            char mask = (char) (ViewConfiguration.getDoubleTapTimeout() >> 16);
            int shift = TextUtils.indexOf("", "");
            Object[] message = new Object[1];
            decipherString(mask, "",
                    shift, "", "\0\0\0\0", message);
            Reporter.logEvent(tag, ((String) message[0]).intern());
            flags |= 2L;
        }
        // checkBinaryPaths fires when the configured tool runs for a binary name, or when its
        // entries cannot be read or verified. In the branch ending with an OR, that sets bit value
        // 4.
        if (checkBinaryPaths()) {
            int next = stateA + 35;
            stateB = next % 128;
            if (next % 2 == 0) {
                char mask = (char) (25019 >> View.combineMeasuredStates(0, 1));
                long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
                int shift = (zoomTimeout < 1L ? -1 : zoomTimeout == 1L ? 0 : 1) * -1;
                Object[] message = new Object[1];
                decipherString(mask, "",
                        shift, "", "\0\0\0\0", message);
                Reporter.logEvent(tag, ((String) message[0]).intern());
                flags *= 4L;
            } else {
                char mask = (char) (30859 - View.combineMeasuredStates(0, 0));
                long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
                int shift = (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1) - 1;
                Object[] message = new Object[1];
                decipherString(mask, "",
                        shift, "", "\0\0\0\0", message);
                Reporter.logEvent(tag, ((String) message[0]).intern());
                flags |= 4L;
            }
        }
        // Bit value 8 records a configured binary found in a configured directory, or an
        // unreadable name list.
        if (hasSuBinary()) {
            stateA = (stateB + 63) % 128;
            char mask = (char) (Gravity.getAbsoluteGravity(0, 0) + 34393);
            int shift = 1745138361 - View.resolveSizeAndState(0, 0, 0);
            Object[] message = new Object[1];
            decipherString(mask, "",
                    shift, "", "\0\0\0\0", message);
            Reporter.logEvent(tag, ((String) message[0]).intern());
            flags |= 8L;
            stateA = (stateB + 13) % 128;
        }
        // Enters the logging block when isManagerInstalled reports true. Otherwise it consults
        // isAnyPackageInstalled and leaves the block when that is false. The manager check
        // short-circuits the list check.
        packageCheck: {
            if (!isManagerInstalled()) {
                int next = stateA + 29;
                stateB = next % 128;
                if (next % 2 == 0) {
                    isAnyPackageInstalled();
                    throw null;
                }
                if (!isAnyPackageInstalled()) {
                    break packageCheck;
                }
            }
            long threadTime = SystemClock.currentThreadTimeMillis();
            int length = 33 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1);
            int offset = 3 - Color.blue(0);
            char key = (char) (ViewConfiguration.getPressedStateDuration() >> 16);
            Object[] message = new Object[1];
            // This message comes from decipherKeyChars rather than decipherString, so its text is
            // taken from the keyChars table.
            decipherKeyChars(length, offset, key, message);
            Reporter.logEvent(tag, ((String) message[0]).intern());
            flags |= 0x10L;
        }
        // Debugger attachment sets bit value 0x20.
        if (isDebuggerAttached()) {
            char mask = (char) ExpandableListView.getPackedPositionType(0L);
            int shift = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 510044032;
            Object[] message = new Object[1];
            decipherString(mask, "",
                    shift, "", "\0\0\0\0", message);
            Reporter.logEvent(tag, ((String) message[0]).intern());
            flags |= 0x20L;
        }
        // The timing check blocks for about two seconds before its answer sets bit value 0x40000.
        if (isTimingSuspicious()) {
            char mask = (char) (Color.blue(0) + 56822);
            int shift = Color.alpha(0);
            Object[] message = new Object[1];
            decipherString(mask, "",
                    shift, "", "\0\0\0\0", message);
            Reporter.logEvent(tag, ((String) message[0]).intern());
            flags |= 0x40000L;
        }
        // checkSuFlag fires unless its decoded integer is present with bit value 2 cleared. It
        // then sets 0x100.
        if (checkSuFlag()) {
            int length = (KeyEvent.getMaxKeyCode() >> 16) + 55;
            int offset = 35 - KeyEvent.normalizeMetaState(0);
            char key = (char) (View.resolveSize(0, 0) + 16170);
            Object[] message = new Object[1];
            decipherKeyChars(length, offset, key, message);
            Reporter.logEvent(tag, ((String) message[0]).intern());
            flags |= 0x100L;
        }
        // checkSecondFlag fires unless its decoded integer is exactly 0. It then sets 0x400.
        if (checkSecondFlag()) {
            char mask = (char) TextUtils.indexOf("", "");
            float pointLength = PointF.length(0.0F, 0.0F);
            int shift = 850143205 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1);
            Object[] message = new Object[1];
            decipherString(mask, "",
                    shift, "", "\0\0\0\0", message);
            Reporter.logEvent(tag, ((String) message[0]).intern());
            flags |= 0x400L;
        }
        // Package list -10 sets bit value 0x2000 when any listed package is installed or the list
        // cannot be read.
        if (hasAnyPackage()) {
            float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            char mask = (char) ((fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1) + 27135);
            int shift = View.MeasureSpec.makeMeasureSpec(0, 0) + 357800085;
            Object[] message = new Object[1];
            decipherString(mask, "",
                    shift, "", "\0\0\0\0", message);
            Reporter.logEvent(tag, ((String) message[0]).intern());
            flags |= 0x2000L;
            stateB = (stateA + 3) % 128;
        }
        // Package list -11 sets bit value 0x1000000 under the same rule as the -10 list.
        if (hasAnyAppPackage()) {
            char mask = (char) (ExpandableListView.getPackedPositionType(0L) + 16968);
            int shift = -200066001 - ExpandableListView.getPackedPositionChild(0L);
            Object[] message = new Object[1];
            decipherString(mask, "",
                    shift, "", "\0\0\0\0", message);
            Reporter.logEvent(tag, ((String) message[0]).intern());
            flags |= 0x1000000L;
        }
        // A marked name in the command output sets bit value 0x10000.
        if (hasMarkedNameInOutput()) {
            int length = (ViewConfiguration.getPressedStateDuration() >> 16) + 40;
            int offset = 90 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
            char key = (char) (ExpandableListView.getPackedPositionGroup(0L) + 24242);
            Object[] message = new Object[1];
            decipherKeyChars(length, offset, key, message);
            Reporter.logEvent(tag, ((String) message[0]).intern());
            flags |= 0x10000L;
        }
        // A matching owner and value in the command output sets bit value 0x4000.
        if (hasNameWithValueInOutput()) {
            int length = 39 - View.resolveSizeAndState(0, 0, 0);
            int offset = 130 - (ViewConfiguration.getFadingEdgeLength() >> 16);
            char key = (char) (ViewConfiguration.getJumpTapTimeout() >> 16);
            Object[] message = new Object[1];
            decipherKeyChars(length, offset, key, message);
            Reporter.logEvent(tag, ((String) message[0]).intern());
            flags |= 0x4000L;
        }
        // The single package from key -13 sets bit value 0x8000.
        if (isRootPackageInstalled()) {
            stateA = (stateB + 121) % 128;
            long globalActionTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
            char mask = (char) ((globalActionTimeout < 0L ? -1 : globalActionTimeout == 0L ? 0 : 1) + 61920);
            int shift = ExpandableListView.getPackedPositionType(0L);
            Object[] message = new Object[1];
            decipherString(mask, "",
                    shift, "", "\0\0\0\0", message);
            Reporter.logEvent(tag, ((String) message[0]).intern());
            flags |= 0x8000L;
        }
        // areConfigEntriesVerified sets bit value 0x10000000.
        if (areConfigEntriesVerified()) {
            int length = Color.argb(0, 0, 0, 0) + 54;
            int offset = ExpandableListView.getPackedPositionChild(0L) + 170;
            char key = (char) (30544 - Gravity.getAbsoluteGravity(0, 0));
            Object[] message = new Object[1];
            decipherKeyChars(length, offset, key, message);
            Reporter.logEvent(tag, ((String) message[0]).intern());
            flags |= 0x10000000L;
        }
        // Final summary: an entry of tag, message and the full mask goes to Reporter.log.
        // checkSuFlag and checkSecondFlag use the same three-element shape and the same two
        // constants. The last argument is the current time in milliseconds truncated to int.
        char mask = (char) (23665 - KeyEvent.getDeadChar(0, 0));
        int shift = ViewConfiguration.getMaximumDrawingCacheSize() >> 24;
        Object[] entry = new Object[3];
        entry[0] = tag;
        Object[] message = new Object[1];
        decipherString(mask, "",
                shift, "", "\0\0\0\0", message);
        entry[1] = ((String) message[0]).intern();
        entry[2] = flags;
        Reporter.log(entry, -390657552, 390657553, (int) System.currentTimeMillis());
        // The returned mask is the same value logged in entry[2].
        return flags;
    }

    /**
     * Reads config key -2 and reports true unless the decoder returns exactly Boolean.FALSE. A
     * null result or any other value counts as firing, because Boolean.FALSE.equals(null) is
     * false.
     */
    public boolean checkSecondary() {
        stateA = (stateB + 111) % 128;
        Boolean disabled = Boolean.FALSE;
        Object[] request = new Object[3];
        request[0] = encodedData;
        Object[] extra = new Object[0];
        request[1] = -2;
        request[2] = extra;
        if (!disabled.equals(ConfigDecoder.decode(request, 1070298854, -1070298854, -2))) {
            stateB = (stateA + 89) % 128;
            return true;
        }
        return false;
    }

    /**
     * Runs the configured command (key -15) and scans its output for names from key -16. A line
     * fires when it contains a name and also a deciphered prefix, that name's marker digit and a
     * deciphered suffix. The match is logged and true is returned. A null or failing name list or
     * command, or a command that cannot start, returns true without scanning. Output with no such
     * line returns false. The output list is cleared on every exit after the command has run.
     */
    public boolean hasMarkedNameInOutput() {
        try {
            stateB = (stateA + 29) % 128;
            // markers pairs names[0] with 1 and names[1] with 0. A contained name at a later index
            // reads past this array, and the resulting exception propagates after lines is
            // cleared.
            int[] markers = {1, 0};
            Object[] request = new Object[3];
            byte[] data = (byte[]) (request[0] = encodedData);
            Object[] extra = new Object[0];
            request[1] = -16;
            request[2] = extra;
            String[] names = (String[]) ConfigDecoder.decode(request, 1070298854, -1070298854, -16);
            if (names != null && !HashVerifier.isAnyHashUnmatched(names, -16)) {
                Object[] commandRequest = new Object[3];
                commandRequest[0] = data;
                Object[] commandExtra = new Object[0];
                commandRequest[1] = -15;
                commandRequest[2] = commandExtra;
                String command = (String) ConfigDecoder.decode(commandRequest, 1070298854, -1070298854, -15);
                // Only a command whose hash check passes is run. A null or failing command falls
                // through to the final return true.
                if (command != null && !HashVerifier.isHashUnmatched(command, -15)) {
                    ArrayList lines = (ArrayList) execCommand(new Object[]{new String[]{command}}, -612646145, 612646145,
                            (int) System.currentTimeMillis());
                    // A command that could not be started is reported as true, the same as an
                    // unreadable configuration.
                    if (lines == null) {
                        if (lines != null) {
                            lines.clear();
                        }
                        return true;
                    }
                    Iterator iterator;
                    Throwable failure;
                    try {
                        iterator = lines.iterator();
                    } catch (Throwable e) {
                        failure = e;
                        lines.clear();
                        throw failure;
                    }
                    while (true) {
                        boolean hasNext;
                        try {
                            hasNext = iterator.hasNext();
                        } catch (Throwable e) {
                            failure = e;
                            break;
                        }
                        if (hasNext) {
                            stateA = (stateB + 57) % 128;
                            matched: {
                                try {
                                    String line = (String) iterator.next();
                                    // A line is tested against names in array order. The first
                                    // name whose full pattern also appears in the line ends the
                                    // scan.
                                    for (int index = 0; index < names.length; index++) {
                                        if (line.contains(names[index])) {
                                            StringBuilder builder = new StringBuilder();
                                            float maxVolume = AudioTrack.getMaxVolume();
                                            // AudioTrack.getMaxVolume returns 1.0, so this sign is
                                            // 1 and the prefix is a single character. The suffix
                                            // below is built the same way, also one character.
                                            int prefixLength = maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1;
                                            int prefixOffset = TextUtils.lastIndexOf("", '0', 0, 0) + 238;
                                            char prefixKey = (char) (ViewConfiguration.getLongPressTimeout() >> 16);
                                            Object[] prefixOut = new Object[1];
                                            decipherKeyChars(prefixLength, prefixOffset, prefixKey, prefixOut);
                                            // Pattern is prefix + marker digit + suffix. For
                                            // names[0], a line must contain that name and the
                                            // three-character string of prefix, "1" and suffix.
                                            StringBuilder pattern = builder.append(((String) prefixOut[0]).intern())
                                                    .append(markers[index]);
                                            float suffixVolume = AudioTrack.getMaxVolume();
                                            int suffixLength = suffixVolume > 0.0F ? 1 : suffixVolume == 0.0F ? 0 : -1;
                                            double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                            int suffixOffset = 238 - (degrees > 0.0 ? 1
                                                    : degrees == 0.0 ? 0 : -1);
                                            char suffixKey = (char) (1827 - MotionEvent.axisFromString(""));
                                            Object[] suffixOut = new Object[1];
                                            decipherKeyChars(suffixLength, suffixOffset, suffixKey, suffixOut);
                                            if (line.contains(pattern.append(((String) suffixOut[0]).intern()).toString())) {
                                                int tagLength = 2 - TextUtils.lastIndexOf("", '0');
                                                int tagOffset = ViewConfiguration.getMinimumFlingVelocity() >> 16;
                                                char tagKey = (char) (29802 - TextUtils.getCapsMode("", 0, 0));
                                                Object[] tagOut = new Object[1];
                                                decipherKeyChars(tagLength, tagOffset, tagKey, tagOut);
                                                String tag = ((String) tagOut[0]).intern();
                                                char mask = (char) Color.red(0);
                                                int shift = 959827060 - (byte) KeyEvent.getModifierMetaStateMask();
                                                Object[] message = new Object[1];
                                                decipherString(mask, "",
                                                        shift, "", "\0\0\0\0", message);
                                                String text = ((String) message[0]).intern();
                                                String name = names[index];
                                                float labelVolume = AudioTrack.getMaxVolume();
                                                int labelLength = (labelVolume > 0.0F ? 1 : labelVolume == 0.0F ? 0 : -1) + 12;
                                                int labelOffset = 239 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
                                                char labelKey = (char) (19141 - Gravity.getAbsoluteGravity(0, 0));
                                                Object[] labelOut = new Object[1];
                                                decipherKeyChars(labelLength, labelOffset, labelKey, labelOut);
                                                // Logs the tag, a deciphered message, the matched
                                                // name, a 13-character label and the marker before
                                                // leaving the inner loop with a hit.
                                                Reporter.logMismatch(tag, text, name, ((String) labelOut[0]).intern(), markers[index]);
                                                break matched;
                                            }
                                        }
                                    }
                                    // No name produced a full pattern in this line, so scanning
                                    // moves to the next line.
                                    continue;
                                } catch (Throwable e) {
                                    failure = e;
                                    break;
                                }
                            }
                            int next = stateA + 19;
                            stateB = next % 128;
                            if (next % 2 == 0) {
                                lines.clear();
                                throw null;
                            }
                            // The output list is cleared before returning true, so the caller
                            // never sees it again.
                            lines.clear();
                            stateB = (stateA + 115) % 128;
                            return true;
                        }
                        stateB = (stateA + 23) % 128;
                        // All lines were scanned without a hit.
                        lines.clear();
                        return false;
                    }
                    lines.clear();
                    // An iterator failure clears the list and rethrows the original throwable.
                    throw failure;
                }
            }
            // Reached when the name list or the command is null or fails verification.
            return true;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Runs the configured command (key -15) and treats each output line as fields split by a
     * deciphered separator. A line counts when its second field equals a name from key -12,
     * ignoring case, and one of the parts of its fourth field equals the value from key -17, also
     * ignoring case. A match is logged and true is returned. A scan with no match returns false. A
     * null or failing command, name list or value, or a command that cannot start, returns true.
     */
    public boolean hasNameWithValueInOutput() {
        try {
            stateA = (stateB + 17) % 128;
            Object[] request = new Object[3];
            byte[] data = encodedData;
            request[0] = data;
            Object[] extra = new Object[0];
            request[1] = -15;
            request[2] = extra;
            String command = (String) ConfigDecoder.decode(request, 1070298854, -1070298854, -15);
            if (command != null && !HashVerifier.isHashUnmatched(command, -15)) {
                ArrayList lines = (ArrayList) execCommand(new Object[]{new String[]{command}}, -612646145, 612646145,
                        (int) System.currentTimeMillis());
                // A command that could not be started counts as firing.
                if (lines == null) {
                    if (lines != null) {
                        int next = stateB + 67;
                        stateA = next % 128;
                        if (next % 2 != 0) {
                            lines.clear();
                            int unused = 6 / 0;
                        } else {
                            lines.clear();
                        }
                    }
                    return true;
                }
                namesRejected: {
                    valueRejected: {
                        String[] names;
                        String value;
                        Iterator iterator;
                        Throwable failure;
                        try {
                            Object[] namesRequest = new Object[3];
                            namesRequest[0] = data;
                            Object[] namesExtra = new Object[0];
                            namesRequest[1] = -12;
                            namesRequest[2] = namesExtra;
                            // The name and value entries are decoded only after the command has
                            // run. A failure here still clears the output list before returning
                            // true.
                            names = (String[]) ConfigDecoder.decode(namesRequest, 1070298854, -1070298854, -12);
                            if (names == null || HashVerifier.isAnyHashUnmatched(names, -12)) {
                                break namesRejected;
                            }
                            Object[] valueRequest = new Object[3];
                            valueRequest[0] = data;
                            Object[] valueExtra = new Object[0];
                            valueRequest[1] = -17;
                            valueRequest[2] = valueExtra;
                            value = (String) ConfigDecoder.decode(valueRequest, 1070298854, -1070298854, -17);
                            if (value == null || HashVerifier.isHashUnmatched(value, -17)) {
                                break valueRejected;
                            }
                            iterator = lines.iterator();
                        } catch (Throwable e) {
                            failure = e;
                            lines.clear();
                            throw failure;
                        }
                        lineLoop: while (true) {
                            boolean hasNext;
                            try {
                                hasNext = iterator.hasNext();
                            } catch (Throwable e) {
                                failure = e;
                                break;
                            }
                            if (hasNext) {
                                stateB = (stateA + 85) % 128;
                                String line;
                                String owner;
                                String entries;
                                int count;
                                int index;
                                try {
                                    line = (String) iterator.next();
                                    long packedGroup = ExpandableListView.getPackedPositionForGroup(0);
                                    char mask = (char) (28589
                                            - (packedGroup < 0L ? -1 : packedGroup == 0L ? 0 : 1));
                                    int shift = 1939781068 - (android.os.Process.myTid() >> 22);
                                    Object[] separator = new Object[1];
                                    decipherString(mask, "", shift, "", "\0\0\0\0", separator);
                                    // The separator is deciphered anew for each line, because
                                    // decipherString keeps no cache.
                                    String[] fields = line.split(((String) separator[0]).intern());
                                    // Lines with fewer than four fields are skipped, since
                                    // fields[1] and fields[3] are read below.
                                    if (fields.length < 4) {
                                        continue;
                                    }
                                    // fields[1] holds the owner compared against the names, and
                                    // fields[3] holds the entries searched for the value.
                                    owner = fields[1];
                                    entries = fields[3];
                                    count = names.length;
                                    index = 0;
                                } catch (Throwable e) {
                                    failure = e;
                                    break;
                                }
                                while (true) {
                                    nextName: {
                                        String name;
                                        try {
                                            if (index >= count) {
                                                continue lineLoop;
                                            }
                                            name = names[index];
                                            // Owner comparison ignores case, so "Alpha" in the
                                            // output matches a configured "alpha".
                                            if (!owner.equalsIgnoreCase(name)) {
                                                break nextName;
                                            }
                                        } catch (Throwable e) {
                                            failure = e;
                                            lines.clear();
                                            throw failure;
                                        }
                                        stateA = (stateB + 85) % 128;
                                        try {
                                            char mask = (char) (56856 - (KeyEvent.getMaxKeyCode() >> 16));
                                            long uptime = SystemClock.uptimeMillis();
                                            int shift = (uptime < 0L ? -1 : uptime == 0L ? 0 : 1) - 808639707;
                                            Object[] separator = new Object[1];
                                            decipherString(mask, "", shift, "", "\0\0\0\0", separator);
                                            // The fourth field is split again, by a second
                                            // deciphered separator, into the parts compared with
                                            // the configured value.
                                            String[] parts = entries.split(((String) separator[0]).intern());
                                            int partCount = parts.length;
                                            int part = 0;
                                            while (true) {
                                                if (part >= partCount) {
                                                    break nextName;
                                                }
                                                // The first part equal to the value, ignoring case,
                                                // logs the tag, the name, a message and the whole
                                                // line, then leaves the part loop with a hit.
                                                if (parts[part].equalsIgnoreCase(value)) {
                                                    int tagLength = KeyEvent.keyCodeFromString("") + 3;
                                                    int tagOffset = -1 - MotionEvent.axisFromString("");
                                                    char tagKey = (char) ((ViewConfiguration.getDoubleTapTimeout() >> 16)
                                                            + 29802);
                                                    Object[] tagOut = new Object[1];
                                                    decipherKeyChars(tagLength, tagOffset, tagKey, tagOut);
                                                    String tag = ((String) tagOut[0]).intern();
                                                    char textMask = (char) (ViewConfiguration.getLongPressTimeout() >> 16);
                                                    int textShift = TextUtils.getCapsMode("", 0, 0) - 535413258;
                                                    Object[] textOut = new Object[1];
                                                    decipherString(textMask, "",
                                                            textShift, "", "\0\0\0\0", textOut);
                                                    Reporter.logMatch(tag, name, ((String) textOut[0]).intern(), line);
                                                    break;
                                                }
                                                part++;
                                            }
                                        } catch (Throwable e) {
                                            failure = e;
                                            lines.clear();
                                            throw failure;
                                        }
                                        // Reached only after a part matched, because exhausting
                                        // the parts jumps to nextName instead.
                                        lines.clear();
                                        return true;
                                    }
                                    try {
                                        index++;
                                    } catch (Throwable e) {
                                        failure = e;
                                        lines.clear();
                                        throw failure;
                                    }
                                }
                            }
                            // Every line was scanned without a match.
                            lines.clear();
                            return false;
                        }
                        lines.clear();
                        throw failure;
                    }
                    // The value entry was missing or failed verification.
                    lines.clear();
                    return true;
                }
                stateA = (stateB + 21) % 128;
                // The name list was missing or failed verification.
                lines.clear();
                return true;
            }
            // The command was missing or failed verification.
            return true;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Returns whether the package named by key -13 is installed. isHashUnmatched returns true for
     * null, so a missing or unverifiable name skips the lookup and returns true.
     */
    public boolean isRootPackageInstalled() {
        stateB = (stateA + 49) % 128;
        Object[] request = new Object[3];
        request[0] = encodedData;
        Object[] extra = new Object[0];
        request[1] = -13;
        request[2] = extra;
        String packageName = (String) ConfigDecoder.decode(request, 1070298854, -1070298854, -13);
        if (!HashVerifier.isHashUnmatched(packageName, -13)) {
            stateB = (stateA + 53) % 128;
            if (!isPackageInstalled(packageName, context)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs the configured command (key -15) and then requires keys -12, -17, -13, -15, -11, -8 and
     * -9 all to decode and verify. Only when all of them pass does it return true. The output
     * lines are never inspected, only cleared. A null or failing command returns false, while a
     * command that cannot be started returns true.
     */
    public boolean areConfigEntriesVerified() {
        try {
            stateA = (stateB + 111) % 128;
            Object[] request = new Object[3];
            byte[] data = encodedData;
            request[0] = data;
            Object[] extra = new Object[0];
            request[1] = -15;
            request[2] = extra;
            String command = (String) ConfigDecoder.decode(request, 1070298854, -1070298854, -15);
            if (command != null) {
                stateA = (stateB + 5) % 128;
                if (!HashVerifier.isHashUnmatched(command, -15)) {
                    AbstractCollection lines = (ArrayList) execCommand(new Object[]{new String[]{command}}, -612646145, 612646145,
                            (int) System.currentTimeMillis());
                    if (lines == null) {
                        int next = stateB + 123;
                        stateA = next % 128;
                        if (next % 2 != 0) {
                            int unused = 83 / 0;
                            if (lines == null) {
                                return true;
                            }
                        } else if (lines == null) {
                            return true;
                        }
                        lines.clear();
                        return true;
                    }
                    // Each labelled block marks one entry that failed to decode or verify. Leaving
                    // any of them clears the output and returns false.
                    namesRejected: {
                        valueRejected: {
                            packageRejected: {
                                commandRejected: {
                                    appsRejected: {
                                        String[] apps;
                                        Throwable failure;
                                        try {
                                            Object[] namesRequest = new Object[3];
                                            namesRequest[0] = data;
                                            Object[] namesExtra = new Object[0];
                                            namesRequest[1] = -12;
                                            namesRequest[2] = namesExtra;
                                            String[] names = (String[]) ConfigDecoder.decode(namesRequest, 1070298854, -1070298854, -12);
                                            if (names == null || HashVerifier.isAnyHashUnmatched(names, -12)) {
                                                break namesRejected;
                                            }
                                            Object[] valueRequest = new Object[3];
                                            valueRequest[0] = data;
                                            Object[] valueExtra = new Object[0];
                                            valueRequest[1] = -17;
                                            valueRequest[2] = valueExtra;
                                            String value = (String) ConfigDecoder.decode(valueRequest, 1070298854, -1070298854, -17);
                                            if (value == null || HashVerifier.isHashUnmatched(value, -17)) {
                                                break valueRejected;
                                            }
                                            Object[] packageRequest = new Object[3];
                                            packageRequest[0] = data;
                                            Object[] packageExtra = new Object[0];
                                            packageRequest[1] = -13;
                                            packageRequest[2] = packageExtra;
                                            // A null package name fails here, because
                                            // isHashUnmatched treats null as unmatched.
                                            if (HashVerifier.isHashUnmatched((String) ConfigDecoder.decode(packageRequest, 1070298854, -1070298854, -13), -13)) {
                                                break packageRejected;
                                            }
                                            Object[] commandRequest = new Object[3];
                                            commandRequest[0] = data;
                                            Object[] commandExtra = new Object[0];
                                            commandRequest[1] = -15;
                                            commandRequest[2] = commandExtra;
                                            String secondCommand = (String) ConfigDecoder.decode(commandRequest, 1070298854, -1070298854, -15);
                                            if (secondCommand == null || HashVerifier.isHashUnmatched(secondCommand, -15)) {
                                                break commandRejected;
                                            }
                                            Object[] appsRequest = new Object[3];
                                            appsRequest[0] = data;
                                            Object[] appsExtra = new Object[0];
                                            appsRequest[1] = -11;
                                            appsRequest[2] = appsExtra;
                                            apps = (String[]) ConfigDecoder.decode(appsRequest, 1070298854, -1070298854, -11);
                                            if (apps == null) {
                                                break appsRejected;
                                            }
                                        } catch (Throwable e) {
                                            failure = e;
                                            lines.clear();
                                            throw failure;
                                        }
                                        int next = stateB + 103;
                                        stateA = next % 128;
                                        int parity = next % 2;
                                        binariesRejected: {
                                            directoriesRejected: {
                                                String[] directories;
                                                try {
                                                    // The app list is checked only after the counter
                                                    // update, with key -11 in one parity.
                                                    if (parity != 0 ? HashVerifier.isAnyHashUnmatched(apps, 19) : HashVerifier.isAnyHashUnmatched(apps, -11)) {
                                                        break appsRejected;
                                                    }
                                                    Object[] binariesRequest = new Object[3];
                                                    binariesRequest[0] = data;
                                                    Object[] binariesExtra = new Object[0];
                                                    binariesRequest[1] = -8;
                                                    binariesRequest[2] = binariesExtra;
                                                    String[] binaries = (String[]) ConfigDecoder.decode(binariesRequest, 1070298854, -1070298854, -8);
                                                    if (binaries == null || HashVerifier.isAnyHashUnmatched(binaries, -8)) {
                                                        break binariesRejected;
                                                    }
                                                    Object[] directoriesRequest = new Object[3];
                                                    directoriesRequest[0] = data;
                                                    Object[] directoriesExtra = new Object[0];
                                                    directoriesRequest[1] = -9;
                                                    directoriesRequest[2] = directoriesExtra;
                                                    directories = (String[]) ConfigDecoder.decode(directoriesRequest, 1070298854, -1070298854, -9);
                                                    if (directories == null) {
                                                        break directoriesRejected;
                                                    }
                                                } catch (Throwable e) {
                                                    failure = e;
                                                    lines.clear();
                                                    throw failure;
                                                }
                                                int step = stateA + 117;
                                                stateB = step % 128;
                                                int stepParity = step % 2;
                                                try {
                                                    if (stepParity == 0) {
                                                        if (HashVerifier.isAnyHashUnmatched(directories, 34)) {
                                                            break directoriesRejected;
                                                        }
                                                    } else if (HashVerifier.isAnyHashUnmatched(directories, -9)) {
                                                        break directoriesRejected;
                                                    }
                                                } catch (Throwable e) {
                                                    failure = e;
                                                    lines.clear();
                                                    throw failure;
                                                }
                                                // Every entry decoded and verified, so the check
                                                // reports true.
                                                lines.clear();
                                                stateB = (stateA + 23) % 128;
                                                return true;
                                            }
                                            stateB = (stateA + 61) % 128;
                                            lines.clear();
                                            return false;
                                        }
                                        lines.clear();
                                        return false;
                                    }
                                    lines.clear();
                                    return false;
                                }
                                lines.clear();
                                return false;
                            }
                            stateA = (stateB + 83) % 128;
                            lines.clear();
                            return false;
                        }
                        lines.clear();
                        return false;
                    }
                    lines.clear();
                    return false;
                }
            }
            // The command entry itself was null or failed verification.
            return false;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Checks the path from config key -3. A verified path that does not exist gives false. A null
     * path or one failing verification counts as firing. An exception while decoding, verifying or
     * testing the file gives false.
     */
    public boolean hasFileAtPath() {
        pathCheck: {
            String path;
            try {
                Object[] request = new Object[3];
                request[0] = encodedData;
                Object[] extra = new Object[0];
                request[1] = -3;
                request[2] = extra;
                path = (String) ConfigDecoder.decode(request, 1070298854, -1070298854, -3);
                if (path == null) {
                    break pathCheck;
                }
            } catch (Exception e) {
                return false;
            }
            int next = stateB + 11;
            stateA = next % 128;
            int parity = next % 2;
            try {
                // Existence is tested only when the hash matches, so an unverifiable path skips
                // straight to firing.
                if ((parity != 0 ? !HashVerifier.isHashUnmatched(path, 123) : !HashVerifier.isHashUnmatched(path, -3)) && !new File(path).exists()) {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }
        int next = stateB + 95;
        stateA = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return true;
    }

    /**
     * Runs a configured tool (key -7) with each binary name (key -8) as its argument. A null name
     * list, or a list, tool or tool hash that fails verification, returns true without running
     * anything.
     */
    public boolean checkBinaryPaths() {
        int next = stateA + 71;
        stateB = next % 128;
        String[] names;
        if (next % 2 == 0) {
            Object[] request = new Object[3];
            request[0] = encodedData;
            Object[] extra = new Object[0];
            request[1] = 19;
            request[2] = extra;
            names = (String[]) ConfigDecoder.decode(request, 1070298854, -1070298854, 19);
            if (names == null) {
                stateB = (stateA + 25) % 128;
                return true;
            }
        } else {
            Object[] request = new Object[3];
            request[0] = encodedData;
            Object[] extra = new Object[0];
            request[1] = -8;
            request[2] = extra;
            names = (String[]) ConfigDecoder.decode(request, 1070298854, -1070298854, -8);
            if (names == null) {
                stateB = (stateA + 25) % 128;
                return true;
            }
        }
        if (!HashVerifier.isAnyHashUnmatched(names, -8)) {
            Object[] request = new Object[3];
            request[0] = encodedData;
            Object[] extra = new Object[0];
            request[1] = -7;
            request[2] = extra;
            String tool = (String) ConfigDecoder.decode(request, 1070298854, -1070298854, -7);
            if (tool != null && !HashVerifier.isHashUnmatched(tool, -7)) {
                int count = names.length;
                for (int index = 0; index < count; index++) {
                    String name = names[index];
                    // Existence of the tool is rechecked for every name. If it is missing, no
                    // command runs and the loop ends with false.
                    if (new File(tool).exists()) {
                        stateA = (stateB + 81) % 128;
                        // Any process that starts yields a non-null list, even an empty one. So
                        // the first name whose command launches returns true, whatever the tool
                        // printed.
                        if (execCommand(new Object[]{new String[]{tool, name}}, -612646145, 612646145,
                                (int) System.currentTimeMillis()) != null) {
                            return true;
                        }
                    }
                }
                // Every name was tried and no command could be started; an empty name list also
                // ends here.
                return false;
            }
            return true;
        }
        stateB = (stateA + 25) % 128;
        return true;
    }

    /**
     * Looks up the package from config key -5. A verified name that is not installed gives false.
     * A null name, or one that fails verification, counts as installed.
     */
    public boolean isManagerInstalled() {
        Object[] request = new Object[3];
        request[0] = encodedData;
        Object[] extra = new Object[0];
        request[1] = -5;
        request[2] = extra;
        String packageName = (String) ConfigDecoder.decode(request, 1070298854, -1070298854, -5);
        if (packageName != null) {
            int next = stateB + 23;
            stateA = next % 128;
            if (next % 2 != 0 ? !HashVerifier.isHashUnmatched(packageName, 13) : !HashVerifier.isHashUnmatched(packageName, -5)) {
                int step = stateB + 71;
                stateA = step % 128;
                if (step % 2 != 0) {
                    boolean installed = isPackageInstalled(packageName, context);
                    int unused = 57 / 0;
                    if (!installed) {
                        return false;
                    }
                } else if (!isPackageInstalled(packageName, context)) {
                    return false;
                }
            }
        }
        int next = stateB + 49;
        stateA = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return true;
    }

    /**
     * Reports Debug.isDebuggerConnected, which is true while a JDWP debugger is attached to the
     * process.
     */
    public boolean isDebuggerAttached() {
        stateB = (stateA + 55) % 128;
        boolean connected = Debug.isDebuggerConnected();
        stateB = (stateA + 27) % 128;
        return connected;
    }

    // Wall time shorter than the thread's CPU time points to a manipulated clock.
    public boolean isTimingSuspicious() {
        stateA = (stateB + 83) % 128;
        // CPU and wall clocks are sampled around the same work so that their differences can be
        // compared.
        long cpuStart = Debug.threadCpuTimeNanos();
        long wallStart = System.nanoTime();
        workload: {
            try {
                // chainValue always ends by throwing, so the catch block, with its two one-second
                // sleeps, is where the time is spent.
                chainValue(0, -1);
            } catch (Exception e) {
                try {
                    // Two sleeps of one second each add about two seconds of wall time while
                    // thread CPU time barely moves. Normally wall elapsed is about 2,000,000,000
                    // ns against a much smaller CPU figure, and the result is false.
                    Thread.sleep(TimeUnit.MILLISECONDS.convert(1L, TimeUnit.SECONDS));
                    TimeUnit.SECONDS.sleep(1L);
                    break workload;
                } catch (InterruptedException interrupted) {
                    // Restores the interrupt flag that the sleep cleared and skips any remaining
                    // sleep. That shortens the wall interval but keeps it at least as long as the
                    // CPU time spent.
                    Thread.currentThread().interrupt();
                    break workload;
                }
            }
            stateB = (stateA + 53) % 128;
        }
        long cpuEnd = Debug.threadCpuTimeNanos();
        return System.nanoTime() - wallStart < cpuEnd - cpuStart;
    }

    /**
     * Decodes an integer for key -1 with the Context as argument and logs the tag, a label, and
     * value & 2 (or null). The check fires unless the value is present and bit value 2 is clear.
     * For example, 6 fires because 6 & 2 = 2, 4 does not because 4 & 2 = 0, and null fires.
     */
    public boolean checkSuFlag() {
        stateA = (stateB + 91) % 128;
        Object[] request = new Object[3];
        request[0] = encodedData;
        Object[] extra = {context};
        request[1] = -1;
        request[2] = extra;
        Number value = (Integer) ConfigDecoder.decode(request, 1070298854, -1070298854, -1);
        int tagLength = 3 - View.MeasureSpec.getMode(0);
        int tagOffset = View.MeasureSpec.getMode(0);
        char tagKey = (char) (MotionEvent.axisFromString("") + 29803);
        Object[] tagOut = new Object[1];
        decipherKeyChars(tagLength, tagOffset, tagKey, tagOut);
        String tag = ((String) tagOut[0]).intern();
        int labelLength = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 14;
        int labelOffset = 223 - (ViewConfiguration.getEdgeSlop() >> 16);
        long uptime = SystemClock.uptimeMillis();
        char labelKey = (char) (63020 - (uptime < 0L ? -1 : uptime == 0L ? 0 : 1));
        Object[] labelOut = new Object[1];
        decipherKeyChars(labelLength, labelOffset, labelKey, labelOut);
        // Only bit value 2 of the decoded integer is logged, so other bits never appear in the
        // report.
        Reporter.log(new Object[]{tag, ((String) labelOut[0]).intern(),
                value == null ? null : Integer.valueOf(value.intValue() & 2)}, -390657552, 390657553,
                (int) System.currentTimeMillis());
        if (value != null && (value.intValue() & 2) == 0) {
            return false;
        }
        int next = stateB + 63;
        stateA = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return true;
    }

    /**
     * Decodes an integer for key -18 with the Context as argument and logs it unchanged. Only a
     * present value of exactly 0 makes the check return false; null or any nonzero value fires.
     */
    public boolean checkSecondFlag() {
        stateA = (stateB + 65) % 128;
        Object[] entry = new Object[3];
        Object[] request = new Object[3];
        request[0] = encodedData;
        Object[] extra = {context};
        request[1] = -18;
        request[2] = extra;
        Number value = (Integer) ConfigDecoder.decode(request, 1070298854, -1070298854, -18);
        int tagLength = 2 - TextUtils.indexOf("", '0');
        float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        int tagOffset = fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1;
        char tagKey = (char) (TextUtils.getTrimmedLength("") + 29802);
        Object[] tagOut = new Object[1];
        decipherKeyChars(tagLength, tagOffset, tagKey, tagOut);
        entry[0] = ((String) tagOut[0]).intern();
        char mask = (char) (Color.red(0) + 53824);
        int shift = TextUtils.getOffsetAfter("", 0);
        Object[] message = new Object[1];
        decipherString(mask, "",
                shift, "", "\0\0\0\0", message);
        entry[1] = ((String) message[0]).intern();
        entry[2] = value;
        Reporter.log(entry, -390657552, 390657553, (int) System.currentTimeMillis());
        if (value != null && value.intValue() == 0) {
            return false;
        }
        int next = stateB + 65;
        stateA = next % 128;
        if (next % 2 != 0) {
            int unused = 14 / 0;
        }
        return true;
    }

    /**
     * Reads package list -6. A null list or a failed hash check counts as firing. Otherwise the
     * first entry that is null or installed returns true, and a full pass with no hit returns
     * false.
     */
    public boolean isAnyPackageInstalled() {
        stateB = (stateA + 93) % 128;
        Object[] request = new Object[3];
        request[0] = encodedData;
        Object[] extra = new Object[0];
        request[1] = -6;
        request[2] = extra;
        String[] packages = (String[]) ConfigDecoder.decode(request, 1070298854, -1070298854, -6);
        if (packages != null) {
            int next = stateA + 1;
            stateB = next % 128;
            if (next % 2 == 0 ? !HashVerifier.isAnyHashUnmatched(packages, 57) : !HashVerifier.isAnyHashUnmatched(packages, -6)) {
                for (String packageName : packages) {
                    // A null entry counts as a hit without any PackageManager lookup.
                    if (packageName == null || isPackageInstalled(packageName, context)) {
                        return true;
                    }
                }
                return false;
            }
        }
        int next = stateB + 25;
        stateA = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return true;
    }

    /**
     * Same rule as isAnyPackageInstalled, applied to package list -10. A null list, or one failing
     * its hash, fires.
     */
    public boolean hasAnyPackage() {
        int next = stateB + 59;
        stateA = next % 128;
        packageCheck: {
            String[] packages;
            if (next % 2 != 0) {
                Object[] request = new Object[3];
                request[0] = encodedData;
                Object[] extra = new Object[0];
                request[1] = 42;
                request[2] = extra;
                packages = (String[]) ConfigDecoder.decode(request, 1070298854, -1070298854, 42);
                if (packages == null) {
                    break packageCheck;
                }
            } else {
                Object[] request = new Object[3];
                request[0] = encodedData;
                Object[] extra = new Object[0];
                request[1] = -10;
                request[2] = extra;
                packages = (String[]) ConfigDecoder.decode(request, 1070298854, -1070298854, -10);
                if (packages == null) {
                    break packageCheck;
                }
            }
            // The hash check always uses key -10, whichever key supplied the list.
            if (!HashVerifier.isAnyHashUnmatched(packages, -10)) {
                int count = packages.length;
                for (int index = 0; index < count; index++) {
                    int step = (stateB + 71) % 128;
                    stateA = step;
                    String packageName = packages[index];
                    if (packageName == null) {
                        return true;
                    }
                    step += 89;
                    stateB = step % 128;
                    if (isPackageInstalled(packageName, context)) {
                        return true;
                    }
                }
                return false;
            }
        }
        int tail = stateA + 7;
        stateB = tail % 128;
        if (tail % 2 == 0) {
            int unused = 35 / 0;
        }
        return true;
    }

    /**
     * Same rule applied to package list -11. A null list or a failed hash check returns true, and
     * a null entry counts as a hit.
     */
    public boolean hasAnyAppPackage() {
        int next = stateA + 125;
        stateB = next % 128;
        String[] packages;
        if (next % 2 == 0) {
            Object[] request = new Object[3];
            request[0] = encodedData;
            Object[] extra = new Object[0];
            request[1] = 18;
            request[2] = extra;
            packages = (String[]) ConfigDecoder.decode(request, 1070298854, -1070298854, 18);
            if (packages == null) {
                return true;
            }
        } else {
            Object[] request = new Object[3];
            request[0] = encodedData;
            Object[] extra = new Object[0];
            request[1] = -11;
            request[2] = extra;
            packages = (String[]) ConfigDecoder.decode(request, 1070298854, -1070298854, -11);
            if (packages == null) {
                return true;
            }
        }
        if (!HashVerifier.isAnyHashUnmatched(packages, -11)) {
            int count = packages.length;
            for (int index = 0; index < count; index++) {
                String packageName = packages[index];
                if (packageName == null) {
                    return true;
                }
                int step = stateA + 61;
                stateB = step % 128;
                if (step % 2 == 0) {
                    boolean installed = isPackageInstalled(packageName, context);
                    int unused = 39 / 0;
                    if (installed) {
                        return true;
                    }
                } else if (isPackageInstalled(packageName, context)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Public entry point for the full scan.
     */
    public long getFlags() {
        int next = stateA + 75;
        stateB = next % 128;
        if (next % 2 == 0) {
            getDetectionFlags();
            throw null;
        }
        return getDetectionFlags();
    }

    /**
     * The unchecked cast to T is erased, so any throwable, checked or not, leaves without a throws
     * clause. The RuntimeException return type lets callers write throw rethrowUnchecked(x) so the
     * compiler sees the statement end there.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Compares configured strings against stored hash rows. indexMap turns a config key into a row
     * of rows. Each value's String.hashCode is combined with an offset and a shift derived from
     * computeSeriesValue and computeSum, then compared with the stored entry. Mismatches are
     * logged through Reporter, with labels deciphered by the Feistel-style decipherString here.
     */
    public static class HashVerifier {
        /**
         * Source of the round keys in decipherString. Each entry passes through a reflective
         * method before use.
         */
        public static int[] keyMaterial;
        public static int stateB = 1;
        /**
         * counterG and counterH are kept below 128 and are advanced only by decipherString.
         */
        public static int counterG;
        public static int counterH = 1;
        public static SparseIntArray indexMap;
        /**
         * Expected hashes, one row per config key, in the order given by indexMap.
         */
        public static int[][] rows;
        /**
         * Two rows of twelve factors. computeSum multiplies them column by column into a running
         * product.
         */
        public static double[][] coefficients;
        public static int stateA;

        static {
            initKeyMaterial();
            // Maps a configuration key to its row of stored hashes.
            indexMap = new SparseIntArray();
            // Keys -3 to -17 map to rows 0 to 14. SparseIntArray.get returns 0 for an absent key,
            // so any other key, such as the positive ones passed in some branches, reads row 0,
            // which belongs to key -3.
            indexMap.put(-3, 0);
            indexMap.put(-4, 1);
            indexMap.put(-5, 2);
            indexMap.put(-6, 3);
            indexMap.put(-7, 4);
            indexMap.put(-8, 5);
            indexMap.put(-9, 6);
            indexMap.put(-10, 7);
            indexMap.put(-11, 8);
            indexMap.put(-12, 9);
            indexMap.put(-13, 10);
            indexMap.put(-14, 11);
            indexMap.put(-15, 12);
            indexMap.put(-16, 13);
            indexMap.put(-17, 14);
            rows = new int[][]{};
            coefficients = new double[][]{{0.8414709848078965, -0.6987657672880222, -0.6410322945805884, -0.11591795020842043,
                    -0.011644786082151805, -0.00012211201987554523, -1.3811373123779044e-08, -1.803634716565445e-16,
                    -3.124722584364044e-32, -9.495815301722195e-64, -8.858060641047817e-127, -7.772407352425598e-253},
                    {-1.8388529126877438, -1.9306984368526852, -0.3472769829654183, -1.0808676771531651,
                    -1.0806046122608426, -1.0806046117362795, -1.0806046117362795, -1.0806046117362795,
                    -1.0806046117362795, -1.0806046117362795, -1.0806046117362795, -1.0806046117362795}};
            stateA = (stateB + 105) % 128;
        }

        /**
         * The class holds only static members; the private constructor prevents instances.
         */
        private HashVerifier() {}

        // Gauss-Legendre iteration; the result approximates pi.
        public static double computeSeriesValue(int iterations) {
            // The four slots are a, b, t and p of the iteration, starting at 1, 1/√2, 1/4 and 1.
            // Zero or negative iterations skip the loop and return (1 + 0.7071)² / (4 × 0.25) ≈
            // 2.914.
            double[] state = {1.0, 0.7071067811865476, 0.25, 1.0};
            double[] previous = new double[4];
            int step = 0;
            while (step < iterations) {
                stateB = (stateA + 33) % 128;
                // The previous values are copied first, so all four updates read the same
                // generation.
                System.arraycopy(state, 0, previous, 0, 4);
                state[0] = (previous[0] + previous[1]) / 2.0;
                state[1] = Math.sqrt(previous[0] * previous[1]);
                state[2] = previous[2] - (previous[0] - state[0]) * (previous[0] - state[0]) * previous[3];
                state[3] = previous[3] * 2.0;
                step++;
                stateB = (stateA + 89) % 128;
            }
            // One iteration gives a ≈ 0.85355, b ≈ 0.84090 and t ≈ 0.22855, so the result is about
            // 3.14058. Three iterations already agree with pi to the precision of a double.
            return (state[0] + state[1]) * (state[0] + state[1]) * 0.25 / state[2];
        }

        // True when a value's hash differs from the stored row for the key; reports the first difference.
        public static boolean isAnyHashUnmatched(String[] values, int key) {
            Object[] scaledArgs = new Object[1];
            Object[] sumArgs = new Object[1];
            // Both derived numbers use the term count values.length - key. With the keys -3 to -17
            // that count is at least 3.
            int negatedKey = -key;
            // shift rounds computeSum's result. It comes out as 1 when the term count is 2 or more
            // and 0 when it is 1 or less, so for keys -3 to -17 shift is 1.
            sumArgs[0] = computeSum(values.length + negatedKey);
            int shift = ((Integer) unwrapResult(sumArgs, -2129072312, 2129072312, (int) System.currentTimeMillis())).intValue();
            // For any iteration count, three times the series value lies between about 8.74 and
            // 9.43, so offset rounds to 9.
            scaledArgs[0] = computeSeriesValue(negatedKey + values.length) * 3.0;
            int offset = ((Integer) unwrapResult(scaledArgs, -2129072312, 2129072312, (int) System.currentTimeMillis())).intValue();
            int row = indexMap.get(key);
            // The row length is the expected number of values, so a list with more or fewer
            // entries is reported before any hash is compared.
            int length = rows[row].length;
            if (values.length != length) {
                stateB = (stateA + 53) % 128;
                int[] tagData = {1442068944, -1682485081};
                int tagLength = TextUtils.lastIndexOf("", '0', 0) + 4;
                Object[] tagOut = new Object[1];
                decipherString(tagData, tagLength, tagOut);
                String tag = ((String) tagOut[0]).intern();
                int[] textData = {};
                int textLength = MotionEvent.axisFromString("") + 64;
                Object[] textOut = new Object[1];
                decipherString(textData, textLength, textOut);
                String text = ((String) textOut[0]).intern();
                int[] labelData = {};
                int labelLength = 17 - TextUtils.indexOf("", '0', 0, 0);
                Object[] labelOut = new Object[1];
                decipherString(labelData, labelLength, labelOut);
                // Logs the tag, a deciphered message, the whole array, a label and the expected
                // length.
                Reporter.logMismatch(tag, text, values, ((String) labelOut[0]).intern(), length);
                int shiftZero = shift == 0 ? 1 : 0;
                int offsetZero;
                if (offset == 0) {
                    int next = stateB + 49;
                    stateA = next % 128;
                    if (next % 2 == 0) {
                        offsetZero = 1;
                    } else {
                        offsetZero = 0;
                    }
                } else {
                    offsetZero = 0;
                }
                return shiftZero == offsetZero;
            }
            int index = 0;
            while (index < length) {
                stateB = (stateA + 11) % 128;
                // Each value's hash passes through combine with the shared offset and shift before
                // the comparison. For example, with offset 9 and shift 1, a hashCode of 1000
                // becomes 1000 >> 9 = 1 or (1000 << 1) + 9 = 2009, depending on combine's parity.
                int hash = combine(values[index].hashCode(), offset, shift);
                // Values are compared in order, and the first mismatch stops the loop and returns
                // true.
                if (values[index] != null && rows[row][index] == hash) {
                    index++;
                    continue;
                }
                int[] firstData = {1442068944, -1682485081};
                int firstLength = MotionEvent.axisFromString("") + 4;
                // Twelve-element report: a tag, a message, then label-and-value pairs for the
                // value, its computed hash, the expected hash, the shift and the offset.
                Object[] report = new Object[12];
                Object[] firstOut = new Object[1];
                decipherString(firstData, firstLength, firstOut);
                report[0] = ((String) firstOut[0]).intern();
                int[] secondData = {};
                int secondLength = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 57;
                Object[] secondOut = new Object[1];
                decipherString(secondData, secondLength, secondOut);
                report[1] = ((String) secondOut[0]).intern();
                int[] valueLabelData = {};
                int valueLabelLength = android.os.Process.getGidForName("") + 9;
                Object[] valueLabelOut = new Object[1];
                decipherString(valueLabelData, valueLabelLength, valueLabelOut);
                String valueLabel = ((String) valueLabelOut[0]).intern();
                String value = values[index];
                int[] hashLabelData = {};
                int hashLabelLength = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 5;
                Object[] hashLabelOut = new Object[1];
                decipherString(hashLabelData, hashLabelLength, hashLabelOut);
                String hashLabel = ((String) hashLabelOut[0]).intern();
                Integer computedHash = hash;
                int[] expectedLabelData = {-702273609, -2120835260};
                int expectedLabelLength = (android.os.Process.myPid() >> 22) + 4;
                Object[] expectedLabelOut = new Object[1];
                decipherString(expectedLabelData, expectedLabelLength, expectedLabelOut);
                String expectedLabel = ((String) expectedLabelOut[0]).intern();
                Integer expectedHash = rows[row][index];
                int[] shiftLabelData = {};
                int shiftLabelLength = (KeyEvent.getMaxKeyCode() >> 16) + 6;
                Object[] shiftLabelOut = new Object[1];
                decipherString(shiftLabelData, shiftLabelLength, shiftLabelOut);
                String shiftLabel = ((String) shiftLabelOut[0]).intern();
                Integer shiftValue = shift;
                int[] offsetLabelData = {1947726573, -565769054};
                int offsetLabelLength = KeyEvent.getDeadChar(0, 0) + 4;
                Object[] offsetLabelOut = new Object[1];
                decipherString(offsetLabelData, offsetLabelLength, offsetLabelOut);
                String offsetLabel = ((String) offsetLabelOut[0]).intern();
                Integer offsetValue = offset;
                report[2] = valueLabel;
                report[3] = value;
                report[4] = hashLabel;
                report[5] = computedHash;
                report[6] = expectedLabel;
                report[7] = expectedHash;
                report[8] = shiftLabel;
                report[9] = shiftValue;
                report[10] = offsetLabel;
                report[11] = offsetValue;
                Reporter.log(report, -1984178082, 1984178082, (int) System.currentTimeMillis());
                return true;
            }
            // Every value matched its stored hash.
            return false;
        }

        /**
         * Block deciphering with a 16-round Feistel structure. Each pair of ints in data forms one
         * block of four chars, split into a 32-bit left half and a 32-bit right half. Round keys
         * come from keyMaterial through a reflective transform, and the round function is a
         * reflective call on the BlockState. The first length chars of the output go to out[0].
         */
        public static void decipherString(int[] data, int length, Object[] out) {
            try {
                BlockState state = new BlockState();
                char[] block = new char[4];
                // Each int yields two chars, so the output holds data.length * 2 characters.
                // length must not exceed that, and data must have an even number of ints because
                // each block reads data[index + 1].
                char[] result = new char[data.length * 2];
                int[] keys = keyMaterial;
                Throwable failure;
                failed: {
                    if (keys != null) {
                        int next = counterG + 19;
                        counterH = next % 128;
                        int count;
                        int[] transformed;
                        int start;
                        if (next % 2 == 0) {
                            // First pass over keyMaterial. Its transformed array is assigned to
                            // keys, and keys.length sets keyCount below.
                            count = keys.length;
                            transformed = new int[count];
                            start = 1;
                        } else {
                            count = keys.length;
                            transformed = new int[count];
                            start = 0;
                        }
                        for (; start < count; start++) {
                            counterH = (counterG + 109) % 128;
                            int key = keys[start];
                            int value;
                            try {
                                Object[] args = {key};
                                Object method = MethodCache.get(1549317599);
                                if (method == null) {
                                    method = MethodCache.create(ViewConfiguration.getScrollDefaultDelay() >> 16,
                                            (char) (14166 - TextUtils.lastIndexOf("", '0', 0)),
                                            (ViewConfiguration.getTouchSlop() >> 8) + 16, 1003524802, false, "",
                                            new Class[]{int.class});
                                }
                                value = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break failed;
                            }
                            transformed[start] = value;
                        }
                        keys = transformed;
                    }
                    int keyCount = keys.length;
                    int[] roundKeys = new int[keyCount];
                    // Second pass over keyMaterial. These transformed values are copied into
                    // roundKeys, the array the rounds read.
                    int[] source = keyMaterial;
                    if (source != null) {
                        int sourceLength = source.length;
                        int[] transformed = new int[sourceLength];
                        counterG = (counterH + 121) % 128;
                        for (int index = 0; index < sourceLength; index++) {
                            int key = source[index];
                            int value;
                            try {
                                Object[] args = {key};
                                Object method = MethodCache.get(1549317599);
                                if (method == null) {
                                    method = MethodCache.create(ViewConfiguration.getScrollDefaultDelay() >> 16,
                                            (char) (14167 - View.getDefaultSize(0, 0)),
                                            View.MeasureSpec.makeMeasureSpec(0, 0) + 16, 1003524802, false, "",
                                            new Class[]{int.class});
                                }
                                value = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break failed;
                            }
                            transformed[index] = value;
                        }
                        counterH = (counterG + 5) % 128;
                        source = transformed;
                    }
                    // roundKeys is read at indexes 0 to 17, so keyMaterial needs at least 18
                    // entries.
                    System.arraycopy(source, 0, roundKeys, 0, keyCount);
                    state.index = 0;
                    blocks: while (true) {
                        int index = state.index;
                        if (index < data.length) {
                            counterG = (counterH + 41) % 128;
                            int word = data[index];
                            // Splits the two ints into four chars and rebuilds the halves. The
                            // left half is the first int's high and low chars, the right half the
                            // next int's.
                            char first = block[0] = (char) (word >> 16);
                            char second = block[1] = (char) word;
                            char third = block[2] = (char) (data[index + 1] >> 16);
                            index++;
                            char fourth = block[3] = (char) data[index];
                            state.left = (first << 16) + second;
                            state.right = (third << 16) + fourth;
                            // Called once before and once after the rounds of each block, so every
                            // block starts from the same roundKeys.
                            BlockState.reverseKeys(roundKeys);
                            counterH = (counterG + 9) % 128;
                            // Sixteen Feistel rounds over the two halves.
                            for (int round = 0; round < 16; round++) {
                                // Each round XORs the left half with that round's key and mixes
                                // the result. The reflective round function then produces the new
                                // right half, while the old right half becomes the new left.
                                int mixed = BlockState.mix(state.left ^= roundKeys[round]);
                                int value;
                                try {
                                    Object[] args = new Object[4];
                                    args[3] = state;
                                    args[2] = state;
                                    args[1] = mixed;
                                    args[0] = state;
                                    Object method = MethodCache.get(1037508423);
                                    if (method == null) {
                                        long threadTime = SystemClock.currentThreadTimeMillis();
                                        long elapsed = SystemClock.elapsedRealtime();
                                        method = MethodCache.create((threadTime < -1L ? -1
                                                : threadTime == -1L ? 0 : 1) - 1,
                                                (char) ((elapsed < 0L ? -1 : elapsed == 0L ? 0 : 1)
                                                + 14166), (ViewConfiguration.getJumpTapTimeout() >> 16) + 16,
                                                1516189786, false, "",
                                                new Class[]{Object.class, int.class, Object.class, Object.class});
                                    }
                                    value = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    failure = e;
                                    break blocks;
                                }
                                state.left = state.right;
                                state.right = value;
                            }
                            // Undoes the last swap and XORs the halves with round keys 16 and 17.
                            // This finishes the block before it is split back into four chars.
                            int previousLeft = state.left;
                            int swappedLeft = state.left = state.right;
                            state.right = previousLeft;
                            int newRight = previousLeft ^ roundKeys[16];
                            state.right = newRight;
                            int newLeft = swappedLeft ^ roundKeys[17];
                            state.left = newLeft;
                            block[0] = (char) (newLeft >>> 16);
                            block[1] = (char) newLeft;
                            block[2] = (char) (newRight >>> 16);
                            block[3] = (char) newRight;
                            BlockState.reverseKeys(roundKeys);
                            // The output position comes from state.index, which only the
                            // reflective call below advances. That call moves the loop to the next
                            // block.
                            int position = state.index;
                            result[position * 2] = block[0];
                            result[position * 2 + 1] = block[1];
                            result[position * 2 + 2] = block[2];
                            result[position * 2 + 3] = block[3];
                            try {
                                Object[] args = new Object[2];
                                args[1] = state;
                                args[0] = state;
                                Object method = MethodCache.get(-444679829);
                                if (method == null) {
                                    int createOffset = TextUtils.indexOf("", '0') + 1;
                                    char createKey = (char) (14167 - (ViewConfiguration.getPressedStateDuration() >> 16));
                                    double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                    method = MethodCache.create(createOffset, createKey,
                                            (degrees > 0.0 ? 1
                                            : degrees == 0.0 ? 0 : -1) + 16, -2097766794, false,
                                            "", new Class[]{Object.class, Object.class});
                                }
                                ((Method) method).invoke(null, args);
                                continue;
                            } catch (Throwable e) {
                                failure = e;
                                break;
                            }
                        }
                        // Trims the output to the caller's length, which drops any padding in the
                        // last block.
                        out[0] = new String(result, 0, length);
                        return;
                    }
                }
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            } catch (Throwable thrown) {
                throw rethrowUnchecked(thrown);
            }
        }

        /**
         * The counter's parity chooses between hash / shift >> offset and (hash << shift) +
         * offset. With hash 1000, offset 9 and shift 1, these give 1 and 2009. A shift of 0 makes
         * the division branch throw ArithmeticException.
         */
        public static int combine(int hash, int offset, int shift) {
            int next = stateB + 79;
            stateA = next % 128;
            return next % 2 != 0 ? hash / shift >> offset : (hash << shift) + offset;
        }

        /**
         * Forwards args to extractInteger and returns args[0] rounded to an Integer.
         */
        public static Object unwrapResult(Object[] args, int check, int negatedCheck, int timestamp) {
            return extractInteger(args);
        }

        /**
         * Installs the round-key source for decipherString. The static initializer calls it before
         * building indexMap.
         */
        public static void initKeyMaterial() {
            keyMaterial = new int[]{};
        }

        /**
         * Compares only the first entry of the key's row. offset is round(3 ×
         * computeSeriesValue(1)) = round(9.42) = 9, and shift is round(computeSum(3)) = 1. A null
         * value returns true without any comparison.
         */
        public static boolean isHashUnmatched(String value, int key) {
            int next = (stateB + 9) % 128;
            stateA = next;
            if (value != null) {
                next += 5;
                stateB = next % 128;
                if (rows[indexMap.get(key)][0] == combine(value.hashCode(),
                        ((Integer) unwrapResult(new Object[]{Double.valueOf(computeSeriesValue(1) * 3.0)}, -2129072312, 2129072312,
                        (int) System.currentTimeMillis())).intValue(),
                        ((Integer) unwrapResult(new Object[]{Double.valueOf(computeSum(3))}, -2129072312, 2129072312,
                        (int) System.currentTimeMillis())).intValue())) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Clamps terms to the 12 columns. It sums 1 plus a running product of both coefficient
         * rows, then divides the negated sum by computeSeriesValue of that negated sum rounded.
         * For three terms the sum is about -3.0996; negated and rounded that is 3, and 3.0996 / pi
         * ≈ 0.987. Zero or negative terms leave the sum at 1, giving -1 / 2.914 ≈ -0.343.
         */
        public static double computeSum(int terms) {
            int base = stateB;
            stateA = (base + 55) % 128;
            double[] firstRow = coefficients[0];
            if (terms >= firstRow.length) {
                base += 119;
                stateA = base % 128;
                terms = firstRow.length;
            }
            double sum = 1.0;
            double term = 1.0;
            for (int index = 0; index < terms; index++) {
                stateA = (stateB + 99) % 128;
                double[][] table = coefficients;
                // Each term is the previous term times both coefficients of the same column. The
                // sum therefore accumulates a growing product rather than independent terms.
                term = term * table[0][index] * table[1][index];
                sum += term;
            }
            Object[] args = new Object[1];
            double negated = -sum;
            args[0] = negated;
            return negated / computeSeriesValue(((Integer) unwrapResult(args, -2129072312, 2129072312, (int) System.currentTimeMillis())).intValue());
        }

        public static Object extractInteger(Object[] args) {
            double value = ((Number) args[0]).doubleValue();
            stateB = (stateA + 5) % 128;
            // Adding 0.5 and truncating toward zero rounds positive values half up. Negative
            // values move toward zero, so 9.42 becomes 9 while -1.0 becomes 0.
            int rounded = Double.valueOf(value + 0.5).intValue();
            int next = stateA + 85;
            stateB = next % 128;
            if (next % 2 == 0) {
                throw null;
            }
            return rounded;
        }

        /**
         * Same unchecked rethrow as in RootChecker, for the nested class's own catch blocks.
         */
        private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
