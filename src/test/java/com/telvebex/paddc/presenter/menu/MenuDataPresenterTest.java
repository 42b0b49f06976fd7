/*
 * Builds a small SQLite menu database with SQL before each test, then drives MenuDataPresenter and
 * reads its results from a View stub that queues each callback. Each test waits on that queue
 * through next, which checks the record's name and success flag. The fixtures cover categories
 * hidden by LocateInfo rows, food order and grid size, taste categories filtered for whole-order
 * use, and a food's detail with sizes, bound tastes and set items with their choices. The DAL
 * singletons are cleared first so none carries over from an earlier test.
 */
package com.telvebex.paddc.presenter.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.telvebex.paddc.contract.menu.MenuDataContract;
import com.telvebex.paddc.database.dal.AppDalbase;
import com.telvebex.paddc.database.dal.DalFoodBigCatInfo;
import com.telvebex.paddc.database.dal.DalFoodInfo;
import com.telvebex.paddc.database.dal.DalFoodItemSize;
import com.telvebex.paddc.database.dal.DalFoodTasteInfo;
import com.telvebex.paddc.database.dal.DalFoodSmallCatInfo;
import com.telvebex.paddc.database.dal.DalLocateInfo;
import com.telvebex.paddc.database.dal.DalSuitFoodChange;
import com.telvebex.paddc.database.dal.DalSuitFoodInfo;
import com.telvebex.paddc.database.dal.DalTasteCatInfo;
import com.telvebex.paddc.database.dal.DalTasteInfo;
import com.telvebex.paddc.model.menu.CatInfo;
import com.telvebex.paddc.model.menu.DataPathInfo;
import com.telvebex.paddc.model.menu.ProductInfo;
import com.telvebex.paddc.model.menu.ProductTasteCat;
import com.telvebex.paddc.model.menu.SCatInfo;
import com.telvebex.paddc.model.menu.db.FoodInfo;
import com.telvebex.paddc.model.menu.db.LocateInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The menus, locate info and the taste lists: the menu's data comes from the data package's PadBaseData.db. */
@RunWith(RobolectricTestRunner.class)
public class MenuDataPresenterTest {

    /** Records the callbacks the menus listen to as {name, success, list, rows, cols}. */
    static class View implements MenuDataContract.View {
        /**
         * A blocking queue lets next wait up to ten seconds for a callback made from any thread.
         */
        final LinkedBlockingQueue<Object[]> calls = new LinkedBlockingQueue<>();

        /**
         * Runs UI work at once on the calling thread, so callbacks reach the queue without a UI
         * loop.
         */
        public void runOnUi(Runnable runnable) { runnable.run(); }
        public void onCategoriesLoaded(boolean success, String error, ArrayList list) { }
        public void onFoodsLoaded(boolean success, String error, ArrayList list) { }
        /**
         * The tests read this callback under the name cats; the error goes in slot 3 so next can
         * print it on failure.
         */
        public void onTasteLoaded(boolean success, String error, ArrayList data) { calls.add(new Object[]{"cats", success, data, error}); }
        /**
         * Recorded as foods, with the grid rows and columns in slots 3 and 4.
         */
        public void onCartUpdated(boolean success, String error, ArrayList cart, int rows, int cols) {
            calls.add(new Object[]{"foods", success, cart, rows, cols});
        }
        public void onMenuLoaded(boolean success, String error, ArrayList menu) { }
        /**
         * Recorded as tastes; slot 2 holds the list of taste categories.
         */
        public void onCartLoaded(boolean success, String error, ArrayList cart) { calls.add(new Object[]{"tastes", success, cart, error}); }
        public void onQuantityChanged(boolean success, String error, int type, ProductInfo item, int newQty) { }
        /**
         * Recorded as detail, with the filled-in ProductInfo in slot 2.
         */
        public void onProductRemoved(boolean success, String error, ProductInfo item) { calls.add(new Object[]{"detail", success, item, error}); }

        /**
         * If nothing arrives within ten seconds, poll returns null and reading call[0] throws
         * NullPointerException. For foods, slot 3 holds the row count, so that becomes the failure
         * message.
         */
        Object[] next(String name) throws InterruptedException {
            Object[] call = calls.poll(10, TimeUnit.SECONDS);
            assertEquals(name, call[0]);
            assertEquals(String.valueOf(call[3]), true, call[1]);
            return call;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Clears each DAL's cached instance, so every test starts from new DAL objects instead of
        // ones left by an earlier test.
        DalFoodBigCatInfo.instance = null;
        DalFoodSmallCatInfo.instance = null;
        DalFoodInfo.instance = null;
        DalLocateInfo.instance = null;
        DalTasteCatInfo.instance = null;
        DalTasteInfo.instance = null;
        DalFoodItemSize.instance = null;
        DalFoodTasteInfo.instance = null;
        DalSuitFoodInfo.instance = null;
        DalSuitFoodChange.instance = null;
        // Set to a non-zero value before the file is built, and put back to 0 in tearDown.
        AppDalbase.versionDate = 20251023;
        // The CREATE TABLE statements below have no IF NOT EXISTS and would fail on existing
        // tables, so each test relies on a fresh file at this path.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DataPathInfo.getLocalDbFilePath(app), null);
        // Fixture: S1 holds F0 (FIndex 0), F1 (FIndex 1) and the temp food T1; S5 has no foods; F4
        // is a set with fixed F2 x2 and group F3 choosing between F1 (required, +3) and F0; C2 and
        // C3 have TasteCatStyle B, C1 has P.
        for (String sql : new String[]{
                "CREATE TABLE FoodBigCatInfo (BCatNo TEXT, BCatName TEXT, FIndex INTEGER)",
                "CREATE TABLE FoodSmallCatInfo (SCatNo TEXT, SCatName TEXT, BCatNo TEXT, CpViewRow INTEGER, CpViewCol INTEGER, FIndex INTEGER, CpViewFlag TEXT)",
                "CREATE TABLE FoodInfo (FoodNo TEXT, CatNo TEXT, FoodName TEXT, FoodSubName TEXT, FoodType TEXT, CurrPriceFlag TEXT, TjFlag TEXT,"
                        + " TempFoodFlag TEXT, SpellName TEXT, SalePrice1 REAL, SalePrice2 REAL, SalePrice3 REAL, MemberPrice REAL, UnitName TEXT,"
                        + " ItemSize TEXT, Remark TEXT, FIndex INTEGER, PicPath TEXT)",
                "CREATE TABLE TasteCatInfo (TasteCatNo TEXT, TasteCatName TEXT, TasteCatStyle TEXT)",
                "CREATE TABLE TasteInfo (TasteNo TEXT, TasteName TEXT, TasteCatNo TEXT, QtyStyle TEXT, AmtStyle TEXT, TasteAmt REAL)",
                "CREATE TABLE FoodItemSize (FoodNo TEXT, ItemSize TEXT, SalePrice1 REAL, SalePrice2 REAL, SalePrice3 REAL, MemberPrice REAL, ItemSizeNo TEXT)",
                "CREATE TABLE FoodTasteInfo (FoodNo TEXT, TasteNo TEXT)",
                "CREATE TABLE SuitFoodInfo (SuitNo TEXT, FoodNo TEXT, FoodQty REAL, ForceChange TEXT, FIndex INTEGER, ItemSize TEXT, GroupFlag TEXT, DtlDupFlag TEXT)",
                "CREATE TABLE SuitFoodChange (SuitNo TEXT, FoodNo TEXT, ChangeFoodNo TEXT, ChangeAmt REAL, ItemSizeNo TEXT, FoodDtlQty REAL, RequiredFlag TEXT, DefaultFlag TEXT)",
                "INSERT INTO FoodItemSize VALUES ('F1', 'Large', 12, 12, 12, 11, '2'), ('F1', 'Small', 6, 6, 6, 5, '1')",
                "INSERT INTO FoodTasteInfo VALUES ('F1', 'T1'), ('F1', 'T2'), ('F2', 'T1')",
                "INSERT INTO SuitFoodInfo VALUES ('F4', 'F2', 2, 'N', 1, '', 'N', 'N'), ('F4', 'F3', 1, 'N', 2, '', 'Y', 'N')",
                "INSERT INTO SuitFoodChange VALUES ('F4', 'F3', 'F1', 3, '', 1, 'Y', 'N'), ('F4', 'F3', 'F0', 0, '', 1, 'N', 'N')",
                "INSERT INTO TasteCatInfo VALUES ('C1', 'Spicy', 'P'), ('C2', 'Whole order', 'B'), ('C3', 'Service', 'B')",
                "INSERT INTO TasteInfo VALUES ('T2', 'Mild', 'C1', 'N', 'A', 0), ('T1', 'Hot', 'C1', 'N', 'A', 1),"
                        + " ('T3', 'Pack', 'C2', 'S', 'A', 2), ('T4', 'Tip', 'C3', 'S', 'P', 10)",
                "INSERT INTO FoodBigCatInfo VALUES ('B1', 'Hot', 1), ('B2', 'Cold', 2), ('B3', 'Drinks', 3)",
                "INSERT INTO FoodSmallCatInfo VALUES ('S1', 'Soup', 'B1', 3, 4, 1, 'N'), ('S2', 'Fried', 'B1', 0, 0, 2, 'N'),"
                        + " ('S3', 'Salad', 'B2', 0, 0, 1, 'N'), ('S4', 'Tea', 'B3', 0, 0, 1, 'N'), ('S5', 'Empty', 'B2', 0, 0, 2, 'N')",
                "INSERT INTO FoodInfo (FoodNo, CatNo, FoodName, TempFoodFlag, SalePrice1, FIndex) VALUES ('F1', 'S1', 'Soup A', 'N', 8, 1),"
                        + " ('F2', 'S2', 'Fried B', 'N', 9, 1), ('F3', 'S3', 'Salad C', 'N', 7, 1), ('F4', 'S4', 'Tea D', 'N', 2, 1),"
                        + " ('T1', 'S1', 'Temp', 'Y', 0, 2), ('F0', 'S1', 'Soup Z', 'N', 6, 0)"}) {
            db.execSQL(sql);
        }
        db.close();
    }

    @After
    public void tearDown() {
        AppDalbase.versionDate = 0;
    }

    /**
     * Inserts a LocateInfo row that hides the category no; the tests use type 1 for a big category
     * and type 2 for a small one.
     */
    private void hide(int type, String no) {
        LocateInfo info = new LocateInfo();
        info.DogNo = "101";
        info.No = no;
        info.Type = type;
        info.Status = 1;
        DalLocateInfo.getInstance().insert(info);
    }

    @Test
    public void categoriesWithFoodsAreListedAndHiddenOnesStayHidden() throws Exception {
        // B3 disappears along with its only small category S4, and S2 is hidden inside B1.
        hide(1, "B3");
        hide(2, "S2");
        View view = new View();
        new MenuDataPresenter(view, app).loadCategories();

        // The list arrives in slot 2 of the cats record, and only B1 and B2 remain.
        List<CatInfo> cats = (List<CatInfo>) view.next("cats")[2];
        assertEquals(2, cats.size());
        assertEquals("B1", cats.get(0).BCate.BCatNo);
        assertEquals(1, cats.get(0).SCats.size());
        assertEquals("S1", cats.get(0).SCats.get(0).SCate.SCatNo);
        // S5 has no foods
        assertEquals(1, cats.get(1).SCats.size());
        assertEquals("S3", cats.get(1).SCats.get(0).SCate.SCatNo);
    }

    @Test
    public void aCategorysFoodsComeInOrderWithoutTempFoodsAndWithItsGridSize() throws Exception {
        View view = new View();
        MenuDataPresenter presenter = new MenuDataPresenter(view, app);
        presenter.loadCategories();
        // Takes S1, the first small category of B1, from the loaded list.
        SCatInfo soup = ((List<CatInfo>) view.next("cats")[2]).get(0).SCats.get(0);

        // F0 comes before F1 by FIndex, and the temp food T1 is left out; each food gets its big
        // category B1 filled in.
        presenter.loadFoods(soup);
        Object[] foods = view.next("foods");
        List<ProductInfo> list = (List<ProductInfo>) foods[2];
        assertEquals(2, list.size());
        assertEquals("F0", list.get(0).Food.FoodNo);
        assertEquals("F1", list.get(1).Food.FoodNo);
        assertEquals("B1", list.get(1).Food.BigCatNo);
        // Rows 3 and columns 4 come from S1's CpViewRow and CpViewCol.
        assertEquals(3, foods[3]);
        assertEquals(4, foods[4]);
        // The presenter stores on the category the same list object it passes to the view.
        assertTrue(soup.FoodList == list);
    }

    @Test
    public void tastesComeGroupedByCategoryAndTheOrderListKeepsOnlyOrderTastes() throws Exception {
        View view = new View();
        MenuDataPresenter presenter = new MenuDataPresenter(view, app);
        // loadMenu(false) gives all three taste categories; within C1 the order is T1 then T2,
        // although T2 was inserted first, and each taste carries its category name.
        presenter.loadMenu(false);
        List<ProductTasteCat> all = (List<ProductTasteCat>) view.next("tastes")[2];
        assertEquals(3, all.size());
        assertEquals("T1", all.get(0).TasteList.get(0).Taste.TasteNo);
        assertEquals("T2", all.get(0).TasteList.get(1).Taste.TasteNo);
        assertEquals("Spicy", all.get(0).TasteList.get(1).Taste.TasteCatName);

        // loadMenu(true) keeps only C2 and C3, each with its one taste; C3's Tip keeps its
        // TasteAmt of 10.
        presenter.loadMenu(true);
        List<ProductTasteCat> order = (List<ProductTasteCat>) view.next("tastes")[2];
        assertEquals(2, order.size());
        assertEquals("C2", order.get(0).TasteCat.TasteCatNo);
        assertEquals(1, order.get(1).TasteList.size());
        assertEquals(10.0, order.get(1).TasteList.get(0).Taste.TasteAmt, 0);
    }

    @Test
    public void aFoodsDetailBringsItsSizesTastesAndSetItemsWithTheirChoices() throws Exception {
        View view = new View();
        MenuDataPresenter presenter = new MenuDataPresenter(view, app);
        ProductInfo soup = new ProductInfo();
        soup.Food = new FoodInfo();
        soup.Food.FoodNo = "F1";
        soup.Food.SalePrice1 = 8;
        // removeFromCart with a bare F1 answers with a ProductInfo recorded as detail.
        presenter.removeFromCart(soup);
        ProductInfo item = (ProductInfo) view.next("detail")[2];
        // the food's own price first, then its sizes by number
        assertEquals(3, item.ItemSizes.size());
        assertEquals(8.0, item.ItemSizes.get(0).SizeInfo.SalePrice1, 0);
        assertEquals("Small", item.ItemSizes.get(1).SizeInfo.ItemSize);
        // F1 is bound to tastes T1 and T2 in FoodTasteInfo.
        assertEquals(2, item.getAllBindTasteList().size());
        assertTrue(item.SuitList.isEmpty());

        // A bare F4 with FoodType T gets its items from SuitFoodInfo and SuitFoodChange.
        ProductInfo set = new ProductInfo();
        set.Food = new FoodInfo();
        set.Food.FoodNo = "F4";
        set.Food.FoodType = "T";
        presenter.removeFromCart(set);
        item = (ProductInfo) view.next("detail")[2];
        assertEquals(2, item.SuitList.size());
        // F2 has GroupFlag N, so it becomes a fixed item of type M with quantity 2 and its one
        // bound taste T1.
        ProductInfo fixed = item.SuitList.get(0);
        assertEquals("M", fixed.Food.FoodType);
        assertEquals(2.0, fixed.Food.FoodQty, 0);
        assertEquals(1, fixed.getAllBindTasteList().size());
        // F3 has GroupFlag Y; its two choices come as F0, then F1.
        ProductInfo group = item.SuitList.get(1);
        assertTrue(group.Food.isGroup());
        assertEquals(2, group.ChangeList.size());
        // The required choice F1 carries ChangeAmt 3 as its extra charge while its SalePrice1 is
        // 0, and it brings F1's two tastes.
        ProductInfo choice = group.ChangeList.get(1);
        assertEquals("F1", choice.Food.ChangeFoodNo);
        assertTrue(choice.IsGroupFood && choice.mustChoose());
        assertEquals(3.0, choice.Food.ChangeAmt, 0);
        assertEquals(0.0, choice.Food.SalePrice1, 0);
        assertEquals(2, choice.getAllBindTasteList().size());
    }
}
