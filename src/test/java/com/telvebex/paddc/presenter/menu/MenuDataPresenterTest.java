package com.telvebex.paddc.presenter.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.telvebex.paddc.contract.menu.MenuDataContract;
import com.telvebex.paddc.database.dal.AppDalbase;
import com.telvebex.paddc.database.dal.DalFoodBigCatInfo;
import com.telvebex.paddc.database.dal.DalFoodInfo;
import com.telvebex.paddc.database.dal.DalFoodSmallCatInfo;
import com.telvebex.paddc.database.dal.DalLocateInfo;
import com.telvebex.paddc.model.menu.CatInfo;
import com.telvebex.paddc.model.menu.DataPathInfo;
import com.telvebex.paddc.model.menu.ProductInfo;
import com.telvebex.paddc.model.menu.SCatInfo;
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

/** J21/J23/J35: the menu's categories and foods come from the data package's PadBaseData.db. */
@RunWith(RobolectricTestRunner.class)
public class MenuDataPresenterTest {

    /** Records the callbacks the menus listen to as {name, success, list, rows, cols}. */
    static class View implements MenuDataContract.View {
        final LinkedBlockingQueue<Object[]> calls = new LinkedBlockingQueue<>();

        public void runOnUi(Runnable runnable) { runnable.run(); }
        public void onCategoriesLoaded(boolean success, String error, ArrayList list) { }
        public void onFoodsLoaded(boolean success, String error, ArrayList list) { }
        public void onTasteLoaded(boolean success, String error, ArrayList data) { calls.add(new Object[]{"cats", success, data, error}); }
        public void onCartUpdated(boolean success, String error, ArrayList cart, int rows, int cols) {
            calls.add(new Object[]{"foods", success, cart, rows, cols});
        }
        public void onMenuLoaded(boolean success, String error, ArrayList menu) { }
        public void onCartLoaded(boolean success, String error, ArrayList cart) { }
        public void onQuantityChanged(boolean success, String error, int type, ProductInfo item, int newQty) { }
        public void onProductRemoved(boolean success, String error, ProductInfo item) { }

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
        DalFoodBigCatInfo.instance = null;
        DalFoodSmallCatInfo.instance = null;
        DalFoodInfo.instance = null;
        DalLocateInfo.instance = null;
        AppDalbase.versionDate = 20251023;
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DataPathInfo.getLocalDbFilePath(app), null);
        for (String sql : new String[]{
                "CREATE TABLE FoodBigCatInfo (BCatNo TEXT, BCatName TEXT, FIndex INTEGER)",
                "CREATE TABLE FoodSmallCatInfo (SCatNo TEXT, SCatName TEXT, BCatNo TEXT, CpViewRow INTEGER, CpViewCol INTEGER, FIndex INTEGER, CpViewFlag TEXT)",
                "CREATE TABLE FoodInfo (FoodNo TEXT, CatNo TEXT, FoodName TEXT, FoodSubName TEXT, FoodType TEXT, CurrPriceFlag TEXT, TjFlag TEXT,"
                        + " TempFoodFlag TEXT, SpellName TEXT, SalePrice1 REAL, SalePrice2 REAL, SalePrice3 REAL, MemberPrice REAL, UnitName TEXT,"
                        + " ItemSize TEXT, Remark TEXT, FIndex INTEGER, PicPath TEXT)",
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
        hide(1, "B3");
        hide(2, "S2");
        View view = new View();
        new MenuDataPresenter(view, app).loadCategories();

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
        SCatInfo soup = ((List<CatInfo>) view.next("cats")[2]).get(0).SCats.get(0);

        presenter.loadFoods(soup);
        Object[] foods = view.next("foods");
        List<ProductInfo> list = (List<ProductInfo>) foods[2];
        assertEquals(2, list.size());
        assertEquals("F0", list.get(0).Food.FoodNo);
        assertEquals("F1", list.get(1).Food.FoodNo);
        assertEquals("B1", list.get(1).Food.BigCatNo);
        assertEquals(3, foods[3]);
        assertEquals(4, foods[4]);
        assertTrue(soup.FoodList == list);
    }
}
