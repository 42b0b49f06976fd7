/*
 * Drives OrderManagerPresenter against the OrderManager singleton. The first test holds the
 * current order in the local GuaDan table, lists it, recalls it with its lines, desk and order
 * tastes, and checks that the table is empty afterwards. The second test sends a checked order to
 * a local PosServer and reads the desk's bill back through requestXml. It then sends a food the
 * server reports sold out. setUp clears the GuaDan DAL instance, the cached config and the cart
 * before each test.
 */
package com.telvebex.paddc.presenter.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telvebex.commonlib.model.BaseXmlResult;
import com.telvebex.commonlib.net.http.XmlResponseHandler;
import com.telvebex.paddc.MyApplication;
import com.telvebex.paddc.bll.OrderManager;
import com.telvebex.paddc.contract.staff.OrderManagerContract;
import com.telvebex.paddc.database.dal.DalGuaDan;
import com.telvebex.paddc.model.command.CommandMaker;
import com.telvebex.paddc.model.command.DeskSaleList;
import com.telvebex.paddc.model.config.AppConfig;
import com.telvebex.paddc.model.config.AppConfigStorage;
import com.telvebex.paddc.model.menu.db.CashierInfo;
import com.telvebex.paddc.model.menu.ProductInfo;
import com.telvebex.paddc.model.menu.ProductTasteInfo;
import com.telvebex.paddc.model.menu.db.DeskInfo;
import com.telvebex.paddc.model.menu.db.FoodInfo;
import com.telvebex.paddc.model.menu.db.GuaDan;
import com.telvebex.posserver.PosServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Hold/recall in the local GuaDan table; the send to the POS stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderManagerPresenterTest {

    /** Records each callback as {name, success, data...}. */
    static class View implements OrderManagerContract.View {
        /**
         * A blocking queue lets next wait up to ten seconds for a callback made from any thread.
         */
        final LinkedBlockingQueue<Object[]> calls = new LinkedBlockingQueue<>();

        public void runOnUi(Runnable runnable) { runnable.run(); }
        public void onOrdersLoaded(boolean success, String error, ArrayList detail) { calls.add(new Object[]{"orders", success, detail}); }
        /**
         * Recorded as sent, with the error in slot 2 and the boolean flag in slot 3.
         */
        public void onPaymentDone(boolean success, String error, boolean openCashBox) { calls.add(new Object[]{"sent", success, error, openCashBox}); }
        /**
         * Recorded as held; the tests receive the result of clearOrders here.
         */
        public void onOrderCanceled(boolean success, String error) { calls.add(new Object[]{"held", success}); }
        /**
         * Recorded as recalled, with the lines, desk and order tastes in slots 2 to 4.
         */
        public void onOrderDetailLoaded(boolean success, String error, List detail, DeskInfo desk, List reviews) {
            calls.add(new Object[]{"recalled", success, detail, desk, reviews});
        }

        /**
         * Checks only the name, not success; if no callback arrives, call is null and reading
         * call[0] throws NullPointerException.
         */
        Object[] next(String name) throws InterruptedException {
            Object[] call = calls.poll(10, TimeUnit.SECONDS);
            assertEquals(name, call[0]);
            return call;
        }
    }

    @Before
    public void setUp() {
        // Clears state that other tests share: the cached GuaDan DAL, the cached config and the
        // cart.
        DalGuaDan.instance = null;
        AppConfigStorage.getInstance().cachedConfig = null;
        OrderManager.getInstance().clearOrder();
    }

    static ProductInfo food(String no, double price) {
        ProductInfo line = new ProductInfo();
        line.Food = new FoodInfo();
        line.Food.FoodNo = no;
        line.Food.SalePrice1 = price;
        return line;
    }

    @Test
    public void aHeldOrderIsRecalledWholeAndLeavesTheTable() throws Exception {
        OrderManager om = OrderManager.getInstance();
        // F001 x2 at 3 gives the held total of 6.00.
        om.addProduct(food("F001", 3), 2, false);
        DeskInfo desk = new DeskInfo();
        desk.DeskNo = "8";
        desk.DeskName = "Desk 8";
        om.setDesk(desk);
        om.addCustomPriceTaste(RuntimeEnvironment.getApplication(), "no ice", 0);

        View view = new View();
        OrderManagerPresenter presenter = new OrderManagerPresenter(view, RuntimeEnvironment.getApplication());
        // clearOrders stores the current order in the hold table, and success comes back as held.
        presenter.clearOrders();
        assertEquals(true, view.next("held")[1]);

        presenter.queryGuaDanList();
        List<GuaDan> held = (List<GuaDan>) view.next("orders")[2];
        assertEquals(1, held.size());
        // The held row joins the desk name and number as Desk 8(8).
        assertEquals("Desk 8(8)", held.get(0).TableNameAndNo);
        assertEquals("6.00", held.get(0).TotalAmt);

        // cancelOrder with the row's TId brings back the whole order.
        presenter.cancelOrder(held.get(0).TId);
        Object[] recalled = view.next("recalled");
        assertEquals(true, recalled[1]);
        List<ProductInfo> products = (List<ProductInfo>) recalled[2];
        assertEquals(1, products.size());
        assertEquals("F001", products.get(0).Food.FoodNo);
        assertEquals(2.0, products.get(0).OrderQty, 0);
        assertEquals("8", ((DeskInfo) recalled[3]).DeskNo);
        // The order-level taste added with addCustomPriceTaste comes back among the reviews in
        // slot 4.
        assertEquals("no ice", ((List<ProductTasteInfo>) recalled[4]).get(0).Taste.TasteName);

        // Recalling removed the row, so the list is now empty.
        presenter.queryGuaDanList();
        assertTrue(((List<GuaDan>) view.next("orders")[2]).isEmpty());
    }

    @Test
    public void theSentOrderReachesTheDesksBillAndASoldOutReplyIsFlagged() throws Exception {
        // each Robolectric sandbox loads the JDBC driver anew: registering it here lets the stand-in find it
        Class.forName("org.sqlite.JDBC");
        PosServer server = PosServer.start();
        try {
            AppConfig config = AppConfig.defaultConfig();
            config.ServerIp = "127.0.0.1";
            config.ServerPort = String.valueOf(server.getPort());
            AppConfigStorage.getInstance().saveConfig(config);
            MyApplication.getInstance().appData.saveCredentials("1001", "123");
            OrderManager om = OrderManager.getInstance();
            // F001 x2 at 38, plus F003 as a gift.
            om.addProduct(food("F001", 38), 2, false);
            ProductInfo gift = food("F003", 12);
            gift.ZengSong = true;
            om.addProduct(gift, 1, false);
            om.cashier = new CashierInfo();
            om.cashier.CashierID = "1001";
            // An authority string of all Y lets the gift line pass checkOrder.
            om.cashier.UserAuth = "YYYYYYYYYYYYYYYYYYYYYYYYYYYY";
            DeskInfo desk = new DeskInfo();
            desk.DeskNo = "3";
            om.setDesk(desk);
            om.customerCount = 4;
            // checkOrder must pass before printOrders is called.
            assertTrue(om.checkOrder(RuntimeEnvironment.getApplication()).isDefaultBizSuccess());

            View view = new View();
            OrderManagerPresenter presenter = new OrderManagerPresenter(view, RuntimeEnvironment.getApplication());
            presenter.printOrders();
            Object[] sent = view.next("sent");
            assertEquals(String.valueOf(sent[2]), true, sent[1]);
            // The normal reply leaves the flag in slot 3 false.
            assertEquals(false, sent[3]);
            // the desk's bill on the stand-in now holds the two lines, the gift sold as C
            LinkedBlockingQueue<List<DeskSaleList>> bills = new LinkedBlockingQueue<>();
            // Asks the server for desk 3's sale list with the same credentials. The handler queues
            // the parsed list, or an empty one on failure, so the size assert fails instead of
            // waiting.
            presenter.requestXml(RuntimeEnvironment.getApplication(), config.getHttpServerUrlBase(),
                    CommandMaker.createGetDeskSaleListCommand(RuntimeEnvironment.getApplication(), "1001", "123", "101", "3"),
                    new XmlResponseHandler() {
                        public void onSuccess(String body, BaseXmlResult result) { bills.add(DeskSaleList.parseList(result.getXmlUtils())); }
                        public void onFailure(String message, Exception e) { bills.add(new ArrayList<>()); }
                    });
            List<DeskSaleList> bill = bills.poll(10, TimeUnit.SECONDS);
            assertEquals(2, bill.size());
            assertEquals("F001", bill.get(0).pluNo);
            assertEquals("2", bill.get(0).saleQty);
            assertEquals("C", bill.get(1).sellWay);

            // A second order of F007, which the server reports as sold out; this cashier has no
            // UserAuth, but there is no gift to check.
            om.clearOrder();
            om.addProduct(food("F007", 20), 1, false);
            om.cashier = new CashierInfo();
            om.cashier.CashierID = "1001";
            om.setDesk(desk);
            om.customerCount = 4;
            assertTrue(om.checkOrder(RuntimeEnvironment.getApplication()).isDefaultBizSuccess());
            presenter.printOrders();
            sent = view.next("sent");
            // The send fails and the flag in slot 3 turns true, with the error as the failure
            // message.
            assertEquals(false, sent[1]);
            assertEquals(String.valueOf(sent[2]), true, sent[3]);
        } finally {
            // Stopped in finally so a failed assert does not leave the server running.
            server.stop();
        }
    }
}
