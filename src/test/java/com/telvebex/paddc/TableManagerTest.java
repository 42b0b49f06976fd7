/*
 * Runs the table manager screen end to end under Robolectric. Each test starts a local PosServer,
 * installs the data package and logs in, often opens desks directly over HTTP with post, then
 * opens the staff dashboard, taps a desk cell and a menu button, fills in the dialog and confirms.
 * Results are checked in the fragment's adapters and by asking the server again. settle waits for
 * looper work and loading dialogs. layout gives RecyclerViews a fixed size so their rows exist to
 * be found and clicked. The static post, line and orderLines helpers are also used by
 * TableManagerPresenterTest.
 */
package com.telvebex.paddc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvebex.paddc.base.PopBaseDialogFragment;
import com.telvebex.paddc.database.dal.DalLocateInfo;
import com.telvebex.paddc.fragment.waiter.PopCashierChooseFragment;
import com.telvebex.paddc.fragment.waiter.TableManagerFragment;
import com.telvebex.paddc.fragment.waiter.WaiterDefaultFragment;
import com.telvebex.paddc.model.command.RoomDeskState;
import com.telvebex.paddc.model.menu.RoomAndTableInfo;
import com.telvebex.paddc.model.menu.db.CashierInfo;
import com.telvebex.paddc.model.menu.db.LocateInfo;
import com.telvebex.posserver.PosServer;
import com.xuexiang.xpage.core.PageOption;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The table grid (opened from the staff dashboard) and every desk action from a desk's menu, against the POS stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TableManagerTest {

    PosServer server;
    TableManagerFragment page;

    @Before
    public void setUp() throws Exception {
        server = PadTestSupport.startPosServer();
        PadTestSupport.installDataPackage(RuntimeEnvironment.getApplication(), server);
        MyApplication.getInstance().appData.saveCredentials("1001", "123");
    }

    @After
    public void tearDown() throws Exception {
        DalLocateInfo.getInstance().deleteAll();       // the local DB outlives the test
        server.stop();
    }

    @Test
    public void roomsDesksStateRefreshAndMenu() throws Exception {
        // Desk 3 is opened before the page loads, so the first fetch already shows it in use.
        post("KaiTai", "DeskNo", "3", "CustCount", "2", "WaiterMan", "1002");
        openPage();
        assertEquals(3, rooms());                       // 全部, 大厅, 包间
        // At this point index 0 is the group that lists all 8 desks.
        assertEquals(8, room(0).DesksState.size());
        assertTrue(desk("3").isInUse());
        assertFalse(desk("4").isInUse());
        // The left badge ends with the guest count, 2 here.
        assertTrue(text(deskCell("3"), R.id.tvBadgeLeft).endsWith("2"));

        // Desk 4 is opened after the page has loaded, so it appears in use only after the refresh
        // below.
        post("KaiTai", "DeskNo", "4", "CustCount", "5", "WaiterMan", "1002");
        // After the refresh only room 01 is left. This local record with No 02, this pad's PosNo
        // as DogNo, Type 4 and Status 1 is what takes room 02 out of the grid; tearDown deletes it
        // again.
        LocateInfo hide = new LocateInfo();
        hide.No = "02";
        hide.DogNo = page.getAppConfig().PosNo;
        hide.Type = 4;
        hide.Status = 1;
        DalLocateInfo.getInstance().insert(hide);
        page.getBinding().gridTableRefreshLayout.m();  // pull to refresh
        settle();
        assertEquals(1, rooms());                       // 包间 hidden, so no "all" group either
        assertEquals("01", room(0).Room.RoomNo);
        assertTrue(desk("4").isInUse());

        // Tapping a cell shows the bottom menu, with the desk number in parentheses at the end of
        // its title.
        deskCell("4").performClick();
        assertEquals(View.VISIBLE, page.bottomMenu.getVisibility());
        assertTrue(page.bottomMenuTitle.getText().toString().endsWith("(4)"));
    }

    @Test
    public void openWithGuestsAndPickedWaiter() throws Exception {
        openPage();
        Dialog open = action("1", R.id.btnTbOpOpen);
        // A blank guest count gives the toast and keeps the dialog open, so the next values can be
        // typed into it.
        edit(open, R.id.tvCusNum, "");
        confirm(open);
        assertEquals(page.getString(R.string.cus_num_empty_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(open.isShowing());

        edit(open, R.id.tvCusNum, "4");
        // The waiter picker opens its own list dialog, which becomes the latest one; its rows are
        // matched by the number in parentheses.
        open.findViewById(R.id.btnChooseWaiter).performClick();
        settle();
        rowClick(ShadowDialog.getLatestDialog(), R.id.listView, "(1002)");
        assertEquals("1002", text(open, R.id.tvWaiterId));
        confirm(open);
        assertFalse(open.isShowing());
        assertTrue(desk("1").isInUse());
        assertTrue(text(deskCell("1"), R.id.tvBadgeLeft).endsWith("4"));
        // The regex checks that desk 1's element in the server reply carries WaiterMan 1002.
        assertTrue(post("GetRoomDeskState").matches(".*deskNo=\"1\"[^>]*WaiterMan=\"1002\".*"));

        // the picked waiter carries his rights (the gift right is UserAuth char 20)
        CashierInfo[] picked = new CashierInfo[1];
        // Opens the cashier picker on its own; the result callback parses the chosen row, so the
        // rights of 1001 can be read from it.
        PopBaseDialogFragment.createDialog(PopCashierChooseFragment.class, page, page.getParentFragmentManager(),
                (key, result) -> picked[0] = PopCashierChooseFragment.parseCashierInfo(result)).showDialog();
        settle();
        rowClick(ShadowDialog.getLatestDialog(), R.id.listView, "(1001)");
        assertTrue(picked[0].hasZengSongAuth());
    }

    @Test
    public void changeToPickedDesk() throws Exception {
        post("KaiTai", "DeskNo", "1", "CustCount", "2", "WaiterMan", "1001");
        openPage();
        Dialog change = action("1", R.id.btnTbOpChange);
        change.findViewById(R.id.btnChooseToDesk).performClick();
        settle();
        // The desk picker's rows are matched by the desk number in parentheses; picking one fills
        // tvToDeskNo.
        rowClick(ShadowDialog.getLatestDialog(), R.id.tableListView, "(5)");
        assertEquals("5", text(change, R.id.tvToDeskNo));
        confirm(change);
        assertFalse(change.isShowing());
        assertFalse(desk("1").isInUse());
        assertTrue(desk("5").isInUse());
    }

    @Test
    public void mergeAndRefusal() throws Exception {
        post("KaiTai", "DeskNo", "1", "CustCount", "2", "WaiterMan", "1001");
        post("KaiTai", "DeskNo", "2", "CustCount", "3", "WaiterMan", "1001");
        openPage();
        Dialog merge = action("1", R.id.btnTbOpCombine);
        edit(merge, R.id.tvToDeskNo, "6");                 // a free desk: the stand-in refuses
        confirm(merge);
        assertTrue(merge.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("未开台"));   // the stand-in's message
        edit(merge, R.id.tvToDeskNo, "2");
        confirm(merge);
        assertFalse(merge.isShowing());
        assertFalse(desk("1").isInUse());
        // The guests of both desks are added, 2 + 3 = 5, on the target desk 2, and desk 1 is
        // freed.
        assertEquals("5", desk("2").custNumber);
    }

    @Test
    public void editGuestsAndWaiter() throws Exception {
        post("KaiTai", "DeskNo", "2", "CustCount", "2", "WaiterMan", "1001");
        openPage();
        Dialog edit = action("2", R.id.btnTbOpEdit);
        // The edit dialog opens with the desk's current guest count.
        assertEquals("2", text(edit, R.id.tvCusNum));
        edit(edit, R.id.tvCusNum, "7");
        edit(edit, R.id.tvWaiterId, "1003");
        confirm(edit);
        assertFalse(edit.isShowing());
        assertEquals("7", desk("2").custNumber);
        assertTrue(post("GetRoomDeskState").matches(".*deskNo=\"2\"[^>]*WaiterMan=\"1003\".*"));
    }

    @Test
    public void cancel() throws Exception {
        post("KaiTai", "DeskNo", "11", "CustCount", "2", "WaiterMan", "1001");
        openPage();
        assertTrue(desk("11").isInUse());
        Dialog cancel = action("11", R.id.btnTbOpCancel);
        confirm(cancel);
        assertFalse(cancel.isShowing());
        assertFalse(desk("11").isInUse());
    }

    @Test
    public void hurryTheChosenFoodRow() throws Exception {
        // Gives desk 1 an earlier F001 row with qty 3, so two F001 rows exist and the check below
        // must find the qty 2 row that was picked.
        post(server, "OrderPack", line(1, "F001", "", "3", "38", 0, "0"), "DeskNo", "1", "CustCount", "2",
                "WaiterMan", "1001", "UniqueFlowNo", "H1");      // an earlier F001 line on the desk
        seedOrder();
        Dialog hurry = action("1", R.id.btnTbOpHurry);
        rowClick(hurry, R.id.menuListView, page.getString(R.string.by_food));
        rowClick(hurry, R.id.dataListView, "F001 x 2");
        rowClick(hurry, R.id.menuListView, page.getString(R.string.by_desk));
        confirm(hurry);      // the food row picked on the other tab doesn't stand for the desk
        assertTrue(hurry.isShowing());
        rowClick(hurry, R.id.menuListView, page.getString(R.string.by_food));
        rowClick(hurry, R.id.dataListView, "F001 x 2");
        confirm(hurry);
        assertFalse(hurry.isShowing());
        // The third FlagGroup letter changes to Y only on the picked F001 row with qty 2; the qty
        // 3 row and F002 keep NNN.
        assertTrue(saleRow("saleQty=\"2").contains("FlagGroup=\"NNY\""));
        assertTrue(saleRow("saleQty=\"3").contains("FlagGroup=\"NNN\""));
        assertTrue(saleRow("pluno=\"F002\"").contains("FlagGroup=\"NNN\""));
    }

    @Test
    public void startCookingTheWaitingRows() throws Exception {
        seedOrder();
        Dialog wake = action("1", R.id.btnTbOpWake);
        rowClick(wake, R.id.menuListView, page.getString(R.string.by_food));
        // The by-food tab lists one row, F002, the only line seeded with PrintState 1.
        assertEquals(1, ((RecyclerView) wake.findViewById(R.id.dataListView)).getAdapter().getItemCount());
        rowClick(wake, R.id.menuListView, page.getString(R.string.by_desk));
        // Desk rows start with the desk number and a dash, so "1 - " picks desk 1.
        rowClick(wake, R.id.dataListView, "1 - ");
        confirm(wake);
        assertFalse(wake.isShowing());
        // After the confirm, F002's havePrtFlag reads 0 on the server.
        assertTrue(saleRow("F002").contains("havePrtFlag=\"0\""));
    }

    @Test
    public void returnFoodWithReason() throws Exception {
        seedOrder();
        // 2×38 + 18 + 98 + 58 + 0 = 250; the regex drops a trailing ".0" so either form of the
        // amount matches.
        assertEquals("250", desk("1").totalAmt.replaceAll("\\.0+$", ""));
        Dialog list = action("1", R.id.btnTbOpReturn);
        rowClick(list, R.id.listViewPlu, "F001 - ");
        confirm(list);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The quantity is filled in with the sold quantity of F001, 2.
        assertEquals("2", text(confirm, R.id.tvQty));
        assertEquals("上错菜", ((android.widget.Spinner) confirm.findViewById(R.id.spReason)).getSelectedItem());
        edit(confirm, R.id.tvQty, "3");                   // more than sold: the stand-in refuses
        confirm(confirm);
        assertTrue(confirm.isShowing());
        edit(confirm, R.id.tvQty, "1");
        confirm(confirm);
        assertFalse(confirm.isShowing());
        assertFalse(list.isShowing());
        assertTrue(saleRow("F001").contains("saleQty=\"1"));
        // Returning one F001 at 38 lowers the total from 250 to 212.
        assertEquals("212", desk("1").totalAmt.replaceAll("\\.0+$", ""));
    }

    @Test
    public void weighConfirmsQty() throws Exception {
        seedOrder();
        Dialog list = action("1", R.id.btnTbOpWeigh);
        // Only F004 is listed, the one line the weigh list offers.
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.listViewPlu)).getAdapter().getItemCount());
        rowClick(list, R.id.listViewPlu, "F004 - ");
        confirm(list);
        Dialog confirm = ShadowDialog.getLatestDialog();
        edit(confirm, R.id.tvQty, "1.5");
        confirm(confirm);
        assertFalse(list.isShowing());
        // The stored quantity is 1.5 with any trailing zeros, and the flags stay NNN.
        assertTrue(saleRow("F004").matches(".*saleQty=\"1\\.50*\".*FlagGroup=\"NNN\".*"));
    }

    @Test
    public void billAndPrint() throws Exception {
        seedOrder();
        Dialog bill = action("1", R.id.btnTbOpBill);
        // The five seeded lines are listed, and the tail row shows their totals: qty 6 in column 3
        // and amount 250 in column 5.
        assertEquals(5, ((RecyclerView) bill.findViewById(R.id.listViewPlu)).getAdapter().getItemCount());
        View tail = bill.findViewById(R.id.listTail);
        assertEquals(6.0, Double.parseDouble(text(tail, R.id.tvCol3)), 0.001);
        assertEquals(250.0, Double.parseDouble(text(tail, R.id.tvCol5)), 0.001);
        bill.findViewById(R.id.btnPrint).performClick();
        settle();
        // Printing writes exactly one file into the server's printer folder, named after the bill
        // and desk 1.
        java.io.File[] printed = server.getWorkDir().resolve("printer").toFile().listFiles();
        assertEquals(1, printed.length);
        assertTrue(printed[0].getName().startsWith("bill-1-"));
    }

    // ---------------------------------------------------------------- helpers

    /** Desk 1 open with sent lines: 2 F001, 1 F002 waiting (等叫), 1 F004 to weigh, a set T001 with its F010. */
    void seedOrder() throws Exception {
        // UniqueFlowNo is different on each call; the reply must carry ReturnCode 0 before the
        // page opens on the new order.
        assertTrue(post(server, "OrderPack", orderLines(), "DeskNo", "1", "CustCount", "2", "WaiterMan", "1001",
                "UniqueFlowNo", "T" + System.nanoTime()).contains("<ReturnCode>0<"));
        openPage();
    }

    /**
     * Five lines: F001 qty 2 at 38, F002 qty 1 at 18 with PrintState 1, F004 at 98, T001 of type T
     * at 58, and F010 of type M at 0 with SuitIndex 1.
     */
    static String orderLines() {
        return line(1, "F001", "", "2", "38", 0, "0") + line(2, "F002", "", "1", "18", 0, "1")
                + line(3, "F004", "", "1", "98", 0, "0") + line(4, "T001", "T", "1", "58", 0, "0")
                + line(5, "F010", "M", "1", "0", 1, "0");
    }

    /**
     * Builds one Data element for OrderDetail. The values are inserted without XML escaping, so
     * they must not contain quotes or angle brackets.
     */
    static String line(int seq, String foodNo, String type, String qty, String price, int suitIndex, String printState) {
        return "<Data ItemSeq=\"" + seq + "\" foodNo=\"" + foodNo + "\" foodName=\"" + foodNo + "\" FoodType=\"" + type
                + "\" SaleQty=\"" + qty + "\" SalePrice=\"" + price + "\" SuitIndex=\"" + suitIndex
                + "\" PrintState=\"" + printState + "\" SellWay=\"A\" AuthID=\"\"/>";
    }

    /** Desk 1's first sale-list row holding the text, as the stand-in now holds it. */
    String saleRow(String part) throws Exception {
        // A bare word such as F004 becomes pluno="F004". Other text, such as saleQty="2, is
        // matched as it stands.
        if (part.matches("\\w+")) part = "pluno=\"" + part + "\"";
        // Finds the first Row element whose attributes contain the text, quoted so that regex
        // characters are taken literally. It returns an empty string when there is none.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<Row [^>]*" + java.util.regex.Pattern.quote(part) + "[^>]*>")
                .matcher(post("GetDeskSaleList", "DeskNo", "1"));
        return m.find() ? m.group() : "";
    }

    /** The staff dashboard, as the staff button opens it after login; it shows the table manager first. */
    void openPage() throws Exception {
        WaiterDefaultFragment dashboard = (WaiterDefaultFragment) PageOption.o(WaiterDefaultFragment.class).j(HostPage.show(), 1002);
        settle();
        // The first settle lets the dashboard add its child; the second lets the table manager
        // finish its first load.
        page = (TableManagerFragment) dashboard.getChildFragmentManager().findFragmentById(R.id.fragmentContainer);
        settle();
    }

    /** Taps the desk, then the menu button; returns the dialog it opens. */
    Dialog action(String deskNo, int button) throws Exception {
        // The menu button acts on the desk tapped just before it; the dialog returned is simply
        // the latest one shown.
        deskCell(deskNo).performClick();
        page.findView(button).performClick();
        settle();
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for the posted work, and longer while a loading dialog is still up (a slow reply). */
    static void settle() throws InterruptedException {
        PadTestSupport.settle();
        boolean waited = false;
        // While a loading dialog is up, it keeps running main-looper work in 50 ms steps, for at
        // most 200 steps (10 seconds). waited becomes true only after a full pass.
        for (int i = 0; i < 200 && loading(); i++, waited = true) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One more settle runs the work that was queued when the loading dialog closed.
        if (waited) PadTestSupport.settle();
    }

    static boolean loading() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // A loading dialog is recognised only by "Loading" in its class's simple name.
            if (d.isShowing() && d.getClass().getSimpleName().contains("Loading")) return true;
        }
        return false;
    }

    static void confirm(Dialog dialog) throws Exception {
        dialog.findViewById(R.id.btnConfirm).performClick();
        settle();
    }

    static void edit(Dialog dialog, int id, String value) {
        ((EditText) dialog.findViewById(id)).setText(value);
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    int rooms() {
        int n = 0;
        for (Object o : page.roomListAdapter.items) if (!((RoomAndTableInfo) o).IsPlaceHolder) n++;
        return n;
    }

    RoomAndTableInfo room(int index) {
        return (RoomAndTableInfo) page.roomListAdapter.items.get(index);
    }

    RoomDeskState desk(String deskNo) {
        for (RoomDeskState s : room(0).DesksState) if (deskNo.equals(s.deskNo)) return s;
        return null;
    }

    /**
     * An exact 1280×4000 measure and layout makes a RecyclerView create its rows without a window.
     * Only rows that fit in that height exist to be searched.
     */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1280, 4000);
    }

    /** The grid cell showing deskNo (the first room's desks). */
    View deskCell(String deskNo) {
        // The grid's children are row groups that each hold desk cells; hidden cells are skipped
        // and tvLine1 must equal the desk number exactly.
        RecyclerView grid = page.getBinding().gridTableRecyclerView;
        layout(grid);
        for (int r = 0; r < grid.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) grid.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                View cell = row.getChildAt(c);
                if (cell.getVisibility() == View.VISIBLE && deskNo.equals(text(cell, R.id.tvLine1))) return cell;
            }
        }
        throw new AssertionError("no desk " + deskNo);
    }

    /** Taps the row of the dialog's list whose text contains part. */
    static void rowClick(Dialog dialog, int listId, String part) throws Exception {
        // Clicks the first laid-out row whose tvTitle contains the text, then settles so the
        // click's effects finish.
        RecyclerView list = dialog.findViewById(listId);
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text(row, R.id.tvTitle).contains(part)) {
                row.performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no row " + part);
    }

    /** Posts a command straight to the stand-in, as another pad would; returns the reply text. */
    String post(String command, String... pairs) throws Exception {
        return post(server, command, null, pairs);
    }

    /**
     * Builds a ClientCommand XML with the command, each name/value pair as an element and the
     * optional detail in OrderDetail. pairs must have an even length, or pairs[i + 1] throws.
     * Values are not escaped.
     */
    static String post(PosServer server, String command, String detail, String... pairs) throws Exception {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><ClientCommand><Command>" + command + "</Command>");
        for (int i = 0; i < pairs.length; i += 2) xml.append('<').append(pairs[i]).append('>').append(pairs[i + 1]).append("</").append(pairs[i]).append('>');
        if (detail != null) xml.append("<OrderDetail>").append(detail).append("</OrderDetail>");
        xml.append("</ClientCommand>");
        HttpURLConnection conn = (HttpURLConnection) new URL(server.getBaseUrl()).openConnection();
        // setDoOutput makes the connection send a POST body: the form field xmlFile holding the
        // URL-encoded XML.
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(("xmlFile=" + URLEncoder.encode(xml.toString(), "utf-8")).getBytes(StandardCharsets.UTF_8));
        }
        // Reads the whole reply as UTF-8 text; an error status makes getInputStream throw, which
        // fails the test.
        return new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
