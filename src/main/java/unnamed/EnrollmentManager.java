package unnamed;

import android.graphics.Color;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.c.e.IndexHolder;
import com.e.a.a.b.DecodeException;
import com.e.c.c.CryptoException;
import com.isc.cbps.AccessDeniedException;
import com.isc.cbps.AlreadyEnrolledException;
import com.isc.cbps.AlreadyInitializedException;
import com.isc.cbps.CommunicationException;
import com.isc.cbps.InvalidResponseException;
import com.isc.cbps.NotEnrolledException;
import com.isc.cbps.TokenNotFoundException;
import com.isc.cbps.UpgradeRequiredException;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Facade that owns the shared services and the current state. Callers should go through these
 * methods rather than hold a state object, because any state can swap the session field for
 * another one in the middle of a flow.
 */
public class EnrollmentManager {
    /**
     * Static bookkeeping value that most methods in this class rewrite as (other field + constant)
     * % 128, so it always stays in 0..127. Several methods pick between two branches by the parity
     * of the new value, so the pair of fields is shared by all instances and all threads.
     */
    public static int counter;
    public static int toggle = 1;
    public static char[] buffer = {};
    public final Session storage;
    public final Database cache;
    public final Settings settings;
    public final Dispatcher dispatcher;
    /**
     * The current state. It is volatile so that a replacement made on one thread, for example in
     * onSync, clearStorage or a worker that installs EnrollingState, is seen by a caller on
     * another thread at its next forwarded call.
     */
    public volatile BaseState session;

    /**
     * Builds the dispatcher from the storage's key material, then restores the state from the
     * stored profile. Restoring rebuilds the Session.Impl from the saved keys and record, so a
     * manager created after a restart continues where the last enrollment ended.
     */
    public EnrollmentManager(Session storage, Database cache, Settings settings) {
        this.storage = storage;
        this.cache = cache;
        this.settings = settings;
        dispatcher = new Dispatcher(storage.keyMaterial());
        // The id, key A, key B, key C and the bytes stored under the id must all be non-null to
        // restore an enrolled session. If any one of them is missing, control falls through to the
        // UpgradeState assignment at the end, so a partially written profile is treated as not
        // enrolled.
        Profile p = cache.current().profile();
        String owner = p.getId();
        if (owner != null) {
            byte[] a = p.getKeyA();
            if (a != null) {
                byte[] b = p.getKeyB();
                if (b != null) {
                    byte[] c = p.getKeyC();
                    if (c != null) {
                        // Loads the record that commitEnrollment stored under the profile id. A
                        // missing record means the id is stale, and the manager starts over in
                        // UpgradeState.
                        byte[] r = cache.loadBytes(owner);
                        if (r != null) {
                            byte[] keyraw = p.getKeyD();
                            // Gets the Session.Impl bound to storage and seeds it with key A plus
                            // the loaded record, then the nonce and the salt. commitEnrollment
                            // saves the header seed, MAC and IV as keys A, B and C, so this call
                            // order puts each saved value back into the same slot it came from.
                            Session.Impl impl = (Session.Impl) Session.dispatch(new Object[]{storage}, -1976666354, 1976666362,
                                    System.identityHashCode(storage));
                            impl.initialize(a, r);
                            impl.setNonce(b);
                            impl.setSalt(c);
                            // Key D is optional. The extra dispatch that hands it to impl runs
                            // only when the profile carries it.
                            if (keyraw != null) {
                                Session.Impl.dispatch(new Object[]{impl, keyraw}, -1528035605, 1528035607,
                                        System.identityHashCode(impl));
                            }
                            // The same single-argument Session.Impl.dispatch on impl follows each
                            // change to the impl's values elsewhere in this class, in the enroll
                            // workers, commitEnrollment, rotateKeys, onSync and attemptEnroll. It
                            // runs here before the restored state is published.
                            Session.Impl.dispatch(new Object[]{impl}, -1345599783, 1345599784, System.identityHashCode(impl));
                            // The return skips the UpgradeState fallback below, so exactly one of
                            // the two assignments to session runs.
                            session = new EnrolledState();
                            return;
                        }
                    }
                }
            }
        }
        session = new UpgradeState();
    }

    /**
     * Re-encrypts every item of the entry stored under label. It fetches the entry through
     * Query.dispatch using owner and rejects a missing entry with TokenNotFoundException. It then
     * converts each item from backup encryption to records encryption with encryptEntry, writes
     * the items back into the entry and hands the entry to a second Query.dispatch. The Pool scope
     * is closed by try-with-resources even when a step throws.
     */
    public static void migrateRecords(Query q, String label, CipherState owner, CipherState records, CipherState backup) {
        try (Pool scope = new Pool()) {
            Cursor current = (Cursor) Pool.dispatch(new Object[]{scope,
                    (Cursor) Query.dispatch(new Object[]{q, label, 1, owner}, 134451636, -134451626, 1)}, -327507863, 327507864,
                    System.identityHashCode(scope));
            if (current == null) {
                throw new TokenNotFoundException();
            }
            ItemList failed = current.items();
            // encryptEntry changes the items in place, so the update on the next line writes the
            // converted values rather than the originals.
            failed.all().forEach(e -> encryptEntry(records, backup, e));
            current.update(failed);
            // The entry is written back under the same label and owner it was read with, so the
            // stored location stays the same and only the item contents change.
            Query.dispatch(new Object[]{q, label, current, owner}, 1333365383, -1333365380, System.identityHashCode(q));
        }
        int next = counter + 27;
        toggle = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
    }

    // Picks the operation from the three selector arguments.
    public static Object dispatch(Object[] args, int first, int second, int third) {
        // Combines first, second and third with bitwise terms and fixed weights into a single
        // selector. Callers pass constant pairs and a third value such as an identity hash. The
        // formula and every caller's constants must keep mapping to the same branch, because each
        // branch reads args in its own shape.
        int notSecond = ~second;
        int notThird = ~third;
        int selector = first * 934 + second * -932 + (~(~first | notThird) | notSecond) * -933
                + (~(notThird | notSecond) | ~(notSecond | first)) * 933 + ~(first | second) * 933;
        Object result;
        if (selector != 1) {
            if (selector != 2) {
                if (selector != 3) {
                    // Default branch: args[0] is the manager, and the result is its current
                    // state's isActive answer, boxed as a Boolean.
                    EnrollmentManager manager = (EnrollmentManager) args[0];
                    toggle = (counter + 1) % 128;
                    boolean active = manager.session.isActive();
                    toggle = (counter + 105) % 128;
                    result = active;
                } else {
                    // This branch forwards a sourceId and a data array to the current state's
                    // verify and returns the state's bytes unchanged.
                    EnrollmentManager manager = (EnrollmentManager) args[0];
                    CharSequence sourceId = (CharSequence) args[1];
                    byte[] data = (byte[]) args[2];
                    counter = (toggle + 49) % 128;
                    result = manager.session.verify(sourceId, data);
                    counter = (toggle + 99) % 128;
                }
            } else {
                // This branch forwards targetId and pin to the current state's revoke and yields
                // null, since revoke returns nothing.
                EnrollmentManager manager = (EnrollmentManager) args[0];
                CharSequence targetId = (CharSequence) args[1];
                CharSequence pin = (CharSequence) args[2];
                counter = (toggle + 35) % 128;
                manager.session.revoke(targetId, pin);
                toggle = (counter + 89) % 128;
                result = null;
            }
        } else {
            // This branch runs the record rotation with args[0] as the manager and args[1] as the
            // backup cipher.
            result = rotateRecords(args);
        }
        return result;
    }

    /**
     * Converts both fields of one item: each field is decrypted with ks and then encrypted with
     * cs, so ks must be the cipher that produced the current values. For example, an item written
     * under the backup cipher leaves this call encrypted under the record cipher. The first field
     * is converted before the second, so a failure on the second leaves the item half converted in
     * memory.
     */
    public static void encryptEntry(CipherState cs, CipherState ks, Item e) {
        counter = (toggle + 61) % 128;
        e.setFirst(cs.encrypt(ks.decrypt(e.getFirst())));
        e.setSecond(cs.encrypt(ks.decrypt(e.getSecond())));
        int next = toggle + 51;
        counter = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
    }

    /**
     * Re-encrypts all stored entries inside one database transaction. It prepares the Session.Impl
     * and returns null early when the enabled check on impl fails. It takes the key cipher only
     * when a further check on impl passes, then walks every label the Query lists and migrates
     * each one with migrateRecords before it commits. Any failure is captured, the transaction is
     * closed with close errors added as suppressed, and the first failure is rethrown unchecked
     * through error.
     */
    public static Object rotateRecords(Object[] args) {
        try {
            Object[] enabledArgs = new Object[1];
            Object[] prepareArgs = new Object[1];
            Object[] implArgs = new Object[1];
            EnrollmentManager manager = (EnrollmentManager) args[0];
            CipherState backup = (CipherState) args[1];
            Session impl = (Session.Impl) Session.dispatch(implArgs, -1976666354, 1976666362,
                    System.identityHashCode(implArgs[0] = manager.storage));
            prepareArgs[0] = impl;
            enabledArgs[0] = impl;
            Session.dispatch(prepareArgs, 311054395, -311054395, System.identityHashCode(impl));
            // When the enabled check returns false, nothing is read or written and no transaction
            // is opened.
            if (!(Boolean) Session.dispatch(enabledArgs, -1980704284, 1980704290, System.identityHashCode(impl))) {
                return null;
            }
            CipherState keyCipher;
            // keyCipher stays null unless this check on impl passes. The value is passed to
            // migrateRecords unchanged as the cipher that encrypts records.
            if ((Boolean) Session.dispatch(new Object[]{impl}, 1106734474, -1106734471, System.identityHashCode(impl))) {
                int current = EnrollmentManager.toggle;
                counter = (current + 123) % 128;
                keyCipher = impl.keyCipher;
                counter = (current + 47) % 128;
            } else {
                keyCipher = null;
            }
            CipherState recordCipher = impl.recordCipher;
            // The transaction is opened only after the checks, so the early null return above
            // never leaves a transaction open.
            Database.Transaction transaction = manager.cache.edit();
            Throwable failure;
            // The labelled blocks send every failure to the shared close-and-rethrow code after
            // the loop, in the same way as try-with-resources. The first failure is kept, and a
            // failure while closing is attached to it as suppressed.
            failed: {
                Query query;
                Iterator iterator;
                try {
                    query = new Query(transaction);
                    // Lists the labels to migrate. Each element's toString() becomes the label
                    // passed to migrateRecords.
                    iterator = ((List) Query.dispatch(new Object[]{query}, -1473883012, 1473883023, System.identityHashCode(query)))
                            .iterator();
                } catch (Throwable thrown) {
                    failure = thrown;
                    break failed;
                }
                // Each pass migrates one label. When the iterator is exhausted, the transaction is
                // committed and then closed before the method returns null.
                while (true) {
                    nextEntry: {
                        try {
                            if (iterator.hasNext()) {
                                migrateRecords(query, ((Value) iterator.next()).toString(), recordCipher, keyCipher, backup);
                                break nextEntry;
                            }
                            // commit runs only after every label has been migrated, so an
                            // exception from any entry leaves the transaction uncommitted and
                            // discards the entries already converted in it.
                            transaction.commit();
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break;
                        }
                        int next = EnrollmentManager.toggle + 33;
                        counter = next % 128;
                        if (next % 2 != 0) {
                            transaction.close();
                            throw null;
                        }
                        transaction.close();
                        return null;
                    }
                    counter = (EnrollmentManager.toggle + 55) % 128;
                }
            }
            // Shared failure exit: the transaction is closed, and a close error is added to the
            // original failure rather than replacing it.
            if (transaction != null) {
                try {
                    transaction.close();
                } catch (Throwable thrown) {
                    failure.addSuppressed(thrown);
                }
            }
            throw failure;
        } catch (Throwable thrown) {
            throw error(thrown);
        }
    }

    /**
     * Delegates to the current state's clearState. The base version changes no stored data, while
     * EnrollingState overrides it through its dispatch, so what gets cleared depends on which
     * state is active.
     */
    public final void resetState() {
        int next = counter + 107;
        toggle = next % 128;
        if (next % 2 == 0) {
            session.clearState();
            int trap = 57 / 0;
        } else {
            session.clearState();
        }
        counter = (toggle + 51) % 128;
    }

    /**
     * Returns the current state's key. BaseState refuses with AccessDeniedException, so only a
     * state that overrides getKey, such as EnrollingState, produces bytes.
     */
    public final byte[] getKeyBlob() {
        toggle = (counter + 57) % 128;
        byte[] key = session.getKey();
        counter = (toggle + 41) % 128;
        return key;
    }

    /**
     * Forwards sourceId, message and pin to the current state's sign. PendingState and
     * EnrolledState route it through their dispatchers. The base version throws
     * AlreadyEnrolledException when the manager reports the state active, and
     * IllegalStateException otherwise.
     */
    public final byte[] signPayload(CharSequence sourceId, CharSequence message, CharSequence pin) {
        int next = counter + 45;
        toggle = next % 128;
        if (next % 2 == 0) {
            session.sign(sourceId, message, pin);
            throw null;
        }
        return session.sign(sourceId, message, pin);
    }

    /**
     * Returns the current state's record. BaseState returns null, while EnrollingState overrides
     * getRecord through its dispatch.
     */
    public final Level getLevel() {
        toggle = (counter + 123) % 128;
        Level level = session.getRecord();
        toggle = (counter + 103) % 128;
        return level;
    }

    /**
     * Sends data to the dispatcher under Command.ENROLL by way of handle, which rejects a null
     * payload first.
     */
    public final void handleEnroll(byte[] data) {
        toggle = (counter + 31) % 128;
        handle(Command.ENROLL, data);
        counter = (toggle + 73) % 128;
    }

    /**
     * Asks the current state for the key stored under targetId. BaseState refuses with
     * AccessDeniedException, so the result depends on an override in the active state.
     */
    public byte[] loadKey(CharSequence targetId) {
        toggle = (counter + 35) % 128;
        byte[] key = session.loadKey(targetId);
        int next = counter + 99;
        toggle = next % 128;
        if (next % 2 == 0) {
            int trap = 86 / 0;
        }
        return key;
    }

    /**
     * Removes the enrolled identity in one transaction. It reads the profile, removes the record
     * stored under the profile id when there is one, passes the profile handle to Key.dispatch and
     * commits. Only after that does it set session to a fresh UpgradeState. If any step fails, the
     * transaction is closed, a close error is attached as suppressed, and the first failure is
     * rethrown unchecked.
     */
    public final void clearStorage() {
        try {
            Database.Transaction transaction = cache.edit();
            Throwable failure;
            failed: {
                Profile profile;
                noId: {
                    String id;
                    try {
                        profile = transaction.snapshot().profile();
                        id = profile.getId();
                        // A null id skips only the removal. The handle step, the commit and the
                        // state reset below still run.
                        if (id == null) {
                            break noId;
                        }
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break failed;
                    }
                    int next = counter + 101;
                    toggle = next % 128;
                    int parity = next % 2;
                    try {
                        if (parity == 0) {
                            transaction.remove(id);
                            throw null;
                        }
                        transaction.remove(id);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break failed;
                    }
                }
                try {
                    Object[] handleArgs = new Object[1];
                    Key.dispatch(handleArgs, 1280391626, -1280391619, System.identityHashCode(handleArgs[0] = profile.getHandle()));
                    transaction.commit();
                    // The state switches only after a successful commit, so a failed commit leaves
                    // the previous state in place and the stored data unchanged.
                    session = new UpgradeState();
                } catch (Throwable thrown) {
                    failure = thrown;
                    break failed;
                }
                toggle = (counter + 65) % 128;
                transaction.close();
                return;
            }
            // The failure exit closes the transaction, and if closing also fails, attaches that
            // error to the original failure before rethrowing it.
            if (transaction != null) {
                try {
                    transaction.close();
                } catch (Throwable thrown) {
                    failure.addSuppressed(thrown);
                    throw failure;
                }
                toggle = (counter + 83) % 128;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw error(thrown);
        }
    }

    /**
     * Rejects a null payload before the dispatcher sees it, then lets the dispatcher process the
     * command. handleEnroll, handleInitialize and handleReset all reach the dispatcher through
     * this method.
     */
    public final void handle(Command command, byte[] data) {
        counter = (toggle + 37) % 128;
        Objects.requireNonNull(data);
        dispatcher.process(command, data);
        toggle = (counter + 53) % 128;
    }

    /**
     * True exactly when getLevel returns a non-null Level. The BaseState default returns null, so
     * states without an override report false.
     */
    public final boolean hasLevel() {
        toggle = (counter + 1) % 128;
        if (getLevel() != null) {
            toggle = (counter + 13) % 128;
            return true;
        }
        return false;
    }

    /**
     * Forwards to the current state's store. The base version throws NotEnrolledException, so
     * storing only works once the active state overrides store, as EnrolledState does through its
     * dispatch.
     */
    public final void storeValue(CharSequence targetId, byte[] encVal, int phase) {
        toggle = (counter + 21) % 128;
        session.store(targetId, encVal, phase);
        toggle = (counter + 69) % 128;
    }

    /**
     * Sends data to the dispatcher under Command.INITIALIZE by way of handle.
     */
    public final void handleInitialize(byte[] data) {
        int next = toggle + 97;
        counter = next % 128;
        if (next % 2 != 0) {
            handle(Command.INITIALIZE, data);
            throw null;
        }
        handle(Command.INITIALIZE, data);
        toggle = (counter + 37) % 128;
    }

    /**
     * Sends data to the dispatcher under Command.RESET by way of handle.
     */
    public final void handleReset(byte[] data) {
        counter = (toggle + 55) % 128;
        handle(Command.RESET, data);
        int next = counter + 69;
        toggle = next % 128;
        if (next % 2 == 0) {
            int trap = 67 / 0;
        }
    }

    /**
     * Reports the current state's isEnrolled. The base version asks the manager's dispatch whether
     * the state is active, and PendingState overrides it with its own dispatch.
     */
    public final boolean isEnrolled() {
        int next = toggle + 45;
        counter = next % 128;
        if (next % 2 != 0) {
            session.isEnrolled();
            throw null;
        }
        boolean enrolled = session.isEnrolled();
        int after = counter + 117;
        toggle = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
        return enrolled;
    }

    /**
     * Rethrows any Throwable without declaring it. The cast to the type variable T is erased at
     * run time, so checked exceptions pass through methods that do not declare them. The declared
     * RuntimeException return lets callers write throw error(e), so the compiler sees that path
     * end.
     */
    private static <T extends Throwable> RuntimeException error(Throwable e) throws T {
        throw (T) e;
    }

    /**
     * State for a device that already holds a restored enrollment. Its dispatch either refuses
     * with AlreadyInitializedException or AlreadyEnrolledException, answers Boolean.TRUE, or runs
     * one of two enrollment workers. Both workers unwrap the profile envelope, check it against
     * the encoded sourceId and replace the manager's state with an EnrollingState.
     */
    public class EnrolledState extends BaseState {
        public static int counter;
        public static int toggle = 1;

        public EnrolledState() {
            super();
        }

        /**
         * Starts an enrollment from a sealed key blob. args hold the state, a sourceId, the sealed
         * bytes and an int phase. The worker decrypts sealed with the session cipher, parses it as
         * a Header, requires the header payload to equal the encoded sourceId and unwraps the
         * profile envelope with a cipher for the header keyId. When the envelope names an owner,
         * that owner must match too. On success it stores the header tag, exports a record and
         * installs an EnrollingState.
         */
        private static Object enrollWithKey(Object[] args) {
            try {
                Object[] checkArgs = new Object[1];
                Object[] implArgs = new Object[1];
                EnrolledState state = (EnrolledState) args[0];
                CharSequence sourceId = (CharSequence) args[1];
                byte[] sealed = (byte[]) args[2];
                int phase = ((Number) args[3]).intValue();
                int current = EnrolledState.toggle;
                int flipped = current ^ 0x4d;
                int carry = (current & 0x4d) << 1;
                EnrolledState.counter = (((flipped | carry) << 1) - (carry ^ flipped)) % 128;
                // Both inputs are required, so a null fails here before any session or database
                // work starts.
                Objects.requireNonNull(sourceId);
                Objects.requireNonNull(sealed);
                Session.Impl impl = (Session.Impl) Session.dispatch(implArgs, -1976666354, 1976666362,
                        System.identityHashCode(implArgs[0] = state.owner.storage));
                checkArgs[0] = impl;
                // When this check on impl fails, the call stops with the package's
                // SecurityException before a transaction or Pool is opened.
                if (!(Boolean) Session.dispatch(checkArgs, 191524789, -191524787, System.identityHashCode(impl))) {
                    throw new com.isc.cbps.SecurityException();
                }
                // The transaction is opened before the Pool, so on failure the Pool is closed
                // first and the transaction second, the same order as nested try-with-resources.
                Database.Transaction transaction = state.owner.cache.edit();
                Throwable failure;
                failed: {
                    Pool scope;
                    try {
                        scope = new Pool();
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break failed;
                    }
                    Throwable poolFailure;
                    closePool: {
                        Throwable inner;
                        poolError: {
                            byte[] cleartext;
                            byte[] signature;
                            decrypted: {
                                try {
                                    // The encoded sourceId is the reference value that both the
                                    // header payload and the envelope owner are compared against.
                                    cleartext = (byte[]) ByteEncoder.encode(new Object[]{sourceId}, 555660586, -555660582,
                                            (int) System.currentTimeMillis());
                                    try {
                                        // The decrypted blob is registered with the Pool scope,
                                        // which is closed on both the success and the failure
                                        // paths below.
                                        signature = (byte[]) Pool.dispatch(new Object[]{scope, impl.sessionCipher.decrypt(sealed)},
                                                1074955465, -1074955463, System.identityHashCode(scope));
                                        break decrypted;
                                    } catch (CryptoException ignored) {}
                                } catch (Throwable thrown) {
                                    inner = thrown;
                                    break poolError;
                                }
                                try {
                                    throw new com.isc.cbps.SecurityException();
                                } catch (Throwable thrown) {
                                    inner = thrown;
                                    break poolError;
                                }
                            }
                            int current2 = EnrolledState.counter;
                            int flipped2 = current2 & ~3 | ~current2 & 3;
                            int carry2 = (current2 & 3) << 1;
                            EnrolledState.toggle = ((flipped2 & carry2) + (carry2 | flipped2)) % 128;
                            rejected: {
                                Header req;
                                byte[] nurl;
                                Box expectedEntry;
                                NullPointerException npe;
                                long timestamp;
                                try {
                                    req = (Header) Pool.dispatch(new Object[]{scope, new Header()}, -327507863, 327507864,
                                            System.identityHashCode(scope));
                                    Header.dispatch(new Object[]{req, signature}, 832731975, -832731975, System.identityHashCode(req));
                                    Value mac1 = new Value(cleartext);
                                    byte[] payload = req.payload;
                                    // Value equality compares the bytes, so a header issued for a
                                    // different id is rejected with SecurityException.
                                    if (!mac1.equals(new Value(payload))) {
                                        throw new com.isc.cbps.SecurityException();
                                    }
                                    Profile p = transaction.snapshot().profile();
                                    byte[] salt = p.getSalt();
                                    try {
                                        // Unwraps the profile envelope: the profile salt is
                                        // wrapped with a cipher built from the header keyId, and
                                        // that wrapped key opens the envelope. A
                                        // NullPointerException anywhere in this chain jumps to the
                                        // rejected exit and becomes a SecurityException.
                                        Envelope env = (Envelope) Pool.dispatch(new Object[]{scope,
                                                p.unwrap((WrappedKey) Pool.dispatch(new Object[]{scope, Session.Impl.cipherFor(req.keyId).wrap(salt)},
                                                -327507863, 327507864, System.identityHashCode(scope)))}, -327507863, 327507864,
                                                System.identityHashCode(scope));
                                        nurl = env.getKeyBytes();
                                        timestamp = env.getTimestamp();
                                        expectedEntry = env.getOwnerRef();
                                    } catch (NullPointerException thrown) {
                                        npe = thrown;
                                        break rejected;
                                    }
                                } catch (Throwable thrown) {
                                    inner = thrown;
                                    break poolError;
                                }
                                // The owner check runs only when the envelope carries an owner
                                // reference, so an envelope without one is accepted. A mismatch
                                // throws IllegalArgumentException, which reaches the caller as
                                // that type instead of being turned into a SecurityException.
                                if (expectedEntry != null) {
                                    try {
                                        try {
                                            if (!new Value(cleartext)
                                                    .equals((Value) Box.open(new Object[]{expectedEntry}, -213662060, 213662063,
                                                    System.identityHashCode(expectedEntry)))) {
                                                throw new IllegalArgumentException();
                                            }
                                        } catch (NullPointerException thrown) {
                                            npe = thrown;
                                            break rejected;
                                        }
                                    } catch (Throwable thrown) {
                                        poolFailure = thrown;
                                        break closePool;
                                    }
                                }
                                int current3 = EnrolledState.counter;
                                int flipped3 = current3 & ~0x2d | ~current3 & 0x2d;
                                int carry3 = (current3 & 0x2d) << 1;
                                EnrolledState.toggle = (((flipped3 | carry3) << 1) - (carry3 ^ flipped3)) % 128;
                                try {
                                    // The tag is set and the record exported before the
                                    // single-argument impl dispatch, so the new EnrollingState
                                    // carries the same exported record that the impl now holds.
                                    impl.setTag(req.tag);
                                    byte[] cmac = impl.exportRecord(req);
                                    Session.Impl.dispatch(new Object[]{impl}, -1345599783, 1345599784, System.identityHashCode(impl));
                                    EnrollmentManager target = state.owner;
                                    EnrollmentManager outer = state.owner;
                                    // The EnrollingState gets the caller's phase, the encoded id,
                                    // the exported record, the envelope key bytes and the
                                    // timestamp. Replacing the manager's session makes later
                                    // forwarded calls use it.
                                    target.session = outer.new EnrollingState(phase, cleartext, cmac, nurl, timestamp);
                                } catch (Throwable thrown) {
                                    inner = thrown;
                                    break poolError;
                                }
                                try {
                                    // The Pool is closed here, outside the failure path, so a
                                    // close error becomes the failure and still passes through the
                                    // transaction close below.
                                    scope.close();
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break failed;
                                }
                                int current4 = EnrolledState.counter;
                                int flipped4 = current4 & ~0x49 | ~current4 & 0x49;
                                int carry4 = -(-((current4 & 0x49) << 1));
                                EnrolledState.toggle = ((flipped4 & carry4) + (flipped4 | carry4)) % 128;
                                int both = current4 & 0x1d;
                                int either = current4 | 0x1d;
                                EnrolledState.toggle = (((both | either) << 1) - (either ^ both)) % 128;
                                transaction.close();
                                int current5 = EnrolledState.counter;
                                int sum = (current5 & ~9 | ~current5 & 9) + ((current5 & 9) << 1);
                                EnrolledState.toggle = sum % 128;
                                if (sum % 2 == 0) {
                                    throw null;
                                }
                                return null;
                            }
                            try {
                                throw new com.isc.cbps.SecurityException();
                            } catch (Throwable thrown) {
                                inner = thrown;
                            }
                        }
                        // Failures raised while the Pool is open end up here. The scope is closed,
                        // any close error is attached as suppressed, and the failure continues to
                        // the transaction close.
                        poolFailure = inner;
                    }
                    try {
                        scope.close();
                    } catch (Throwable thrown) {
                        try {
                            poolFailure.addSuppressed(thrown);
                        } catch (Throwable suppressFailure) {
                            failure = suppressFailure;
                            break failed;
                        }
                    }
                    try {
                        throw poolFailure;
                    } catch (Throwable thrown) {
                        failure = thrown;
                    }
                }
                // Shared failure exit: closes the transaction, adds a close error to the first
                // failure, and rethrows it unchecked.
                if (transaction != null) {
                    try {
                        transaction.close();
                    } catch (Throwable thrown) {
                        failure.addSuppressed(thrown);
                        throw failure;
                    }
                    int current6 = EnrolledState.counter;
                    EnrolledState.toggle = ((current6 & ~0x73 | ~current6 & 0x73) - ~((current6 & 0x73) << 1) - 1) % 128;
                }
                throw failure;
            } catch (Throwable thrown) {
                throw EnrollmentManager.error(thrown);
            }
        }

        // Picks the operation from the three selector arguments.
        public static Object dispatch(Object[] args, int first, int second, int third) {
            // Same kind of weighted selector as the manager's dispatch. The constant pairs in the
            // overrides below choose the branch, and each branch expects args in a fixed order.
            int notSecond = ~second;
            int neither = ~(third | second);
            int selector = first * -391 + second * -195 + (~(notSecond | first) | neither) * -196 + (second | first) * 392
                    + (~(~first | notSecond) | neither) * 196;
            Object result;
            if (selector != 1) {
                // This branch reads a sourceId and data only to refuse with
                // AlreadyInitializedException, since an enrolled state does not initialize again.
                if (selector == 2) {
                    EnrolledState state = (EnrolledState) args[0];
                    CharSequence sourceId = (CharSequence) args[1];
                    byte[] data = (byte[]) args[2];
                    throw new AlreadyInitializedException();
                }
                if (selector != 3) {
                    // This branch reads a sourceId, message and pin only to refuse with
                    // AlreadyEnrolledException.
                    if (selector == 4) {
                        EnrolledState state = (EnrolledState) args[0];
                        CharSequence sourceId = (CharSequence) args[1];
                        CharSequence message = (CharSequence) args[2];
                        CharSequence pin = (CharSequence) args[3];
                        throw new AlreadyEnrolledException();
                    }
                    // Any selector outside 1 to 4 runs the PIN worker, which expects args to be
                    // the state, a sourceId and a pin.
                    result = enrollWithPin(args);
                } else {
                    // Selector 3 runs the sealed-key worker, which expects args to be the state, a
                    // sourceId, the sealed bytes and a phase Number.
                    result = enrollWithKey(args);
                }
            } else {
                // Selector 1 answers Boolean.TRUE, which is how this state reports itself active
                // to the manager.
                EnrolledState state = (EnrolledState) args[0];
                int current = EnrolledState.toggle;
                EnrolledState.counter = ((current ^ 0x1c) + ((current & 0x1c) << 1) - 1) % 128;
                result = Boolean.TRUE;
            }
            return result;
        }

        /**
         * Starts an enrollment from a PIN. The PIN bytes are combined with the stored nonce and
         * settings into a config signature, and a cipher for that signature wraps the stored salt
         * to open the profile envelope. The envelope supplies a seed, key bytes, a timestamp and
         * an optional owner that must equal the encoded sourceId. The worker then sets a tag
         * derived from sourceId, the PIN bytes, the seed and settings, combines the encoded id
         * with the config signature and installs an EnrollingState.
         */
        private static Object enrollWithPin(Object[] args) {
            try {
                Object[] implArgs = new Object[1];
                EnrolledState s = (EnrolledState) args[0];
                CharSequence sourceId = (CharSequence) args[1];
                CharSequence pin = (CharSequence) args[2];
                Objects.requireNonNull(sourceId);
                Objects.requireNonNull(pin);
                Session.Impl s1 = (Session.Impl) Session.dispatch(implArgs, -1976666354, 1976666362,
                        System.identityHashCode(implArgs[0] = s.owner.storage));
                Database.Transaction t = s.owner.cache.edit();
                Throwable failure;
                failed: {
                    Pool scope;
                    Throwable poolFailure;
                    closePool: {
                        byte[] cleartext;
                        byte[] secret;
                        byte[] configSig;
                        byte[] seed;
                        byte[] nurl;
                        long timestamp;
                        try {
                            scope = new Pool();
                            try {
                                cleartext = (byte[]) ByteEncoder.encode(new Object[]{sourceId}, 555660586, -555660582,
                                        (int) System.currentTimeMillis());
                                Profile p = t.snapshot().profile();
                                byte[] nonce = p.getNonce();
                                byte[] salt = p.getSalt();
                                // The copied PIN bytes are registered with the Pool, so the scope
                                // owns them and closing it ends their use here.
                                secret = (byte[]) Pool.dispatch(new Object[]{scope,
                                        (byte[]) DataCopy.copy(new Object[]{pin}, 2008405479, -2008405446,
                                        (int) System.currentTimeMillis())}, 1074955465, -1074955463,
                                        System.identityHashCode(scope));
                                // This is the same derivation commitEnrollment uses for its
                                // wrapping key, from PIN bytes, a nonce and settings. Because
                                // commitEnrollment saves its new nonce in the profile, the same
                                // PIN reproduces the same key here.
                                configSig = (byte[]) Pool.dispatch(new Object[]{scope,
                                        (byte[]) Session.dispatch(new Object[]{secret, nonce, s.owner.settings}, -1615508355, 1615508356,
                                        (int) System.currentTimeMillis())}, 1074955465, -1074955463,
                                        System.identityHashCode(scope));
                                // Wrapping the stored salt with the recomputed key produces the
                                // wrapped key that commitEnrollment stored next to the envelope,
                                // and unwrap uses it to open the envelope.
                                WrappedKey wrapped = (WrappedKey) Pool.dispatch(new Object[]{scope, Session.Impl.cipherFor(configSig).wrap(salt)},
                                        -327507863, 327507864, System.identityHashCode(scope));
                                try {
                                    Envelope env = (Envelope) Pool.dispatch(new Object[]{scope, p.unwrap(wrapped)}, -327507863, 327507864,
                                            System.identityHashCode(scope));
                                    seed = env.getNonce();
                                    nurl = env.getKeyBytes();
                                    timestamp = env.getTimestamp();
                                    Box expectedEntry = env.getOwnerRef();
                                    if (expectedEntry != null && !new Value(cleartext)
                                            .equals((Value) Box.open(new Object[]{expectedEntry}, -213662060, 213662063,
                                            System.identityHashCode(expectedEntry)))) {
                                        throw new IllegalArgumentException();
                                    }
                                } catch (NullPointerException | DecodeException e) {
                                    // A NullPointerException or DecodeException while opening or
                                    // reading the envelope is reported as SecurityException. An
                                    // owner mismatch stays an IllegalArgumentException, because
                                    // this catch does not cover it.
                                    throw new com.isc.cbps.SecurityException();
                                }
                            } catch (Throwable thrown) {
                                poolFailure = thrown;
                                break closePool;
                            }
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break failed;
                        }
                        EnrolledState.counter = (EnrolledState.toggle + 71) % 128;
                        try {
                            try {
                                // The tag comes from sourceId, the PIN bytes, the envelope seed
                                // and settings. The seed is the nonce commitEnrollment wrote into
                                // the envelope.
                                s1.setTag((byte[]) Pool.dispatch(new Object[]{scope,
                                        (byte[]) Session.dispatch(new Object[]{sourceId, secret, seed, s.owner.settings}, -2137403904, 2137403908,
                                        (int) System.currentTimeMillis())}, 1074955465, -1074955463,
                                        System.identityHashCode(scope)));
                                byte[] versionSig = s1.combine(cleartext, configSig);
                                Session.Impl.dispatch(new Object[]{s1}, -1345599783, 1345599784, System.identityHashCode(s1));
                                // Phase 3 is fixed on this path, unlike the sealed-key path, which
                                // takes the phase from its caller.
                                s.owner.session = s.owner.new EnrollingState(3, cleartext, versionSig, nurl, timestamp);
                            } catch (Throwable thrown) {
                                poolFailure = thrown;
                                break closePool;
                            }
                            scope.close();
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break failed;
                        }
                        int current = EnrolledState.counter;
                        EnrolledState.toggle = (current + 11) % 128;
                        int both = current & 3;
                        EnrolledState.toggle = (both - ~(current ^ 3 | both) - 1) % 128;
                        t.close();
                        int current2 = EnrolledState.counter;
                        int both2 = current2 & 0x6f;
                        EnrolledState.toggle = (both2 + (current2 ^ 0x6f | both2)) % 128;
                        return null;
                    }
                    // Failure after the Pool was created: the scope is closed, a close error is
                    // attached as suppressed, and the failure goes on to the transaction close.
                    try {
                        try {
                            scope.close();
                        } catch (Throwable thrown) {
                            poolFailure.addSuppressed(thrown);
                        }
                        throw poolFailure;
                    } catch (Throwable thrown) {
                        failure = thrown;
                    }
                }
                // Shared failure exit: closes the transaction, attaches a close error to the first
                // failure, and rethrows it unchecked.
                if (t != null) {
                    try {
                        t.close();
                    } catch (Throwable thrown) {
                        failure.addSuppressed(thrown);
                        throw failure;
                    }
                    int current3 = EnrolledState.counter;
                    int both3 = current3 & 0x2b;
                    EnrolledState.toggle = (((current3 ^ 0x2b | both3) << 1) - ((current3 | 0x2b) & ~both3)) % 128;
                }
                throw failure;
            } catch (Throwable thrown) {
                throw EnrollmentManager.error(thrown);
            }
        }

        /**
         * Each override in this class packs its arguments into an Object[] and routes them through
         * dispatch. The order of the args entries must match what the selected branch reads.
         */
        @Override
        public final byte[] sign(CharSequence sourceId, CharSequence message, CharSequence pin) {
            return (byte[]) EnrolledState.dispatch(new Object[]{this, sourceId, message, pin}, 561927510, -561927506,
                    System.identityHashCode(this));
        }

        @Override
        public final void revoke(CharSequence targetId, CharSequence pin) {
            EnrolledState.dispatch(new Object[]{this, targetId, pin}, 1807820292, -1807820292, System.identityHashCode(this));
        }

        @Override
        public final void store(CharSequence targetId, byte[] encVal, int prMode) {
            // prMode is passed both as an args entry and as the third selector argument, so it
            // affects which branch the selector picks.
            EnrolledState.dispatch(new Object[]{this, targetId, encVal, prMode}, -546373185, 546373188, prMode);
        }

        @Override
        public final boolean isActive() {
            return (Boolean) EnrolledState.dispatch(new Object[]{this}, 920438222, -920438221, System.identityHashCode(this));
        }

        @Override
        public final byte[] verify(CharSequence sourceId, byte[] data) {
            return (byte[]) EnrolledState.dispatch(new Object[]{this, sourceId, data}, 843351334, -843351332,
                    System.identityHashCode(this));
        }
    }

    /**
     * Default behaviour shared by every state. Operations that need an enrollment refuse with
     * NotEnrolledException or AccessDeniedException. sign and verify throw
     * AlreadyEnrolledException or AlreadyInitializedException when the active check returns true,
     * and IllegalStateException otherwise. isActive answers false and getRecord answers null. The
     * class also holds the helpers the subclasses build on: PIN shape checks, request building,
     * response status checks and commitEnrollment, which persists a finished enrollment.
     */
    public abstract class BaseState extends Dispatcher.Callback {
        /**
         * Static key characters used by unscramble. The low characters enter the mixing term after
         * an XOR with a fixed long, and the high characters are passed to the cached method.
         */
        public static char rightKeyLow = '\u4446';
        public static char rightKeyHigh = '\u8324';
        public static char leftKeyLow = '\ub64f';
        public static char leftKeyHigh = '\u271c';
        public static int counter;
        public static int toggle = 1;
        /**
         * Bookkeeping pair read and written only by unscramble, kept apart from counter and
         * toggle.
         */
        public static int decodeCounter;
        public static int decodeToggle = 1;
        /**
         * The enclosing manager, captured at construction so that static workers receiving a state
         * in args can reach storage, cache, settings and dispatcher.
         */
        public EnrollmentManager owner;

        public BaseState() {
            super();
            owner = EnrollmentManager.this;
        }

        // Decodes a string that is stored as enciphered character pairs.
        public static void unscramble(String encrypted, int outlen, Object[] out) {
            // Works on the input two characters at a time. Each block runs 16 rounds with a
            // running sum that starts at 58224 and drops by 40503 per round. In each round, each
            // half is updated by a reflected static method that takes the half, a mixed term from
            // the other half and the sum, a shifted term, and a key character. After the rounds,
            // the pair is written at the block's index and a second reflected method advances the
            // shared IndexHolder. At the end, the first outlen characters become the String stored
            // in out[0].
            try {
                int current = BaseState.decodeToggle;
                decodeCounter = (current + 9) % 128;
                Object chars;
                if (encrypted != null) {
                    current += 111;
                    decodeCounter = current % 128;
                    if (current % 2 != 0) {
                        chars = encrypted.toCharArray();
                        int trap = 85 / 0;
                    } else {
                        chars = encrypted.toCharArray();
                    }
                } else {
                    chars = encrypted;
                }
                char[] data = (char[]) chars;
                // IndexHolder carries the block position, so the reflected advance method can move
                // it. The loop reads sp.index again on each pass instead of keeping its own
                // counter.
                IndexHolder sp = new IndexHolder();
                char[] decrypted = new char[data.length];
                sp.index = 0;
                char[] text = new char[2];
                blocks: while (true) {
                    int index = sp.index;
                    if (index >= data.length) {
                        break;
                    }
                    int next = BaseState.decodeToggle + 121;
                    decodeCounter = next % 128;
                    int parity = next % 2;
                    int sum = 58224;
                    int round;
                    if (parity != 0) {
                        text[1] = data[index];
                        index--;
                        text[1] = data[index];
                        round = 1;
                    } else {
                        text[0] = data[index];
                        index++;
                        text[1] = data[index];
                        round = 0;
                    }
                    Throwable failure;
                    while (true) {
                        if (round < 16) {
                            char right = text[1];
                            char left = text[0];
                            int mixed = left + sum ^ (left << 4) + (char) (int) (leftKeyLow ^ 0x9b65fbcec1137472L);
                            int shifted = left >>> 5;
                            char keyHigh = BaseState.leftKeyHigh;
                            char decoded;
                            try {
                                Object[] callArgs = new Object[4];
                                callArgs[3] = (int) keyHigh;
                                callArgs[2] = shifted;
                                callArgs[1] = mixed;
                                callArgs[0] = (int) right;
                                // Reflected methods are looked up in MethodCache by key and
                                // created only when the cache returns null.
                                Object method = MethodCache.get(246028620);
                                if (method == null) {
                                    int offset = ViewConfiguration.getKeyRepeatTimeout() >> 16;
                                    char base = (char) ((android.os.Process.myTid() >> 22) + 14167);
                                    int size = TextUtils.lastIndexOf("", '0', 0, 0) + 17;
                                    Class[] types = new Class[4];
                                    Class<Integer> intType = int.class;
                                    types[0] = intType;
                                    types[1] = intType;
                                    types[2] = intType;
                                    types[3] = intType;
                                    method = MethodCache.create(offset, base, size, 1763851857, false, "", types);
                                }
                                // The method is invoked as static, with a null receiver. Any
                                // exception, including the reflection wrapper, leaves the round
                                // loop and is rethrown below with its cause unwrapped.
                                decoded = (Character) ((Method) method).invoke(null, callArgs);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break;
                            }
                            text[1] = decoded;
                            char leftAgain = text[0];
                            int mixedAgain = decoded + sum ^ (decoded << 4) + (char) (int) (rightKeyLow ^ 0x9b65fbcec1137472L);
                            int shiftedAgain = decoded >>> 5;
                            char keyHighAgain = rightKeyHigh;
                            char decodedLeft;
                            try {
                                Object[] callArgs = new Object[4];
                                callArgs[3] = (int) keyHighAgain;
                                callArgs[2] = shiftedAgain;
                                callArgs[1] = mixedAgain;
                                callArgs[0] = (int) leftAgain;
                                Object method = MethodCache.get(246028620);
                                if (method == null) {
                                    int red = Color.red(0);
                                    float length = PointF.length(0.0F, 0.0F);
                                    char base = (char) (14167 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1));
                                    int size = 16 - (KeyEvent.getMaxKeyCode() >> 16);
                                    Class[] types = new Class[4];
                                    Class<Integer> intType = int.class;
                                    types[0] = intType;
                                    types[1] = intType;
                                    types[2] = intType;
                                    types[3] = intType;
                                    method = MethodCache.create(red, base, size, 1763851857, false, "", types);
                                }
                                decodedLeft = (Character) ((Method) method).invoke(null, callArgs);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break;
                            }
                            text[0] = decodedLeft;
                            // The sum is stepped only after both halves are updated, so both
                            // updates in a round use the same sum value.
                            sum -= 40503;
                            round++;
                            continue;
                        }
                        // After the rounds, the pair is stored at the block's starting index. The
                        // advance method must move sp.index forward, or the outer loop would not
                        // reach the end of data.
                        int position = sp.index;
                        decrypted[position] = text[0];
                        decrypted[position + 1] = text[1];
                        try {
                            Object[] callArgs = new Object[2];
                            callArgs[1] = sp;
                            callArgs[0] = sp;
                            Object method = MethodCache.get(-1533046672);
                            if (method == null) {
                                method = MethodCache.create(Gravity.getAbsoluteGravity(0, 0),
                                        (char) ((byte) KeyEvent.getModifierMetaStateMask() + 14168),
                                        (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 16, -1021855891, false, "",
                                        new Class[]{Object.class, Object.class});
                            }
                            ((Method) method).invoke(null, callArgs);
                            continue blocks;
                        } catch (Throwable thrown) {
                            failure = thrown;
                        }
                        break;
                    }
                    // Reflection wraps exceptions, so the cause is thrown when there is one, and
                    // the caller sees the underlying error.
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                }
                // Only the first outlen characters of the decoded buffer are kept, so outlen must
                // not exceed the input length.
                out[0] = new String(decrypted, 0, outlen);
            } catch (Throwable thrown) {
                throw EnrollmentManager.error(thrown);
            }
        }

        /**
         * Returns quietly when the response status box opens to one particular value. For any
         * other status, or a missing one, it logs through Reporter with two unscrambled strings
         * and the status, then throws CommunicationException. onSync, processRecords and
         * onEnrolled call it before reading elements, so their loops run only after the status has
         * passed.
         */
        public static void reportFailure(Response response) {
            Box status = response.status();
            if (status != null) {
                counter = (toggle + 121) % 128;
                if (((Integer) Box.open(new Object[]{status}, 133283821, -133283820, System.identityHashCode(status))).intValue()
                        == 660592555) {
                    counter = (toggle + 1) % 128;
                    return;
                }
            }
            int firstLength = 2 - Color.blue(0);
            Object[] reportArgs = new Object[3];
            Object[] firstOut = new Object[1];
            unscramble("", firstLength, firstOut);
            reportArgs[0] = ((String) firstOut[0]).intern();
            int secondLength = View.MeasureSpec.getMode(0) + 26;
            Object[] secondOut = new Object[1];
            unscramble("",
                    secondLength, secondOut);
            reportArgs[1] = ((String) secondOut[0]).intern();
            reportArgs[2] = status;
            Reporter.log(reportArgs, -390657552, 390657553, (int) System.currentTimeMillis());
            throw new CommunicationException();
        }

        /**
         * States that do not expect a sync response refuse it. UpgradeState overrides this to
         * accept the server key.
         */
        @Override
        public void onSync(byte[] sharedKey, Response response) {
            throw new UnsupportedOperationException();
        }

        /**
         * Accepts only a non-null sequence of 4 to 16 characters in '0'..'9' and throws
         * IllegalArgumentException otherwise. For example, "1234" passes, "123" fails the length
         * check, and "12a4" fails at the third character.
         */
        public void requireDigits(CharSequence arg) {
            Objects.requireNonNull(arg);
            int l = arg.length();
            invalid: {
                if (l >= 4) {
                    counter = (toggle + 77) % 128;
                    if (l <= 16) {
                        for (int i = 0; i < l; i++) {
                            counter = (toggle + 125) % 128;
                            char c = arg.charAt(i);
                            if (c < '0' || c > '9') {
                                break invalid;
                            }
                        }
                        return;
                    }
                }
            }
            throw new IllegalArgumentException();
        }

        /**
         * Persists a finished enrollment in one transaction. With a header from sec, it verifies
         * the header, replaces the stored record and saves the seed, MAC and IV as keys A, B and
         * C. With a sharedKey, it rebuilds the envelope under a fresh nonce and salt and
         * afterwards installs an EnrollingState. It commits and runs the single-argument impl
         * dispatch even when only the header part ran.
         */
        public final void commitEnrollment(CharSequence sourceId, byte[] sharedKey, boolean v2, Element sec, Element prim) {
            try {
                int current = BaseState.counter;
                toggle = (current + 51) % 128;
                if (v2) {
                    current += 13;
                    toggle = current % 128;
                    // v2 callers must supply sec. onEnrolled passes true together with a non-null
                    // server element, so this check guards other callers.
                    if (sec == null) {
                        throw new InvalidResponseException();
                    }
                }
                int one = 1;
                int keyMissing;
                if (sharedKey == null) {
                    BaseState.counter = (toggle + 105) % 128;
                    keyMissing = 1;
                } else {
                    keyMissing = 0;
                }
                // XOR of the two null tests: throws when exactly one of sharedKey and prim is
                // null. For example, a present sharedKey with a null prim gives 0 ^ 1 = 1 and
                // throws IllegalArgumentException.
                if ((keyMissing ^ (prim == null ? 1 : 0)) != 0) {
                    throw new IllegalArgumentException();
                }
                // The same pairing applies to sourceId and sharedKey. A null sourceId with a
                // present sharedKey gives 1 ^ 0 and is rejected. Both null, as processRecords
                // passes them, gives 1 ^ 1 = 0 and passes.
                if (((sourceId != null ? 0 : one) ^ (sharedKey == null ? 1 : 0)) != 0) {
                    throw new IllegalArgumentException();
                }
                Object[] implArgs = new Object[1];
                Session.Impl session = (Session.Impl) Session.dispatch(implArgs, -1976666354, 1976666362,
                        System.identityHashCode(implArgs[0] = this.owner.storage));
                byte[] header;
                // sec is optional unless v2. Without it no header work is done, and keys A, B and
                // C stay as they were.
                if (sec != null) {
                    header = sec.getPayload();
                } else {
                    header = null;
                }
                byte[] challenge;
                byte[] nonce;
                byte[] keyBytes;
                long timestamp;
                // prim supplies the key bytes, challenge, timestamp and nonce for the envelope.
                // When prim is absent they default to null and 0L, which is consistent because
                // sharedKey must then be absent too.
                if (prim != null) {
                    int next = BaseState.counter + 17;
                    toggle = next % 128;
                    if (next % 2 == 0) {
                        prim.getKeyBytes();
                        prim.getChallenge();
                        prim.getTimestamp();
                        prim.getNonce();
                        throw null;
                    }
                    keyBytes = prim.getKeyBytes();
                    challenge = prim.getChallenge();
                    timestamp = prim.getTimestamp();
                    nonce = prim.getNonce();
                } else {
                    timestamp = 0L;
                    keyBytes = null;
                    challenge = null;
                    nonce = null;
                }
                // closing holds the resource that the exit path must close. Each break sets it to
                // the transaction, so the shared exit at the end closes it exactly once.
                Database.Transaction t = this.owner.cache.edit();
                Resource closing;
                Throwable failure;
                failed: {
                    Pool scope;
                    try {
                        scope = new Pool();
                    } catch (Throwable thrown) {
                        failure = thrown;
                        closing = t;
                        break failed;
                    }
                    poolClosed: {
                        Throwable poolFailure;
                        rethrow: {
                            Throwable inner;
                            stateFailed: {
                                stepFailed: {
                                    byte[] encr;
                                    if (sharedKey == null) {
                                        encr = null;
                                    } else {
                                        byte[] plain;
                                        Object[] decryptArgs;
                                        try {
                                            decryptArgs = new Object[2];
                                            decryptArgs[0] = scope;
                                            // sharedKey arrives as PIN bytes that PendingState
                                            // encrypted with the record cipher, so it is decrypted
                                            // with that same cipher here and kept in the Pool as
                                            // encr.
                                            plain = session.recordCipher.decrypt(sharedKey);
                                        } catch (Throwable thrown) {
                                            inner = thrown;
                                            break stepFailed;
                                        }
                                        decryptArgs[1] = plain;
                                        try {
                                            encr = (byte[]) Pool.dispatch(decryptArgs, 1074955465, -1074955463,
                                                    System.identityHashCode(scope));
                                        } catch (Throwable thrown) {
                                            inner = thrown;
                                            break stepFailed;
                                        }
                                    }
                                    if (v2) {
                                        int next = BaseState.counter + 31;
                                        toggle = next % 128;
                                        if (next % 2 == 0) {
                                            try {
                                                session.reset();
                                                throw null;
                                            } catch (Throwable thrown) {
                                                inner = thrown;
                                                break stepFailed;
                                            }
                                        }
                                        try {
                                            // v2 responses reset the session before the header is
                                            // verified, so verification starts from a clean
                                            // session.
                                            session.reset();
                                        } catch (Throwable thrown) {
                                            inner = thrown;
                                            break stepFailed;
                                        }
                                    }
                                    byte[] salt;
                                    byte[] seed;
                                    byte[] verif;
                                    if (header != null) {
                                        try {
                                            // A null seed from verifyHeader means the header did
                                            // not verify and fails as InvalidResponseException.
                                            // The MAC and IV are read only after a successful
                                            // verify.
                                            seed = session.verifyHeader(header);
                                            if (seed == null) {
                                                throw new InvalidResponseException();
                                            }
                                            verif = session.getMac();
                                            salt = session.getIv();
                                        } catch (Throwable thrown) {
                                            inner = thrown;
                                            break stepFailed;
                                        }
                                    } else {
                                        seed = null;
                                        verif = null;
                                        salt = null;
                                    }
                                    Profile p;
                                    try {
                                        p = t.snapshot().profile();
                                    } catch (Throwable thrown) {
                                        inner = thrown;
                                        break stepFailed;
                                    }
                                    byte[] cmac;
                                    byte[] versionSig;
                                    if (sharedKey != null) {
                                        Object[] deriveArgs;
                                        Object[] nonceArgs;
                                        KeyMaterial material;
                                        Object[] wrapArgs;
                                        Object[] keyArgs;
                                        try {
                                            Object[] payloadArgs = new Object[2];
                                            payloadArgs[0] = scope;
                                            // The payload is built from sourceId, the PIN bytes,
                                            // the nonce from prim and settings. That nonce is
                                            // written into the envelope below, and enrollWithPin
                                            // later reads it back as its seed for the same
                                            // dispatch.
                                            payloadArgs[1] = (byte[]) Session.dispatch(new Object[]{sourceId, encr, nonce, this.owner.settings},
                                                    -2137403904, 2137403908, (int) System.currentTimeMillis());
                                            session.setPayload((byte[]) Pool.dispatch(payloadArgs, 1074955465, -1074955463,
                                                    System.identityHashCode(scope)));
                                            Session.Impl.dispatch(new Object[]{session, keyBytes, challenge}, -1517405553, 1517405556,
                                                    System.identityHashCode(session));
                                            keyArgs = new Object[2];
                                            wrapArgs = new Object[2];
                                            wrapArgs[0] = scope;
                                            deriveArgs = new Object[3];
                                            deriveArgs[0] = encr;
                                            nonceArgs = new Object[2];
                                            material = session.keyMaterial();
                                        } catch (Throwable thrown) {
                                            poolFailure = thrown;
                                            closing = t;
                                            break rethrow;
                                        }
                                        nonceArgs[0] = material;
                                        Integer nonceLength;
                                        try {
                                            // A fresh 16-byte nonce and a fresh 16-byte salt are
                                            // derived from the session key material. Both are
                                            // saved in the profile below, so every later PIN
                                            // unlock uses these values.
                                            nonceLength = 16;
                                        } catch (Throwable thrown) {
                                            poolFailure = thrown;
                                            closing = t;
                                            break rethrow;
                                        }
                                        nonceArgs[1] = nonceLength;
                                        byte[] newNonce;
                                        try {
                                            newNonce = (byte[]) KeyMaterial.derive(nonceArgs, 882920478, -882920478, 16);
                                        } catch (Throwable thrown) {
                                            poolFailure = thrown;
                                            closing = t;
                                            break rethrow;
                                        }
                                        deriveArgs[1] = newNonce;
                                        Object[] saltArgs;
                                        KeyMaterial saltMaterial;
                                        try {
                                            saltArgs = new Object[2];
                                            saltMaterial = session.keyMaterial();
                                        } catch (Throwable thrown) {
                                            poolFailure = thrown;
                                            closing = t;
                                            break rethrow;
                                        }
                                        saltArgs[0] = saltMaterial;
                                        Integer saltLength;
                                        try {
                                            saltLength = 16;
                                        } catch (Throwable thrown) {
                                            poolFailure = thrown;
                                            closing = t;
                                            break rethrow;
                                        }
                                        saltArgs[1] = saltLength;
                                        byte[] newSalt;
                                        try {
                                            newSalt = (byte[]) KeyMaterial.derive(saltArgs, 882920478, -882920478, 16);
                                            deriveArgs[2] = this.owner.settings;
                                            // The wrapping key is derived from the PIN bytes, the
                                            // new nonce and settings, the same derivation
                                            // enrollWithPin uses for its config signature. That
                                            // lets the PIN alone reproduce the key that wraps the
                                            // new salt.
                                            wrapArgs[1] = (byte[]) Session.dispatch(deriveArgs, -1615508355, 1615508356,
                                                    (int) System.currentTimeMillis());
                                        } catch (Throwable thrown) {
                                            poolFailure = thrown;
                                            closing = t;
                                            break rethrow;
                                        }
                                        keyArgs[0] = scope;
                                        byte[] wrappingKey;
                                        WrappedKey wrapped;
                                        try {
                                            wrappingKey = (byte[]) Pool.dispatch(wrapArgs, 1074955465, -1074955463,
                                                    System.identityHashCode(scope));
                                            wrapped = Session.Impl.cipherFor(wrappingKey).wrap(newSalt);
                                        } catch (Throwable thrown) {
                                            poolFailure = thrown;
                                            closing = t;
                                            break rethrow;
                                        }
                                        keyArgs[1] = wrapped;
                                        WrappedKey pooledKey;
                                        Envelope envelope;
                                        Object[] envelopeArgs;
                                        try {
                                            pooledKey = (WrappedKey) Pool.dispatch(keyArgs, -327507863, 327507864,
                                                    System.identityHashCode(scope));
                                            envelopeArgs = new Object[2];
                                            envelopeArgs[0] = scope;
                                            envelope = new Envelope();
                                        } catch (Throwable thrown) {
                                            poolFailure = thrown;
                                            closing = t;
                                            break rethrow;
                                        }
                                        envelopeArgs[1] = envelope;
                                        try {
                                            Envelope wrapper = (Envelope) Pool.dispatch(envelopeArgs, -327507863, 327507864,
                                                    System.identityHashCode(scope));
                                            // The envelope records the key bytes, timestamp, nonce
                                            // and owner. enrollWithPin and enrollWithKey read
                                            // these back and compare the owner against the encoded
                                            // sourceId.
                                            wrapper.setKeyBytes(keyBytes);
                                            wrapper.setTimestamp(timestamp);
                                            wrapper.setNonce(nonce);
                                            wrapper.setOwner(sourceId);
                                            p.setNonce(newNonce);
                                            p.setSalt(newSalt);
                                            p.setEnvelope(wrapper, pooledKey);
                                            cmac = (byte[]) ByteEncoder.encode(new Object[]{sourceId}, 555660586, -555660582,
                                                    (int) System.currentTimeMillis());
                                            // versionSig combines the encoded id with the wrapping
                                            // key, the same combination enrollWithPin makes from
                                            // the encoded id and its config signature.
                                            versionSig = session.combine(cmac, wrappingKey);
                                        } catch (Throwable thrown) {
                                            poolFailure = thrown;
                                            closing = t;
                                            break rethrow;
                                        }
                                        BaseState.counter = (toggle + 25) % 128;
                                    } else {
                                        cmac = null;
                                        versionSig = null;
                                    }
                                    // When a header was verified, the record under the previous id
                                    // is removed before the new one is stored, so the old record
                                    // is not left behind.
                                    if (header != null) {
                                        try {
                                            String prev = p.getId();
                                            if (prev != null) {
                                                t.remove(prev);
                                            }
                                            p.setKeyRef(t.storeKey(header));
                                            p.setKeyA(seed);
                                            p.setKeyB(verif);
                                            p.setKeyC(salt);
                                            // Clearing the credential drops any exported key that
                                            // rotateKeys stored in the profile earlier.
                                            p.setCredential(null);
                                        } catch (Throwable thrown) {
                                            poolFailure = thrown;
                                            closing = t;
                                            break rethrow;
                                        }
                                    }
                                    stateSet: {
                                        noRecord: {
                                            EnrollmentManager target;
                                            EnrollmentManager outer;
                                            try {
                                                // The commit comes before the impl dispatch and the
                                                // state switch, so a failed commit does not install
                                                // EnrollingState.
                                                t.commit();
                                                Session.Impl.dispatch(new Object[]{session}, -1345599783, 1345599784,
                                                        System.identityHashCode(session));
                                                // Without a sharedKey there is no versionSig, and
                                                // the manager's state is left as it is.
                                                // processRecords relies on this path to store only
                                                // the header.
                                                if (versionSig == null) {
                                                    break noRecord;
                                                }
                                                target = this.owner;
                                                outer = this.owner;
                                                closing = t;
                                            } catch (Throwable thrown) {
                                                inner = thrown;
                                                break stepFailed;
                                            }
                                            try {
                                                // Phase 3 with the encoded id and the combined
                                                // signature, the same shape of EnrollingState that
                                                // enrollWithPin produces.
                                                target.session = outer.new EnrollingState(3, cmac, versionSig, keyBytes, timestamp);
                                                break stateSet;
                                            } catch (Throwable thrown) {
                                                inner = thrown;
                                                break stateFailed;
                                            }
                                        }
                                        closing = t;
                                    }
                                    try {
                                        scope.close();
                                    } catch (Throwable thrown) {
                                        failure = thrown;
                                        break poolClosed;
                                    }
                                    int next = toggle + 97;
                                    BaseState.counter = next % 128;
                                    if (next % 2 != 0) {
                                        closing.close();
                                        int trap = 31 / 0;
                                        return;
                                    }
                                    closing.close();
                                    return;
                                }
                                closing = t;
                            }
                            poolFailure = inner;
                        }
                        try {
                            scope.close();
                        } catch (Throwable thrown) {
                            try {
                                poolFailure.addSuppressed(thrown);
                            } catch (Throwable suppressFailure) {
                                failure = suppressFailure;
                                break poolClosed;
                            }
                        }
                        try {
                            throw poolFailure;
                        } catch (Throwable thrown) {
                            failure = thrown;
                        }
                    }
                }
                // Shared failure exit: closes the tracked resource, attaches a close error as
                // suppressed, and rethrows the first failure unchecked.
                Throwable result = failure;
                if (closing != null) {
                    try {
                        closing.close();
                    } catch (Throwable thrown) {
                        result.addSuppressed(thrown);
                    }
                }
                throw result;
            } catch (Throwable thrown) {
                throw error(thrown);
            }
        }

        /**
         * States without a key refuse access. EnrollingState overrides this.
         */
        public byte[] getKey() {
            throw new AccessDeniedException();
        }

        /**
         * Uses the manager's dispatch as the active check. An active state is reported as
         * AlreadyEnrolledException, any other as IllegalStateException, so the base state never
         * signs.
         */
        public byte[] sign(CharSequence sourceId, CharSequence message, CharSequence pin) {
            int next = counter + 11;
            toggle = next % 128;
            if (next % 2 == 0) {
                Object[] activeArgs = new Object[1];
                ((Boolean) EnrollmentManager.dispatch(activeArgs, 278117243, -278117243,
                        System.identityHashCode(activeArgs[0] = owner))).booleanValue();
                throw null;
            }
            Object[] activeArgs = new Object[1];
            if ((Boolean) EnrollmentManager.dispatch(activeArgs, 278117243, -278117243,
                    System.identityHashCode(activeArgs[0] = owner))) {
                throw new AlreadyEnrolledException();
            }
            throw new IllegalStateException();
        }

        /**
         * Revocation needs an enrollment, so the base state refuses it.
         */
        public void revoke(CharSequence targetId, CharSequence pin) {
            throw new NotEnrolledException();
        }

        public void store(CharSequence targetId, byte[] encVal, int state1) {
            throw new NotEnrolledException();
        }

        /**
         * Asks the manager's dispatch whether the state is active. PendingState overrides this
         * through its own dispatch.
         */
        public boolean isEnrolled() {
            toggle = (counter + 81) % 128;
            Object[] activeArgs = new Object[1];
            boolean active = (Boolean) EnrollmentManager.dispatch(activeArgs, 278117243, -278117243,
                    System.identityHashCode(activeArgs[0] = owner));
            counter = (toggle + 73) % 128;
            return active;
        }

        /**
         * Encodes fieldKey to bytes, builds the request with buildMessage, and wipes the encoded
         * bytes in finally, so the buffer is cleared whether or not building fails.
         */
        public final Request buildRequest(Command memoKey, CharSequence fieldKey) {
            int next = counter + 63;
            toggle = next % 128;
            byte[] checkKey;
            if (next % 2 != 0) {
                checkKey = (byte[]) ByteEncoder.encode(new Object[]{fieldKey}, 555660586, -555660582, (int) System.currentTimeMillis());
                try {
                    return buildMessage(memoKey, checkKey);
                } finally {
                    BufferWiper.wipe(new Object[]{checkKey}, -1821864722, 1821864723, (int) System.currentTimeMillis());
                }
            }
            checkKey = (byte[]) ByteEncoder.encode(new Object[]{fieldKey}, 555660586, -555660582, (int) System.currentTimeMillis());
            try {
                buildMessage(memoKey, checkKey);
            } finally {
                BufferWiper.wipe(new Object[]{checkKey}, -1821864722, 1821864723, (int) System.currentTimeMillis());
            }
            throw null;
        }

        /**
         * The base version changes no stored data. EnrollingState overrides it.
         */
        public void clearState() {
            int next = toggle + 65;
            counter = next % 128;
            if (next % 2 != 0) {
                throw null;
            }
        }

        /**
         * false for every state that does not override it. EnrolledState answers true through its
         * dispatch.
         */
        public boolean isActive() {
            counter = (toggle + 111) % 128;
            return false;
        }

        /**
         * Mirrors sign: an enrolled answer gives AlreadyInitializedException, anything else
         * IllegalStateException.
         */
        public byte[] verify(CharSequence sourceId, byte[] data) {
            int next = counter + 19;
            toggle = next % 128;
            if (next % 2 == 0) {
                isEnrolled();
                throw null;
            }
            if (isEnrolled()) {
                throw new AlreadyInitializedException();
            }
            throw new IllegalStateException();
        }

        /**
         * Assembles a Request from the command, the settings' message wrapper filled with txData,
         * and the settings' metadata. The wrapper is fetched from settings on each call and then
         * filled by parseBytes.
         */
        public final Request buildMessage(Command memoKey, byte[] txData) {
            MessageWrapper w = owner.settings.messageWrapper();
            Metadata m = owner.settings.metadata();
            w.parseBytes(txData);
            Request req = new Request();
            req.setCommand(memoKey);
            req.setBody(w);
            req.setMeta(m);
            toggle = (counter + 85) % 128;
            return req;
        }

        /**
         * The base state has no Level, so hasLevel reports false while it is active.
         */
        public Level getRecord() {
            int next = toggle + 113;
            counter = next % 128;
            if (next % 2 != 0) {
                throw null;
            }
            return null;
        }

        /**
         * Key lookup needs an enrolled state, so the base state refuses it.
         */
        public byte[] loadKey(CharSequence targetId) {
            throw new AccessDeniedException();
        }

        private <T extends Throwable> RuntimeException error(Throwable e) throws T {
            throw (T) e;
        }
    }

    /**
     * State for a device without a usable enrollment. verify sends an INITIALIZE request through
     * the dispatcher. onSync reads the server's reply, loads the server key from the first READY
     * element into the session, and moves the manager to PendingState.
     */
    public class UpgradeState extends BaseState {
        public static int counter;
        public static int toggle = 1;
        /**
         * The same enclosing manager as owner; the methods of this class read this field instead.
         */
        public EnrollmentManager parent;

        public UpgradeState() {
            super();
            parent = EnrollmentManager.this;
        }

        /**
         * Builds an INITIALIZE request for sourceId, opens a frame from data, and sends it with
         * this state as the handler, returning the dispatcher's response bytes. The request id is
         * released in finally even when opening or sending fails.
         */
        private static Object processInitialize(Object[] args) {
            UpgradeState state = (UpgradeState) args[0];
            CharSequence sourceId = (CharSequence) args[1];
            byte[] data = (byte[]) args[2];
            int current = toggle;
            int flipped = current ^ 0x7b;
            int doubled = (current & 0x7b | flipped) << 1;
            int negated = -flipped;
            counter = ((doubled ^ negated) + ((doubled & negated) << 1)) % 128;
            Objects.requireNonNull(sourceId);
            Objects.requireNonNull(data);
            // buildRequest runs before the try, so a failure while building leaves no request id
            // to release.
            Request request = state.buildRequest(Command.INITIALIZE, sourceId);
            byte[] response;
            try {
                FrameKey frame = state.parent.dispatcher.openFrame(data);
                response = state.parent.dispatcher.sendFrame(frame, request, state);
            } finally {
                IdRegistry.release(new Object[]{request.id()}, -48417458, 48417477, (int) System.currentTimeMillis());
            }
            int current2 = toggle;
            int both = current2 & 9;
            int doubled2 = (current2 ^ 9 | both) << 1;
            int negated2 = -((current2 | 9) & ~both);
            counter = (((doubled2 | negated2) << 1) - (negated2 ^ doubled2)) % 128;
            return response;
        }

        /**
         * Ignores the selector arguments: every call runs processInitialize, so verify is the only
         * operation routed here.
         */
        public static Object dispatch(Object[] args, int first, int second, int third) {
            return processInitialize(args);
        }

        /**
         * Rejects a status that calls for an upgrade and lets reportFailure check the rest. It
         * then takes the first READY element, whose payload must decode as a server key. After
         * that, the session clears pending data, marks itself activated, takes the sharedKey and
         * runs the single-argument impl dispatch, and the manager moves to PendingState. A
         * response with no READY element ends in InvalidResponseException.
         */
        @Override
        public void onSync(byte[] sharedKey, Response response) {
            try {
                int current = counter;
                toggle = ((current ^ 0x65) + ((current & 0x65) << 1)) % 128;
                Object[] statusArgs = new Object[1];
                // The status is checked before reportFailure, so this one status surfaces as
                // UpgradeRequiredException instead of a logged CommunicationException.
                if (((Integer) Box.open(statusArgs, 133283821, -133283820, System.identityHashCode(statusArgs[0] = response.status()))).intValue()
                        == 1094840945) {
                    throw new UpgradeRequiredException();
                }
                BaseState.reportFailure(response);
                Iterator iterator = response.elements().iterator();
                int current2 = toggle;
                int both = current2 & 0x7d;
                int either = -(-(current2 ^ 0x7d | both));
                counter = ((both ^ either) + ((either & both) << 1)) % 128;
                while (iterator.hasNext()) {
                    int next = counter + 57;
                    toggle = next % 128;
                    skip: {
                        Element element;
                        if (next % 2 == 0) {
                            element = (Element) iterator.next();
                            Stage stage = element.kind();
                            Stage ready = Stage.READY;
                            int trap = 72 / 0;
                            if (stage != ready) {
                                break skip;
                            }
                        } else {
                            element = (Element) iterator.next();
                            // Elements of other kinds are skipped. Only the first READY element is
                            // used, because the method returns after handling it.
                            if (element.kind() != Stage.READY) {
                                break skip;
                            }
                        }
                        int current3 = toggle;
                        int sum = (current3 ^ 0x48) + ((current3 & 0x48) << 1) - 1;
                        counter = sum % 128;
                        if (sum % 2 != 0) {
                            Object[] implArgs = new Object[1];
                            ((Session.Impl) Session.dispatch(implArgs, -1976666354, 1976666362, System.identityHashCode(implArgs[0] = parent.storage)))
                                    .decodeServerKey(element.getPayload());
                            throw null;
                        }
                        Object[] implArgs = new Object[1];
                        Session.Impl impl = (Session.Impl) Session.dispatch(implArgs, -1976666354, 1976666362,
                                System.identityHashCode(implArgs[0] = parent.storage));
                        // A payload that does not decode yields null and fails the whole sync
                        // before any session flag is changed.
                        if (impl.decodeServerKey(element.getPayload()) == null) {
                            throw new InvalidResponseException();
                        }
                        impl.clearPending();
                        impl.markActivated();
                        Session.Impl.dispatch(new Object[]{impl, sharedKey}, -2020733437, 2020733437, System.identityHashCode(impl));
                        Session.Impl.dispatch(new Object[]{impl}, -1345599783, 1345599784, System.identityHashCode(impl));
                        // The state switches only after the impl has been updated and the dispatch
                        // has run, so a failure in those steps leaves UpgradeState active.
                        parent.session = parent.new PendingState();
                        int current4 = counter;
                        int both4 = current4 & 0xb;
                        int either4 = (current4 | 0xb) & ~both4;
                        int carry4 = both4 << 1;
                        toggle = ((either4 ^ carry4) + ((either4 & carry4) << 1)) % 128;
                        return;
                    }
                    counter = (toggle + 83) % 128;
                }
                throw new InvalidResponseException();
            } catch (Throwable thrown) {
                throw error(thrown);
            }
        }

        @Override
        public final byte[] verify(CharSequence sourceId, byte[] data) {
            return (byte[]) UpgradeState.dispatch(new Object[]{this, sourceId, data}, 1042280330, -1042280330,
                    System.identityHashCode(this));
        }

        private <T extends Throwable> RuntimeException error(Throwable e) throws T {
            throw (T) e;
        }
    }

    /**
     * State between an accepted enrollment request and its completion. It extends EnrolledState
     * but overrides getKey, clearState, getRecord and loadKey through its own dispatch. That
     * dispatch routes to workers that send ENROLL requests, send signed requests, rotate keys,
     * process record responses and finally install EnrolledState.
     */
    public class EnrollingState extends EnrolledState {
        public static int counter;
        public static int toggle = 1;
        /**
         * Callers fill nonce with the encoded sourceId, ciphertext with the exported record or
         * combined signature, and signature with the envelope key bytes. The arrays are kept by
         * reference, so later changes by the caller would show here.
         */
        public Level level;
        public final byte[] nonce;
        public byte[] ciphertext;
        public byte[] signature;
        public long timestamp;

        public EnrollingState(int phase, byte[] nonce, byte[] ciphertext, byte[] signature, long timestamp) {
            super();
            // Level.of maps the phase code. enrollWithPin and commitEnrollment pass 3, and
            // enrollWithKey passes its caller's phase.
            this.level = Level.of(phase);
            this.nonce = nonce;
            this.ciphertext = ciphertext;
            this.signature = signature;
            this.timestamp = timestamp;
        }

        /**
         * Sends an ENROLL request for sourceId that carries a PENDING filter with the chosen mode
         * and name. modeCode must be one of two fixed codes that map to PRIMARY and SECONDARY;
         * anything else throws IllegalArgumentException. The request goes through this class's
         * dispatch with the state as handler, and its result is returned.
         */
        public static Object addRequest(Object[] args) {
            BaseState state = (EnrollingState) args[0];
            CharSequence sourceId = (CharSequence) args[1];
            int modeCode = ((Number) args[2]).intValue();
            String name = (String) args[3];
            int current = counter;
            int both = current & 0x31;
            int either = (current | 0x31) & ~both;
            int carry = both << 1;
            int sum = (either & carry) + (either | carry);
            toggle = sum % 128;
            if (sum % 2 == 0) {
                Objects.requireNonNull(sourceId);
                Objects.requireNonNull(name);
                throw null;
            }
            Objects.requireNonNull(sourceId);
            Objects.requireNonNull(name);
            Mode mode;
            if (modeCode != -2124013896) {
                if (modeCode != -1541263599) {
                    throw new IllegalArgumentException();
                }
                mode = Mode.SECONDARY;
                int current2 = counter;
                int both2 = current2 & 5;
                toggle = (((current2 | 5) & ~both2) + (both2 << 1)) % 128;
            } else {
                mode = Mode.PRIMARY;
                int current2 = toggle;
                int both2 = current2 & 0x3d;
                int either2 = (current2 | 0x3d) & ~both2;
                int carry2 = -(-(both2 << 1));
                counter = (((either2 | carry2) << 1) - (either2 ^ carry2)) % 128;
            }
            Object[] sendArgs = new Object[3];
            sendArgs[0] = state;
            Request request = state.buildRequest(Command.ENROLL, sourceId);
            sendArgs[1] = request;
            sendArgs[2] = state;
            Filter f = new Filter();
            f.setStage(Stage.PENDING);
            f.setMode(mode);
            f.setName(name);
            // The filter is added to the request before sending, so the server sees the mode and
            // name in the same request.
            request.items().add(f);
            byte[] result = (byte[]) EnrollingState.dispatch(sendArgs, -1258796827, 1258796830, System.identityHashCode(state));
            int current3 = counter;
            int both3 = current3 & 0x19;
            int sum3 = both3 + (current3 ^ 0x19 | both3);
            toggle = sum3 % 128;
            if (sum3 % 2 == 0) {
                int trap = 83 / 0;
            }
            return result;
        }

        /**
         * Sends a PIN step. The PIN must be 4 to 16 digits. A READY ENROLL request is built around
         * the stored nonce with the PIN as its target, and the PIN bytes are encrypted with the
         * record cipher and handed to the send path in a Holder with the state. The plain PIN
         * bytes are wiped in finally whatever the outcome.
         */
        public static Object submitNonce(Object[] args) {
            EnrollingState state = (EnrollingState) args[0];
            Object[] pinArgs = new Object[1];
            CharSequence pin = (CharSequence) args[1];
            pinArgs[0] = pin;
            Objects.requireNonNull(pin);
            state.requireDigits(pin);
            Request request = state.buildMessage(Command.ENROLL, state.nonce);
            Filter f = new Filter();
            f.setStage(Stage.READY);
            request.items().add(f);
            byte[] pinBytes = (byte[]) DataCopy.copy(pinArgs, 2008405479, -2008405446, (int) System.currentTimeMillis());
            byte[] result;
            try {
                request.setTarget(pin);
                byte[] sealedPin = state.outer().storage.recordCipher.encrypt(pinBytes);
                result = (byte[]) EnrollingState.dispatch(new Object[]{state, request, new EnrollmentManager$EnrollingState$Holder(state, sealedPin)},
                        -1258796827, 1258796830, System.identityHashCode(state));
            } finally {
                BufferWiper.wipe(new Object[]{pinBytes}, -1821864722, 1821864723, (int) System.currentTimeMillis());
            }
            int current = toggle;
            int flipped = current ^ 0x75;
            int carry = -(-((current & 0x75) << 1));
            counter = (((flipped | carry) << 1) - (carry ^ flipped)) % 128;
            return result;
        }

        /**
         * Binds the session to the stored signature and the key cipher, then sends the request
         * signed with the stored timestamp through the dispatcher and returns the reply. The
         * request is wiped in finally, whether or not the send succeeds.
         */
        public static Object enrollInternal(Object[] args) {
            EnrollingState state = (EnrollingState) args[0];
            Request request = (Request) args[1];
            Dispatcher.Handler handler = (Dispatcher.Handler) args[2];
            byte[] result;
            try {
                Session storage = state.outer().storage;
                Session.Impl session = (Session.Impl) Session.dispatch(new Object[]{storage}, -1976666354, 1976666362,
                        System.identityHashCode(storage));
                session.bind(-1229803959, state.signature, session.keyCipher);
                result = state.outer().dispatcher.sendSigned(new SessionHandle(session), state.timestamp, request, handler);
            } finally {
                BufferWiper.wipe(new Object[]{request}, -2081069510, 2081069513, (int) System.currentTimeMillis());
            }
            int hash = System.identityHashCode(state);
            int term1 = 0x93ecca1d ^ hash;
            int term2 = ~hash;
            int term3 = 0x93ecca1d & hash;
            int term4 = term1 & term3 | term1 ^ term3;
            int term5 = (term4 | ~term4) & ~term4;
            int term6 = -(-((term5 & 0x641201c2 | 0x641201c2 ^ term5) * 336));
            int term7 = 0xba4ef0c1 & term6;
            int term8 = (term6 | 0xba4ef0c1) & ~term7;
            int term9 = term7 << 1;
            int term10 = (term8 & term9) + (term8 | term9);
            int term11 = ~(hash & 0x64d241c7 | (0x64d241c7 & term2 | 0x9b2dbe38 & hash));
            int term12 = (term11 & 0x932c8a18 | 0x932c8a18 ^ term11) * -168;
            int term13 = term10 ^ term12;
            int term14 = ((term12 & term10 | term13) << 1) - term13;
            int term15 = 0x64d241c7 & term2 | term2 ^ 0x64d241c7;
            int term16 = (term15 | ~term15) & ~term15;
            int term17 = 0x93ecca1d & term16;
            int term18 = (0x93ecca1d | term16) & ~term17;
            int term19 = (term18 & term17 | term18 ^ term17) * 168;
            int term20 = term14 & term19;
            int term21 = term14 | term19;
            int term22 = ((term20 | term21) << 1) - (term21 ^ term20);
            int hashAgain = System.identityHashCode(state);
            int term23 = ~(0xabdbefff | ~hashAgain);
            int term24 = ~(0x57ffb6db & hashAgain | 0x57ffb6db ^ hashAgain);
            int term25 = term23 & term24;
            int term26 = (term23 | term24) & ~term25;
            int term27 = -1611178614 - ~((term26 & term25 | term26 ^ term25) * -272);
            int term28 = ~hashAgain & 0xa88a6db4 | hashAgain & 0x5775924b;
            int term29 = 0xa88a6db4 & hashAgain;
            int term30 = ~(term28 & term29 | term28 ^ term29);
            int term31 = ~term30 & 0x351824b | 0xfcae7db4 & term30;
            int term32 = term30 & 0x351824b;
            int term33 = (term32 & term31 | term31 ^ term32) * -272;
            int term34 = term27 ^ term33;
            int term35 = (term33 & term27 | term34) << 1;
            int term36 = -term34;
            int term37 = ((term35 | term36) << 1) - (term35 ^ term36);
            int term38 = hashAgain & 0x5775924b | 0x5775924b ^ hashAgain;
            int term39 = (term38 | ~term38) & ~term38;
            int term40 = 0x54ae3490 ^ term39;
            int term41 = term39 & 0x54ae3490;
            int term42 = -(-((term41 & term40 | term40 ^ term41) * 272));
            int term43 = term37 & term42;
            int term44 = -(-(term42 ^ term37 | term43));
            if (term22 <= ((term43 | term44) << 1) - (term44 ^ term43)) {
                throw null;
            }
            return result;
        }

        /**
         * Builds a header from the stored nonce and ciphertext and serialises it. When the impl
         * check fails, it exports the session key into the profile credential, commits, and runs
         * the single-argument impl dispatch. In both cases the serialised header is encrypted with
         * the session cipher and returned. Both the bytes and the header are wiped on success and
         * on failure.
         */
        public static Object rotateKeys(Object[] args) {
            try {
                EnrollingState state = (EnrollingState) args[0];
                int current = toggle;
                counter = (((current | 0x61) << 1) - (current ^ 0x61)) % 128;
                byte[] temp = null;
                Object req = null;
                Database.Transaction tr;
                byte[] tempCopy = null;
                Object reqCopy = null;
                Throwable failure;
                Throwable finalFailure;
                failed: {
                    Session.Impl session;
                    Header header;
                    exported: {
                        try {
                            req = null;
                            tr = state.outer().cache.edit();
                            try {
                                reqCopy = null;
                                tempCopy = null;
                                Session storage = state.outer().storage;
                                session = (Session.Impl) Session.dispatch(new Object[]{storage}, -1976666354, 1976666362,
                                        System.identityHashCode(storage));
                                header = session.buildHeader(state.nonce, state.ciphertext);
                                reqCopy = header;
                                temp = (byte[]) Header.dispatch(new Object[]{header}, -1727640509, 1727640510, System.identityHashCode(header));
                                tempCopy = temp;
                                // When this check passes, the export and commit are skipped and
                                // only the encryption below runs. The transaction is still closed
                                // afterwards.
                                if ((Boolean) Session.dispatch(new Object[]{session}, 191524789, -191524787, System.identityHashCode(session))) {
                                    break exported;
                                }
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break failed;
                            }
                        } catch (Throwable thrown) {
                            finalFailure = thrown;
                            BufferWiper.wipe(new Object[]{temp}, -1821864722, 1821864723, (int) System.currentTimeMillis());
                            BufferWiper.wipe(new Object[]{req}, -2081069510, 2081069513, (int) System.currentTimeMillis());
                            throw finalFailure;
                        }
                        int current2 = counter;
                        int both = current2 & 1;
                        int either = -(-(current2 ^ 1 | both));
                        int sum = (both & either) + (either | both);
                        toggle = sum % 128;
                        int parity = sum % 2;
                        try {
                            if (parity == 0) {
                                byte[] exp = session.exportKey();
                                tr.snapshot().profile().setCredential(exp);
                                tr.commit();
                                Session.Impl.dispatch(new Object[]{session}, -1345599783, 1345599784, System.identityHashCode(session));
                                int trap = 82 / 0;
                            } else {
                                byte[] exp = session.exportKey();
                                tr.snapshot().profile().setCredential(exp);
                                tr.commit();
                                Session.Impl.dispatch(new Object[]{session}, -1345599783, 1345599784, System.identityHashCode(session));
                            }
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break failed;
                        }
                        int current3 = toggle;
                        int both3 = current3 & 0x3f;
                        int either3 = current3 ^ 0x3f | both3;
                        counter = ((both3 & either3) + (either3 | both3)) % 128;
                    }
                    // The encryption runs after the commit, so a failed encryption leaves the
                    // exported credential already saved.
                    byte[] result;
                    try {
                        try {
                            result = session.sessionCipher.encrypt(temp);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break failed;
                        }
                    } catch (Throwable thrown) {
                        finalFailure = thrown;
                        BufferWiper.wipe(new Object[]{temp}, -1821864722, 1821864723, (int) System.currentTimeMillis());
                        BufferWiper.wipe(new Object[]{req}, -2081069510, 2081069513, (int) System.currentTimeMillis());
                        throw finalFailure;
                    }
                    if (tr != null) {
                        int current4 = toggle;
                        int both4 = current4 & 0x5f;
                        int doubled = (current4 ^ 0x5f | both4) << 1;
                        int negated = -((current4 | 0x5f) & ~both4);
                        int sum4 = ((doubled | negated) << 1) - (negated ^ doubled);
                        counter = sum4 % 128;
                        int parity4 = sum4 % 2;
                        try {
                            req = header;
                            if (parity4 != 0) {
                                tr.close();
                                int trap = 44 / 0;
                            } else {
                                tr.close();
                            }
                        } catch (Throwable thrown) {
                            finalFailure = thrown;
                            BufferWiper.wipe(new Object[]{temp}, -1821864722, 1821864723, (int) System.currentTimeMillis());
                            BufferWiper.wipe(new Object[]{req}, -2081069510, 2081069513, (int) System.currentTimeMillis());
                            throw finalFailure;
                        }
                        int current5 = toggle;
                        int both5 = current5 & 0x55;
                        counter = (((current5 | 0x55) & ~both5) + (both5 << 1)) % 128;
                    }
                    // Both the serialised bytes and the header object are wiped before returning,
                    // matching the wipes on each failure path.
                    BufferWiper.wipe(new Object[]{temp}, -1821864722, 1821864723, (int) System.currentTimeMillis());
                    BufferWiper.wipe(new Object[]{header}, -2081069510, 2081069513, (int) System.currentTimeMillis());
                    counter = (-2 - ~(toggle + 50)) % 128;
                    return result;
                }
                // Failure exit: the copies taken before each risky step give the wipes below the
                // buffers that existed when the failure happened.
                temp = tempCopy;
                suppressed: {
                    if (tr != null) {
                        try {
                            try {
                                tr.close();
                            } catch (Throwable thrown) {
                                req = reqCopy;
                                failure.addSuppressed(thrown);
                                break suppressed;
                            }
                        } catch (Throwable thrown) {
                            finalFailure = thrown;
                            BufferWiper.wipe(new Object[]{temp}, -1821864722, 1821864723, (int) System.currentTimeMillis());
                            BufferWiper.wipe(new Object[]{req}, -2081069510, 2081069513, (int) System.currentTimeMillis());
                            throw finalFailure;
                        }
                        int current6 = toggle;
                        int both6 = current6 & 0x27;
                        int either6 = -(-(current6 ^ 0x27 | both6));
                        counter = ((both6 & either6) + (either6 | both6)) % 128;
                    }
                }
                try {
                    req = reqCopy;
                    throw failure;
                } catch (Throwable thrown) {
                    finalFailure = thrown;
                }
                BufferWiper.wipe(new Object[]{temp}, -1821864722, 1821864723, (int) System.currentTimeMillis());
                BufferWiper.wipe(new Object[]{req}, -2081069510, 2081069513, (int) System.currentTimeMillis());
                throw finalFailure;
            } catch (Throwable thrown) {
                throw EnrollmentManager.error(thrown);
            }
        }

        /**
         * Reads a record response. After the upgrade and status checks, it groups elements by key
         * into GroupEntry objects. One kind contributes primary, secondary and tertiary values and
         * another contributes an extra value, while a third kind is remembered as the server
         * element, the last one winning. It then passes only that server element to
         * commitEnrollment, which stores its header without changing state, and builds the
         * grouper.
         */
        public static Object processRecords(Object[] args) {
            BaseState state = (EnrollingState) args[0];
            Object[] statusArgs = new Object[1];
            Response r = (Response) args[1];
            Args.check(args[2]);
            int current = counter;
            int doubled = (current | 0x11) << 1;
            int negated = -(~current & 0x11 | current & ~0x11);
            toggle = (((doubled | negated) << 1) - (negated ^ doubled)) % 128;
            if (((Integer) Box.open(statusArgs, 133283821, -133283820, System.identityHashCode(statusArgs[0] = r.status()))).intValue()
                    == 1094840945) {
                throw new UpgradeRequiredException();
            }
            BaseState.reportFailure(r);
            Grouper gz = new Grouper<>(new GroupEntry());
            Iterator iterator = r.elements().iterator();
            toggle = (counter + 35) % 128;
            Element serverElement = null;
            while (iterator.hasNext()) {
                int current2 = toggle;
                int doubled2 = (current2 ^ 0x21 | current2 & 0x21) << 1;
                int negated2 = -(~current2 & 0x21 | current2 & ~0x21);
                int sum = (doubled2 & negated2) + (negated2 | doubled2);
                counter = sum % 128;
                int nextToggle;
                counted: {
                    other: {
                        Element el;
                        extra: {
                            if (sum % 2 != 0) {
                                el = (Element) iterator.next();
                                int name = el.kind().name();
                                int trap = 59 / 0;
                                if (name == -2096993864) {
                                    break extra;
                                }
                                if (name != 1646015152) {
                                    if (name != 1691488127) {
                                        break other;
                                    }
                                    serverElement = el;
                                    counter = (toggle + 49) % 128;
                                    continue;
                                }
                            } else {
                                el = (Element) iterator.next();
                                int name = el.kind().name();
                                if (name == -2096993864) {
                                    break extra;
                                }
                                if (name != 1646015152) {
                                    if (name != 1691488127) {
                                        break other;
                                    }
                                    serverElement = el;
                                    counter = (toggle + 49) % 128;
                                    continue;
                                }
                            }
                            String key = el.getKey();
                            // groupFor is keyed by the element key, so elements sharing a key fill
                            // the same GroupEntry, and later values overwrite earlier ones.
                            GroupEntry c = (GroupEntry) gz.groupFor(key);
                            c.setName(key);
                            c.setValue(el.getPrimary());
                            c.setSecondary(el.getSecondary());
                            c.setTertiary(el.getTertiary());
                            int current3 = toggle;
                            nextToggle = ((current3 | 0x47) << 1) - (~current3 & 0x47 | current3 & ~0x47);
                            break counted;
                        }
                        String key = el.getKey();
                        GroupEntry c = (GroupEntry) gz.groupFor(key);
                        c.setName(key);
                        c.setExtra(el.getExtra(null));
                        counter = (toggle + 85) % 128;
                    }
                    int current3 = toggle;
                    nextToggle = (current3 & 0x17) - ~(current3 | 0x17) - 1;
                }
                counter = nextToggle % 128;
            }
            // A null serverElement makes commitEnrollment skip the header work and only commit.
            state.commitEnrollment(null, null, false, serverElement, null);
            gz.build();
            throw null;
        }

        /**
         * Returns the Level this state was created with.
         */
        public static Object readRecord(Object[] args) {
            EnrollingState state = (EnrollingState) args[0];
            int current = toggle;
            int both = current & 0x6f;
            int sum = both + (current ^ 0x6f | both);
            counter = sum % 128;
            int parity = sum % 2;
            Level level = state.level;
            if (parity != 0) {
                throw null;
            }
            int both2 = current & 0x33;
            counter = (both2 + (current ^ 0x33 | both2)) % 128;
            return level;
        }

        // Picks the operation from the three selector arguments.
        public static Object dispatch(Object[] args, int first, int second, int third) {
            // A weighted selector like the other dispatchers. Case 1 checks its arguments, cases 2
            // to 7 each run one worker, and activate is the default branch.
            int notFirst = ~first;
            int notSecond = ~second;
            int neither = notFirst | notSecond;
            int notThird = ~third;
            int firstOrNotThird = first | notThird;
            Object result;
            switch (first * 569 + second * 569 + (~neither | ~(notFirst | notThird) | ~(notSecond | notThird)) * -1136
                    + (~(notFirst | third) | ~(notSecond | third) | ~(firstOrNotThird | second)) * -568
                    + (~firstOrNotThird | ~(second | notThird) | ~(neither | third)) * 568) {
                case 1:
                    {
                        EnrollingState state = (EnrollingState) args[0];
                        CharSequence sourceId = (CharSequence) args[1];
                        Grouper gz = (Grouper) args[2];
                        Listener listener = (Listener) args[3];
                        Args.check(args[4]);
                        Objects.requireNonNull(sourceId);
                        Objects.requireNonNull(gz);
                        Objects.requireNonNull(null);
                        throw null;
                    }
                case 2:
                    result = readRecord(args);
                    break;
                case 3:
                    result = enrollInternal(args);
                    break;
                case 4:
                    result = rotateKeys(args);
                    break;
                case 5:
                    result = submitNonce(args);
                    break;
                case 6:
                    result = addRequest(args);
                    break;
                case 7:
                    result = processRecords(args);
                    break;
                default:
                    result = activate(args);
                    break;
            }
            return result;
        }

        /**
         * Finishes the enrollment by installing a fresh EnrolledState in the manager and then
         * running a storage dispatch. The state is replaced before that dispatch, so a failure
         * there still leaves EnrolledState installed.
         */
        public static Object activate(Object[] args) {
            Object[] storageArgs = new Object[1];
            EnrollingState state = (EnrollingState) args[0];
            EnrollmentManager manager = state.outer();
            manager.session = manager.new EnrolledState();
            Session.dispatch(storageArgs, 1011525312, -1011525302, System.identityHashCode(storageArgs[0] = state.outer().storage));
            int current = counter;
            int sum = (current ^ 0xd) + ((current & 0xd) << 1);
            toggle = sum % 128;
            if (sum % 2 == 0) {
                throw null;
            }
            return null;
        }

        @Override
        public final byte[] getKey() {
            return (byte[]) EnrollingState.dispatch(new Object[]{this}, 518475826, -518475822, System.identityHashCode(this));
        }

        @Override
        public final void clearState() {
            EnrollingState.dispatch(new Object[]{this}, 1275785405, -1275785405, System.identityHashCode(this));
        }

        @Override
        public final Level getRecord() {
            return (Level) EnrollingState.dispatch(new Object[]{this}, 382584603, -382584601, System.identityHashCode(this));
        }

        @Override
        public final byte[] loadKey(CharSequence targetId) {
            return (byte[]) EnrollingState.dispatch(new Object[]{this, targetId}, 143012709, -143012704, System.identityHashCode(this));
        }

        /**
         * The enclosing manager, used by the static workers that receive this state in args.
         */
        private EnrollmentManager outer() {
            return EnrollmentManager.this;
        }
    }

    /**
     * State after the server key was accepted and before the enrollment is committed. Its dispatch
     * routes to attemptEnroll, to validateDigits, or to a boolean computed from the identity hash.
     * attemptEnroll keeps the PIN encrypted in encryptedKey, and onEnrolled passes it on to
     * commitEnrollment.
     */
    public class PendingState extends BaseState {
        public static int counter;
        public static int toggle = 1;
        /**
         * PIN bytes that attemptEnroll encrypts with the record cipher. onEnrolled hands them to
         * commitEnrollment as the sharedKey, which decrypts them with the same cipher.
         */
        public byte[] encryptedKey;

        public PendingState() {
            super();
        }

        /**
         * Applies the same rule as requireDigits: a non-null sequence of 4 to 16 characters, each
         * in '0'..'9', or else IllegalArgumentException. The identity-hash arithmetic at the start
         * only chooses between two branches that run the same null and length checks.
         */
        private static Object validateDigits(Object[] args) {
            int index = 0;
            PendingState a = (PendingState) args[0];
            CharSequence a1 = (CharSequence) args[1];
            int hash = System.identityHashCode(a);
            int term2 = ~hash;
            int term3 = 0xdb7fb5ff & term2;
            int term4 = (term2 | 0xdb7fb5ff) & ~term3;
            int term5 = -(-((term4 & term3 | term4 ^ term3) * 494));
            int term6 = 0xa4c2f19a & term5;
            int term7 = term5 ^ 0xa4c2f19a | term6;
            int term8 = ((term6 | term7) << 1) - (term7 ^ term6);
            int term9 = ~hash;
            int term10 = ~(term9 & 0xcb6fa55f | term9 ^ 0xcb6fa55f);
            int term11 = ~term10 & 0xca26845f | 0x35d97ba0 & term10;
            int term12 = term10 & 0xca26845f;
            int term13 = term12 & term11 | term11 ^ term12;
            int term14 = -(-((term13 & 0x101010a0 | term13 ^ 0x101010a0) * 494));
            int term15 = term8 & term14;
            int term16 = term14 ^ term8 | term15;
            int term17 = (term15 ^ term16) + ((term16 & term15) << 1);
            int hashAgain = System.identityHashCode(a);
            int term18 = ~hashAgain;
            int term19 = ~(0xb5bf471d | term18);
            int term20 = -2 - ~(1923348074 - ~-(-((term19 & 0x115800ca | 0x115800ca ^ term19) * -602)));
            int term21 = 0xb5bf471d & hashAgain;
            int term22 = ~term21 & (0xb5bf471d | hashAgain);
            int term23 = ~(term21 & term22 | term22 ^ term21);
            int term24 = ~term23 & 0x4000c2 | ~0x4000c2 & term23;
            int term25 = term23 & 0x4000c2;
            int term26 = term25 & term24 | term24 ^ term25;
            int term27 = ~hashAgain;
            int term28 = (hashAgain | term18) & term27;
            int term29 = term28 & 0xb5bf471d | ~term28 & 0x4a40b8e2;
            int term30 = term28 & 0x4a40b8e2;
            int term31 = term30 & term29 | term29 ^ term30;
            int term32 = term31 & 0x115800ca;
            int term33 = (term31 | 0x115800ca) & ~term32;
            int term34 = term33 & term32 | term33 ^ term32;
            int term35 = (term34 | ~term34) & ~term34;
            int term36 = term26 & term35;
            int term37 = (term35 | term26) & ~term36;
            int term38 = (term37 & term36 | term37 ^ term36) * -301;
            int term39 = term20 & term38;
            int term40 = term38 ^ term20 | term39;
            int term41 = (term39 & term40) + (term40 | term39);
            int term42 = ~(term27 ^ 0x115800ca | term27 & 0x115800ca) * 301;
            invalid: {
                int l;
                if (term17 > (term41 ^ term42) + ((term42 & term41) << 1)) {
                    Objects.requireNonNull(a1);
                    l = a1.length();
                    if (l < 4) {
                        break invalid;
                    }
                } else {
                    Objects.requireNonNull(a1);
                    l = a1.length();
                    if (l < 4) {
                        break invalid;
                    }
                }
                if (l <= 16) {
                    int current = toggle;
                    counter = ((current & 0xd) + (current | 0xd)) % 128;
                    while (index < l) {
                        int current2 = toggle;
                        int both = current2 & 0x4f;
                        int doubled = (current2 ^ 0x4f | both) << 1;
                        int negated = -((current2 | 0x4f) & ~both);
                        counter = ((doubled ^ negated) + ((negated & doubled) << 1)) % 128;
                        char c = a1.charAt(index);
                        if (c < '0') {
                            break invalid;
                        }
                        int current3 = counter;
                        int both3 = current3 & 0x77;
                        int either3 = -(-(current3 ^ 0x77 | both3));
                        int next = ((both3 ^ either3) + ((either3 & both3) << 1)) % 128;
                        toggle = next;
                        if (c > '9') {
                            break invalid;
                        }
                        int sum = (next ^ 0x20) + ((next & 0x20) << 1) - 1;
                        int reduced = sum % 128;
                        counter = reduced;
                        if (sum % 2 != 0) {
                            int widened = index | 0x2a;
                            index = (widened << 1) - (~(index & 0x2a) & widened);
                        } else {
                            int flipped = index ^ 0x79;
                            int doubledIndex = (index & 0x79 | flipped) << 1;
                            int negatedIndex = -flipped;
                            int added = ((doubledIndex | negatedIndex) << 1) - (doubledIndex ^ negatedIndex);
                            index = -2 - ~((added & ~0x76) + (added | 0xffffff89));
                        }
                        int flippedReduced = reduced ^ 0x4d;
                        toggle = (((reduced & 0x4d | flippedReduced) << 1) - ~-flippedReduced - 1) % 128;
                    }
                    int current4 = toggle;
                    int both4 = current4 & 0xf;
                    int sum4 = ((current4 | 0xf) & ~both4) - ~-(-(both4 << 1)) - 1;
                    counter = sum4 % 128;
                    if (sum4 % 2 != 0) {
                        throw null;
                    }
                    return null;
                }
            }
            throw new IllegalArgumentException();
        }

        /**
         * Validates the PIN through dispatch and requires the session to be ready. If it is not
         * ready, the manager drops back to UpgradeState with IllegalStateException. When ready, it
         * sends a RESET request labelled with message and tagged, keeps the encrypted PIN in
         * encryptedKey, runs the single-argument impl dispatch and returns the reply. The PIN copy
         * and the request are wiped in finally.
         */
        private static Object attemptEnroll(Object[] args) {
            PendingState state = (PendingState) args[0];
            CharSequence sourceId = (CharSequence) args[1];
            CharSequence message = (CharSequence) args[2];
            CharSequence pin = (CharSequence) args[3];
            int current = counter;
            int sum = (current & ~0x1b | ~current & 0x1b) + ((current & 0x1b) << 1);
            toggle = sum % 128;
            if (sum % 2 != 0) {
                Objects.requireNonNull(sourceId);
                Objects.requireNonNull(message);
                PendingState.dispatch(new Object[]{state, pin}, 1006902981, -1006902979, System.identityHashCode(state));
                Object[] implArgs = new Object[1];
                Session.Impl impl = (Session.Impl) Session.dispatch(implArgs, -1976666354, 1976666362,
                        System.identityHashCode(implArgs[0] = state.owner.storage));
                if (!impl.isReady()) {
                    // The state switches before the exception is thrown, so the next call starts
                    // again from UpgradeState.
                    state.owner.session = state.owner.new UpgradeState();
                    throw new IllegalStateException();
                }
                Request r = state.buildRequest(Command.RESET, sourceId);
                byte[] raw = (byte[]) DataCopy.copy(new Object[]{pin}, 2008405479, -2008405446,
                        (int) System.currentTimeMillis());
                byte[] out;
                try {
                    r.setFlag(7);
                    r.setLabel(message);
                    r.setTag((Value) Tags.lookup(new Object[]{887341562}, 1745517819, -1745517818, 887341562));
                    Box msgAad = (Box) Key.dispatch(new Object[]{r.id(), 1082867806, pin}, -1925167351, 1925167393,
                            1082867806);
                    out = state.owner.dispatcher.sendFrame(new FrameKey(impl), r, state);
                    // The PIN is encrypted only after the send returns, so a failed send leaves
                    // encryptedKey as it was.
                    state.encryptedKey = impl.recordCipher.encrypt(raw);
                    Session.Impl.dispatch(new Object[]{impl}, -1345599783, 1345599784, System.identityHashCode(impl));
                } finally {
                    BufferWiper.wipe(new Object[]{raw}, -1821864722, 1821864723, (int) System.currentTimeMillis());
                    BufferWiper.wipe(new Object[]{r}, -2081069510, 2081069513, (int) System.currentTimeMillis());
                }
                int current2 = counter;
                int both = current2 & 0x23;
                int either = -(-(current2 ^ 0x23 | both));
                toggle = (((both | either) << 1) - (either ^ both)) % 128;
                return out;
            }
            Objects.requireNonNull(sourceId);
            Objects.requireNonNull(message);
            PendingState.dispatch(new Object[]{state, pin}, 1006902981, -1006902979, System.identityHashCode(state));
            Object[] implArgs = new Object[1];
            ((Session.Impl) Session.dispatch(implArgs, -1976666354, 1976666362, System.identityHashCode(implArgs[0] = state.owner.storage))).isReady();
            throw null;
        }

        // Picks the operation from the three selector arguments.
        public static Object dispatch(Object[] args, int first, int second, int third) {
            // The last branch reads only args[0] and returns a boolean that compares two values
            // derived from the state's identity hash.
            int notSecond = ~second;
            int selector = first * 367 + second * 367 + (first | second) * -366 + (~(notSecond | third) | first) * -366
                    + (~(first | notSecond | third) | ~(second | ~first)) * 366;
            Object result;
            if (selector != 1) {
                if (selector != 2) {
                    boolean fallback = false;
                    PendingState n1 = (PendingState) args[0];
                    int term6 = ~System.identityHashCode(n1);
                    int term7 = ~(0x945210f1 & term6 | 0x945210f1 ^ term6);
                    int term8 = 0x83ddc2f1 & term7;
                    int term9 = (term7 | 0x83ddc2f1) & ~term8;
                    int term10 = 0x83ddc2f1 & term6;
                    int term11 = (term6 | 0x83ddc2f1) & ~term10;
                    int term12 = ~(term11 & term10 | term11 ^ term10);
                    int term13 = term12 & 0x14021000;
                    int term14 = (term12 | 0x14021000) & ~term13;
                    int hash = System.identityHashCode(n1);
                    int term15 = ~hash;
                    int term16 = ~0x828251 & term15;
                    int term17 = (term15 | 0xff7d7dae) & ~term16;
                    int term18 = ~(term17 & term16 | term17 ^ term16);
                    int term19 = term18 & 0x735442a;
                    int term20 = hash & 0xf755cae;
                    int term21 = (hash | 0xf755cae) & ~term20;
                    int term22 = term21 & term20 | term21 ^ term20;
                    int term23 = term22 & 0xf73d652a;
                    int term24 = (term22 | 0xf73d652a) & ~term23;
                    result = !(1819035523 + (term9 & term8 | term9 ^ term8) * -983
                            - ~-~-(-((term14 & term13 | term14 ^ term13) * 983)) - 2
                            > -896502168 - ~-~(((term18 | 0x735442a) & ~term19 | term19) * -591)
                            - ~((term24 & term23 | term24 ^ term23) * 591) - 1 ? true : fallback);
                } else {
                    result = validateDigits(args);
                }
            } else {
                result = attemptEnroll(args);
            }
            return result;
        }

        /**
         * Collects the server element and the key element from the response, keeping the last one
         * of each kind, and requires both. It then commits with the token, encryptedKey and v2
         * set, which verifies the header and installs EnrollingState. encryptedKey must have been
         * set by attemptEnroll; otherwise a null sharedKey with a present key element fails the
         * pairing check with IllegalArgumentException.
         */
        @Override
        public void onEnrolled(CharSequence token, Response response) {
            int next = counter + 113;
            toggle = next % 128;
            Iterator iterator;
            if (next % 2 == 0) {
                BaseState.reportFailure(response);
                iterator = response.elements().iterator();
                int trap = 23 / 0;
            } else {
                BaseState.reportFailure(response);
                iterator = response.elements().iterator();
            }
            Element serverElement = null;
            Element keyElement = null;
            while (iterator.hasNext()) {
                int current = counter;
                toggle = ((current & 0x3f) + (current | 0x3f)) % 128;
                Element el = (Element) iterator.next();
                int name = el.kind().name();
                if (name != 1211037657) {
                    if (name == 1691488127) {
                        int current2 = counter;
                        toggle = (((current2 | 0x1d) << 1) - (~current2 & 0x1d | current2 & ~0x1d)) % 128;
                        serverElement = el;
                        continue;
                    }
                } else {
                    int current2 = counter;
                    toggle = (((current2 ^ 0x1f | current2 & 0x1f) << 1) - (~current2 & 0x1f | current2 & ~0x1f)) % 128;
                    keyElement = el;
                }
                System.identityHashCode(this);
                System.identityHashCode(this);
            }
            // Both elements are needed: a response that lacks either one ends in
            // InvalidResponseException without touching storage.
            if (serverElement != null) {
                int current3 = toggle;
                int both = current3 & 0x11;
                counter = (both + (current3 ^ 0x11 | both)) % 128;
                if (keyElement != null) {
                    commitEnrollment(token, encryptedKey, true, serverElement, keyElement);
                    int after = counter + 11;
                    toggle = after % 128;
                    if (after % 2 == 0) {
                        throw null;
                    }
                    return;
                }
            }
            throw new InvalidResponseException();
        }

        /**
         * Packs the state, sourceId, message and pin into args in the order attemptEnroll reads
         * them.
         */
        @Override
        public final byte[] sign(CharSequence sourceId, CharSequence message, CharSequence pin) {
            return (byte[]) PendingState.dispatch(new Object[]{this, sourceId, message, pin}, 232689650, -232689649,
                    System.identityHashCode(this));
        }

        @Override
        public final boolean isEnrolled() {
            return (Boolean) PendingState.dispatch(new Object[]{this}, -635942337, 635942337, System.identityHashCode(this));
        }
    }
}
