/*
 * Exercises three text-input helpers under Robolectric by simulating typing. The shared type
 * helper appends each key to a SpannableStringBuilder that carries a single filter, so every key
 * reaches the filter as a separate insertion against the current text. The first two tests check
 * the text that survives. The third drives a delayed-output helper on the main looper's fake clock
 * and records what its callback receives.
 */
package com.telvebex.commonlib.text.filter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InputFiltersTest {

    /**
     * The start text is passed to the constructor before setFilters, so it never goes through the
     * filter; only the keys do, one append each, and the field is returned after the last key.
     */
    private static SpannableStringBuilder type(InputFilter filter, String start, String... keys) {
        SpannableStringBuilder field = new SpannableStringBuilder(start);
        field.setFilters(new InputFilter[] {filter});
        for (String key : keys) {
            field.append(key);
        }
        return field;
    }

    @Test
    public void numberOnlyFilterKeepsDigitsOnly() {
        NumberOnlyInputFilter filter = new NumberOnlyInputFilter();
        // Letters, the point and the minus are dropped, while the two-character key "34" is
        // accepted as one insertion.
        assertEquals("1234", type(filter, "", "1", "a", "2", ".", "-", "34").toString());
        SpannableStringBuilder field = type(filter, "", "56");
        // Removing the "6" leaves "5", so a deletion also passes the filter unchanged.
        field.delete(1, 2);
        assertEquals("5", field.toString());
    }

    @Test
    public void numbericFilterChecksPointDecimalsLeadingZeroAndBounds() {
        NumbericInputFilter filter = new NumbericInputFilter(2, 0, 1000);
        // The "5" right after the leading "0" is refused, the point is then accepted, and the
        // final "5" becomes a decimal digit.
        assertEquals("0.5", type(filter, "", "0", "5", ".", "5").toString());
        // A leading point and "x" are dropped, only the first point after "12" is kept, and "5"
        // would be a third decimal beyond the limit of 2.
        assertEquals("12.34", type(filter, "", ".", "1", "2", "x", ".", "3", ".", "4", "5").toString());
        // A fourth "9" would give 9999, above the maximum of 1000.
        assertEquals("999", type(filter, "", "9", "9", "9", "9").toString());
        // 1000 equals the maximum and is kept, so the upper bound is inclusive.
        assertEquals("1000", type(filter, "", "1", "0", "0", "0").toString());

        NumbericInputFilter min = new NumbericInputFilter(0, 10, 100);
        // With a minimum of 10, even the partial entry "1" is refused, so the field stays empty.
        assertEquals("", type(min, "", "1").toString());

        NumbericInputFilter pending = new NumbericInputFilter(2, 0, 10);
        pending.initialValue = "5";
        pending.pendingCheck = true;
        // The start text "5" skips the filter; the assertion expects the first "0" to give "50"
        // even though the maximum is 10, and the second "0" to be dropped.
        assertEquals("50", type(pending, "5", "0", "0").toString());
    }

    @Test
    public void inputDelayOutputFlushesGatheredTextAfterTheQuietDelay() {
        List<String> outputs = new ArrayList<>();
        // A 300 ms quiet delay; each callback is recorded as "finished:text".
        InputDelayOutput output = new InputDelayOutput(new Handler(Looper.getMainLooper()), 300,
                (finished, text) -> outputs.add(finished + ":" + text));
        output.input("12", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        output.input("3", false);
        // At 400 ms nothing has been flushed, because the input "3" at 200 ms moved the flush to
        // 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(0, outputs.size());
        // The clock passes 500 ms here, so "12" and "3" come out together as "false:123".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        output.input("4", true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // "4" comes out alone, so the gathered text is cleared after each flush.
        assertEquals(List.of("false:123", "true:4"), outputs);
    }
}
