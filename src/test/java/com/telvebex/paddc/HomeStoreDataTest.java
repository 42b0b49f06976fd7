package com.telvebex.paddc;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.telvebex.paddc.contract.common.BaseDataContract;
import com.telvebex.paddc.presenter.common.BaseDataPresenter;
import com.telvebex.posserver.PosServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** J1: the home page's store name comes from StoreInfo of the data package; without one, the app's message. */
@RunWith(RobolectricTestRunner.class)
public class HomeStoreDataTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> shown = new ArrayList<>();
    // what DefaultFragment.onDataLoaded shows in the store name's place
    private final BaseDataContract.View home = new BaseDataContract.View() {
        public void runOnUi(Runnable runnable) { runnable.run(); }
        public void onDataLoaded(boolean success, String error, String shopName, String a, String b, String c, String d) {
            shown.add(success ? shopName : error);
        }
    };

    @Test
    public void storeNameFromThePackageOrTheMessageWithoutOne() throws Exception {
        PadTestSupport.restart(app);
        new BaseDataPresenter(home, app).loadData();
        PadTestSupport.settle();
        assertEquals(app.getString(R.string.data_db_not_exist), shown.get(0));

        PosServer server = PadTestSupport.startPosServer();
        try {
            PadTestSupport.installDataPackage(app, server);
        } finally {
            server.stop();
        }
        new BaseDataPresenter(home, app).loadData();
        PadTestSupport.settle();
        assertEquals("示例餐厅", shown.get(1));
        assertEquals("20251023", MyApplication.getInstance().appData.baseDataVer);
    }
}
