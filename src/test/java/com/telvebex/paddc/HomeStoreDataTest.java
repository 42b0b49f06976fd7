package com.telvebex.paddc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.telvebex.paddc.activity.MainActivity;
import com.telvebex.posserver.PosServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** J1: the home shows the store name and background of the data package; without one, the app's message and bg_default. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeStoreDataTest {

    @Test
    public void storeNameAndBackgroundFromThePackageOrTheMessageWithoutOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PadTestSupport.restart(app);
        PosServer server = PadTestSupport.startPosServer();
        try {
            Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            PadTestSupport.settle();
            assertEquals(app.getString(R.string.data_db_not_exist), storeName(home));
            assertColour(0x5D4037, backgroundColor(home)); // bg_default

            PadTestSupport.installDataPackage(app, server);
            home = Robolectric.buildActivity(MainActivity.class).setup().get();
            PadTestSupport.settle();
            assertEquals("示例餐厅", storeName(home));
            assertColour(0x8B1A1A, backgroundColor(home)); // the package's MainBg.jpg
        } finally {
            server.stop();
        }
    }

    private static String storeName(Activity home) {
        return ((TextView) home.findViewById(R.id.tvStoreName)).getText().toString();
    }

    /** The colour in the middle of the home's background image as drawn. */
    private static int backgroundColor(Activity home) {
        View background = home.findViewById(R.id.imgBackground);
        Bitmap bitmap = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        background.draw(new Canvas(bitmap));
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static void assertColour(int expected, int actual) {
        for (int shift = 0; shift < 24; shift += 8) {
            int difference = ((expected >> shift) & 0xFF) - ((actual >> shift) & 0xFF);
            assertTrue(Integer.toHexString(actual), Math.abs(difference) <= 4);
        }
    }
}
