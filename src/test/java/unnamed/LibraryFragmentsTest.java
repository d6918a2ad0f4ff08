/*
 * Robolectric tests that each build one small library class directly and assert what it returns or
 * changes. They cover an array builder, the entry-set view of an array-backed map and an editable
 * factory. They also cover a scalar subscription with fusion, a work manager with a Room DAO, a
 * state holder feeding LiveData and a future, a service-worker controller adapter, future
 * cancellation, an instance factory, a thread-recording holder, a slot pool and a bitmap wrapper.
 * The service-worker test swaps in its own framework controller through a Robolectric shadow,
 * because Robolectric has no WebView provider. That controller is one static instance that keeps
 * its state from test to test.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.Editable;
import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.ServiceWorkerWebSettings;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;

import androidx.emoji2.text.SpannableBuilder;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.work.Configuration;
import androidx.webkit.ServiceWorkerClientCompat;
import androidx.work.WorkInfo;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.google.mediapipe.framework.image.MPImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@RunWith(RobolectricTestRunner.class)
public class LibraryFragmentsTest {
    /**
     * A concrete ArrayBuilder that starts at capacity 0 and forwards add to append, so the test
     * exercises the base class's growth and copying.
     */
    private static final class ListBuilder extends ArrayBuilder {
        ListBuilder() {
            super(0);
        }

        @Override
        public CollectionBuilder add(Object element) {
            return append(element);
        }
    }

    @Test
    public void arrayBuilderGrowsPastItsFirstCapacity() {
        final ListBuilder builder = new ListBuilder();
        for (int i = 0; i < 5; i++) {
            builder.append(i);
        }
        // From capacity 0, five appends leave an array of length 7. A change to the growth rule
        // changes this number.
        assertEquals(7, builder.elements.length);
        // A collection that reports size 3. appendAll is tried both with it and with a bare
        // Iterable lambda that gives no size.
        final ArrayCopyingCollection copying = new ArrayCopyingCollection() {
            @Override
            public Iterator<Object> iterator() {
                return Arrays.<Object>asList("a", "b", "c").iterator();
            }

            @Override
            public int size() {
                return 3;
            }
        };
        builder.appendAll(copying);
        builder.appendAll(() -> Arrays.<Object>asList("d", "e", "f", "g", "h", "i", "j", "k").iterator());
        // The count is 5 appended numbers, plus 3 from the sized collection, plus 8 from the
        // lambda: 16.
        assertEquals(16, builder.size);
        assertArrayEquals(new Object[]{0, 1, 2, 3, 4, "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k"},
                Arrays.copyOf(builder.elements, builder.size));
        // A null element is rejected with a NullPointerException.
        assertThrows(NullPointerException.class, () -> builder.append(null));
    }

    @Test
    public void entrySetViewRemovesThroughTheMap() {
        // Ten entries, key0 to key9, holding the values 0 to 9.
        final ArrayBackedMap map = new ArrayBackedMap();
        for (int i = 0; i < 10; i++) {
            map.put("key" + i, i);
        }
        final EntrySetView entries = (EntrySetView) map.entrySet();
        assertTrue(entries.contains(Map.entry("key3", 3)));
        assertFalse(entries.contains(Map.entry("key3", 4)));
        // Removing through the view needs the key and the value to match. key4 paired with 5 is
        // left alone, while key4 paired with 4 is removed from the map itself.
        assertFalse(entries.remove(Map.entry("key4", 5)));
        assertTrue(entries.remove(Map.entry("key4", 4)));
        assertTrue(entries.remove(Map.entry("key0", 0)));
        assertEquals(8, entries.size());
        assertNull(map.get("key4"));
        assertEquals(9, map.get("key9"));
        int sum = 0;
        for (Object entry : entries) {
            sum += (Integer) ((Map.Entry) entry).getValue();
        }
        // The values 0 to 9 sum to 45. Removing key4 (4) and key0 (0) leaves 41.
        assertEquals(45 - 4, sum);
        // Clearing the view empties the backing map too.
        entries.clear();
        assertTrue(map.isEmpty());
    }

    @Test
    public void editableFactoryTracksChangeWatchers() {
        // The factory returns a SpannableBuilder holding the given text unchanged.
        final Editable editable = ChangeWatcherEditableFactory.getInstance().newEditable("hello");
        assertTrue(editable instanceof SpannableBuilder);
        assertEquals("hello", editable.toString());
    }

    @Test
    public void scalarSubscriptionGivesItsValueOnceFusedOrRun() {
        final List<Object> seen = new ArrayList<>();
        final ValueObserver observer = new ValueObserver() {
            @Override
            public void onNext(Object value) {
                seen.add(value);
            }

            @Override
            public void onComplete() {
                seen.add("done");
            }
        };
        // Fusion mode 2 is refused (0) and mode 1 is accepted (1). Once fused, poll gives the
        // value a single time and then null, and run delivers nothing to the observer.
        final ScalarDisposable<String> fused = new ScalarDisposable<>(observer, "v");
        assertEquals(0, fused.requestFusion(2));
        assertEquals(1, fused.requestFusion(1));
        assertFalse(fused.isEmpty());
        assertEquals("v", fused.poll());
        assertTrue(fused.isEmpty());
        assertNull(fused.poll());
        fused.run();
        assertTrue(seen.isEmpty());

        // Without fusion, run delivers the value and then completion, in that order.
        new ScalarDisposable<>(observer, "w").run();
        assertEquals(Arrays.asList("w", "done"), seen);
    }

    /**
     * The Room database class that the in-memory builder below instantiates. The test reaches its
     * WorkProgress table only through raw SQL and the DAO.
     */
    public abstract static class WorkDatabase extends RoomDatabase {
    }

    @Test
    public void workManagerRunsEnqueuedWorkAndTheDaoDeletesRows() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        // Runnable::run as executor runs enqueued work on the calling thread, so the work has run
        // by the time get is called. A second initialize must throw IllegalStateException.
        WorkManagerBase.initialize(context, new Configuration.Builder().setExecutor(Runnable::run).build());
        assertThrows(IllegalStateException.class, () -> WorkManagerBase.initialize(context,
                new Configuration.Builder().build()));
        final List<String> ran = new ArrayList<>();
        final ListenableFuture done = WorkManagerBase.getInstance(context)
                .enqueue(new WorkRequest("sync", () -> ran.add("sync")));
        // The future of a successful enqueue resolves to null, the work has run once, and its tag
        // reports SUCCEEDED.
        assertNull(done.get());
        assertEquals(List.of("sync"), ran);
        assertEquals(WorkInfo.State.SUCCEEDED,
                WorkManagerBase.getInstance(context).getWorkInfosByTag("sync").get(0).state);

        final WorkDatabase database = Room.inMemoryDatabaseBuilder(context, WorkDatabase.class)
                .allowMainThreadQueries().build();
        final SupportSQLiteDatabase sql = database.getOpenHelper().getWritableDatabase();
        for (String id : new String[]{"a", "b", "c"}) {
            // Inserts rows a, b and c, each with a one-byte blob, bound through the placeholders.
            sql.execSQL("INSERT INTO WorkProgress VALUES (?, ?)", new Object[]{id, new byte[]{1}});
        }
        final WorkProgressDaoImpl dao = new WorkProgressDaoImpl(database);
        // Deleting "b" removes one row and deleting null matches none, so 2 rows remain before
        // deleteAll.
        dao.delete("b");
        dao.delete(null);
        assertEquals(2, count(sql));
        dao.deleteAll();
        assertEquals(0, count(sql));
    }

    /**
     * Counts the rows of WorkProgress. The cursor is closed by try-with-resources.
     */
    private static int count(SupportSQLiteDatabase sql) {
        try (Cursor cursor = sql.query("SELECT COUNT(*) FROM WorkProgress")) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    @Test
    public void operationStateReachesObserversAndCompletesOnSuccessOrFailure() throws Exception {
        final ViewStateHolder succeeding = new ViewStateHolder();
        final List<AsyncOperation.State> states = new ArrayList<>();
        // LiveData posts to its observer on the main looper, so the looper is idled before states
        // is read. The first state seen is PENDING, and the event future is not yet done.
        succeeding.liveState.observeForever(states::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(AsyncOperation.PENDING, states.get(0));
        assertFalse(succeeding.eventSubject.isDone());
        final AsyncOperation.State.Success success = new AsyncOperation.State.Success();
        succeeding.publishState(success);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(success, states.get(1));
        // After Success the observer gets that same object, and the future completes with it.
        assertSame(success, succeeding.eventSubject.get());

        final ViewStateHolder failing = new ViewStateHolder();
        final IllegalStateException cause = new IllegalStateException("failed");
        // Failure completes the future exceptionally. get wraps the given cause in an
        // ExecutionException, with no looper idling needed.
        failing.publishState(new AsyncOperation.State.Failure(cause));
        final ExecutionException thrown = assertThrows(ExecutionException.class, failing.eventSubject::get);
        assertSame(cause, thrown.getCause());
    }

    /** The device's WebView provider, which Robolectric does not have: one controller, kept in memory. */
    @Implements(ServiceWorkerController.class)
    public static class ShadowServiceWorkerController {
        /**
         * An in-memory ServiceWorkerController. Its settings keep only the cache mode; the other
         * setters drop their value and the getters return fixed answers.
         */
        static final class Controller extends ServiceWorkerController {
            ServiceWorkerClient client;
            int cacheMode = WebSettings.LOAD_DEFAULT;

            @Override
            public ServiceWorkerWebSettings getServiceWorkerWebSettings() {
                return new ServiceWorkerWebSettings() {
                    @Override
                    public void setCacheMode(int mode) {
                        Controller.this.cacheMode = mode;
                    }

                    @Override
                    public int getCacheMode() {
                        return Controller.this.cacheMode;
                    }

                    @Override
                    public void setAllowContentAccess(boolean allow) {
                    }

                    @Override
                    public boolean getAllowContentAccess() {
                        return true;
                    }

                    @Override
                    public void setAllowFileAccess(boolean allow) {
                    }

                    @Override
                    public boolean getAllowFileAccess() {
                        return true;
                    }

                    @Override
                    public void setBlockNetworkLoads(boolean block) {
                    }

                    @Override
                    public boolean getBlockNetworkLoads() {
                        return false;
                    }
                };
            }

            @Override
            public void setServiceWorkerClient(ServiceWorkerClient client) {
                this.client = client;
            }
        }

        /**
         * The one controller that getInstance hands out, so a test can inspect what the adapter
         * wrote into it.
         */
        static final Controller CONTROLLER = new Controller();

        @Implementation
        protected static ServiceWorkerController getInstance() {
            return CONTROLLER;
        }
    }

    @Test
    @Config(shadows = ShadowServiceWorkerController.class)
    public void serviceWorkerControllerGoesOverTheFramework() {
        // The adapter is expected to bind the framework controller returned by the shadow and to
        // leave boundaryController null.
        final ServiceWorkerControllerAdapter controller = new ServiceWorkerControllerAdapter();
        assertSame(ShadowServiceWorkerController.CONTROLLER, controller.frameworkController);
        assertNull(controller.boundaryController);
        // Setting the cache mode through the adapter lands in the shadow controller.
        controller.getServiceWorkerWebSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        assertEquals(WebSettings.LOAD_NO_CACHE, ShadowServiceWorkerController.CONTROLLER.cacheMode);
        // Setting a compat client leaves some non-null framework client in place, not necessarily
        // the same object. Setting null clears it.
        controller.setServiceWorkerClient(new ServiceWorkerClientCompat() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebResourceRequest request) {
                return null;
            }
        });
        assertTrue(ShadowServiceWorkerController.CONTROLLER.client != null);
        controller.setServiceWorkerClient(null);
        assertNull(ShadowServiceWorkerController.CONTROLLER.client);
    }

    @Test
    public void futureIsCancelledWithItsContinuation() {
        final List<CancelFutureOnCancel> handlers = new ArrayList<>();
        final SettableFuture<String> cancelled = SettableFuture.create();
        // attachFuture hands its handler to the given registration function, which here just
        // collects it. Invoking that handler with a CancellationException cancels the future.
        FutureHelper.attachFuture(handlers::add, cancelled);
        handlers.get(0).invoke(new CancellationException());
        assertTrue(cancelled.isCancelled());

        final SettableFuture<String> completed = SettableFuture.create();
        FutureHelper.attachFuture(handlers::add, completed);
        // Invoking the handler with null leaves the future uncancelled.
        handlers.get(1).invoke(null);
        assertFalse(completed.isCancelled());
    }

    @Test
    public void instanceFactoryGivesItsInstance() {
        final Object instance = new Object();
        // of wraps the given object, EMPTY gives null, and of(null) throws a NullPointerException.
        assertSame(instance, InstanceFactory.of(instance).get());
        assertNull(InstanceFactory.EMPTY.get());
        assertThrows(NullPointerException.class, () -> InstanceFactory.of(null));
    }

    @Test
    public void waiterNodeHoldsTheThreadThatMadeIt() {
        // A new holder records the thread that constructed it. The shared UNTRACKED holder has no
        // thread.
        assertSame(Thread.currentThread(), new ThreadTrackedHolder().thread);
        assertNull(ThreadTrackedHolder.UNTRACKED.thread);
    }

    /**
     * A slot that can be allocated once until it is freed. free returns an empty array of
     * continuations to resume.
     */
    private static final class Slot extends PoolSlot<Object> {
        boolean taken;

        @Override
        public boolean allocate(Object owner) {
            if (this.taken) {
                return false;
            }
            this.taken = true;
            return true;
        }

        @Override
        public Continuation<Unit>[] free(Object owner) {
            this.taken = false;
            return new Continuation[0];
        }
    }

    @Test
    public void slotPoolGrowsAndReusesFreedSlots() {
        // The anonymous pool supplies the array and slot factories that it calls as it grows.
        final SlotPool<Slot> pool = new SlotPool<Slot>() {
            @Override
            public Slot[] newSlotArray(int size) {
                return new Slot[size];
            }

            @Override
            public Slot newSlot() {
                return new Slot();
            }
        };
        final Slot first = pool.acquire();
        final Slot second = pool.acquire();
        final Slot third = pool.acquire();
        // After three acquires the slot array has length 4 and three subscribers are counted.
        assertEquals(4, pool.getSlots().length);
        assertEquals(3, pool.getSubscriberCount());
        pool.release(second);
        pool.release(first);
        pool.release(third);
        // Once every slot is released, the next acquire reuses the first freed slot instead of
        // creating a new one.
        assertSame(first, pool.acquire());
    }

    @Test
    public void bitmapIsWrappedAsAnImageInput() {
        // Wrapping a 30x20 bitmap yields an MPImage of the same width and height.
        final BitmapHolder holder = new BitmapHolder(Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888));
        final MPImage image = holder.createInputImage();
        assertEquals(30, image.getWidth());
        assertEquals(20, image.getHeight());
    }
}
