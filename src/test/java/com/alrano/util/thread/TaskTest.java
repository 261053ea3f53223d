/*
 * Checks two Task guarantees. The result stays readable after the task's thread is done, and a
 * task canceled while queued in a one-thread pool never runs.
 */
package com.alrano.util.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

public class TaskTest {
    @Test
    public void finishedTaskStillGivesItsResult() throws Exception {
        Task<String> task = Task.run(() -> "done");
        // The loop ends when getThread is null or reports done.
        while (task.getThread() != null && !task.getThread().isDone()) {
            Thread.sleep(5);
        }
        assertEquals("done", task.getResult());
    }

    @Test
    public void taskCanceledInThePoolQueueNeverRuns() throws Exception {
        TaskPool pool = new TaskPool(1);
        CountDownLatch release = new CountDownLatch(1);
        AtomicBoolean ran = new AtomicBoolean();
        // This first task holds the pool's only thread on the latch, so the next task has to wait
        // in the queue.
        pool.run(() -> {
            try {
                release.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        Task<Void> queued = pool.run(() -> ran.set(true));
        queued.cancel();
        assertTrue(queued.isCanceled());
        release.countDown();
        // The wait lasts until currentThreadCount drops to zero, so a queued task that was going
        // to run would have run by then.
        while (pool.currentThreadCount.get() > 0) {
            Thread.sleep(5);
        }
        assertFalse(ran.get());
    }
}
