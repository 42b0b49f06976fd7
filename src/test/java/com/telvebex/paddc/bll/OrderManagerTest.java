/*
 * Tests OrderManager, the shared singleton that holds the cart, the desk, the waiter and the
 * customer count. The tests cover adding and removing lines, totals, set-meal rules, the send
 * checks and the XML order detail. Every test works on the same instance and on AppConfigStorage's
 * cached config, so reset runs around each test to empty the cart, drop the sold-out map and clear
 * the cached config. Helpers build plain foods, waiters with or without one authority flag, and a
 * set meal whose prices make the totals easy to trace.
 */
package com.telvebex.paddc.bll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.telvebex.commonlib.model.Rslt;
import com.telvebex.paddc.R;
import com.telvebex.paddc.model.config.AppConfig;
import com.telvebex.paddc.model.config.AppConfigStorage;
import com.telvebex.paddc.model.menu.ProductInfo;
import com.telvebex.paddc.model.menu.ShoppingcartItem;
import com.telvebex.paddc.model.menu.db.CashierInfo;
import com.telvebex.paddc.model.menu.db.DeskInfo;
import com.telvebex.paddc.model.menu.db.FoodInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The order rules the menus and the confirm page rest on, through OrderManager. */
@RunWith(RobolectricTestRunner.class)
public class OrderManagerTest {

    /**
     * Robolectric's application context; checkOrder and addCustomPriceTaste take it, and
     * assertRefused resolves message ids through it.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * One instance serves every test, so anything left in it reaches the next test unless reset
     * clears it.
     */
    private final OrderManager om = OrderManager.getInstance();

    /**
     * Runs on both sides of each test, so no cart, cached config or sold-out map from one test
     * reaches another that uses these singletons.
     */
    @Before
    @After
    public void reset() {
        // Drops the cached config, so a config saved by a test, such as MergeSameFood on, is not
        // served from the cache afterwards.
        AppConfigStorage.getInstance().cachedConfig = null;
        om.clearOrder();
        om.setSelloutMap(null);
    }

    /**
     * Every food built here sits in small category S1 named Hot, so cart grouping puts them all
     * under one header.
     */
    static ProductInfo food(String no, double price) {
        ProductInfo p = new ProductInfo();
        p.Food = new FoodInfo();
        p.Food.FoodNo = no;
        p.Food.FoodName = "Food " + no;
        p.Food.SmallCatNo = "S1";
        p.Food.SmallCatName = "Hot";
        p.Food.SalePrice1 = price;
        return p;
    }

    /**
     * Builds a 24-character authority string of N with only index 19 switched; the gift test shows
     * that this index decides whether the waiter may send a gift line.
     */
    static CashierInfo waiter(boolean giftRight) {
        CashierInfo c = new CashierInfo();
        c.CashierID = "2001";
        char[] auth = "NNNNNNNNNNNNNNNNNNNNNNNN".toCharArray();
        auth[19] = giftRight ? 'Y' : 'N';
        c.UserAuth = new String(auth);
        return c;
    }

    @Test
    public void sameFoodAddedTwiceIsMergedIntoOneLineWhenMergeSameFoodIsOn() {
        // Without merging, each addProduct call keeps its own line: A x2, A x1 and B x1 make three
        // lines, while getFoodQty sums A across its lines to 3.
        om.addProduct(food("A", 12.5), 2, false);
        om.addProduct(food("A", 12.5), 1, false);
        om.addProduct(food("B", 3), 1, false);
        assertEquals(3, om.products.size());
        assertEquals("3", om.getFoodQty("A"));

        AppConfig config = AppConfig.defaultConfig();
        config.MergeSameFood = true;
        AppConfigStorage.getInstance().saveConfig(config);

        // The merge happens when getCartItems builds the list: afterwards products itself holds
        // one A line of 3, not only the returned list.
        List<ShoppingcartItem> cart = om.getCartItems();
        assertEquals(2, om.products.size());
        assertEquals(3.0, om.products.get(0).OrderQty, 0);
        // one category header, then the two lines
        assertEquals(3, cart.size());
        assertTrue(cart.get(0).IsGroup);
        assertEquals("Hot", cart.get(0).GroupName);
    }

    @Test
    public void removingTakesOneFromTheLastLineOfThatFoodAndDropsEmptyLines() {
        // Two separate lines of the same food: A x1, then A x2.
        ProductInfo first = food("A", 5);
        om.addProduct(first, 1, false);
        ProductInfo last = food("A", 5);
        om.addProduct(last, 2, false);

        // Removal by food number takes from the most recently added line: last goes from 2 to 1
        // and the total from 3 to 2, while first is untouched.
        om.removeOneByFoodNo("A");
        assertEquals(1.0, last.OrderQty, 0);
        assertEquals("2", om.getFoodQty("A"));

        // Bringing a line to 0 drops it from products, and the remaining line is the same object
        // as first.
        om.decreaseQty(last, 1);
        assertEquals(1, om.products.size());
        assertSame(first, om.products.get(0));
        // The last unit goes, the cart is empty, and getFoodQty then gives an empty string rather
        // than 0.
        om.removeOneByFoodNo("A");
        assertTrue(om.isCartEmpty());
        assertEquals("", om.getFoodQty("A"));
    }

    @Test
    public void totalsAddLinesTastesAndSetItemsAndTheBadgeIsCappedAt99() {
        // A x2 at 12.50 gives 25.00; the gift line B adds to the quantity (3) but not to the
        // amount.
        om.addProduct(food("A", 12.5), 2, false);
        ProductInfo gift = food("B", 8);
        gift.ZengSong = true;
        om.addProduct(gift, 1, false);
        assertEquals("25.00", om.getTotalAmt());
        assertEquals("3", om.getTotalQty());
        assertEquals("3", om.getBadgeText(99, "99+"));

        // 96 more makes 99, still shown as a number; one more makes 100, past the limit, so the
        // overflow text 99+ is shown.
        om.addProduct(food("C", 1), 96, false);
        assertEquals("99", om.getBadgeText(99, "99+"));
        om.addProduct(food("D", 1), 1, false);
        assertEquals("99+", om.getBadgeText(99, "99+"));
    }

    /** A set meal: one fixed item (x2, +1.00 each) and a group where two choices must be taken. */
    static ProductInfo setMeal() {
        ProductInfo set = food("T1", 30);
        set.Food.FoodType = "T";
        // Fixed item M1: 2 per set, each adding ChangeAmt 1.00 to the set's price.
        ProductInfo fixed = food("M1", 0);
        fixed.Food.FoodType = "M";
        fixed.Food.SuitNo = "T1";
        fixed.Food.FoodQty = 2;
        fixed.Food.ChangeAmt = 1;
        fixed.IsDetailFood = true;
        ProductInfo group = food("G1", 0);
        group.Food.SuitNo = "T1";
        group.Food.GroupFlag = "Y";
        group.Food.FoodQty = 2;
        group.IsDetailFood = true;
        // X1 is required, one per set at 2.00 extra; X2 is optional and adds nothing to the price.
        ProductInfo must = food("X1", 0);
        must.Food.ChangeFoodNo = "X1";
        must.Food.RequiredFlag = "Y";
        must.Food.FoodQty = 1;
        must.Food.ChangeAmt = 2;
        must.IsChangeFood = true;
        ProductInfo other = food("X2", 0);
        other.Food.ChangeFoodNo = "X2";
        other.Food.FoodQty = 1;
        other.IsChangeFood = true;
        group.ChangeList = new ArrayList<>(Arrays.asList(must, other));
        set.SuitList = new ArrayList<>(Arrays.asList(fixed, group));
        return set;
    }

    @Test
    public void setGroupRulesHoldOnlyWhenTheGroupHasExactlyItsQuantity() {
        ProductInfo set = setMeal();
        ProductInfo group = set.SuitList.get(1);
        // setupOrderQtyForSuit gives the required choice X1 its quantity of 1, but the group needs
        // 2, so the group is returned as unsatisfied.
        set.setupOrderQtyForSuit();
        assertEquals(1.0, group.ChangeList.get(0).OrderQty, 0);
        assertSame(group, set.findGroupRulesNotSatisfied());

        // GroupTotalOrderQty is set along with X2's OrderQty; with 2 of 2 taken the check returns
        // null.
        group.ChangeList.get(1).OrderQty = 1;
        group.GroupTotalOrderQty = 2;
        assertNull(set.findGroupRulesNotSatisfied());

        om.addProduct(set, 2, false);
        // (30 + 2 x 1.00 fixed + 2.00 chosen) x 2
        assertEquals("68.00", om.getTotalAmt());
    }

    /**
     * Runs checkOrder and expects a failure whose message contains the given string resource and
     * whose data equals data, null included.
     */
    private void assertRefused(int messageId, Object data) {
        Rslt r = om.checkOrder(ctx);
        assertFalse(r.isDefaultBizSuccess());
        assertTrue(r.getMessage(), r.getMessage().contains(ctx.getString(messageId)));
        assertEquals(data, r.getData());
    }

    @Test
    public void sendChecksRefuseEachMissingPieceInTurn() {
        // The checks come in a fixed order: empty cart, waiter, desk, customer count; each step
        // fills one gap so that the next refusal can be reached.
        assertRefused(R.string.order_list_empty, null);
        ProductInfo line = food("A", 10);
        om.addProduct(line, 1, false);
        assertRefused(R.string.waiter_info_null, 1);
        om.cashier = waiter(false);
        assertRefused(R.string.desk_info_null, 1);
        DeskInfo desk = new DeskInfo();
        desk.DeskNo = "8";
        om.setDesk(desk);
        assertRefused(R.string.hint_input_cus_count, 1);
        om.customerCount = 4;
        // With all four present the check passes and an order number is assigned.
        assertTrue(om.checkOrder(ctx).isDefaultBizSuccess());
        assertNotNull(om.orderNo);
    }

    @Test
    public void aGiftNeedsTheWaitersGiftRightAndAMarketPriceFoodNeedsAPrice() {
        ProductInfo line = food("A", 10);
        line.ZengSong = true;
        om.addProduct(line, 1, false);
        // An empty DeskInfo is enough to pass the desk check here.
        om.setDesk(new DeskInfo());
        om.customerCount = 2;
        om.cashier = waiter(false);
        // The gift line is refused while index 19 of the waiter's authority is N and accepted once
        // it is Y.
        assertRefused(R.string.zeng_song_no_auth, 1);
        om.cashier = waiter(true);
        assertTrue(om.checkOrder(ctx).isDefaultBizSuccess());

        // With CurrPriceFlag Y the food needs a price of its own: a missing NewPrice is refused as
        // not set, and 0 is refused as zero.
        ProductInfo market = food("S", 0);
        market.Food.CurrPriceFlag = "Y";
        om.addProduct(market, 1, false);
        assertRefused(R.string.shi_jia_price_not_set, null);
        market.NewPrice = "0";
        assertRefused(R.string.shi_jia_price_can_not_zero, null);
        market.NewPrice = "18";
        om.products.remove(market);
        om.addProduct(market, 1, false);
        assertTrue(om.checkOrder(ctx).isDefaultBizSuccess());
    }

    @Test
    public void orderDetailListsLinesThenSetItemsUnderTheirMainLine() {
        om.addProduct(food("A", 12.5), 2, false);
        ProductInfo set = setMeal();
        // Only X1 gets a quantity from setupOrderQtyForSuit, so X2 is not sent.
        set.setupOrderQtyForSuit();
        set.switchZengSong();
        set.switchState();
        om.addProduct(set, 2, false);
        om.addCustomPriceTaste(ctx, "no ice", 0);

        // 2001 is the id passed to buildSendData; it appears as AuthID on the gift line only.
        String xml = om.buildSendData("2001");
        // The lookahead split keeps each <Data element whole, one row per sent line.
        String[] rows = xml.split("(?=<Data )");
        assertEquals(4, rows.length);
        // The plain line: sequence 1, quantity 2, price with two decimals, SuitIndex 0 because it
        // belongs to no set, SellWay A.
        assertEquals("<Data ItemSeq=\"1\" foodNo=\"A\" foodName=\"Food A\" FoodType=\"\" ItemSize=\"\" SaleQty=\"2.0\" SalePrice=\"12.50\""
                + " SuitNo=\"\" OrgFoodNo=\"\" SuitIndex=\"0\" TasteDef=\"\" TasteManual=\"\" PrintState=\"0\" TempFoodFlag=\"\""
                + " CurrpriceFlag=\"\" SellWay=\"A\" AuthID=\"\"/>", rows[0]);
        // After switchZengSong and switchState, the set's main line goes out with PrintState 1,
        // SellWay C and the id from buildSendData as AuthID.
        assertTrue(rows[1], rows[1].matches("<Data ItemSeq=\"2\" foodNo=\"T1\" .* SuitIndex=\"0\" .* PrintState=\"1\" .* SellWay=\"C\" AuthID=\"2001\"/>"));
        // the fixed item: 2 sets x 2 each, under line 2
        assertTrue(rows[2], rows[2].matches("<Data ItemSeq=\"3\" foodNo=\"M1\" .* SaleQty=\"4.0\" SalePrice=\"1.00\" SuitNo=\"T1\" .* SuitIndex=\"2\" .*"));
        // only the chosen group item is sent, under its group's set number
        assertTrue(rows[3], rows[3].matches("<Data ItemSeq=\"4\" foodNo=\"X1\" .* SaleQty=\"2.0\" .* SuitNo=\"T1\" .* SuitIndex=\"2\" .*"));
        // The order-level taste added at price 0 comes back from buildTasteSendData(true); false
        // gives an empty string here.
        assertEquals("no ice", om.buildTasteSendData(true));
        assertEquals("", om.buildTasteSendData(false));
    }
}
