package com.telvebex.paddc.presenter.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telvebex.paddc.bll.OrderManager;
import com.telvebex.paddc.contract.staff.OrderManagerContract;
import com.telvebex.paddc.database.dal.DalGuaDan;
import com.telvebex.paddc.model.menu.ProductInfo;
import com.telvebex.paddc.model.menu.ProductTasteInfo;
import com.telvebex.paddc.model.menu.db.DeskInfo;
import com.telvebex.paddc.model.menu.db.FoodInfo;
import com.telvebex.paddc.model.menu.db.GuaDan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** J31: holding an order keeps it in the local GuaDan table; recalling gives it back whole and removes it. */
@RunWith(RobolectricTestRunner.class)
public class OrderManagerPresenterTest {

    /** Records each callback as {name, success, data...}. */
    static class View implements OrderManagerContract.View {
        final LinkedBlockingQueue<Object[]> calls = new LinkedBlockingQueue<>();

        public void runOnUi(Runnable runnable) { runnable.run(); }
        public void onOrdersLoaded(boolean success, String error, ArrayList detail) { calls.add(new Object[]{"orders", success, detail}); }
        public void onPaymentDone(boolean success, String error, boolean openCashBox) { calls.add(new Object[]{"sent", success, error}); }
        public void onOrderCanceled(boolean success, String error) { calls.add(new Object[]{"held", success}); }
        public void onOrderDetailLoaded(boolean success, String error, List detail, DeskInfo desk, List reviews) {
            calls.add(new Object[]{"recalled", success, detail, desk, reviews});
        }

        Object[] next(String name) throws InterruptedException {
            Object[] call = calls.poll(10, TimeUnit.SECONDS);
            assertEquals(name, call[0]);
            return call;
        }
    }

    @Before
    public void setUp() {
        DalGuaDan.instance = null;
        OrderManager.getInstance().clearOrder();
    }

    @Test
    public void aHeldOrderIsRecalledWholeAndLeavesTheTable() throws Exception {
        OrderManager om = OrderManager.getInstance();
        ProductInfo line = new ProductInfo();
        line.Food = new FoodInfo();
        line.Food.FoodNo = "F001";
        line.Food.FoodName = "Rice";
        line.Food.SalePrice1 = 3;
        om.addProduct(line, 2, false);
        DeskInfo desk = new DeskInfo();
        desk.DeskNo = "8";
        desk.DeskName = "Desk 8";
        om.setDesk(desk);
        om.addCustomPriceTaste(RuntimeEnvironment.getApplication(), "no ice", 0);

        View view = new View();
        OrderManagerPresenter presenter = new OrderManagerPresenter(view, RuntimeEnvironment.getApplication());
        presenter.clearOrders();
        assertEquals(true, view.next("held")[1]);

        presenter.queryGuaDanList();
        List<GuaDan> held = (List<GuaDan>) view.next("orders")[2];
        assertEquals(1, held.size());
        assertEquals("Desk 8(8)", held.get(0).TableNameAndNo);
        assertEquals("6.00", held.get(0).TotalAmt);

        presenter.cancelOrder(held.get(0).TId);
        Object[] recalled = view.next("recalled");
        assertEquals(true, recalled[1]);
        List<ProductInfo> products = (List<ProductInfo>) recalled[2];
        assertEquals(1, products.size());
        assertEquals("F001", products.get(0).Food.FoodNo);
        assertEquals(2.0, products.get(0).OrderQty, 0);
        assertEquals("8", ((DeskInfo) recalled[3]).DeskNo);
        assertEquals("no ice", ((List<ProductTasteInfo>) recalled[4]).get(0).Taste.TasteName);

        presenter.queryGuaDanList();
        assertTrue(((List<GuaDan>) view.next("orders")[2]).isEmpty());
    }
}
