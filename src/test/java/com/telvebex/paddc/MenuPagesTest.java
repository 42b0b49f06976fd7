/*
 * Robolectric tests drive the pad's menu pages, search, food detail, picture popup and cart
 * against a local PosServer whose data package is unpacked into the app's folders before each
 * test. setUp resets cached settings, starts the server, installs its package, empties the
 * OrderManager singleton and the LocateInfo table, then runs BaseDataPresenter.loadData so the
 * store data is in place before any page opens. Each test saves the menu modes with configure,
 * opens a page through open, and finds the popups that page shows with dialog, which searches the
 * activity that open last set. Assertions read page fields, adapters and OrderManager, which the
 * page and its popups share.
 */
package com.telvebex.paddc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.telvebex.paddc.adapter.BCatListAdapter;
import com.telvebex.paddc.adapter.FoodListAdapter;
import com.telvebex.paddc.bll.OrderManager;
import com.telvebex.paddc.contract.common.BaseDataContract;
import com.telvebex.paddc.database.dal.DalLocateInfo;
import com.telvebex.paddc.fragment.MenuFragment;
import com.telvebex.paddc.fragment.MenuOneFoodFragment;
import com.telvebex.paddc.fragment.MenuSearchFragment;
import com.telvebex.paddc.fragment.MenuVerticalFragment;
import com.telvebex.paddc.fragment.PopFoodDetailChangeFragment;
import com.telvebex.paddc.fragment.PopFoodDetailFragment;
import com.telvebex.paddc.fragment.PopFoodPicFragment;
import com.telvebex.paddc.fragment.share.PopEditFragment;
import com.telvebex.paddc.model.config.AppConfig;
import com.telvebex.paddc.model.config.AppConfigStorage;
import com.telvebex.paddc.model.menu.AdapterGridItemData;
import com.telvebex.paddc.model.menu.AdapterItemData;
import com.telvebex.paddc.model.menu.CatInfo;
import com.telvebex.paddc.model.menu.DataPathInfo;
import com.telvebex.paddc.model.menu.ProductInfo;
import com.telvebex.paddc.model.menu.ProductTasteInfo;
import com.telvebex.paddc.model.menu.VerticalBSCatInfo;
import com.telvebex.paddc.model.menu.db.LocateInfo;
import com.telvebex.paddc.presenter.common.BaseDataPresenter;
import com.telvebex.posserver.PosServer;
import com.xuexiang.xpage.base.XPageFragment;
import com.xuexiang.xpage.core.PageOption;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The three menu pages, search, food detail, picture and cart against the POS stand-in's data package. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class MenuPagesTest {

    /**
     * Started fresh in setUp and stopped in tearDown, so every test talks to its own server.
     */
    private PosServer server;
    private Application app;
    /**
     * Set by open and read by dialog, so dialog only works after a page has been opened.
     */
    private FragmentActivity activity;
    /**
     * The last host created by open; the sound test reads its resultCode after the page goes back.
     */
    private HostPage host;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Runs before startPosServer, which loads and saves the config, so that config is read
        // from storage rather than from a copy cached by an earlier test.
        PadTestSupport.restart(app);
        server = PadTestSupport.startPosServer();
        PadTestSupport.installDataPackage(app, server);
        // OrderManager is a singleton, so lines left by an earlier test would change the
        // quantities and totals asserted here.
        OrderManager.getInstance().clearOrder();
        // Clears hidden-category rows so that only the one-food test's own LocateInfo row hides
        // anything.
        DalLocateInfo.getInstance().deleteAll();
        new BaseDataPresenter(new BaseDataContract.View() { // the home page's store data: the data version the queries follow
            // Runs each UI callback at once on the calling thread, so loadData needs no activity
            // or looper to deliver its results.
            public void runOnUi(Runnable runnable) {
                runnable.run();
            }

            // The outcome is ignored; only the data that loadData leaves behind matters to the
            // tests.
            public void onDataLoaded(boolean success, String error, String a, String b, String c, String d, String e) {
            }
        }, app).loadData();
        // settle idles the main looper 21 times with short sleeps in between, giving background
        // loading time to post back before the first test step.
        PadTestSupport.settle();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * The tests pair MenuUIMode 0 with MenuFragment, 1 with MenuVerticalFragment and 2 with
     * MenuOneFoodFragment; the vertical cat mode picks big (0) or small (1) categories.
     */
    private void configure(int uiMode, int verticalCatMode) {
        AppConfig config = AppConfigStorage.getInstance().loadConfig();
        config.MenuUIMode = uiMode;
        config.MenuVerticalCatMode = verticalCatMode;
        AppConfigStorage.getInstance().saveConfig(config);
    }

    /**
     * Builds a new host for every call, so opening a second page replaces activity, and dialog
     * then searches the newer activity.
     */
    private <T extends XPageFragment> T open(Class<T> page) throws Exception {
        host = HostPage.show(); // opened for a result as the home page's menu button does
        activity = host.getActivity();
        // PageOption's odd-named calls open the page from the host with request code 1004; the
        // returned fragment is cast to the requested class.
        T fragment = page.cast(PageOption.o(page).j(host, 1004));
        PadTestSupport.settle();
        return fragment;
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T dialog(Class<T> type) throws Exception {
        PadTestSupport.settle();
        return (T) activity.getSupportFragmentManager().findFragmentByTag(type.getName());
    }

    /**
     * Takes a raw list, as the adapters expose it, and skips placeholder slots: a page with F001
     * to F003 and six slots yields only those three numbers.
     */
    private static List<String> foodNos(List products) {
        List<String> nos = new ArrayList<>();
        for (Object o : products) {
            ProductInfo p = (ProductInfo) o;
            if (!p.IsPlaceHolder) nos.add(p.Food.FoodNo);
        }
        return nos;
    }

    /**
     * Fails with the missing food number as the message, so a food absent from the list shows up
     * by its number in the failure.
     */
    private static ProductInfo food(List products, String foodNo) {
        for (Object o : products) {
            ProductInfo p = (ProductInfo) o;
            if (!p.IsPlaceHolder && foodNo.equals(p.Food.FoodNo)) return p;
        }
        throw new AssertionError(foodNo);
    }

    private static void click(Fragment dialog, int id) {
        // Needs the popup's view to exist, which is why callers fetch it through dialog, which
        // settles first.
        dialog.getView().findViewById(id).performClick();
    }

    /** Big and small categories, a rows × cols page of foods; past the last page the next category shows. */
    @Test
    public void pagedMenuShowsCategoriesAndGoesOnPastTheLastPage() throws Exception {
        configure(0, 0);
        MenuFragment page = open(MenuFragment.class);

        // The data package has five big categories; the first small category, 0101, is selected on
        // opening.
        assertEquals(5, page.catInfos.size());
        assertEquals("0101", page.currentSCat.SCate.SCatNo);
        assertEquals(List.of("F001", "F002", "F003"), foodNos(page.foodAdapter.products));
        // Six slots but three foods: foodNos dropped three placeholders, which fill the rest of
        // the page grid.
        assertEquals(6, page.foodAdapter.getItemCount());
        RecyclerView foods = page.getBinding().foodList;   // the page's three foods side by side, each a column wide
        int shown = 0;
        // Counts only real foods whose cell ends inside the list's width, so a food laid out past
        // the right edge would not count.
        for (int i = 0; i < foods.getChildCount(); i++) {
            View cell = foods.getChildAt(i);
            if (!((FoodListAdapter.FoodInfoHolder) foods.getChildViewHolder(cell)).product.IsPlaceHolder
                    && cell.getRight() <= foods.getWidth()) shown++;
        }
        assertEquals(3, shown);
        View tab = page.getBinding().scatList.getChildAt(0);   // a tab of a row of six, not a sliver of a column
        assertEquals("川菜", ((TextView) tab.findViewById(R.id.tvName)).getText().toString());
        // Integer division: a 1200 px tab row would give 200 px tabs, and the width-over-height
        // check rules out tall, narrow tabs.
        assertEquals(page.getBinding().scatList.getWidth() / 6, tab.getWidth());
        assertTrue(tab.getWidth() > tab.getHeight());

        // Simulates a swipe past the last page; 0101 has a single page, so the next small
        // category, 0102, with its two foods, loads.
        page.getBinding().foodList.pagedListener.onLastPageSwipe(1, 1);
        PadTestSupport.settle();
        assertEquals("0102", page.currentSCat.SCate.SCatNo);
        assertEquals(List.of("F004", "F005"), foodNos(page.foodAdapter.products));
    }

    /** The paged menu's error path: without the data package's database the menu says so and shows no categories. */
    @Test
    public void menuWithoutTheDataPackageSaysTheDataIsMissing() throws Exception {
        configure(0, 0);
        // The assertTrue also proves that installDataPackage put the database file where
        // DataPathInfo points.
        assertTrue(new java.io.File(DataPathInfo.getLocalDbFilePath(app)).delete());
        MenuFragment page = open(MenuFragment.class);
        assertEquals(app.getString(R.string.data_db_not_exist), ShadowToast.getTextOfLatestToast());
        // The list is left null rather than empty when the database is missing.
        assertEquals(null, page.catInfos);
    }

    /** The vertical menu by big categories (mode 0) and by small categories (mode 1). */
    @Test
    public void verticalMenuListsCategoriesInBothCatModes() throws Exception {
        configure(1, 0);
        MenuVerticalFragment page = open(MenuVerticalFragment.class);
        // In big-category mode the selected category 01 lists the foods of all its small
        // categories, here F001 to F005 from 0101 and 0102.
        assertEquals(5, page.catList.size());
        assertEquals("01", page.selectedCat.CatNo);
        assertEquals(List.of("F001", "F002", "F003", "F004", "F005"), foodNos(page.productList));

        // A second page is opened after changing the cat mode; the list now holds six entries,
        // beginning with small category 0101, whose three foods are shown.
        configure(1, 1);
        page = open(MenuVerticalFragment.class);
        assertEquals(6, page.catList.size());
        assertEquals("0101", ((VerticalBSCatInfo) page.catList.get(0)).CatNo);
        assertEquals(List.of("F001", "F002", "F003"), foodNos(page.productList));
    }

    /** One food a page; a big category hidden by LocateInfo stays hidden. */
    @Test
    public void oneFoodMenuShowsAFoodAPageAndHidesLocatedCategories() throws Exception {
        AppConfig config = AppConfigStorage.getInstance().loadConfig();
        // A row for this pad's PosNo naming big category 02, with Type 1 and Status 1, is the form
        // the page honours; 02 is then missing from the list below.
        LocateInfo hidden = new LocateInfo();
        hidden.DogNo = config.PosNo;
        hidden.No = "02";
        hidden.Type = 1;
        hidden.Status = 1;
        DalLocateInfo.getInstance().insert(hidden);
        configure(2, 0);

        MenuOneFoodFragment page = open(MenuOneFoodFragment.class);
        List<String> bigCats = new ArrayList<>();
        for (Object o : ((BCatListAdapter) page.getBinding().bcatList.getAdapter()).items) {
            // Placeholder cells pad the category list, so they are left out before comparing.
            if (!((CatInfo) o).IsPlaceHolder) bigCats.add(((CatInfo) o).BCate.BCatNo);
        }
        assertEquals(List.of("01", "03", "04", "05"), bigCats);
        FoodListAdapter foods = (FoodListAdapter) page.getBinding().foodList.getAdapter();
        assertEquals(List.of("F001", "F002", "F003"), foodNos(foods.products));
        // One food per page: the three foods of 0101 make three pages.
        assertEquals(3, page.getBinding().foodList.totalPage);
    }

    /** Search by name, spell name or food number; + adds to the order, − takes it off. */
    @Test
    public void searchFindsFoodsAndChangesTheOrder() throws Exception {
        configure(0, 0);
        MenuFragment page = open(MenuFragment.class);
        // The search button shows MenuSearchFragment as a popup over the page.
        page.getBinding().searchButton.performClick();
        MenuSearchFragment search = dialog(MenuSearchFragment.class);

        // A name search finds the one matching food; a food-number prefix such as F02 matches
        // every number that starts with it.
        search.searchFoods("米饭");
        assertEquals(List.of("F010"), foodNos(search.selectedCat.FoodList));
        search.searchFoods("F02");
        assertEquals(List.of("F020", "F021", "F022"), foodNos(search.selectedCat.FoodList));
        // The spell-name search goes through the edit box rather than searchFoods, so settle lets
        // the typed text be processed.
        search.searchEdit.setText("phg");
        PadTestSupport.settle();
        search.cateList.getChildAt(0).performClick();     // the one search category keeps what was found
        assertEquals(List.of("F006"), foodNos(search.selectedCat.FoodList));

        ProductInfo cucumber = food(search.selectedCat.FoodList, "F006");
        // Quantities come back as strings: two adds give "2", and one remove brings it back to
        // "1".
        search.foodAdapter.listener.onAddClick(cucumber, 0);
        search.foodAdapter.listener.onAddClick(cucumber, 0);
        PadTestSupport.settle();
        assertEquals("2", OrderManager.getInstance().getFoodQty("F006"));
        search.foodAdapter.listener.onRemoveClick(cucumber, 0);
        assertEquals("1", OrderManager.getInstance().getFoodQty("F006"));
    }

    /** A food with sizes and tastes, and a set meal with a swapped item, go through the detail into the order. */
    @Test
    public void detailTakesSizeTasteSetItemsAndRemark() throws Exception {
        configure(0, 0);
        MenuFragment page = open(MenuFragment.class);
        // For F003, which has sizes and tastes, the add opens the detail popup instead of adding a
        // line at once.
        page.foodAdapter.listener.onAddClick(food(page.foodAdapter.products, "F003"));
        PopFoodDetailFragment detail = dialog(PopFoodDetailFragment.class);
        assertEquals("大", detail.productInfo.ItemSizes.get(3).SizeInfo.ItemSize);
        // Picks the size at index 3, the one checked above.
        detail.adapter.gridClickListener.onGridItemClick(0, 3, true, 2, new AdapterGridItemData());
        // Marks the first taste of the first bound taste group.
        ProductTasteInfo hot = detail.productInfo.BindTasteMap.values().iterator().next().get(0);
        hot.Selected = true;
        // The quantity starts at 1 and stays there after a remove; the add that follows makes it
        // 2.
        click(detail, R.id.btnRemove);
        assertEquals(1.0, detail.orderQty, 0);
        click(detail, R.id.btnAdd);
        detail.remarkView.setText("不要香菜");
        click(detail, R.id.btnConfirm);
        PadTestSupport.settle();
        // Two units at 88.00 each, with the chosen size and taste, give the 176.00 total.
        assertEquals("2", OrderManager.getInstance().getFoodQty("F003"));
        assertEquals("176.00", OrderManager.getInstance().getTotalAmt());

        // Cleared so that the set meal totals below count only their own lines.
        OrderManager.getInstance().clearOrder();
        // Category index 3 holds the set meals T001 and T002.
        page.selectCat((CatInfo) page.catInfos.get(3));
        PadTestSupport.settle();
        page.foodAdapter.listener.onAddClick(food(page.foodAdapter.products, "T001"));
        detail = dialog(PopFoodDetailFragment.class);
        click(detail, R.id.btnConfirm); // its drink group holds two must-choose drinks for one place
        assertEquals("“G01”的套餐选择未满足规则", ShadowToast.getTextOfLatestToast());
        // Toggles only the check row whose choice is F021, one of the two must-choose drinks; the
        // toast shows the toggle is refused.
        for (int i = 0; i < detail.adapter.items.size(); i++) {
            AdapterItemData row = (AdapterItemData) detail.adapter.items.get(i);
            if (row.ViewType == AdapterItemData.ViewTypeSuitGroupCheck && "F021".equals(row.getViewTypeSuitVal().Food.ChangeFoodNo)) {
                detail.adapter.detailListener.onToggle(i, row.OrgPosition, row.getViewTypeSuitVal());
            }
        }
        assertEquals(app.getString(R.string.must_choose_tip), ShadowToast.getTextOfLatestToast());
        click(detail, R.id.btnClose);
        // Closing the popup adds nothing: an absent food's quantity reads as an empty string.
        assertEquals("", OrderManager.getInstance().getFoodQty("T001"));

        page.foodAdapter.listener.onAddClick(food(page.foodAdapter.products, "T002"));
        detail = dialog(PopFoodDetailFragment.class);
        // Opens the change popup for the first set item.
        detail.adapter.detailListener.onChange(0, 0);
        PopFoodDetailChangeFragment change = dialog(PopFoodDetailChangeFragment.class);
        change.applyChange(0); // the row tapped: 水煮鱼 (小) for 20 more
        PadTestSupport.settle();
        // The swapped-in food is the last entry of SuitList, with F003 as its ChangeFoodNo.
        assertEquals("F003", detail.productInfo.SuitList.get(detail.productInfo.SuitList.size() - 1).Food.ChangeFoodNo);
        click(detail, R.id.btnConfirm);
        PadTestSupport.settle();
        assertEquals("1", OrderManager.getInstance().getFoodQty("T002"));
        // One T002 with the swap, including its extra charge, comes to 148.00.
        assertEquals("148.00", OrderManager.getInstance().getTotalAmt());
    }

    /** A double tap shows the food's big picture from foodPicBig/. */
    @Test
    public void doubleTapShowsTheBigPicture() throws Exception {
        configure(0, 0);
        MenuFragment page = open(MenuFragment.class);
        // onDoubleTap2 is the adapter's double-tap callback; it opens the picture popup for that
        // food.
        page.foodAdapter.listener.onDoubleTap2(food(page.foodAdapter.products, "F001"));
        PopFoodPicFragment pic = dialog(PopFoodPicFragment.class);
        assertEquals("F001", pic.productInfo.Food.FoodNo);
        // A non-null drawable shows that the big picture was read from the installed package.
        assertNotNull(pic.foodImage.getDrawable());
    }

    /** Cart lines with + and −, the badge and totals; the bound desk's bill; the whole-order remark. */
    @Test
    public void cartPanelBillAndOrderRemark() throws Exception {
        AppConfig config = AppConfigStorage.getInstance().loadConfig();
        // Binding the pad to desk 1 is what the bill button below reads.
        config.BindTable = true;
        config.BindTableNo = "1";
        AppConfigStorage.getInstance().saveConfig(config);
        configure(0, 0);
        // Places an order on desk 1 directly with the server: one F010 line, 3 at 2.00, which is
        // the 6.00 the bill shows later.
        post("<Command>OrderPack</Command><UserID>1001</UserID><UserPassword>123</UserPassword><DeskNo>1</DeskNo>"
                + "<CustCount>2</CustCount><WaiterMan>1001</WaiterMan><UniqueFlowNo>T27</UniqueFlowNo><OrderDetail>"
                + "<Data ItemSeq=\"1\" foodNo=\"F010\" foodName=\"r\" FoodType=\"\" ItemSize=\"\" SaleQty=\"3\" SalePrice=\"2\""
                + " SuitNo=\"\" OrgFoodNo=\"\" SuitIndex=\"0\" TasteDef=\"\" TasteManual=\"\" PrintState=\"0\""
                + " TempFoodFlag=\"N\" CurrpriceFlag=\"N\" SellWay=\"A\" AuthID=\"\"/></OrderDetail>");
        MenuFragment page = open(MenuFragment.class);
        // Category index 1 holds F006 and F007.
        page.selectCat((CatInfo) page.catInfos.get(1));
        PadTestSupport.settle();
        ProductInfo cucumber = food(page.foodAdapter.products, "F006");
        page.foodAdapter.listener.onAddClick(cucumber);
        PadTestSupport.settle();
        page.getBinding().shoppingcartButton.performClick();
        assertEquals(2, page.cartAdapter.getItemCount()); // the category's title row and the line
        // One F006 costs 12.00: after this add the total shows 24, and after the remove it is back
        // to 12.00.
        page.cartAdapter.listener.onAddClicked(OrderManager.getInstance().products.get(0));
        assertTrue(page.getBinding().orderTotalAmountText.getText().toString().contains("24"));
        page.cartAdapter.listener.onRemoveClicked(OrderManager.getInstance().products.get(0));
        assertEquals("12.00", OrderManager.getInstance().getTotalAmt());
        // 99 more adds bring the line to 100, and the badge caps its text at "99+".
        for (int i = 0; i < 99; i++) {
            page.cartAdapter.listener.onAddClicked(OrderManager.getInstance().products.get(0));
        }
        page.getBinding().shoppingcartButton.performClick();
        assertEquals("99+", page.cartBadge.getBadgeText());

        // The bill lists desk 1's sale from the posted order, totalling 3 × 2.00 = 6.00, and hides
        // the confirm button.
        page.getBinding().tableBillListButton.performClick();
        PadTestSupport.settle();
        assertEquals(1, page.cartAdapter.saleList.size());
        assertTrue(page.getBinding().orderTotalAmountText.getText().toString(), page.getBinding().orderTotalAmountText.getText().toString().endsWith(": 6.00"));
        assertEquals(View.INVISIBLE, page.getBinding().confirmOrderButton.getVisibility());

        // The whole-order remark is stored in the order as the customer taste, read back through
        // findCustomerTaste.
        page.getBinding().userNotesButton.performClick();
        PopEditFragment remark = dialog(PopEditFragment.class);
        remark.editText.setText("打包带走");
        click(remark, R.id.btnConfirm);
        PadTestSupport.settle();
        assertEquals("打包带走", OrderManager.getInstance().findCustomerTaste(app).Taste.TasteName);
    }

    /** GetGqFoodList marks the sold-out food while the menu is open; its cell offers no add. */
    @Test
    public void soldOutFoodIsMarkedAndRefused() throws Exception {
        configure(0, 0);
        MenuFragment page = open(MenuFragment.class);
        // Category index 1 holds F006 and the food the server reports sold out, F007.
        page.selectCat((CatInfo) page.catInfos.get(1));
        PadTestSupport.settle();
        for (int poll = 0; poll < 2; poll++) { // the list redraws at a poll that finds it at rest
            // Advancing the main looper's clock by 4 seconds lets the periodic sold-out poll run,
            // and settle then lets its reply post back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            PadTestSupport.settle();
        }
        assertTrue(food(page.foodAdapter.products, "F007").Sellout);
        assertFalse(food(page.foodAdapter.products, "F006").Sellout);
        // One more second lets the list redraw with the sold-out flag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView list = page.getBinding().foodList;
        int checked = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            FoodListAdapter.FoodInfoHolder holder = (FoodListAdapter.FoodInfoHolder) list.getChildViewHolder(list.getChildAt(i));
            String name = ((TextView) holder.nameView).getText().toString();
            if (holder.product.IsPlaceHolder) {
                continue;                                 // an empty slot, its old text hidden
            }
            if (name.contains("凉拌木耳")) {
                assertEquals(View.INVISIBLE, holder.addButton.getVisibility());
                checked++;
            } else if (name.contains("拍黄瓜")) {
                assertEquals(View.VISIBLE, holder.addButton.getVisibility());
                checked++;
            }
        }
        // Both foods must have been found among the laid-out cells, so the visibility checks
        // cannot pass by finding neither.
        assertEquals(2, checked);
    }

    /** The pages' sounds: none while the setting is off; with it on, opening a menu and leaving it play theirs. */
    @Test
    public void pagesPlaySoundsOnlyWhenTheSettingIsOn() throws Exception {
        configure(0, 0);
        open(MenuFragment.class);
        // With PlayOrderSound off no sound was loaded, so the sound id list is empty.
        assertTrue(MyApplication.getInstance().soundUtil.soundIds.isEmpty());

        AppConfig config = AppConfigStorage.getInstance().loadConfig();
        config.PlayOrderSound = true;
        AppConfigStorage.getInstance().saveConfig(config);
        MenuFragment page = open(MenuFragment.class);
        ShadowSoundPool sounds = shadowOf(MyApplication.getInstance().soundUtil.soundPool);
        // The shadow pool is told the flip sound has loaded before checking that it was played on
        // opening.
        sounds.notifyResourceLoaded(R.raw.flip, true);
        assertTrue(sounds.wasResourcePlayed(R.raw.flip));
        page.getBinding().backButton.performClick();
        PadTestSupport.settle();
        // Going back hands result code 1003 to the host that opened the page, then the close sound
        // plays.
        assertEquals(1003, host.resultCode);
        sounds.notifyResourceLoaded(R.raw.close, true);
        assertTrue(sounds.wasResourcePlayed(R.raw.close));
    }

    /**
     * Wraps the body in a ClientCommand with a gb2312 declaration and the pad's header, and posts
     * it as the xmlFile form field; any ReturnCode other than 0 fails the test here.
     */
    private void post(String body) throws Exception {
        String xml = "<?xml version=\"1.0\" encoding=\"gb2312\"?><ClientCommand><DevSerial>T</DevSerial><PosNo>101</PosNo>"
                + "<CashierID>1001</CashierID>" + body + "</ClientCommand>";
        HttpURLConnection http = (HttpURLConnection) new URL(server.getBaseUrl() + "/").openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(("xmlFile=" + URLEncoder.encode(xml, "UTF-8")).getBytes("UTF-8"));
        }
        assertTrue(new String(http.getInputStream().readAllBytes(), "UTF-8").contains("<ReturnCode>0</ReturnCode>"));
    }
}
