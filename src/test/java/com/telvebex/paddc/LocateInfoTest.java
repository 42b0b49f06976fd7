package com.telvebex.paddc;

import static com.telvebex.paddc.HostPage.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.telvebex.paddc.adapter.LocateInfoListAdapter;
import com.telvebex.paddc.database.dal.DalLocateInfo;
import com.telvebex.paddc.fragment.waiter.SettingLocateInfoFragment;
import com.telvebex.paddc.model.menu.db.LocateInfo;
import com.telvebex.posserver.PosServer;
import com.xuexiang.xpage.core.PageOption;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** J35: categories and rooms from the data DB, a tap hides one, search filters, clear-all shows all again. */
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
        DalLocateInfo.getInstance().deleteAll();
        page = (SettingLocateInfoFragment) PageOption.o(SettingLocateInfoFragment.class).i(HostPage.show());
        waitUntil(() -> page.locateInfoAdapter != null && page.locateInfoAdapter.getItemCount() > 0);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private LocateInfoListAdapter.LocateInfoListHolder row(int position) throws InterruptedException {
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
            if (li.Status == 1) {
                hidden.add(li);
            }
        }
        return hidden;
    }

    @Test
    public void j35_tapHidesSearchFiltersClearAllShows() throws Exception {
        assertEquals(5, page.locateInfoAdapter.getItemCount());
        assertEquals("热菜 - 01", rowText(0));

        tap(0);
        assertEquals(1, hiddenRows().size());
        assertEquals("01", hiddenRows().get(0).No);
        assertEquals(1, hiddenRows().get(0).Type);

        page.getBinding().edtSearch.setText("凉");
        assertEquals(1, page.locateInfoAdapter.getItemCount());
        assertEquals("凉菜 - 02", rowText(0));

        page.selectCategory(3);
        waitUntil(() -> page.locateInfoAdapter.getItemCount() == 2);
        tap(1);
        assertEquals("02", hiddenRows().get(1).No);
        assertEquals(4, hiddenRows().get(1).Type);

        page.getBinding().btnClearAll.performClick();
        PadTestSupport.settle();
        assertTrue(hiddenRows().isEmpty());
        assertEquals(2, page.locateInfoAdapter.getItemCount());
    }
}
