/*
 * Checks that DelayAction, given a 400 ms interval, runs only the newest of several quick
 * submissions, and that it runs it no sooner than the interval after the previous run.
 */
package com.telvebex.commonlib.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;

public class DelayActionTest {

    @Test
    public void runsOnlyTheNewestActionAfterTheInterval() throws Exception {
        List<String> ran = Collections.synchronizedList(new ArrayList<>());
        long[] ranAt = new long[2];
        DelayAction delay = new DelayAction(400);
        // The first action is awaited before the burst, so its time can serve as the start of the
        // interval.
        delay.submit(() -> { ranAt[0] = System.currentTimeMillis(); ran.add("first"); });
        waitFor(() -> ran.size() == 1);
        delay.submit(() -> ran.add("a"));
        delay.submit(() -> ran.add("b"));
        delay.submit(() -> { ranAt[1] = System.currentTimeMillis(); ran.add("c"); });
        waitFor(() -> ran.size() == 2);
        // The wait gives a dropped action the chance to run late, which would fail the next
        // assertion.
        Thread.sleep(200);
        assertEquals(java.util.Arrays.asList("first", "c"), ran);
        // The 10 ms below the interval allows for timer granularity.
        assertTrue(ranAt[1] - ranAt[0] >= 390);
        assertTrue(delay.actions.isEmpty());
    }

    /**
     * Polls every 10 ms and gives up silently after 5 s, leaving the assertions that follow to
     * report the failure.
     */
    static void waitFor(IFunction.With0<Boolean> condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }
}
