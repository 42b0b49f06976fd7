/*
 * Tests the page where staff hide menu categories and rooms. setUp installs fresh data, clears the
 * cached DAL singletons and every stored locate-info row, opens SettingLocateInfoFragment inside
 * HostPage, and waits until its adapter has rows. The helpers read rows from the page's
 * RecyclerView, tap row check boxes, read hidden rows from the database, and collect the category
 * list MenuDataPresenter would hand to the menus. The one test then steps through a tap, a search,
 * a category switch and clear-all in order, so each step depends on the state the previous one
 * left.
 */
package com.telvebex.paddc;

import static com.telvebex.paddc.HostPage.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.telvebex.paddc.adapter.LocateInfoListAdapter;
import com.telvebex.paddc.contract.menu.MenuDataContract;
import com.telvebex.paddc.database.dal.AppDalbase;
import com.telvebex.paddc.database.dal.DalFoodBigCatInfo;
import com.telvebex.paddc.database.dal.DalFoodInfo;
import com.telvebex.paddc.database.dal.DalFoodSmallCatInfo;
import com.telvebex.paddc.database.dal.DalLocateInfo;
import com.telvebex.paddc.database.dal.DalRoomInfo;
import com.telvebex.paddc.fragment.waiter.SettingLocateInfoFragment;
import com.telvebex.paddc.model.menu.CatInfo;
import com.telvebex.paddc.model.menu.db.LocateInfo;
import com.telvebex.paddc.presenter.menu.MenuDataPresenter;
import com.telvebex.posserver.PosServer;
import com.xuexiang.xpage.core.PageOption;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Categories and rooms from the data DB, a tap hides one (and the menus lose it), search filters, clear-all shows all again. */
@RunWith(RobolectricTestRunner.class)
public class LocateInfoTest {

    private Context context;
    private PosServer server;
    private SettingLocateInfoFragment page;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        PadTestSupport.restart(context);
        server = PadTestSupport.startPosServer();
        PadTestSupport.installDataPackage(context, server);
        // With the singletons set to null, each getInstance below builds a new object for this
        // test's freshly installed data instead of reusing one from an earlier test.
        DalLocateInfo.instance = null;
        DalFoodBigCatInfo.instance = null;
        DalFoodSmallCatInfo.instance = null;
        DalFoodInfo.instance = null;
        DalRoomInfo.instance = null;
        // Set to a fixed value for the test and put back to 0 in tearDown, so later tests do not
        // see it.
        AppDalbase.versionDate = 20251023;
        // Starts with no stored rows, so every hidden row counted later comes from a tap in this
        // test.
        DalLocateInfo.getInstance().deleteAll();
        page = (SettingLocateInfoFragment) PageOption.o(SettingLocateInfoFragment.class).i(HostPage.show());
        // The list is filled asynchronously, so the test waits for at least one row.
        waitUntil(() -> page.locateInfoAdapter != null && page.locateInfoAdapter.getItemCount() > 0);
    }

    @After
    public void tearDown() throws Exception {
        AppDalbase.versionDate = 0;
        server.stop();
    }

    /** The big categories the menus get from MenuDataPresenter.loadCategories, by number. */
    private List<String> menuCategories() throws InterruptedException {
        // The presenter can deliver from another thread; the queue hands the list over and lets
        // the caller wait for it.
        LinkedBlockingQueue<ArrayList<CatInfo>> lists = new LinkedBlockingQueue<>();
        MenuDataContract.View view = (MenuDataContract.View) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{MenuDataContract.View.class}, (proxy, method, args) -> {
                    // runOnUi is run inline; any other call whose third argument is an ArrayList
                    // is taken as the category list, and every method gets null back, so only void
                    // methods are handled.
                    if (method.getName().equals("runOnUi")) {
                        ((Runnable) args[0]).run();
                    } else if (args != null && args.length > 2 && args[2] instanceof ArrayList) {
                        lists.add((ArrayList<CatInfo>) args[2]);
                    }
                    return null;
                });
        new MenuDataPresenter(view, context).loadCategories();
        List<String> nos = new ArrayList<>();
        // If no list arrives within 10 s, poll returns null and the loop throws, so the test fails
        // instead of hanging.
        for (CatInfo cat : lists.poll(10, TimeUnit.SECONDS)) {
            nos.add(cat.BCate.BCatNo);
        }
        return nos;
    }

    private LocateInfoListAdapter.LocateInfoListHolder row(int position) throws InterruptedException {
        // Settling first makes sure the holders are bound to the current data;
        // findViewHolderForAdapterPosition returns null for a row that is not laid out.
        PadTestSupport.settle();
        RecyclerView list = page.getBinding().locateInfoListView;
        return (LocateInfoListAdapter.LocateInfoListHolder) list.findViewHolderForAdapterPosition(position);
    }

    private String rowText(int position) throws InterruptedException {
        return row(position).nameView.getText().toString();
    }

    /** Taps the row's check box as a user does; the adapter toggles and the page saves. */
    private void tap(int position) throws InterruptedException {
        row(position).checkBox.performClick();
        PadTestSupport.settle();
    }

    private ArrayList<LocateInfo> hiddenRows() {
        ArrayList<LocateInfo> hidden = new ArrayList<>();
        for (LocateInfo li : (ArrayList<LocateInfo>) DalLocateInfo.getInstance().queryByDogNo("101").getData()) {
            // Status 1 marks a hidden row; rows with any other status are left out.
            if (li.Status == 1) {
                hidden.add(li);
            }
        }
        return hidden;
    }

    @Test
    public void tapHidesSearchFiltersClearAllShows() throws Exception {
        // The package provides five rows, and the first one is category 01.
        assertEquals(5, page.locateInfoAdapter.getItemCount());
        assertEquals("热菜 - 01", rowText(0));

        assertTrue(menuCategories().contains("01"));
        tap(0);
        assertEquals(1, hiddenRows().size());
        assertEquals(1, hiddenRows().get(0).Type);
        // One tap stores one hidden row of Type 1, and category 01 disappears from the menus while
        // 02 to 05 stay.
        assertEquals(Arrays.asList("02", "03", "04", "05"), menuCategories());
        tap(0);                                             // shown, then hidden again in one visit: one row, the last tap rules
        assertTrue(menuCategories().contains("01"));
        tap(0);
        // After three taps the table still holds a single row, so repeated taps update one row
        // instead of adding new ones.
        assertEquals(1, ((ArrayList<?>) DalLocateInfo.getInstance().queryByDogNo("101").getData()).size());
        assertEquals(Arrays.asList("02", "03", "04", "05"), menuCategories());

        page.getBinding().edtSearch.setText("凉");
        // Search narrows the list to the one matching row.
        assertEquals(1, page.locateInfoAdapter.getItemCount());
        assertEquals("凉菜 - 02", rowText(0));

        page.selectCategory(3);
        // Switching to category index 3 reloads the list asynchronously, hence the wait for its
        // two rows.
        waitUntil(() -> page.locateInfoAdapter.getItemCount() == 2);
        tap(1);
        // The new hidden row comes second after the 01 row; it keeps its own number and Type 4.
        assertEquals("02", hiddenRows().get(1).No);
        assertEquals(4, hiddenRows().get(1).Type);

        page.getBinding().btnClearAll.performClick();
        PadTestSupport.settle();
        // Clear-all leaves nothing hidden, category 01 is back in the menus, and the list still
        // shows the current category's two rows.
        assertTrue(hiddenRows().isEmpty());
        assertTrue(menuCategories().contains("01"));
        assertEquals(2, page.locateInfoAdapter.getItemCount());
    }
}
