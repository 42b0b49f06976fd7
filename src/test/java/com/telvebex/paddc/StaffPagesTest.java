package com.telvebex.paddc;

import static com.telvebex.paddc.HostPage.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telvebex.paddc.adapter.SelloutListAdapter;
import com.telvebex.paddc.base.PopBaseDialogFragment;
import com.telvebex.paddc.fragment.waiter.PasswordManagerFragment;
import com.telvebex.paddc.fragment.waiter.PopWaiterLoginFragment;
import com.telvebex.paddc.fragment.waiter.SelloutFragment;
import com.telvebex.paddc.fragment.waiter.TableManagerFragment;
import com.telvebex.paddc.fragment.waiter.UpdateDataFragment;
import com.telvebex.paddc.fragment.waiter.WaiterDefaultFragment;
import com.telvebex.paddc.model.config.AppConfig;
import com.telvebex.paddc.model.config.AppConfigStorage;
import com.telvebex.paddc.model.menu.DataPathInfo;
import com.telvebex.paddc.view.component.widget.TextMaterialEditText;
import com.telvebex.posserver.PosServer;
import com.scwang.smartrefresh.layout.adapter.SmartViewHolder;
import com.xuexiang.xpage.core.PageOption;
import com.xuexiang.xpage.utils.TitleBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** J5 login, J6 dashboard, J18 sold-out list, J19 password, J20 data update, against the POS stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StaffPagesTest {

    private Context context;
    private PosServer server;
    private HostPage host;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        PadTestSupport.restart(context);
        server = PadTestSupport.startPosServer();
        host = HostPage.show();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** Opens the login dialog as home does, types id and password, taps login; the result bundle or null. */
    private Bundle login(String id, String pwd, boolean keepLogin) throws InterruptedException {
        Bundle[] result = new Bundle[1];
        PopWaiterLoginFragment dialog = PopBaseDialogFragment.createDialog(PopWaiterLoginFragment.class, host,
                host.getParentFragmentManager(), (key, bundle) -> result[0] = bundle);
        dialog.showDialog();
        waitUntil(() -> dialog.loginButton != null);
        if (keepLogin) {
            dialog.keepLoginSwitch.setChecked(true);
        }
        dialog.userIdInput.setText(id);
        dialog.passwordInput.setText(pwd);
        ShadowToast.reset();
        dialog.loginButton.performClick();
        waitUntil(() -> result[0] != null || ShadowToast.getTextOfLatestToast() != null);
        if (result[0] == null) {
            dialog.dismiss();
        }
        return result[0];
    }

    @Test
    public void j5_loginWithIdAndPassword() throws Exception {
        Bundle result = login("1001", "123", false);
        assertTrue(PopWaiterLoginFragment.isLoginSuccess(result));
        assertTrue(MyApplication.getInstance().appData.waiterLoggedIn);
        assertEquals("1001", MyApplication.getInstance().appData.staffNo);
        assertEquals("123", MyApplication.getInstance().appData.userPwd);
    }

    @Test
    public void j5_blankIdAndWrongPasswordAreRefused() throws Exception {
        assertNull(login(" ", "123", false));
        assertEquals(context.getString(R.string.hint_input_user_id), ShadowToast.getTextOfLatestToast());
        assertNull(login("1001", "999", false));
        assertEquals("工号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(MyApplication.getInstance().appData.waiterLoggedIn);
    }

    @Test
    public void j5_keepLoginRemembersAndRefills() throws Exception {
        login("1002", "456", true);
        AppConfig config = AppConfigStorage.getInstance().loadConfig();
        assertEquals(1, config.KeepLoginInfo);
        assertEquals("1002", config.LoginUserId);
        PopWaiterLoginFragment again = PopBaseDialogFragment.createDialog(PopWaiterLoginFragment.class, host,
                host.getParentFragmentManager(), null);
        again.showDialog();
        waitUntil(() -> again.userIdInput != null);
        assertEquals("1002", again.userIdInput.getText().toString());
        assertEquals("456", again.passwordInput.getText().toString());
    }

    private static Fragment shownIn(WaiterDefaultFragment page) {
        return page.isAdded() ? page.getChildFragmentManager().findFragmentById(R.id.fragmentContainer) : null;
    }

    private static void tapRow(WaiterDefaultFragment page, int row) throws InterruptedException {
        waitUntil(() -> page.getBinding().settingMenusRecyclerView.findViewHolderForAdapterPosition(row) != null);
        page.getBinding().settingMenusRecyclerView.findViewHolderForAdapterPosition(row).itemView.performClick();
        waitUntil(() -> true);
    }

    @Test
    public void j6_dashboardRowsOpenTheirPagesAndLogoutReturnsHome() throws Exception {
        login("1001", "123", false);
        WaiterDefaultFragment page = (WaiterDefaultFragment) PageOption.o(WaiterDefaultFragment.class).j(host, 1002);
        waitUntil(() -> shownIn(page) != null);
        assertEquals(5, page.menuAdapter.getItemCount());
        assertTrue(shownIn(page) instanceof TableManagerFragment);
        tapRow(page, 1);
        assertTrue(shownIn(page) instanceof SelloutFragment);
        tapRow(page, 2);
        assertTrue(shownIn(page) instanceof PasswordManagerFragment);
        tapRow(page, 3);
        assertTrue(shownIn(page) instanceof UpdateDataFragment);
        assertEquals(3, page.menuAdapter.selectedIndex);
        tapRow(page, 4);
        assertFalse(page.isAdded());
        assertEquals(1002, host.requestCode);
        assertEquals(1002, host.resultCode);
        assertFalse(WaiterDefaultFragment.hasUpdateDataSuccess(host.data));
    }

    @Test
    public void j6_backAfterDataUpdateReportsTheUpdate() throws Exception {
        login("1001", "123", false);
        WaiterDefaultFragment page = (WaiterDefaultFragment) PageOption.o(WaiterDefaultFragment.class).j(host, 1002);
        waitUntil(() -> shownIn(page) != null);
        tapRow(page, 3);
        UpdateDataFragment update = (UpdateDataFragment) shownIn(page);
        update.getBinding().btnDownload.performClick();
        waitUntil(() -> update.dataUpdated);
        TitleBar titleBar = (TitleBar) ((ViewGroup) page.getRootView()).getChildAt(0);
        titleBar.getLeftText().performClick();
        waitUntil(() -> host.data != null);
        assertEquals(1003, host.resultCode);
        assertTrue(WaiterDefaultFragment.hasUpdateDataSuccess(host.data));
    }

    private static void type(TextMaterialEditText field, String text) {
        field.getMaterialEditText().setText(text);
    }

    private String changePassword(PasswordManagerFragment page, String oldPwd, String newPwd, String confirm)
            throws InterruptedException {
        type(page.getBinding().edtOldPass, oldPwd);
        type(page.getBinding().edtNewPass, newPwd);
        type(page.getBinding().edtNewPass2, confirm);
        ShadowToast.reset();
        page.getBinding().btnConfirm.performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void j19_changePassword() throws Exception {
        login("1001", "123", false);
        PasswordManagerFragment page = (PasswordManagerFragment) PageOption.o(PasswordManagerFragment.class).i(host);
        waitUntil(() -> page.presenter != null);
        assertEquals("密码已修改", changePassword(page, "123", "321", "321"));
        assertEquals("", page.getBinding().edtOldPass.getEditValue());
        MyApplication.getInstance().appData.clearWaiterLogin();
        assertNull(login("1001", "123", false));
        assertTrue(PopWaiterLoginFragment.isLoginSuccess(login("1001", "321", false)));
    }

    @Test
    public void j19_eachCheckRefusesWithItsMessage() throws Exception {
        login("1001", "123", false);
        PasswordManagerFragment page = (PasswordManagerFragment) PageOption.o(PasswordManagerFragment.class).i(host);
        waitUntil(() -> page.presenter != null);
        assertEquals(context.getString(R.string.old_pass_empty), changePassword(page, "", "1", "1"));
        assertEquals(context.getString(R.string.old_pass_wrong), changePassword(page, "124", "1", "1"));
        assertEquals(context.getString(R.string.new_pass_empty), changePassword(page, "123", "", ""));
        assertEquals(context.getString(R.string.new_pass_not_same), changePassword(page, "123", "1", "2"));
        assertEquals("123", page.getBinding().edtOldPass.getEditValue());
        assertTrue(PopWaiterLoginFragment.isLoginSuccess(login("1001", "123", false)));
    }

    private static String text(SmartViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void j18_soldOutListAndPullToRefresh() throws Exception {
        login("1001", "123", false);
        SelloutFragment page = (SelloutFragment) PageOption.o(SelloutFragment.class).i(host);
        waitUntil(() -> page.adapter != null && page.adapter.getItemCount() > 0);
        SelloutListAdapter adapter = page.adapter;
        java.util.List<String> shown = new java.util.ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            SmartViewHolder row = adapter.createViewHolder(page.getBinding().selloutRecyclerView, 0);
            adapter.bindViewHolder(row, i);
            shown.add(text(row, R.id.tvCol1) + " " + text(row, R.id.tvCol2) + " " + text(row, R.id.tvCol4));
        }
        assertTrue(shown.toString(), shown.contains("F003 水煮鱼 3"));
        int rows = adapter.getItemCount();
        adapter.refresh(new java.util.ArrayList<>());
        page.getBinding().selloutRefreshLayout.m();
        waitUntil(() -> adapter.getItemCount() > 0);
        assertEquals(rows, adapter.getItemCount());
    }

    @Test
    public void j20_dataUpdateDownloadsAndUnzipsThePackage() throws Exception {
        login("1001", "123", false);
        UpdateDataFragment page = (UpdateDataFragment) PageOption.o(UpdateDataFragment.class).i(host);
        waitUntil(() -> page.presenter != null);
        page.getBinding().btnDownload.performClick();
        waitUntil(() -> page.dataUpdated);
        assertTrue(page.dataUpdated);
        assertEquals(context.getString(R.string.download_unzip_success), ShadowToast.getTextOfLatestToast());
        assertTrue(page.getBinding().tvProgressMsg.getText().toString().startsWith(context.getString(R.string.downloading_data)));
        assertTrue(new File(DataPathInfo.getLocalDbFilePath(context)).isFile());
        assertTrue(new File(DataPathInfo.getLocalAdPicturesPath(context), "招牌菜.png").isFile());
        assertTrue(new File(DataPathInfo.getLocalAdVideosPath(context), "新品推荐.avi").isFile());
        assertEquals(server.getZipName(), AppConfigStorage.getInstance().loadConfig().CurrDataFileVersion);

        ShadowToast.reset();
        page.getBinding().btnDownload.performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(context.getString(R.string.download_data_exist), ShadowToast.getTextOfLatestToast());
    }
}
