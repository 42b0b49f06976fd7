package com.telvebex.paddc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import androidx.fragment.app.FragmentActivity;

import com.telvebex.paddc.activity.DisableBackKeyContainActivity;
import com.telvebex.paddc.base.PopBaseDialogFragment;
import com.telvebex.paddc.fragment.share.PrivacyPolicyFragment;
import com.telvebex.paddc.model.config.AppConfigStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J2: the privacy dialog, opened as the home page opens it, stays until confirmed; the flag outlives a restart. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyTest {

    @Test
    public void staysUntilConfirmedAndIsRemembered() throws Exception {
        PadTestSupport.restart(RuntimeEnvironment.getApplication());
        assertFalse(AppConfigStorage.getInstance().loadConfig().ReadPrivacyPolicy);
        FragmentActivity host = Robolectric.buildActivity(DisableBackKeyContainActivity.class).setup().get();
        PrivacyPolicyFragment fragment = PopBaseDialogFragment.createDialog(PrivacyPolicyFragment.class, host,
                host.getSupportFragmentManager(), (key, bundle) -> {
                });
        fragment.showDialog();
        PadTestSupport.settle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.btnConfirm).performClick();
        PadTestSupport.settle();
        assertFalse(dialog.isShowing());

        PadTestSupport.restart(RuntimeEnvironment.getApplication());
        assertTrue(AppConfigStorage.getInstance().loadConfig().ReadPrivacyPolicy);
    }
}
