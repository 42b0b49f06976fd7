package com.telvebex.paddc;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvebex.paddc.activity.MainActivity;
import com.telvebex.posserver.PosServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the pad as a user would: the POS stand-in on 127.0.0.1 with its data package, the pad's
 * settings pointed at it, then MyApplication and MainActivity on a tablet-sized screen. Prints the
 * visible view tree and writes target/screenshots/home.png.
 * Run: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        PosServer server = PadTestSupport.startPosServer();
        // The package comes from the running server, so this call has to follow startPosServer.
        PadTestSupport.installDataPackage(RuntimeEnvironment.getApplication(), server);
        System.out.println("POS stand-in: " + server.getBaseUrl() + ", data package " + server.getZipName());
        try {
            Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Waits for posted work to finish, so the printed tree shows the loaded screen rather
            // than the first layout.
            PadTestSupport.settle();
            show(activity);
        } finally {
            server.stop();
        }
    }

    static void show(Activity activity) throws Exception {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Robolectric's list of shown dialogs can include dialogs that were dismissed since,
            // so only the ones still showing are printed.
            if (dialog.isShowing()) {
                System.out.println("== dialog over it");
                print(dialog.getWindow().getDecorView(), "");
            }
        }
        // Only the activity's decor view is drawn; dialogs are printed but do not appear in the
        // image.
        screenshot(activity.getWindow().getDecorView(), new File("target/screenshots/home.png"));
    }

    static void print(View view, String indent) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            // Ids that do not come from resources make the lookup throw; the view is then printed
            // without a name.
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception ignored) {
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level of depth adds two spaces.
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    static void screenshot(View view, File file) throws Exception {
        // Creates the screenshots directory if it is missing.
        file.getParentFile().mkdirs();
        // The bitmap takes the laid-out size of the view; a view that was never measured has width
        // 0, which createBitmap rejects.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
