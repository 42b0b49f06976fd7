/*
 * Builds MainActivity against a running PosServer and checks the privacy dialog on the home page:
 * it is not cancelable and ignores back, only the confirm button closes it, and after restart a
 * newly built home shows no dialog. restart drops the cached config between the two homes, so the
 * confirmation must have been stored.
 */
package com.telvebex.paddc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import androidx.fragment.app.DialogFragment;

import com.telvebex.paddc.activity.MainActivity;
import com.telvebex.paddc.fragment.share.PrivacyPolicyFragment;
import com.telvebex.posserver.PosServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home opens the privacy dialog, which stays until confirmed; after a restart it is not asked again. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyTest {

    @Test
    public void homeAsksUntilConfirmedAndNotAgainAfterARestart() throws Exception {
        // Runs first so settings cached by an earlier test are not read.
        PadTestSupport.restart(RuntimeEnvironment.getApplication());
        PosServer server = PadTestSupport.startPosServer();
        try {
            Dialog dialog = privacyDialog(Robolectric.buildActivity(MainActivity.class).setup().get());
            assertTrue(dialog.isShowing());
            assertFalse(shadowOf(dialog).isCancelable());
            dialog.onBackPressed();
            assertTrue(dialog.isShowing());

            dialog.findViewById(R.id.btnConfirm).performClick();
            PadTestSupport.settle();
            assertFalse(dialog.isShowing());

            PadTestSupport.restart(RuntimeEnvironment.getApplication());
            assertNull(privacyDialog(Robolectric.buildActivity(MainActivity.class).setup().get()));
        } finally {
            server.stop();
        }
    }

    private static Dialog privacyDialog(MainActivity home) {
        DialogFragment privacy = (DialogFragment) home.getSupportFragmentManager()
                .findFragmentByTag(PrivacyPolicyFragment.class.getName());
        // Null when no privacy fragment was added, which the second home expects.
        return privacy == null ? null : privacy.getDialog();
    }
}
