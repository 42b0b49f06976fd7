/*
 * Tests the home page's setting button, which asks for a password in PopEditFragment: today's date
 * in DateUtils' compact form opens SettingFragment, while any other value raises an input_error
 * toast. setUp saves port 1, which is not the running server's port, so the login at the end
 * succeeds only through the port typed on the settings page. The steps must run in order: open the
 * gate, edit the settings, leave the page so they are saved, restart, then log in.
 */
package com.telvebex.paddc;

import static com.telvebex.paddc.HostPage.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;


import com.telvebex.commonlib.utils.DateUtils;
import com.telvebex.paddc.base.PopBaseDialogFragment;
import com.telvebex.paddc.fragment.DefaultFragment;
import com.telvebex.paddc.fragment.share.PopEditFragment;
import com.telvebex.paddc.fragment.waiter.PopWaiterLoginFragment;
import com.telvebex.paddc.fragment.waiter.SettingFragment;
import com.telvebex.paddc.model.config.AppConfig;
import com.telvebex.paddc.model.config.AppConfigStorage;
import com.telvebex.posserver.PosServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/** Home's setting button, the date gate, and a server address set there used by the next login. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Context context;
    private PosServer server;
    private DefaultFragment home;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        PadTestSupport.restart(context);
        server = PadTestSupport.startPosServer();
        AppConfig config = AppConfigStorage.getInstance().loadConfig();
        // Overrides the server's real port, so the later login depends on what the settings page
        // saved.
        config.ServerPort = "1";
        AppConfigStorage.getInstance().saveConfig(config);
        home = HomePage.open();
        PadTestSupport.settle();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** Taps home's setting button and answers the password dialog; the dialog. */
    private PopEditFragment enterGate(String password) throws InterruptedException {
        home.getBinding().settingButton.performClick();
        PadTestSupport.settle();
        PopEditFragment gate = (PopEditFragment) home.getParentFragmentManager().findFragmentByTag(PopEditFragment.class.getName());
        gate.editText.setText(password);
        // Cleared so that the latest toast comes from this confirm and not from an earlier step.
        ShadowToast.reset();
        gate.getView().findViewById(R.id.btnConfirm).performClick();
        PadTestSupport.settle();
        return gate;
    }

    @Test
    public void gateOpensSettingsAndTheServerSetThereIsUsedByTheNextLogin() throws Exception {
        // The gate's password is today's date in compact form.
        enterGate(DateUtils.formatCompactDate(new Date()));
        SettingFragment page = HomePage.find(home, SettingFragment.class);
        page.getBinding().edtServerIp.getMaterialEditText().setText("127.0.0.1");
        page.getBinding().edtServerPort.getMaterialEditText().setText(String.valueOf(server.getPort()));
        page.getBinding().ddMenuUIMode.getSpinner().setSelection(1);
        PadTestSupport.settle();
        // Leaving the settings page is what stores the edits; the reload after restart proves they
        // were saved.
        page.popToBack();
        PadTestSupport.settle();

        // Drops the cached config, so loadConfig reads what was written to storage.
        PadTestSupport.restart(context);
        AppConfig saved = AppConfigStorage.getInstance().loadConfig();
        assertEquals(String.valueOf(server.getPort()), saved.ServerPort);
        assertEquals(1, saved.MenuUIMode);

        // A one-element array lets the lambda keep the result bundle, since a local captured by a
        // lambda must be effectively final.
        Bundle[] result = new Bundle[1];
        PopWaiterLoginFragment login = PopBaseDialogFragment.createDialog(PopWaiterLoginFragment.class, home,
                home.getParentFragmentManager(), (key, bundle) -> result[0] = bundle);
        login.showDialog();
        // Waits until the dialog's view exists before typing into its fields.
        waitUntil(() -> login.loginButton != null);
        login.userIdInput.setText("1001");
        login.passwordInput.setText("123");
        login.loginButton.performClick();
        waitUntil(() -> result[0] != null);
        assertTrue(PopWaiterLoginFragment.isLoginSuccess(result[0]));
    }

    @Test
    public void gateRefusesAWrongPassword() throws Exception {
        PopEditFragment gate = enterGate("20000101");
        assertEquals(context.getString(R.string.input_error), ShadowToast.getTextOfLatestToast());
        assertTrue(gate.isAdded());
        // The wrong password keeps the gate open and never opens SettingFragment.
        assertNull(HomePage.find(home, SettingFragment.class));
    }
}
