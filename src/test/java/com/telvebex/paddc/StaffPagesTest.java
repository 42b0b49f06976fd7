/*
 * Drives the staff side from the home page against a local PosServer: login, the dashboard and its
 * rows, the sold-out list, password change and data update. HomePage's helpers do the work: logIn
 * fills the login dialog, dashboardRow logs in and shows the page for one row, tapRow switches
 * rows, and shownIn gives the page the dashboard shows. Across tests the rows are 0 tables, 1 sold
 * out, 2 password, 3 data update and 4 log out. Login state sits in MyApplication's appData and in
 * the saved AppConfig, so logout and login checks read both.
 */
package com.telvebex.paddc;

import static com.telvebex.paddc.HomePage.dashboardRow;
import static com.telvebex.paddc.HomePage.find;
import static com.telvebex.paddc.HomePage.logIn;
import static com.telvebex.paddc.HomePage.shownIn;
import static com.telvebex.paddc.HomePage.tapRow;
import static com.telvebex.paddc.HostPage.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.adapter.SmartViewHolder;
import com.telvebex.paddc.adapter.SelloutListAdapter;
import com.telvebex.paddc.fragment.DefaultFragment;
import com.telvebex.paddc.fragment.MenuFragment;
import com.telvebex.paddc.fragment.waiter.PasswordManagerFragment;
import com.telvebex.paddc.fragment.waiter.PopWaiterLoginFragment;
import com.telvebex.paddc.fragment.waiter.SelloutFragment;
import com.telvebex.paddc.fragment.waiter.TableManagerFragment;
import com.telvebex.paddc.fragment.waiter.UpdateDataFragment;
import com.telvebex.paddc.fragment.waiter.WaiterConfirmOrderFragment;
import com.telvebex.paddc.fragment.waiter.WaiterDefaultFragment;
import com.telvebex.paddc.model.config.AppConfig;
import com.telvebex.paddc.model.config.AppConfigStorage;
import com.telvebex.paddc.model.menu.DataPathInfo;
import com.telvebex.paddc.view.component.widget.TextMaterialEditText;
import com.telvebex.posserver.PosServer;
import com.xuexiang.xpage.utils.TitleBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Login, dashboard, sold-out list, password and data update: from home, against the POS stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StaffPagesTest {

    private Context context;
    private PosServer server;
    private DefaultFragment home;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        PadTestSupport.restart(context);
        server = PadTestSupport.startPosServer();
        // A fresh home page per test, after restart has dropped the cached settings.
        home = HomePage.open();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * The label shows the user id while logged in and the staff_entrance string after logout.
     */
    private String staffButton() {
        return home.getBinding().staffEntranceButton.getText().toString();
    }

    @Test
    public void loginOpensTheDashboard() throws Exception {
        // The last argument says whether to keep the login; here it is not kept.
        logIn(home, "1001", "123", false);
        waitUntil(() -> find(home, WaiterDefaultFragment.class) != null);
        WaiterDefaultFragment dashboard = find(home, WaiterDefaultFragment.class);
        assertTrue(MyApplication.getInstance().appData.waiterLoggedIn);
        assertEquals("123", MyApplication.getInstance().appData.userPwd);
        assertTrue(staffButton().contains("1001"));
        // The dashboard shows the tables page first.
        waitUntil(() -> shownIn(dashboard) != null);
        assertTrue(shownIn(dashboard) instanceof TableManagerFragment);
    }

    @Test
    public void loginAskedByTheMenuOpensTheConfirmPage() throws Exception {
        // The menu needs the data package in place, so the data is updated before the menu is
        // opened.
        HostPage.updateData(context);
        home.getBinding().menuButton.performClick();
        waitUntil(() -> find(home, MenuFragment.class) != null);
        // The login here is started by the menu's confirm button, and success leads to the confirm
        // page rather than the dashboard.
        logIn(home, find(home, MenuFragment.class).getBinding().confirmOrderButton, "1001", "123", false);
        waitUntil(() -> find(home, WaiterConfirmOrderFragment.class) != null);
        assertNotNull(find(home, WaiterConfirmOrderFragment.class));
        assertNull(find(home, WaiterDefaultFragment.class));
    }

    @Test
    public void blankIdAndWrongPasswordAreRefused() throws Exception {
        // A blank id is refused in the dialog, while the wrong password is refused with the
        // server's message; dismiss closes each dialog so the next logIn starts fresh.
        logIn(home, " ", "123", false).dismiss();
        assertEquals(context.getString(R.string.hint_input_user_id), ShadowToast.getTextOfLatestToast());
        logIn(home, "1001", "999", false).dismiss();
        assertEquals("工号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(MyApplication.getInstance().appData.waiterLoggedIn);
        assertNull(find(home, WaiterDefaultFragment.class));
    }

    @Test
    public void keepLoginRemembersAndRefills() throws Exception {
        // Keeping the login saves KeepLoginInfo 1 and the user id in the config.
        logIn(home, "1002", "456", true);
        waitUntil(() -> find(home, WaiterDefaultFragment.class) != null);
        AppConfig config = AppConfigStorage.getInstance().loadConfig();
        assertEquals(1, config.KeepLoginInfo);
        assertEquals("1002", config.LoginUserId);
        find(home, WaiterDefaultFragment.class).popToBack();
        // Only the in-memory login is cleared, so the refill below must come from the saved
        // config.
        MyApplication.getInstance().appData.clearWaiterLogin();
        waitUntil(() -> true);
        home.getBinding().staffEntranceButton.performClick();
        waitUntil(() -> find(home, PopWaiterLoginFragment.class) != null);
        PopWaiterLoginFragment again = find(home, PopWaiterLoginFragment.class);
        assertEquals("1002", again.userIdInput.getText().toString());
        assertEquals("456", again.passwordInput.getText().toString());
    }

    @Test
    public void rowsOpenTheirPagesAndLogoutClearsTheLogin() throws Exception {
        WaiterDefaultFragment dashboard = dashboardRow(home, 1);
        // Five rows; row 1 shows the sold-out page.
        assertEquals(5, dashboard.menuAdapter.getItemCount());
        assertTrue(shownIn(dashboard) instanceof SelloutFragment);
        tapRow(dashboard, 2);
        assertTrue(shownIn(dashboard) instanceof PasswordManagerFragment);
        tapRow(dashboard, 3);
        assertTrue(shownIn(dashboard) instanceof UpdateDataFragment);
        // Row 4 logs out: the dashboard is removed, the login and KeepLoginInfo are cleared, and
        // the button shows its plain label again.
        tapRow(dashboard, 4);
        assertFalse(dashboard.isAdded());
        assertFalse(MyApplication.getInstance().appData.waiterLoggedIn);
        assertEquals(0, AppConfigStorage.getInstance().loadConfig().KeepLoginInfo);
        assertEquals(context.getString(R.string.staff_entrance), staffButton());
    }

    private static String text(SmartViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void soldOutListAndPullToRefresh() throws Exception {
        SelloutFragment page = (SelloutFragment) shownIn(dashboardRow(home, 1));
        waitUntil(() -> page.adapter != null && page.adapter.getItemCount() > 0);
        SelloutListAdapter adapter = page.adapter;
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each item is bound into a new holder rather than read from laid-out children, so
            // every row is read whatever the list shows on screen.
            SmartViewHolder row = adapter.createViewHolder(page.getBinding().selloutRecyclerView, 0);
            adapter.bindViewHolder(row, i);
            shown.add(text(row, R.id.tvCol1) + " " + text(row, R.id.tvCol2) + " " + text(row, R.id.tvCol4));
        }
        // Columns 1, 2 and 4: food number, name and the count the server reports.
        assertTrue(shown.toString(), shown.contains("F003 水煮鱼 3"));
        int rows = adapter.getItemCount();
        // Emptying the adapter first means a count above zero can only come from the refresh that
        // m() starts.
        adapter.refresh(new ArrayList<>());
        page.getBinding().selloutRefreshLayout.m();
        waitUntil(() -> adapter.getItemCount() > 0);
        assertEquals(rows, adapter.getItemCount());

        MyApplication.getInstance().appData.userPwd = "999";     // the stand-in refuses the next list
        ShadowToast.reset();
        // m() returns true when it starts a refresh.
        assertTrue(page.getBinding().selloutRefreshLayout.m());
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue("a refused refresh ends, so the next pull starts one", page.getBinding().selloutRefreshLayout.m());
    }

    private static void type(TextMaterialEditText field, String text) {
        field.getMaterialEditText().setText(text);
    }

    /**
     * Fills old, new and repeated password, confirms, and returns the toast that every outcome
     * ends with; the toast is reset first so an older one is not returned.
     */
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
    public void changePasswordAndLogInWithTheNewOne() throws Exception {
        WaiterDefaultFragment dashboard = dashboardRow(home, 2);
        PasswordManagerFragment page = (PasswordManagerFragment) shownIn(dashboard);
        assertEquals("密码已修改", changePassword(page, "123", "321", "321"));
        // A successful change empties the old-password field.
        assertEquals("", page.getBinding().edtOldPass.getEditValue());
        tapRow(dashboard, 3);                             // with no new login, the next commands send the new password
        UpdateDataFragment update = (UpdateDataFragment) shownIn(dashboard);
        update.getBinding().btnDownload.performClick();
        waitUntil(() -> update.dataUpdated);
        assertTrue(update.dataUpdated);
        tapRow(dashboard, 0);
        TableManagerFragment tables = (TableManagerFragment) shownIn(dashboard);
        waitUntil(() -> tables.roomListAdapter.getItemCount() > 0);
        assertTrue(tables.roomListAdapter.getItemCount() > 0);
        // After logout the old password is refused and the new one accepted, so the server kept
        // the change.
        tapRow(dashboard, 4);
        logIn(home, "1001", "123", false).dismiss();
        assertEquals("工号或密码错误", ShadowToast.getTextOfLatestToast());
        logIn(home, "1001", "321", false);
        assertTrue(MyApplication.getInstance().appData.waiterLoggedIn);
    }

    @Test
    public void eachCheckRefusesWithItsMessage() throws Exception {
        PasswordManagerFragment page = (PasswordManagerFragment) shownIn(dashboardRow(home, 2));
        // Each check refuses with its own message: empty old, wrong old, empty new, and a repeat
        // that does not match.
        assertEquals(context.getString(R.string.old_pass_empty), changePassword(page, "", "1", "1"));
        assertEquals(context.getString(R.string.old_pass_wrong), changePassword(page, "124", "1", "1"));
        assertEquals(context.getString(R.string.new_pass_empty), changePassword(page, "123", "", ""));
        assertEquals(context.getString(R.string.new_pass_not_same), changePassword(page, "123", "1", "2"));
        // No refused change touches the field or the stored password.
        assertEquals("123", page.getBinding().edtOldPass.getEditValue());
        assertEquals("123", MyApplication.getInstance().appData.userPwd);
    }

    @Test
    public void dataUpdateThenLeavingReloadsHomeAndLogsOut() throws Exception {
        WaiterDefaultFragment dashboard = dashboardRow(home, 3);
        UpdateDataFragment page = (UpdateDataFragment) shownIn(dashboard);
        page.getBinding().btnDownload.performClick();
        waitUntil(() -> page.dataUpdated);
        // The package is unzipped into its folders: the database, an ad picture and an ad video.
        assertEquals(context.getString(R.string.download_unzip_success), ShadowToast.getTextOfLatestToast());
        assertTrue(page.getBinding().tvProgressMsg.getText().toString().startsWith(context.getString(R.string.downloading_data)));
        assertTrue(new File(DataPathInfo.getLocalDbFilePath(context)).isFile());
        assertTrue(new File(DataPathInfo.getLocalAdPicturesPath(context), "招牌菜.png").isFile());
        assertTrue(new File(DataPathInfo.getLocalAdVideosPath(context), "新品推荐.avi").isFile());
        // The zip name becomes the current data version, which is why the second download below is
        // refused with download_data_exist.
        assertEquals(server.getZipName(), AppConfigStorage.getInstance().loadConfig().CurrDataFileVersion);

        ShadowToast.reset();
        page.getBinding().btnDownload.performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(context.getString(R.string.download_data_exist), ShadowToast.getTextOfLatestToast());

        ((TitleBar) ((ViewGroup) dashboard.getRootView()).getChildAt(0)).getLeftText().performClick();
        // Leaving through the title bar reloads the home page's store name and logs out.
        waitUntil(() -> "示例餐厅".equals(home.getBinding().storeNameText.getText().toString()));
        assertEquals("示例餐厅", home.getBinding().storeNameText.getText().toString());
        assertFalse(MyApplication.getInstance().appData.waiterLoggedIn);
        assertEquals(context.getString(R.string.staff_entrance), staffButton());
    }
}
