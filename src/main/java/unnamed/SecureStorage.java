/*
 * Puts an EnrollmentManager and a RecordStore behind the PaymentService and SecureStorageApi
 * interfaces, forwarding each call and reporting failures through logError with a numeric code
 * before rethrowing. The constructor builds the engine from the key material, database and
 * settings, builds the record store over that engine, and creates a Gate whose callback is
 * flush(). resetTimer() schedules that gate after state-changing engine calls succeed.
 * wipeSdkData() cancels the gate and clears the engine, the record store and a database
 * transaction under the same lock flush() takes. Two static counters are stepped throughout and
 * are shared by all instances.
 */
package unnamed;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewConfiguration;

import com.isc.cbps.CbpsException;
import com.isc.cbps.UpgradeRequiredException;

import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

public abstract class SecureStorage implements PaymentService, SecureStorageApi {
  /**
   * Opened with edit() in wipeSdkData(); the same database is also handed to the ErrorReporter and
   * the EnrollmentManager.
   */
  public Database store;
  // Stepped on every call; one stays even and the other odd, so the parity-guarded branches are never taken.
  public static int sequenceCounterA = 0;
  public static int sequenceCounterB = 1;
  /**
   * Held by flush() and wipeSdkData(), so a flush from the gate never runs while wipeSdkData() is
   * clearing storage.
   */
  public final ReentrantLock lock = new ReentrantLock();

  /**
   * Built over engine, and used for the keyed reads and writes and the byte transforms below.
   */
  public final RecordStore keyset;
  public final Gate.Factory lazyFactory;
  /**
   * Created with flush() as its callback; resetTimer() schedules it and isReady() cancels it.
   */
  public Gate gate;
  /**
   * Receives each logError() call as a (code, exception) pair.
   */
  public ErrorReporter errorReporter;
  /**
   * Holds the enrollment and login state that most PaymentService calls forward to.
   */
  public final EnrollmentManager engine;

  public SecureStorage(
      KeyMaterial keyMaterial,
      Database store,
      Settings schemaBuilderFactory,
      TimerFactory timerFactory) {
    Object[] args = new Object[1];
    // The Session built from keyMaterial is handed only to the EnrollmentManager.
    Session connectionProvider = new Session(keyMaterial);
    this.store = store;
    this.errorReporter = new ErrorReporter(store);
    engine = new EnrollmentManager(
        connectionProvider,
        store,
        schemaBuilderFactory);
    args[0] = engine;
    // keyset takes engine as input, so engine must be built first.
    keyset = new RecordStore(engine);
    lazyFactory = new Gate.Factory(timerFactory);
    // The gate must exist before the resetTimer() call below, which schedules it.
    gate = lazyFactory.create(this::flush);
    // This is the same dispatch call isAppEnrolled() makes. The timer starts at construction only when
    // it returns true, and args must hold engine before the call.
    if ((Boolean) EnrollmentManager.dispatch(args, 278117243, -278117243, System.identityHashCode(engine))) {
      resetTimer();
    }
  }

  /**
   * Returns whatever gate.cancel() reports. wipeSdkData() calls this under the lock before clearing
   * storage.
   */
  public final boolean isReady() {
    // With sequenceCounterA even, for example 0, step is 93 and odd, so the cancel-and-return path
    // at the end is taken.
    int step = sequenceCounterA + 93;
    sequenceCounterB = step % 128;
    if (step % 2 == 0) {
      gate.cancel();
      throw null;
    }
    return gate.cancel();
  }

  /**
   * Re-arms the gate with 60 * 1000 = 60000. It is called after each state-changing engine call
   * (processEnrollAppResponse, login, loginWithToken) and only once that call has succeeded.
   */
  public final void resetTimer() {
    // With sequenceCounterB odd, for example 1, step is 82 and even, so only the final schedule
    // call runs.
    int step = sequenceCounterB + 81;
    sequenceCounterA = step % 128;
    if (step % 2 != 0) {
      gate.schedule(60 * 1000);
      throw null;
    }
    gate.schedule(60 * 1000);
  }

  /**
   * The keyset dispatch runs while lock is held, so it cannot overlap wipeSdkData(). The finally block
   * releases the lock even if the dispatch throws.
   */
  public final void flush() {
    sequenceCounterA = (sequenceCounterB + 95) % 128;
    lock.lock();
    try {
      Object[] args = new Object[1];
      // args[0] is set to keyset inside the call expression, so the dispatch gets keyset both as
      // its sole argument and as the identity-hash key.
      RecordStore.dispatch(args, 1276836577, -1276836575, System.identityHashCode(args[0] = keyset));
    } finally {
      lock.unlock();
    }
    int step = sequenceCounterA + 13;
    sequenceCounterB = step % 128;
    if (step % 2 == 0) {
      throw null;
    }
  }

  @Override
  public byte[] createEnrollAppRequest(CharSequence password, CharSequence salt,
      CharSequence loginId) {
    sequenceCounterB = (sequenceCounterA + 53) % 128;
      try {
      // Any failure from signPayload is reported as 49 and rethrown unchanged.
      byte[] result = engine.signPayload(password, salt, loginId);
      sequenceCounterB = (sequenceCounterA + 55) % 128;
      return result;
      } catch (Exception e) {
      logError(49, e);
      throw e;
    }
  }

  @Override
  public void logout() {
    int step = sequenceCounterB + 83;
    sequenceCounterA = step % 128;
    try {
      // Failures are reported as 96 and rethrown; unlike login(), no timer is re-armed here.
      engine.resetState();
      if (step % 2 != 0) {
        throw null;
      }
    } catch (Exception e) {
      logError(96, e);
      throw e;
    }
    int nextStep = sequenceCounterB + 45;
    sequenceCounterA = nextStep % 128;
    if (nextStep % 2 != 0) {
      throw null;
    }
  }

  @Override
  public void processEnrollAppResponse(byte[] challenge) {
    sequenceCounterB = (sequenceCounterA + 125) % 128;
      try {
      // resetTimer() runs only if handleReset succeeds. A CbpsException is logged as 50 and rethrown
      // unchecked as IllegalStateException.
      engine.handleReset(challenge);
      resetTimer();
      sequenceCounterB = (sequenceCounterA + 39) % 128;
      } catch (CbpsException e) {
      logError(50, e);
      throw new IllegalStateException(e);
    }
  }

  @Override
  public byte[] createInitRequest(CharSequence keyBytes,
      byte[] hashCode) {
    sequenceCounterA = (sequenceCounterB + 39) % 128;
    byte[] result;
    try {
      Object[] args = new Object[3];
      args[0] = engine;
      args[1] = keyBytes;
      args[2] = hashCode;
      // The dispatch gets {engine, keyBytes, hashCode} and its result is cast to byte[]; a
      // ClassCastException from that cast is inside the try and is reported as 33 like any other
      // failure.
      result = (byte[]) EnrollmentManager.dispatch(args, -1670753207, 1670753210, System.identityHashCode(engine));
    } catch (Exception e) {
      logError(33, e);
      throw e;
    }
    int step = sequenceCounterB + 87;
    sequenceCounterA = step % 128;
    if (step % 2 != 0) {
      int x = 49 / 0;
    }
    return result;
  }

  /**
   * sequenceCounterB is always odd, so step is even (1 + 123 = 124). The else branch therefore runs,
   * and put() imports with false.
   */
  @Override
  public void put(String key, byte[] updateRecord) {
    int step = sequenceCounterB + 123;
    sequenceCounterA = step % 128;
    try {
      if (step % 2 != 0) {
        // A null key throws NullPointerException, which the catch reports as 144 before
        // rethrowing.
        Objects.requireNonNull(key);
        keyset.importData(key, updateRecord, true);
      } else {
        Objects.requireNonNull(key);
        keyset.importData(key, updateRecord, false);
      }
    } catch (Exception e) {
      logError(144, e);
      throw e;
    }
  }

  @Override
  public byte[] createChangePinRequest(CharSequence hash) {
    sequenceCounterA = (sequenceCounterB + 111) % 128;
    // This null check sits outside the try, so a null hash throws without a report; only an
    // IllegalArgumentException from loadKey is reported, as 305.
    Objects.requireNonNull(hash);
    try {
      byte[] result = engine.loadKey(hash);
      int step = sequenceCounterA + 95;
      sequenceCounterB = step % 128;
      if (step % 2 == 0) {
        throw null;
      }
      return result;
    } catch (IllegalArgumentException e) {
      logError(305, e);
      throw e;
    }
  }

  @Override
  public void load(byte[] buffer) {
    sequenceCounterB = (sequenceCounterA + 121) % 128;
    try {
      // Failures are reported as 128, the same code unmarshal() uses, so the code alone does not
      // tell the two apart.
      keyset.storeBytes(buffer);
      sequenceCounterB = (sequenceCounterA + 45) % 128;
    } catch (Exception e) {
      logError(128, e);
      throw e;
    }
  }

  @Override
  public byte[] createAuthenticationToken() {
    int step = sequenceCounterA + 29;
    sequenceCounterB = step % 128;
    byte[] result;
    try {
      // Failures from getKeyBlob are reported as 67 and rethrown.
      result = engine.getKeyBlob();
      if (step % 2 == 0) {
        throw null;
      }
    } catch (Exception e) {
      logError(67, e);
      throw e;
    }
    sequenceCounterA = (sequenceCounterB + 117) % 128;
    return result;
  }

  @Override
  public String lookupString(String key) {
      sequenceCounterA = (sequenceCounterB + 97) % 128;
      String value;
      try {
        Objects.requireNonNull(key);
        // Failures, including the NullPointerException for a null key, are reported as 179.
        value = keyset.findName(key);
      } catch (Exception e) {
      logError(179, e);
      throw e;
    }
    int step = sequenceCounterA + 109;
    sequenceCounterB = step % 128;
    if (step % 2 == 0) {
      throw null;
    }
    return value;
  }

  @Override
  public boolean isInitialized() {
    sequenceCounterB = (sequenceCounterA + 1) % 128;
    try {
      // Uses engine.isEnrolled(), a different call from the dispatch isAppEnrolled() makes;
      // failures are reported as 35.
      boolean enrolled = engine.isEnrolled();
      sequenceCounterA = (sequenceCounterB + 59) % 128;
      return enrolled;
    } catch (Exception e) {
      logError(35, e);
      throw e;
    }
  }

  @Override
  public byte[] decryptWithKey(byte[] src,
      byte[] buff) {
    sequenceCounterB = (sequenceCounterA + 89) % 128;
    byte[] outcome;
    try {
        // Only buff is null-checked; src goes to sealBytes as given. Failures are reported as 132.
        Objects.requireNonNull(buff);
        outcome = keyset.sealBytes(src, buff);
    } catch (Exception e) {
      logError(132, e);
      throw e;
    }
    int step = sequenceCounterB + 121;
    sequenceCounterA = step % 128;
    if (step % 2 != 0) {
      int x = 39 / 0;
    }
    return outcome;
  }

  @Override
  public void login(CharSequence url, CharSequence sql) {
    int step = sequenceCounterA + 81;
    sequenceCounterB = step % 128;
    try {
      Object[] args = new Object[3];
      args[0] = engine;
      args[1] = url;
      args[2] = sql;
      // The dispatch gets {engine, url, sql} and its result is discarded. resetTimer() runs only
      // if the dispatch returns normally, and a failure from either call is reported as 84.
      EnrollmentManager.dispatch(args, -789095554, 789095556, System.identityHashCode(engine));
      resetTimer();
      if (step % 2 == 0) {
        throw null;
      }
    } catch (Exception e) {
      logError(84, e);
      throw e;
    }
    int nextStep = sequenceCounterB + 85;
    sequenceCounterA = nextStep % 128;
    if (nextStep % 2 != 0) {
      int x = 60 / 0;
    }
  }

  @Override
  public boolean isAppEnrolled() {
    sequenceCounterA = (sequenceCounterB + 47) % 128;
    boolean bool;
    try {
      Object[] args = new Object[1];
      // The result is unboxed from Boolean, so a null result would throw NullPointerException,
      // which the catch reports as 51 like other failures.
      bool = (Boolean) EnrollmentManager.dispatch(args, 278117243, -278117243, System.identityHashCode(args[0] = engine));
    } catch (Exception e) {
      logError(51, e);
      throw e;
    }
    int step = sequenceCounterA + 57;
    sequenceCounterB = step % 128;
    if (step % 2 == 0) {
      int x = 41 / 0;
    }
    return bool;
  }

  @Override
  public boolean isLoggedIn() {
      sequenceCounterA = (sequenceCounterB + 59) % 128;
      boolean loggedIn;
      try {
      // Failures from hasLevel are reported as 83 and rethrown.
      loggedIn = this.engine.hasLevel();
    } catch (Exception e) {
      logError(83, e);
      throw e;
    }
    int step = sequenceCounterA + 57;
    sequenceCounterB = step % 128;
    if (step % 2 == 0) {
      throw null;
    }
    return loggedIn;
  }

  @Override
  public long getValidityPeriod(String key) {
    sequenceCounterB = (sequenceCounterA + 115) % 128;
    try {
      Objects.requireNonNull(key);
      // Failures, including the NullPointerException for a null key, are reported as 291.
      long num = keyset.getTimestamp(key);
      sequenceCounterA = (sequenceCounterB + 59) % 128;
      return num;
    } catch (Exception e) {
      logError(291, e);
      throw e;
    }
  }

  @Override
  public void loginWithToken(CharSequence key,
      byte[] value, int dataType) {
    int x = sequenceCounterB + 47;
    int counter = x % 128;
    sequenceCounterA = counter;
    // Starts at 2, and only dataType 3 leaves it there.
    int code = 2;
    if (x % 2 != 0) {
      throw null;
    }
    // Maps the caller's data type to the engine's type code.
    switch (dataType) {
      // For example dataType 1 sends code 3 and dataType 4 sends code 1. A value outside 0 to 6 is
      // reported as 88 and thrown before any engine call.
      case 0:
        code = 0;
        break;
      case 1:
        code = 3;
        break;
      case 2:
        code = 4;
        break;
      case 3:
        // Leaves code at 2 and only steps the counter.
        counter += 79;
        sequenceCounterB = counter % 128;
        break;
      case 4:
        code = 1;
        break;
      case 5:
        code = 6;
        break;
      case 6:
        code = 5;
        break;
      default:
        IllegalArgumentException e = new IllegalArgumentException();
        logError(88, e);
        throw e;
    }

      try {
      // resetTimer() runs only after storeValue returns. An IllegalArgumentException from it is
      // reported with the same 88 as a bad dataType, and other exceptions pass through without a
      // report.
      engine.storeValue(key, value, code);
      resetTimer();
    } catch (IllegalArgumentException e) {
      logError(88, e);
      throw e;
    }
  }

  @Override
  public long getCdcvmStartTime() {
      Level record = this.engine.getLevel();
      // With no Level the result is 0 rather than an exception; otherwise that Level's time is
      // returned. Nothing here is reported through logError.
      if (record == null) {
       int step = sequenceCounterB + 91;
       sequenceCounterA = step % 128;
       if (step % 2 != 0) {
         throw null;
       }
      return 0L;
    }
    return record.getTime();
  }

  @Override
  public void processInitResponse(byte[] updateRecord) {
    int step = sequenceCounterB + 9;
    sequenceCounterA = step % 128;
      try {
      // UpgradeRequiredException is rethrown unchanged and without a report. Any other
      // CbpsException is reported as 34 and wrapped in IllegalStateException.
      engine.handleInitialize(updateRecord);
    } catch (UpgradeRequiredException ue) {
      throw sneakyThrow(ue);
    } catch (CbpsException e) {
      logError(34, e);
      throw new IllegalStateException(e);
    }
    if (step % 2 != 0) {
      throw null;
    }
    sequenceCounterB = (sequenceCounterA + 91) % 128;
  }

  @Override
  public byte[] unmarshal(byte[] rawText) {
    sequenceCounterA = (sequenceCounterB + 9) % 128;
    try {
        Objects.requireNonNull(rawText);
        // Returns encryptBytes' output; failures, including a null rawText, are reported as 128.
        byte[] encrypted = keyset.encryptBytes(rawText);
      sequenceCounterB = (sequenceCounterA + 89) % 128;
      return encrypted;
    } catch (Exception e) {
      logError(128, e);
      throw e;
    }
  }

  @Override
  public int getTokensAvailable(String key,
      long expiryTime) {
    int step = sequenceCounterB + 113;
    sequenceCounterA = step % 128;
    int value;
      try {
      Object[] args = new Object[3];
      args[0] = keyset;
      args[1] = key;
      Objects.requireNonNull(key);
      args[2] = expiryTime;
      // The dispatch gets {keyset, key, expiryTime}, with expiryTime boxed to Long, and the
      // Integer result is unboxed. key is null-checked after it is placed in args but before the
      // dispatch. Failures are reported as 211.
      value = ((Integer) RecordStore.dispatch(args, 949517520, -949517519, System.identityHashCode(keyset))).intValue();
      if (step % 2 != 0) {
        throw null;
      }
    } catch (Exception e) {
      logError(211, e);
      throw e;
    }
    sequenceCounterA = (sequenceCounterB + 67) % 128;
    return value;
  }

  /**
   * sequenceCounterA is always even, so step is odd (0 + 57 = 57). The else branch runs and
   * putSecure() imports with true, unlike put(). Both report failures as 144.
   */
  @Override
  public void putSecure(String key, byte[] updateRecord) {
    int step = sequenceCounterA + 57;
    sequenceCounterB = step % 128;
    try {
      if (step % 2 == 0) {
        Objects.requireNonNull(key);
        keyset.importData(key, updateRecord, false);
      } else {
        Objects.requireNonNull(key);
        keyset.importData(key, updateRecord, true);
      }
    } catch (Exception e) {
      logError(144, e);
      throw e;
    }
    sequenceCounterA = (sequenceCounterB + 75) % 128;
  }

  @Override
  public void wipeSdkData() {
      try {
        // The lock is taken before the transaction opens and released in the finally below, only
        // after the commit and close, so flush() cannot run between them.
        this.lock.lock();
        try {
          Database.Transaction tx = store.edit();
          try {
            // Cancels the gate before anything is cleared; the boolean result is ignored.
            isReady();
            try {
              // A failure here is swallowed so clearRecords() and the commit still run.
              engine.clearStorage();
            } catch (Exception ignored) {
              Color.blue(0);
            }
            try {
              // Likewise swallowed, so the commit is reached even if clearing records fails.
              keyset.clearRecords();
            } catch (Exception ignored) {
              Color.argb(0, 0, 0, 0);
              ViewConfiguration.getLongPressTimeout();
              android.os.Process.getElapsedCpuTime();
              Gravity.getAbsoluteGravity(0, 0);
              TextUtils.getOffsetBefore("", 0);
            }
            // Reached only when nothing escaped above. On any Throwable the catch closes the
            // transaction, attaches a close failure as suppressed, then rethrows the original.
            tx.commit();
          } catch (Throwable t) {
            if (tx != null) {
              try {
                tx.close();
              } catch (Throwable suppressed) {
                t.addSuppressed(suppressed);
              }
            }
            throw t;
          }
          int step = sequenceCounterB + 27;
          sequenceCounterA = step % 128;
          // On success the transaction is closed after its commit.
          tx.close();
          if (step % 2 != 0) {
            throw null;
          }
        } finally {
          this.lock.unlock();
        }
      } catch (Throwable t) {
        // sneakyThrow lets checked throwables from the transaction escape, even though wipeSdkData()
        // declares none.
        throw sneakyThrow(t);
      }
  }

  @Override
  public void processChangePinResponse(byte[] buffer) {
    sequenceCounterB = (sequenceCounterA + 19) % 128;
      try {
      // Same split as processInitResponse(): UpgradeRequiredException escapes as-is, and other CbpsExceptions
      // are logged as 306 and wrapped.
      this.engine.handleEnroll(buffer);
      sequenceCounterA = (sequenceCounterB + 27) % 128;
    } catch (UpgradeRequiredException ue) {
      throw sneakyThrow(ue);
    } catch (CbpsException e) {
      logError(306, e);
      throw new IllegalStateException(e);
    }
  }

  @Override
  public byte[] get(String key) {
    // sequenceCounterB is odd, so step is even (1 + 31 = 32) and the first return is the path taken.
    int step = sequenceCounterB + 31;
    sequenceCounterA = step % 128;
      // Failures, including the NullPointerException for a null key, are reported as 136.
      try {
      if (step % 2 == 0) {
        Objects.requireNonNull(key);
        return this.keyset.readBytes(key);
      }
      Objects.requireNonNull(key);
      this.keyset.readBytes(key);
      throw null;
    } catch (Exception e) {
      logError(136, e);
      throw e;
    }
  }

  @Override
  public void set(String key, byte[] raw) {
    sequenceCounterB = (sequenceCounterA + 67) % 128;
    try {
      Objects.requireNonNull(key);
      Objects.requireNonNull(raw);
      // Both key and raw must be non-null; failures are reported as 192.
      this.keyset.importEntry(key, raw);
      sequenceCounterA = (sequenceCounterB + 21) % 128;
    } catch (Exception e) {
      logError(192, e);
      throw e;
    }
  }

  /**
   * Only reports; each caller rethrows or wraps the exception itself after this returns.
   */
  public final void logError(int code, Exception error) {
    int step = sequenceCounterB + 47;
    sequenceCounterA = step % 128;
    if (step % 2 != 0) {
      errorReporter.report(code, error);
      throw null;
    }
    errorReporter.report(code, error);
    int nextStep = sequenceCounterA + 115;
    sequenceCounterB = nextStep % 128;
    if (nextStep % 2 == 0) {
      int x = 99 / 0;
    }
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is unchecked and erased, so the throwable is rethrown unchanged. The
    // RuntimeException return type only lets callers write throw sneakyThrow(t).
    throw (T) thrown;
  }

  public static char seedA = 55255;
  public static char seedB = 15184;
  public static char seedC = 65457;
  public static char seedD = 30120;
  public static byte[] scrambledTable =
      new byte[] {15, 58, 16, -20, 28, -21, -22, -28, -24, -88, 91, 22, -17, 28,
          -8, -21, 7, -20, -28, 6, 23, -67, 52, 20, 17, -57, 42, 13, -15, -8,
          28, 15, 48, 4, -6, 20, -83, 57, 20, 22, -35, 82, 28, -18, -5, -34,
          42, 13, -15, -8, 28, 71, -22, -32, -81, 71, -28, 19, -31, -21, 6, 23,
          -67, 89, -23, -26, -88, 85, 27, -8, 23, -86, 82, 16, 30, -8, 22, 20,
          -20, -7, -38, 42, 13, -15, -8, 28, 15, 15, 63, 22, 16, -22, -31, 18,
          -81, 80, 16, -20, 30, -8, 21, 16, -32, -86, 68, -24, -22, 20, -23,
          -60, -52, 42, 13, -15, -8, 28, 91, -32, 19, 21, 18, -67, 71, -22, -32,
          -81, 82, 24, -6, 20, 29, 18, -68, 85, 22, 24, -8, 23, 28, 17, -6, 30,
          -16, -36, 42, 13, -15, -8, 28, -23, -23, -23, -23, -23, -23};

}
