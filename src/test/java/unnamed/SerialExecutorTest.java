/*
 * Checks that SerialExecutor runs tasks one after another, in the order they were submitted. It
 * does so while the delegate behind it is a four-thread pool that could run them all at once.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class SerialExecutorTest {

    @Test
    public void runsQueuedTasksOneAtATimeInOrderOnTheDelegate() throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(4);
        List<Integer> order = new ArrayList<>();
        AtomicInteger handedOn = new AtomicInteger();
        AtomicBoolean running = new AtomicBoolean();
        AtomicBoolean overlapped = new AtomicBoolean();
        CountDownLatch done = new CountDownLatch(20);
        // The delegate counts every hand-over before passing the command on to the pool.
        SerialExecutor executor = new SerialExecutor(command -> {
            handedOn.incrementAndGet();
            pool.execute(command);
        });
        for (int i = 0; i < 20; i++) {
            final int index = i;
            executor.execute(() -> {
                // compareAndSet fails only while another task sits between its own compareAndSet
                // and running.set(false), which marks an overlap.
                if (!running.compareAndSet(false, true)) {
                    overlapped.set(true);
                }
                // Tasks run on pool threads, so the list is guarded by a lock.
                synchronized (order) {
                    order.add(index);
                }
                running.set(false);
                done.countDown();
            });
        }
        // Waits at most five seconds for all twenty tasks to count down.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        pool.shutdown();
        List<Integer> expected = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            expected.add(i);
        }
        assertEquals(expected, order);
        assertFalse(overlapped.get());
        // Exactly twenty hand-overs means each task reaches the delegate on its own.
        assertEquals(20, handedOn.get());
    }
}
