/*
 * Drives TableManagerPresenter through a proxy view against a local PosServer, recording each view
 * callback by name with its arguments in a shared list. A test calls a presenter method, then
 * await takes out the first matching recorded call, running main-looper work between polls, so
 * callbacks are consumed in the order the test awaits them. The first test checks that each blank
 * field is refused with false and its tip string. The second seeds desk 1 through
 * TableManagerTest.post and checks how queryDeskSaleList splits the rows by list type.
 */
package com.telvebex.paddc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.telvebex.commonlib.model.ObjectPair;
import com.telvebex.paddc.contract.staff.TableManagerContract;
import com.telvebex.paddc.model.command.DeskSaleList;
import com.telvebex.paddc.presenter.staff.TableManagerPresenter;
import com.telvebex.posserver.PosServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The checks and list filters the table screens rest on: blank fields refused, GetDeskSaleList split by type. */
@RunWith(RobolectricTestRunner.class)
public class TableManagerPresenterTest {

    PosServer server;
    Context context = RuntimeEnvironment.getApplication();
    /**
     * The presenter may call the view from another thread, so the list is synchronized; await
     * still locks it while iterating, because a synchronized list does not lock its iterators.
     */
    final List<Object[]> calls = Collections.synchronizedList(new ArrayList<>());
    TableManagerContract.Presenter presenter;

    @Before
    public void setUp() throws Exception {
        server = PadTestSupport.startPosServer();
        MyApplication.getInstance().appData.saveCredentials("1001", "123");
        TableManagerContract.View view = (TableManagerContract.View) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{TableManagerContract.View.class}, (proxy, method, args) -> {
                    // runOnUi runs its Runnable at once on the calling thread, so work the
                    // presenter sends to the UI is recorded without a handler. Every other method
                    // is recorded and answered with null.
                    if (method.getName().equals("runOnUi")) ((Runnable) args[0]).run();
                    else calls.add(new Object[]{method.getName(), args});
                    return null;
                });
        presenter = new TableManagerPresenter(view, context);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void blankFieldsAreRefusedWithTheirTipAndNothingIsSent() throws Exception {
        // A single space is refused like an empty string, so the presenter treats whitespace-only
        // input as blank.
        presenter.openDesk("1", " ", "1001");
        // Each refusal comes back through the callback named here, with false first and the tip
        // text second; the pairings are the ones the presenter uses.
        assertRefused("onDeskBound", R.string.cus_num_empty_tip);
        presenter.openDesk("1", "2", "");
        assertRefused("onDeskBound", R.string.waiter_empty_tip);
        presenter.editDeskInfo("", "2", "1001");
        assertRefused("onSearchDone", R.string.table_no_empty_tip);
        presenter.changeDesk("1", "");
        assertRefused("onCloseDone", R.string.to_table_no_empty_tip);
        // A null target desk is refused the same way as an empty one.
        presenter.combineDesk("1", null);
        assertRefused("onReportLoaded", R.string.to_table_no_empty_tip);
        presenter.clearDesk("");
        assertRefused("onDeskRemoved", R.string.table_no_empty_tip);
        presenter.hurryUp("", "01", null, null, null);
        assertRefused("onStatusChanged", R.string.table_no_empty_tip);
        presenter.beginCooking("", null, null, null, null);
        assertRefused("onOpenDone", R.string.table_no_empty_tip);
        presenter.returnFood("1", "F001", "1", "", "1");
        assertRefused("onDeskUpdated", R.string.reason_empty_tip);
        presenter.weighFood("1", "F004", "", "3");
        assertRefused("onDeskMoved", R.string.qty_empty_tip);
        presenter.printSales("");
        assertRefused("onCheckDone", R.string.table_no_empty_tip);
        // Desk 1 still reports useIndex 0 after all the refusals, so no refused call opened it on
        // the server.
        assertTrue(TableManagerTest.post(server, "GetRoomDeskState", null).contains("deskNo=\"1\" deskName=\"&#x5927;&#x5385;1\" useIndex=\"0\""));
    }

    @Test
    public void saleListIsSplitByType() throws Exception {
        // Seeds desk 1 with the five order lines plus a sixth, F022 with qty 1 at 8, and then
        // returns that F022 line.
        TableManagerTest.post(server, "OrderPack", TableManagerTest.orderLines()
                        + TableManagerTest.line(6, "F022", "", "1", "8", 0, "1"),
                "DeskNo", "1", "CustCount", "2", "WaiterMan", "1001", "UniqueFlowNo", "S1");
        TableManagerTest.post(server, "ReturnFood", null, "DeskNo", "1", "FoodNo", "F022", "FoodQty", "1", "ReturnReason", "01");

        presenter.queryDeskSaleList("1", "大厅1", 0);
        // The totals equal the five seeded lines alone: qty 2+1+1+1+1 = 6, and amount
        // 2×38+18+98+58+0 = 250. The returned F022 row is listed but adds nothing.
        Object[] all = await("onTableListLoaded");          // every row, the returned one too, and totals over all
        assertEquals(6, ((List<?>) all[2]).size());
        assertEquals(6.0, Double.parseDouble((String) all[3]), 0.001);
        assertEquals(250.0, Double.parseDouble((String) all[4]), 0.001);
        // The second callback carries 5 rows, one fewer than the 6 in the first.
        assertEquals(5, ((List<?>) await("onAllListsLoaded")[2]).size());

        Object[] byDesk = lists(1);                          // desk, foods, big and small categories; zero rows dropped
        assertEquals("[1 大厅1]", pairs(byDesk[3]));
        // F001 shows x 2 from its sold quantity; F022 is left out after its return.
        assertEquals("[F001 F001 x 2, F002 F002 x 1, F004 F004 x 1, T001 T001 x 1, F010 F010 x 1]", pairs(byDesk[4]));
        assertEquals(3, ((List<?>) byDesk[5]).size());
        assertEquals(4, ((List<?>) byDesk[6]).size());

        Object[] waiting = lists(2);                         // only the rows waiting for a start (PrintState 1)
        assertEquals("[F002]", foods(waiting[2]));
        assertEquals(1, ((List<?>) waiting[5]).size());

        assertEquals("[F001, F002, F004, T001]", foods(lists(3)[2]));   // set components (M) left out
        Object[] weighed = lists(4);                         // only the rows to weigh
        assertEquals("[F004]", foods(weighed[2]));
        // For type 4 the slot that holds the desk list is null.
        assertNull(weighed[3]);

        // With a blank desk name and type 5, the presenter fires onTableListLoaded twice and then
        // reports failure through onAllListsLoaded.
        presenter.queryDeskSaleList("1", "", 5);
        await("onTableListLoaded");
        await("onTableListLoaded");
        assertFalse((Boolean) await("onAllListsLoaded")[0]);
    }

    /**
     * Consumes the table-list callback first, so it cannot be matched by a later await, then
     * asserts the all-lists callback reported success.
     */
    Object[] lists(int type) throws Exception {
        presenter.queryDeskSaleList("1", "大厅1", type);
        await("onTableListLoaded");
        Object[] args = await("onAllListsLoaded");
        assertTrue((Boolean) args[0]);
        return args;
    }

    void assertRefused(String callback, int tip) throws Exception {
        Object[] args = await(callback);
        assertFalse((Boolean) args[0]);
        assertEquals(context.getString(tip), args[1]);
    }

    /** The arguments of the first call of the callback not taken yet. */
    Object[] await(String callback) throws Exception {
        // 200 polls of 25 ms give each callback about 5 seconds before the test fails.
        for (int i = 0; i < 200; i++) {
            synchronized (calls) {
                for (Object[] call : calls) {
                    if (call[0].equals(callback)) {
                        // Removing the call inside the lock means it can't be returned twice.
                        // Returning right after the removal ends the loop before the iterator is
                        // used again.
                        calls.remove(call);
                        return (Object[]) call[1];
                    }
                }
            }
            // Runs any work posted to the paused Robolectric main looper, which may be what
            // triggers the awaited callback.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        throw new AssertionError("no " + callback);
    }

    /**
     * Joins each ObjectPair's first and second values with a space, for example "1 大厅1".
     */
    static String pairs(Object list) {
        List<String> out = new ArrayList<>();
        for (Object o : (List<?>) list) out.add(((ObjectPair<?, ?, ?>) o).getFirst() + " " + ((ObjectPair<?, ?, ?>) o).getSecond());
        return out.toString();
    }

    static String foods(Object list) {
        List<String> out = new ArrayList<>();
        for (Object o : (List<?>) list) out.add(((DeskSaleList) o).pluNo);
        return out.toString();
    }
}
