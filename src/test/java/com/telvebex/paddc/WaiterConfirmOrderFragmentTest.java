/*
 * Robolectric tests of the waiter's confirm-order page, run against a local PosServer whose data
 * package is installed into the app's database. Setup marks the privacy policy read, stores
 * credentials 1001/123 and clears the shared OrderManager singleton, which teardown clears again.
 * Each test puts foods into the order directly through OrderManager, opens the page over
 * DefaultFragment, then drives rows and buttons by clicks. It fills the popup fragments, found by
 * their class-name tag, and asserts on the order's fields, toasts and dialogs. Sending is checked
 * end to end by posting a desk-sale-list command to the server and searching its raw XML reply.
 */
package com.telvebex.paddc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telvebex.paddc.activity.DisableBackKeyContainActivity;
import com.telvebex.paddc.bll.OrderManager;
import com.telvebex.paddc.database.dal.DalFoodInfo;
import com.telvebex.paddc.database.dal.DalFoodItemSize;
import com.telvebex.paddc.database.dal.DalGuaDan;
import com.telvebex.paddc.fragment.DefaultFragment;
import com.telvebex.paddc.fragment.MenuFragment;
import com.telvebex.paddc.fragment.share.PopEditFragment;
import com.telvebex.paddc.fragment.share.PopEditTwoFragment;
import com.telvebex.paddc.fragment.share.PopTasteChooseFragment;
import com.telvebex.paddc.fragment.waiter.PopCashierChooseFragment;
import com.telvebex.paddc.fragment.waiter.PopGuaDanFragment;
import com.telvebex.paddc.fragment.waiter.PopOrderTableChooseFragment;
import com.telvebex.paddc.fragment.waiter.PopTempFoodFragment;
import com.telvebex.paddc.fragment.waiter.WaiterConfirmOrderFragment;
import com.telvebex.paddc.model.command.CommandMaker;
import com.telvebex.paddc.model.config.AppConfig;
import com.telvebex.paddc.model.config.AppConfigStorage;
import com.telvebex.paddc.model.menu.DataPathInfo;
import com.telvebex.paddc.model.menu.ProductInfo;
import com.telvebex.paddc.model.menu.ProductItemSize;
import com.telvebex.paddc.model.menu.db.CashierInfo;
import com.telvebex.paddc.model.menu.db.DeskInfo;
import com.telvebex.paddc.model.menu.db.FoodInfo;
import com.telvebex.paddc.model.menu.db.FoodItemSize;
import com.telvebex.posserver.PosServer;
import com.xuexiang.xpage.core.PageOption;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The confirm-order page against the POS stand-in, opened from the home page. */
@RunWith(RobolectricTestRunner.class)
public class WaiterConfirmOrderFragmentTest {

    private PosServer server;
    private Context context;
    private DefaultFragment home;
    private WaiterConfirmOrderFragment page;
    /**
     * The same singleton the page works on. Tests read and set its products, desk, cashier and
     * guest count directly, so every test must start and end with it cleared.
     */
    private final OrderManager order = OrderManager.getInstance();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The DAL singletons keep the database path of the test that made them; each test has its own.
        for (String dal : new String[]{"CashierInfo", "DeskInfo", "FoodBigCatInfo", "FoodInfo", "FoodItemSize",
                "FoodSmallCatInfo", "FoodTasteInfo", "GuaDan", "LocateInfo", "RoomInfo", "TasteCatInfo", "TasteInfo"}) {
            // Sets the public static instance field to null by reflection. A renamed class or
            // field makes setUp throw instead of silently keeping a stale database path.
            Class.forName("com.telvebex.paddc.database.dal.Dal" + dal).getField("instance").set(null, null);
        }
        server = PadTestSupport.startPosServer();
        // Installed after the server starts because installDataPackage is given that running
        // server.
        PadTestSupport.installDataPackage(context, server);
        AppConfig config = AppConfigStorage.getInstance().loadConfig();
        config.ReadPrivacyPolicy = true;
        AppConfigStorage.getInstance().saveConfig(config);
        // The same 1001/123 pair is sent again by ask() when the tests query desk sales.
        MyApplication.getInstance().appData.saveCredentials("1001", "123");
        order.clearOrder();
    }

    @After
    public void tearDown() throws Exception {
        order.clearOrder();
        server.stop();
    }

    // ---------------------------------------------------------------- helpers

    private static void idle() {
        // Runs every task due on the main looper, so work the clicks posted has finished before
        // the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times with a 10 ms sleep, about five seconds plus idle time. It idles
        // the main looper each round so results posted from background work reach the views, and a
        // condition still false at the end fails with "timed out".
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Adds a food of the data package (in its size, if one is named) as the menu's food dialog does. */
    private ProductInfo addFood(String foodNo, double qty, String... size) {
        // The local database that installDataPackage filled. The DAL instances reset in setUp are
        // built on this path.
        String path = DataPathInfo.getLocalDbFilePath(context);
        for (Object row : (List<?>) DalFoodInfo.getInstance(path).queryAll().getData()) {
            FoodInfo food = (FoodInfo) row;
            if (food.FoodNo.equals(foodNo)) {
                ProductInfo product = new ProductInfo();
                product.Food = food;
                // With no size named, the loop walks an empty list and the product keeps no
                // selected size. Otherwise every size row of that food whose ItemSize equals
                // size[0] is selected, and only the first name given is used.
                for (Object s : size.length == 0 ? List.of() : (List<?>) DalFoodItemSize.getInstance(path).queryByFoodNo(foodNo).getData()) {
                    if (((FoodItemSize) s).ItemSize.equals(size[0])) {
                        ProductItemSize itemSize = new ProductItemSize();
                        itemSize.SizeInfo = (FoodItemSize) s;
                        product.selectSize(itemSize);
                    }
                }
                // The same object is returned, so tests can watch its OrderQty, ZengSong and
                // SalePrice change as the page edits the line.
                order.addProduct(product, qty, true);
                return product;
            }
        }
        // A FoodNo absent from the data package fails the test with that number as the message.
        throw new AssertionError(foodNo);
    }

    private void openPage() {
        DisableBackKeyContainActivity activity = Robolectric.buildActivity(DisableBackKeyContainActivity.class).setup().get();
        // home is kept because later helpers search its parent FragmentManager and the tests check
        // that it is visible again.
        home = activity.showFragment(DefaultFragment.class);
        page = (WaiterConfirmOrderFragment) PageOption.o(WaiterConfirmOrderFragment.class).j(home, 1003);
        idle();
    }

    private static void click(View view) {
        // performClick returns true only when a click listener ran, so this also fails on a view
        // that has none.
        assertTrue(view.performClick());
        idle();
    }

    /** The view with the id in the row at position of a list. */
    private static View row(RecyclerView list, int position, int id) {
        // A RecyclerView creates no row views until it is measured and laid out. The fixed 1280 by
        // 2000 size leaves room for the positions the tests use, otherwise
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1280, 2000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        // Id 0 means the whole row, for lists whose rows are tapped as a unit.
        return id == 0 ? holder.itemView : holder.itemView.findViewById(id);
    }

    /** The page of that type opened above home. */
    private <T extends Fragment> T opened(Class<T> type) throws InterruptedException {
        // Pages such as the menu and a newly opened confirm page are added next to home, so they
        // are looked for in home's FragmentManager.
        waitFor(() -> home.getParentFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        return type.cast(home.getParentFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T dialog(Class<T> type) throws InterruptedException {
        // Popups are found in the page's FragmentManager under their class name as the tag.
        waitFor(() -> page.getParentFragmentManager().findFragmentByTag(type.getName()) != null);
        return (T) page.getParentFragmentManager().findFragmentByTag(type.getName());
    }

    private void editAndConfirm(String text) throws InterruptedException {
        // One helper serves every single-field edit: quantity, price and the custom order taste.
        PopEditFragment edit = dialog(PopEditFragment.class);
        ((EditText) edit.requireView().findViewById(R.id.tvEdit)).setText(text);
        click(edit.requireView().findViewById(R.id.btnConfirm));
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A command's reply from the stand-in, as text. */
    private String ask(com.telvebex.paddc.model.command.MenuCommand command) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.getBaseUrl() + "/").openConnection();
        // Turning on output makes HttpURLConnection send a POST. The body is the command's XML,
        // URL-encoded, as the xmlFile form field.
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(("xmlFile=" + URLEncoder.encode(command.toXmlString(), "UTF-8")).getBytes(StandardCharsets.US_ASCII));
        }
        try (InputStream in = http.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.US_ASCII);
        }
    }

    // ---------------------------------------------------------------- jobs

    /** +, −, typed qty, delete, gift, market price (refused on a gifted line). */
    @Test
    public void linesAreEditedOnThePage() throws Exception {
        // Lines appear in the order they were added, so the chicken is row 0 and the fish is row
        // 1.
        ProductInfo chicken = addFood("F001", 1);
        ProductInfo fish = addFood("F004", 1);
        openPage();
        RecyclerView list = page.getBinding().listViewOrders;

        // Plus then minus brings the quantity back to 1 before the typed quantity 3 replaces it.
        click(row(list, 0, R.id.btnAdd));
        assertEquals(2, chicken.OrderQty, 0.0001);
        click(row(list, 0, R.id.btnRemove));
        assertEquals(1, chicken.OrderQty, 0.0001);
        click(row(list, 0, R.id.tvOrderQty));
        editAndConfirm("3");
        assertEquals(3, chicken.OrderQty, 0.0001);

        // A gifted line refuses a price edit with a toast. The second gift tap removes the gift,
        // so the next price tap opens the editor.
        click(row(list, 1, R.id.btnZengSong));
        assertTrue(fish.ZengSong);
        click(row(list, 1, R.id.tvPrice));
        assertEquals(context.getString(R.string.zeng_song_can_not_edit_price), toast());
        click(row(list, 1, R.id.btnZengSong));
        click(row(list, 1, R.id.tvPrice));
        editAndConfirm("120");
        assertEquals(120, fish.SalePrice, 0.0001);

        // Deleting row 1 removes the fish, leaving only the chicken line.
        click(row(list, 1, R.id.btnDelete));
        assertEquals(1, order.products.size());
        assertEquals("F001", order.products.get(0).Food.FoodNo);
    }

    /** The item's tastes (one by name and price), an order taste by custom name, serve mode for all lines. */
    @Test
    public void tastesAndServeModeAreSet() throws Exception {
        ProductInfo chicken = addFood("F001", 1);
        addFood("F002", 1);
        openPage();

        click(row(page.getBinding().listViewOrders, 0, R.id.btnTaste));
        PopTasteChooseFragment tastes = dialog(PopTasteChooseFragment.class);
        RecyclerView tasteList = tastes.requireView().findViewById(R.id.tasteListView);
        // The taste list loads after the popup opens, so the test waits for rows before tapping
        // the first one.
        waitFor(() -> tasteList.getAdapter().getItemCount() > 0);
        click(row(tasteList, 0, R.id.imgAdd));
        // The add-taste button opens the two-field popup for a custom name and price.
        click(tastes.requireView().findViewById(R.id.btnAddTaste));
        PopEditTwoFragment custom = dialog(PopEditTwoFragment.class);
        ((EditText) custom.requireView().findViewById(R.id.tvEdit)).setText("加香菜");
        ((EditText) custom.requireView().findViewById(R.id.tvEdit2)).setText("3");
        click(custom.requireView().findViewById(R.id.btnConfirm));
        click(tastes.requireView().findViewById(R.id.btnClose));
        // Two tastes are selected: the first listed taste and the custom one, whose price must be
        // 3.
        assertEquals(2, chicken.getAllBindTasteList().stream().filter(t -> t.Selected).count());
        assertEquals(3, chicken.getAllBindTasteList().stream()
                .filter(t -> "加香菜".equals(t.Taste.TasteName)).findFirst().get().Taste.TasteAmt, 0.0001);

        click(page.getBinding().tvOrderRemark);
        PopTasteChooseFragment orderTastes = dialog(PopTasteChooseFragment.class);
        // For the order-level taste the add button opens the one-field editor, so only a name is
        // given.
        click(orderTastes.requireView().findViewById(R.id.btnAddTaste));
        editAndConfirm("少放葱");
        click(orderTastes.requireView().findViewById(R.id.btnClose));
        assertTrue(page.getBinding().tvOrderRemark.getText().toString().contains("少放葱"));

        click(page.getBinding().btnState);
        // The serve-mode picker is a PopupWindow whose content view is the RecyclerView itself.
        // Choosing row 1 must set State 1 on every line.
        RecyclerView modes = (RecyclerView) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();
        click(row(modes, 1, 0));
        for (ProductInfo p : order.products) {
            assertEquals(1, p.State);
        }
    }

    /** Temp food with its checks. */
    @Test
    public void tempFoodIsCheckedAndAdded() throws Exception {
        openPage();
        click(page.getBinding().btnAddTmpFood);
        PopTempFoodFragment temp = dialog(PopTempFoodFragment.class);
        RecyclerView foods = temp.requireView().findViewById(R.id.foodListView);
        // The temp-food list is expected to hold two entries from the data package.
        waitFor(() -> foods.getAdapter().getItemCount() == 2);
        // Picking the first entry fills the form, so the name is cleared to reach the empty-name
        // check first.
        click(row(foods, 0, 0));
        View confirm = temp.requireView().findViewById(R.id.btnConfirm);
        ((EditText) temp.requireView().findViewById(R.id.tvName)).setText("");
        click(confirm);
        assertEquals(context.getString(R.string.edit_product_name_tip), toast());
        ((EditText) temp.requireView().findViewById(R.id.tvName)).setText("海鲜拼盘");
        ((EditText) temp.requireView().findViewById(R.id.tvSalePrice)).setText("0");
        // With a name, the zero price is refused next.
        click(confirm);
        // the picked food's quantity starts at 1, which passes its check
        assertEquals(context.getString(R.string.shi_jia_price_can_not_zero), toast());
        ((EditText) temp.requireView().findViewById(R.id.tvOrderQty)).setText("0");
        // A zero quantity is refused after a valid price; with both fixed, the line is added under
        // the typed name and price.
        click(confirm);
        assertEquals(context.getString(R.string.hint_order_qty), toast());
        ((EditText) temp.requireView().findViewById(R.id.tvOrderQty)).setText("1");
        ((EditText) temp.requireView().findViewById(R.id.tvSalePrice)).setText("66");
        click(confirm);
        assertEquals(1, order.products.size());
        assertEquals("海鲜拼盘", order.products.get(0).Food.FoodName);
        assertEquals(66, order.products.get(0).SalePrice, 0.0001);
    }

    /**
     * The chooser needs a desk and a waiter; in bind-table mode the desk is fixed; the waiter
     * picked there carries his gift right into the send check.
     */
    @Test
    public void deskWaiterAndGuestsAreChosen() throws Exception {
        AppConfig config = AppConfigStorage.getInstance().loadConfig();
        // Bind-table mode with table number 2 fixes the desk. Clearing userNo leaves the chooser
        // without a preset waiter, so confirming hits the waiter check.
        config.BindTable = true;
        config.BindTableNo = "2";
        AppConfigStorage.getInstance().saveConfig(config);
        MyApplication.getInstance().appData.userNo = null;
        addFood("F001", 1);
        openPage();

        click(page.getBinding().btnChooseTable);
        PopOrderTableChooseFragment chooser = dialog(PopOrderTableChooseFragment.class);
        waitFor(() -> chooser.tableAdapter.getItemCount() > 0);
        // Tapping another desk in bind-table mode only shows a toast, and the chosen desk stays
        // number 2.
        click(row(chooser.tableListView, 4, 0));
        assertEquals(context.getString(R.string.bind_table_tip), toast());
        assertEquals("2", chooser.desk.DeskNo);
        click(chooser.requireView().findViewById(R.id.btnConfirm));
        assertEquals(context.getString(R.string.choose_cashier), toast());

        // The waiter picked in the list carries his rights: 1002 may not give a line away.
        order.products.get(0).ZengSong = true;
        click(chooser.requireView().findViewById(R.id.tvWaiterId));
        PopCashierChooseFragment waiters = dialog(PopCashierChooseFragment.class);
        RecyclerView waiterList = waiters.requireView().findViewById(R.id.listView);
        // The waiter list must hold three entries, and row 1 is waiter 1002.
        waitFor(() -> waiterList.getAdapter().getItemCount() == 3);
        click(row(waiterList, 1, 0));
        assertEquals("1002", chooser.cashier.CashierID);
        ((EditText) chooser.requireView().findViewById(R.id.tvCusCount)).setText("2");
        // Confirming copies the waiter and guest count into the order.
        click(chooser.requireView().findViewById(R.id.btnConfirm));
        assertEquals("1002", order.cashier.CashierID);
        assertEquals(2, order.customerCount, 0.0001);
        // After confirming, the loading dialog is absent or closed, the line stays in the cart,
        // and the desk 2 sale list has no Row element, so nothing was sent.
        assertTrue(page.miniLoadingDialog == null || !page.miniLoadingDialog.isShowing());
        assertEquals(1, order.products.size());
        String sales = ask(CommandMaker.createGetDeskSaleListCommand(context, "1001", "123", "101", "2"));
        assertFalse(sales, sales.contains("<Row"));
    }

    /** Hold saves the order and clears the cart; recall lists, restores and removes it. */
    @Test
    public void heldOrderComesBackWhole() throws Exception {
        // The held order carries a quantity-two line with a custom taste, a sized line, a desk and
        // an order taste, so the recall can be checked field by field.
        addFood("F001", 2).addCustomTaste(context, "加香菜", 3);
        addFood("F012", 1, "一斤");
        order.setDesk(new DeskInfo());
        order.desk.DeskNo = "11";
        order.desk.DeskName = "牡丹厅";
        order.addCustomPriceTaste(context, "打包", 0);
        openPage();

        // The first tap holds the order: the cart empties, the button switches to its recall label
        // and one held record is stored.
        click(page.getBinding().btnGuadan);
        waitFor(order::isCartEmpty);
        assertEquals(context.getString(R.string.qudan), page.getBinding().btnGuadan.getText().toString());
        assertEquals(1, ((List<?>) DalGuaDan.getInstance().queryAll().getData()).size());

        // A second tap on the same button, now the recall label, opens the list of held orders.
        // Confirming restores the one that is listed.
        click(page.getBinding().btnGuadan);
        PopGuaDanFragment held = dialog(PopGuaDanFragment.class);
        waitFor(() -> held.leftAdapter.getItemCount() == 1);
        click(held.requireView().findViewById(R.id.btnConfirm));
        waitFor(() -> order.products.size() == 2);
        assertEquals(2, order.products.get(0).OrderQty, 0.0001);
        assertEquals("加香菜", order.products.get(0).getAllBindTasteList().get(0).Taste.TasteName);
        assertEquals("一斤", order.products.get(1).Food.ItemSize);
        // 36 is the price of the size 一斤 in the data package, so the recalled line must keep its
        // size and its price.
        assertEquals(36, order.products.get(1).SalePrice, 0.0001);
        assertEquals("11", order.desk.DeskNo);
        assertTrue(order.getTotalAmountText("").contains("打包"));
        // The recall also deletes the held record.
        assertEquals(0, ((List<?>) DalGuaDan.getInstance().queryAll().getData()).size());
    }

    /** Clear empties the order; back closes the page with its result. */
    @Test
    public void clearEmptiesTheOrder() throws Exception {
        addFood("F001", 1);
        openPage();
        // Clearing must empty both the order and the page's adapter.
        click(page.getBinding().btnClearOrders);
        assertTrue(order.isCartEmpty());
        assertEquals(0, page.getBinding().listViewOrders.getAdapter().getItemCount());
        click(page.getBinding().btnBack);
        assertFalse(page.isAdded());
        assertTrue(home.isVisible());
    }

    /**
     * An empty order is refused; the order confirmed from the menu goes to the chooser for
     * desk and guests, then is sent (a gifted line by a waiter with the right, a food in a size),
     * the cart cleared, the waiter logged out and home shown; the stand-in has the lines on the desk.
     */
    @Test
    public void orderIsSentToTheDesk() throws Exception {
        AppConfig config = AppConfigStorage.getInstance().loadConfig();
        // Sending with this flag on logs the waiter out; the check on waiterLoggedIn below depends
        // on it.
        config.WaiterLogoutAfterSendOrder = true;
        AppConfigStorage.getInstance().saveConfig(config);
        openPage();
        click(page.getBinding().btnSendOrder);
        assertEquals(context.getString(R.string.order_list_empty), toast());
        // After the empty order is refused, back returns to home so the real order can go through
        // the menu.
        click(page.getBinding().btnBack);

        addFood("F001", 2).addCustomTaste(context, "葱&蒜", 0);
        addFood("F002", 1).ZengSong = true;
        addFood("F012", 1, "一斤");
        // Confirming from the menu opens a new confirm page, so page is reassigned to it.
        click(home.getBinding().menuButton);
        MenuFragment menu = opened(MenuFragment.class);
        click(menu.getBinding().confirmOrderButton);
        page = opened(WaiterConfirmOrderFragment.class);
        click(page.getBinding().btnSendOrder);
        PopOrderTableChooseFragment chooser = dialog(PopOrderTableChooseFragment.class);
        // The chooser loads its desks and presets the waiter from the logged-in user 1001; the
        // test waits for both.
        waitFor(() -> chooser.tableAdapter.getItemCount() > 0 && chooser.cashier != null);
        assertEquals("1001", chooser.cashier.CashierID);
        click(chooser.requireView().findViewById(R.id.btnConfirm));
        // Confirming with no desk is refused. Row 2 of the desk list is desk 3.
        assertEquals(context.getString(R.string.choose_table), toast());
        click(row(chooser.tableListView, 2, 0));
        assertEquals("3", chooser.desk.DeskNo);
        ((EditText) chooser.requireView().findViewById(R.id.tvCusCount)).setText("4");
        click(chooser.requireView().findViewById(R.id.btnConfirm));

        // The cart empties only after the send succeeds. Then the waiter is logged out, the menu
        // is closed and home is shown.
        waitFor(order::isCartEmpty);
        assertFalse(MyApplication.getInstance().appData.waiterLoggedIn);
        assertFalse(menu.isAdded());
        assertTrue(home.isVisible());
        String sales = ask(CommandMaker.createGetDeskSaleListCommand(context, "1001", "123", "101", "3"));
        // The desk 3 sale list must hold F001 and F012. In the pattern, (?s) lets .* cross line
        // breaks and [^>]* keeps the match inside F002's own tag, so sellWay C must be on that
        // line.
        assertTrue(sales, sales.contains("pluno=\"F001\"") && sales.contains("F012"));
        assertTrue(sales, sales.matches("(?s).*pluno=\"F002\"[^>]*sellWay=\"C\".*"));
    }

    /** A market-price line without its price is refused with its message; a sold-out reply shows its dialog and keeps the order. */
    @Test
    public void soldOutReplyShowsItsDialog() throws Exception {
        addFood("F003", 4);
        addFood("F004", 1);
        // Desk, guests and waiter are preset so that sending goes straight to the line checks
        // without the chooser.
        order.desk = new DeskInfo();
        order.desk.DeskNo = "5";
        order.customerCount = 2;
        order.cashier = new CashierInfo();
        order.cashier.CashierID = "1001";
        openPage();
        click(page.getBinding().btnSendOrder);
        // The refusal toast ends with the market-price message.
        assertTrue(toast().endsWith(context.getString(R.string.shi_jia_price_not_set)));
        // Deleting row 1 removes F004, so the second send carries only the F003 line. Its reply
        // shows a dialog, and the order keeps that one line.
        click(row(page.getBinding().listViewOrders, 1, R.id.btnDelete));
        click(page.getBinding().btnSendOrder);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(shown).getMessage().toString().contains("沽清"));
        assertEquals(1, order.products.size());
    }
}
