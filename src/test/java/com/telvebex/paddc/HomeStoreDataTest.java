/*
 * Checks what the home shows with and without the store's data package, using two MainActivity
 * instances in one app. With no package, the store-name view shows the app's missing-data message
 * and the background request loads bg_default. After installing the package, a fresh home shows
 * the package's store name and its main background file. The background is checked by reading the
 * Glide request attached to the image view.
 */
package com.telvebex.paddc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.telvebex.paddc.activity.MainActivity;
import com.telvebex.paddc.model.menu.DataPathInfo;
import com.telvebex.posserver.PosServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home shows the store name and MainBg.jpg of the data package; without one, the app's message and bg_default. */
@RunWith(RobolectricTestRunner.class)
public class HomeStoreDataTest {

    @Test
    public void storeNameAndBackgroundFromThePackageOrTheMessageWithoutOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Clears state from earlier tests, so the first home really has no package.
        PadTestSupport.restart(app);
        PosServer server = PadTestSupport.startPosServer();
        try {
            Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            PadTestSupport.settle();
            assertEquals(app.getString(R.string.data_db_not_exist), storeName(home));
            assertShown(R.drawable.bg_default, background(home));

            PadTestSupport.installDataPackage(app, server);
            // A new activity is needed because the first one loaded before the package existed.
            home = Robolectric.buildActivity(MainActivity.class).setup().get();
            PadTestSupport.settle();
            assertEquals("示例餐厅", storeName(home));
            assertShown(DataPathInfo.getLocalMainBgFile(app), background(home));
        } finally {
            server.stop();
        }
    }

    private static String storeName(Activity home) {
        return ((TextView) home.findViewById(R.id.tvStoreName)).getText().toString();
    }

    /** Glide's request for the home's background image. */
    private static Request background(Activity home) {
        // Wrapping the view in a new target does not start a load; getRequest reads the request
        // Glide already stored on that view.
        return new DrawableImageViewTarget(home.findViewById(R.id.imgBackground)).getRequest();
    }

    /** The request loaded this image (Glide names its model in toString). */
    private static void assertShown(Object image, Request request) {
        // isComplete requires the load to have finished, and the text match compares the model by
        // its string form, a resource id for bg_default and a file path for MainBg.jpg; on failure
        // the request's own text is the message.
        assertTrue(request.toString(), request.isComplete() && request.toString().contains("[model=" + image + ","));
    }
}
