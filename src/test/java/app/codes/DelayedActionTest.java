/*
 * Checks DelayedAction's timing: building one schedules its first run, stop() cancels it, a
 * repeating one reruns until stopped, an action that throws does not stop later ones, and start()
 * restarts the delay. Latches wait at most 2 s, so a slow machine passes without fixed sleeps,
 * except where the test must prove that nothing ran.
 */
package app.codes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/** Debounce and polling timers (push save, level-2 polling, countdowns). */
public class DelayedActionTest {

    @Test
    public void runsOnceAfterTheDelayFromItsCreation() throws Exception {
        final CountDownLatch ran = new CountDownLatch(1);
        // No start() call is made here: the 30 ms delay counts from construction.
        new DelayedAction(30, false) {
            @Override
            public void doDelayAction() {
                ran.countDown();
            }
        };
        assertTrue(ran.await(2, TimeUnit.SECONDS));
    }

    @Test
    public void stopCancelsAndRepeatingRunsUntilStopped() throws Exception {
        final AtomicInteger once = new AtomicInteger();
        DelayedAction cancelled = new DelayedAction(200, false) {
            @Override
            public void doDelayAction() {
                once.incrementAndGet();
            }
        };
        // This is called well before the 200 ms delay ends. The later 300 ms sleep passes that
        // deadline, so a run that was not cancelled would show in `once`.
        cancelled.stop();

        final CountDownLatch three = new CountDownLatch(3);
        // With repeating set to true, the action fires every 20 ms. The latch needs three runs
        // within 2 s.
        DelayedAction polling = new DelayedAction(20, true) {
            @Override
            public void doDelayAction() {
                three.countDown();
            }
        };
        assertTrue(three.await(2, TimeUnit.SECONDS));
        polling.stop();
        Thread.sleep(300);
        assertEquals(0, once.get());
    }

    @Test
    public void anActionThatFailsLeavesTheOthersRunning() throws Exception {
        final CountDownLatch failed = new CountDownLatch(1);
        new DelayedAction(10, false) {
            @Override
            public void doDelayAction() {
                failed.countDown();
                // The second action below must still run after this one throws.
                throw new IllegalStateException("no data yet");
            }
        };
        assertTrue(failed.await(2, TimeUnit.SECONDS));
        // The pause lets the throw finish before the next action is scheduled.
        Thread.sleep(100);
        final CountDownLatch ran = new CountDownLatch(1);
        new DelayedAction(10, false) {
            @Override
            public void doDelayAction() {
                ran.countDown();
            }
        };
        assertTrue(ran.await(2, TimeUnit.SECONDS));
    }

    @Test
    public void startRestartsTheDelay() throws Exception {
        final AtomicInteger runs = new AtomicInteger();
        DelayedAction debounce = new DelayedAction(600, false) {
            @Override
            public void doDelayAction() {
                runs.incrementAndGet();
            }
        };
        // Trace: the delay is set at t≈0 with 600 ms, and start() at t≈300 moves the run to t≈900.
        // At t≈600 the old deadline has passed with 0 runs. At t≈1600 there is exactly 1 run, so
        // the first schedule was replaced, not added to.
        Thread.sleep(300);
        debounce.start();
        Thread.sleep(300);
        assertEquals(0, runs.get());
        Thread.sleep(1000);
        assertEquals(1, runs.get());
    }
}
