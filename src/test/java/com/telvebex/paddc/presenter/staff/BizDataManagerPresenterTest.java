/*
 * Starts a local PosServer, points the saved config and credentials at it, and runs
 * BizDataManagerPresenter.fetchBizData to get the sold-out map. The map passed to the View must
 * equal the one kept in the application's data. Handed to the OrderManager singleton, that map
 * marks only the food with none left as sold out. The finally block clears the singleton's map and
 * stops the server even when an assert fails.
 */
package com.telvebex.paddc.presenter.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telvebex.paddc.MyApplication;
import com.telvebex.paddc.bll.OrderManager;
import com.telvebex.paddc.contract.staff.BizDataManagerContract;
import com.telvebex.paddc.model.config.AppConfig;
import com.telvebex.paddc.model.config.AppConfigStorage;
import com.telvebex.paddc.model.menu.ProductInfo;
import com.telvebex.paddc.model.menu.db.FoodInfo;
import com.telvebex.posserver.PosServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The menus fetch the sold-out list (GetGqFoodList) and mark sold-out foods from it. */
@RunWith(RobolectricTestRunner.class)
public class BizDataManagerPresenterTest {

    @Test
    public void theSoldOutMapFromTheServerMarksItsFoods() throws Exception {
        // each Robolectric sandbox loads the JDBC driver anew: registering it here lets the stand-in find it
        Class.forName("org.sqlite.JDBC");
        // The config's port is taken from server.getPort(), so no fixed port is assumed.
        PosServer server = PosServer.start();
        try {
            AppConfigStorage.getInstance().cachedConfig = null;
            AppConfig config = AppConfig.defaultConfig();
            config.ServerIp = "127.0.0.1";
            config.ServerPort = String.valueOf(server.getPort());
            AppConfigStorage.getInstance().saveConfig(config);
            MyApplication.getInstance().appData.saveCredentials("1001", "123");

            LinkedBlockingQueue<Map> maps = new LinkedBlockingQueue<>();
            BizDataManagerContract.View view = new BizDataManagerContract.View() {
                public void runOnUi(Runnable runnable) { runnable.run(); }
                public void onBizDataLoaded(boolean success, String error, List list) { }
                // Fails inside the callback if the fetch did not succeed, with the error as the
                // message.
                public void onBizDataMapLoaded(boolean success, String error, Map map) {
                    assertTrue(error, success);
                    maps.add(map);
                }
            };
            new BizDataManagerPresenter(view, RuntimeEnvironment.getApplication()).fetchBizData();
            Map map = maps.poll(10, TimeUnit.SECONDS);
            assertEquals(map, MyApplication.getInstance().appData.selloutInfoMap);

            List<ProductInfo> menu = new ArrayList<>();
            // Three foods, one for each case: none left, a few left, not listed.
            for (String no : Arrays.asList("F007", "F003", "F001")) {
                ProductInfo p = new ProductInfo();
                p.Food = new FoodInfo();
                p.Food.FoodNo = no;
                menu.add(p);
            }
            // refreshSellout sets each food's Sellout flag from the map set just before.
            OrderManager.getInstance().setSelloutMap(map);
            OrderManager.getInstance().refreshSellout(menu);
            // F007: none left; F003: 3 left (listed as low, still orderable); F001: not listed
            assertTrue(menu.get(0).Sellout);
            assertFalse(menu.get(1).Sellout);
            assertFalse(menu.get(2).Sellout);
        } finally {
            // OrderManager is shared across tests, so its map is cleared here whatever the
            // outcome.
            OrderManager.getInstance().setSelloutMap(null);
            server.stop();
        }
    }
}
