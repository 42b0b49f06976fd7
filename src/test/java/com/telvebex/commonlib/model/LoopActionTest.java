/*
 * Tests LoopAction on the paused main looper of Robolectric, where idleFor moves the clock and
 * runs the posted checks in order. start checks a condition at most count times, at a fixed
 * interval, and runs the action once when the condition holds. repeat keeps checking until stop is
 * called, and runs the action each time the condition holds.
 */
package com.telvebex.commonlib.model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoopActionTest {

    @Test
    public void startChecksUntilTheConditionHoldsThenRunsTheActionOnce() {
        int[] checks = {0};
        int[] runs = {0};
        LoopAction loop = new LoopAction(new Handler(Looper.getMainLooper()));
        loop.start(() -> runs[0]++, () -> ++checks[0] == 3, 10, 100);
        // Two seconds allow far more than three checks, so the count proves that checking stops
        // once the condition holds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(3, checks[0]);
        assertEquals(1, runs[0]);
    }

    @Test
    public void startGivesUpAfterCountChecks() {
        int[] checks = {0};
        int[] runs = {0};
        LoopAction loop = new LoopAction(new Handler(Looper.getMainLooper()));
        // The condition never holds, so the count argument alone limits the checks to 4.
        loop.start(() -> runs[0]++, () -> { checks[0]++; return false; }, 4, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(4, checks[0]);
        assertEquals(0, runs[0]);
    }

    @Test
    public void repeatRunsEachTimeTheConditionHoldsUntilStopped() {
        int[] ticks = {0};
        int[] runs = {0};
        LoopAction loop = new LoopAction(new Handler(Looper.getMainLooper()));
        loop.repeat(() -> runs[0]++, () -> ++ticks[0] % 2 == 0, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(550));
        // Checks fall at 0, 100, through 500 ms, six in 550 ms. The condition holds on ticks 2, 4
        // and 6, giving three runs.
        assertEquals(6, ticks[0]);
        assertEquals(3, runs[0]);
        loop.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // No tick runs after stop, even though one more second passes.
        assertEquals(6, ticks[0]);
    }
}
