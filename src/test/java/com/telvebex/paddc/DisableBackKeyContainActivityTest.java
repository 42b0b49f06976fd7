/*
 * Builds the container activity through its start-up lifecycle and checks the text of the toast it
 * shows.
 */
package com.telvebex.paddc;

import static org.junit.Assert.assertEquals;

import com.telvebex.paddc.activity.DisableBackKeyContainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The container activity declared in the manifest opens and shows its toast. */
@RunWith(RobolectricTestRunner.class)
public class DisableBackKeyContainActivityTest {

    @Test
    public void opensAndShowsItsToast() {
        // setup runs create, start and resume, so a toast raised in any of these steps is caught.
        Robolectric.buildActivity(DisableBackKeyContainActivity.class).setup();
        assertEquals("这里使用的是自定义容器Activity", ShadowToast.getTextOfLatestToast());
    }
}
