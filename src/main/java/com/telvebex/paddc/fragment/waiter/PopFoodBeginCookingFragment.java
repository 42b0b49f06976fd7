/*
 * Lets the user pick what to start cooking by desk, big category, small category or single food.
 * The active tab index, kept in menuAdapter.highlightPosition, decides three things: which cached
 * list the data list shows, which list a tapped row is read from, and which beginCooking argument
 * carries the choice. The first tab selection fetches all four lists in one queryDeskSaleList
 * call. After a successful load, tab switches only swap the list shown. When onOpenDone reports
 * success, the dialog posts a success flag as a fragment result and closes.
 */
package com.telvebex.paddc.fragment.waiter;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.telvebex.commonlib.model.ObjectPair;
import com.telvebex.paddc.R;
import com.telvebex.paddc.adapter.SimpleObjectPareItemAdapter;
import com.telvebex.paddc.adapter.SimpleTextItemAdapter;
import com.telvebex.paddc.base.PopTableManagerBaseDialogFragment;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.utils.KeyboardUtils;
import com.xuexiang.xui.utils.WidgetUtils;

import java.util.ArrayList;
import java.util.List;

@Page
public class PopFoodBeginCookingFragment extends PopTableManagerBaseDialogFragment {
    /**
     * Key of the success flag in the result bundle. isOpSuccess reads it with Bundle.getBoolean,
     * which gives false when the key is absent.
     */
    private static final String ARG_OpSuccess = "ARG_OpSuccess";
    /**
     * Set after the first successful queryDeskSaleList. From then on a tab switch only re-filters the
     * cached lists and does not reload.
     */
    public boolean dataLoaded;
    public SimpleTextItemAdapter menuAdapter;
    public SimpleObjectPareItemAdapter dataAdapter;
    public RecyclerView menuListView;
    public RecyclerView dataListView;
    /**
     * Each list starts empty and is replaced by reference in applyLoadedLists. Data row positions
     * index whichever list the current tab shows.
     */
    public List<ObjectPair> deskList = new ArrayList(0);
    public List<ObjectPair> foodList = new ArrayList(0);
    public List<ObjectPair> bigCatList = new ArrayList(0);
    public List<ObjectPair> smallCatList = new ArrayList(0);
    /**
     * Null while no row is chosen. filterData resets it on every tab switch, and submitRequest
     * sends nothing while it is null.
     */
    public ObjectPair selectedPair;
    /**
     * batchNo and foodNo come from the setters and must be set before the view is built, because
     * initViews already sends them in the first query.
     */
    public String batchNo;
    public String foodNo;

    public static boolean isOpSuccess(Bundle args) {
        return args.getBoolean(ARG_OpSuccess);
    }

    private void applySuccessResult() {
        Bundle bundle = this.buildBizArgs();
        bundle.putBoolean(ARG_OpSuccess, true);
        this.getParentFragmentManager().setFragmentResult(this.resultKey, bundle);
    }

    /**
     * tables is ignored; only the four tab lists are forwarded through runOnUi.
     */
    @Override
    public void onAllListsLoaded(boolean success, String t, List tables, List deskList, List foodList, List bigCatList, List smallCatList) {
        this.runOnUi(() -> {
            this.applyLoadedLists(success, t, deskList, foodList, bigCatList, smallCatList);
        });
    }

    @Override
    public void onOpenDone(boolean success, String errMsg) {
        this.runOnUi(() -> {
            this.onCookResult(success, errMsg);
        });
    }

    /**
     * Loading is hidden on both paths. On failure the dialog stays open with the selection intact
     * so the user can retry. On success the message is shown as a normal toast, the success flag
     * is posted, and the dialog closes.
     */
    public final void onCookResult(boolean success, String errMsg) {
        this.hideLoading();
        if (!success) {
            this.showErrorToast(errMsg);
        } else {
            this.showToast(errMsg);
            this.applySuccessResult();
            this.dismiss();
        }
    }

    @Override
    public void initData(View view) {
        view.findViewById(R.id.btnConfirm).setOnClickListener(this::onConfirmClick);
        view.findViewById(R.id.btnClose).setOnClickListener(this::onCloseClick);
    }

    /**
     * Order matters: the presenter and the data list must exist before initMenuList. initMenuList
     * selects tab 0, which calls refreshData and so queryDeskSaleList, and the later filterData
     * writes to dataAdapter.
     */
    @Override
    public void initViews(View view) {
        this.initPresenter();
        menuListView = view.findViewById(R.id.menuListView);
        dataListView = view.findViewById(R.id.dataListView);
        this.applyButtonTheme(view.findViewById(R.id.btnConfirm));
        this.initDataList();
        this.initMenuList();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_pop_food_begin_cooking;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.destroyPresenter();
    }

    public final void applyLoadedLists(boolean success, String errMsg, List<ObjectPair> deskList, List<ObjectPair> foodList, List<ObjectPair> bigCatList, List<ObjectPair> smallCatList) {
        this.hideLoading();
        // On failure dataLoaded stays false, so the next tab tap issues the query again.
        if (!success) {
            this.showToast(errMsg);
        } else {
            this.deskList = deskList;
            this.foodList = foodList;
            this.bigCatList = bigCatList;
            this.smallCatList = smallCatList;
            this.dataLoaded = true;
            // Filters by the tab highlighted when the reply arrives, which may differ from the tab
            // that started the load.
            this.filterData(this.menuAdapter.highlightPosition);
        }
    }

    public final void initDataList() {
        WidgetUtils.initRecyclerView(this.dataListView, 0);
        this.dataAdapter = new SimpleObjectPareItemAdapter(new ArrayList(0));
        this.dataAdapter.setOpenAnimationEnable(false);
        // -1 marks that no row is highlighted.
        this.dataAdapter.highlightPosition = -1;
        this.dataAdapter.setOnItemClickListener(this::onDataItemClick);
        this.dataListView.setAdapter(this.dataAdapter);
    }

    public final void initMenuList() {
        WidgetUtils.initRecyclerView(this.menuListView, 0);
        List<String> list = new ArrayList();
        list.add(this.getString(R.string.by_desk));
        list.add(this.getString(R.string.by_bcat));
        list.add(this.getString(R.string.by_scat));
        list.add(this.getString(R.string.by_food));
        this.menuAdapter = new SimpleTextItemAdapter(list);
        this.menuAdapter.setOpenAnimationEnable(false);
        // Set to 0 before onMenuSelected(0), so both notify calls there refer to row 0 and tab 0
        // becomes the active tab.
        this.menuAdapter.highlightPosition = 0;
        this.menuAdapter.setOnItemClickListener(this::onMenuItemClick);
        this.onMenuSelected(0);
        this.menuListView.setAdapter(this.menuAdapter);
    }

    private void onMenuItemClick(View view, int position) {
        this.onMenuSelected(position);
    }

    /**
     * Redraws the previously highlighted row and the new one, then shows data for the new tab. For
     * a switch from tab 1 to tab 3, rows 1 and 3 are redrawn and foodList is shown. Tapping the
     * current tab again re-runs the filter and clears the row selection.
     */
    public final void onMenuSelected(int position) {
        this.menuAdapter.notifyItemChanged(this.menuAdapter.highlightPosition);
        this.menuAdapter.notifyItemChanged(position);
        this.menuAdapter.highlightPosition = position;
        this.refreshData();
    }

    private void onDataItemClick(View view, int position) {
        this.onDataSelected(position);
    }

    public final void onDataSelected(int position) {
       this.dataAdapter.notifyItemChanged(this.dataAdapter.highlightPosition);
        this.dataAdapter.notifyItemChanged(position);
        this.dataAdapter.highlightPosition = position;
        // The row position is looked up in the active tab's list; for example, tab 2 with row 4
        // selects smallCatList.get(4). This matches because filterData put that same list into the
        // adapter.
        if (this.menuAdapter.highlightPosition == 0) {
            this.selectedPair = this.deskList.get(position);
        } else if (this.menuAdapter.highlightPosition == 1) {
            this.selectedPair = this.bigCatList.get(position);
        } else if (this.menuAdapter.highlightPosition == 2) {
            this.selectedPair = this.smallCatList.get(position);
        } else if (this.menuAdapter.highlightPosition == 3) {
            this.selectedPair = this.foodList.get(position);
        }

    }

    private void onConfirmClick(View v) {
        this.submitConfirm();
    }

    private void submitConfirm() {
        KeyboardUtils.hideSoftInput(this.getView());
        this.submitRequest();
    }

    private void onCloseClick(View v) {
        this.dismiss();
    }

    private void refreshData() {
        if (this.dataLoaded) {
            this.filterData(this.menuAdapter.highlightPosition);
        } else {
            this.showLoading();
            // Until a load succeeds, every tab switch shows loading and sends a new query with
            // foodNo, batchNo and 2.
            this.presenter.queryDeskSaleList(this.foodNo, this.batchNo, 2);
        }
    }

    public final void filterData(int menuPosition) {
        // Positions from the previous list no longer apply, so the row highlight is cleared.
        // selectedPair is cleared as well.
        this.dataAdapter.highlightPosition = -1;
        this.selectedPair = null;
        // A tab index outside 0 to 3 leaves the shown rows unchanged, though the selection is
        // still cleared.
        if (menuPosition == 0) {
            this.dataAdapter.refresh((List) this.deskList);
        } else if (menuPosition == 1) {
            this.dataAdapter.refresh((List) this.bigCatList);
        } else if (menuPosition == 2) {
            this.dataAdapter.refresh((List) this.smallCatList);
        } else if (menuPosition == 3) {
            this.dataAdapter.refresh((List) this.foodList);
        }

    }

    /**
     * The setters return this so the caller can chain them before showing the dialog.
     */
    public PopFoodBeginCookingFragment setBatchNo(String batchNo) {
        this.batchNo = batchNo;
        return this;
    }

    public PopFoodBeginCookingFragment setFoodNo(String foodNo) {
        this.foodNo = foodNo;
        return this;
    }

    public final void submitRequest() {
        // Without a selected row the tap does nothing and shows no message. On the desk tab a row
        // must be chosen, yet its values are not sent.
        if (this.selectedPair != null) {
            this.showLoading();
            // The beginCooking argument that carries the pair depends on the tab. Desk sends only
            // foodNo. Big category fills the second argument, small category the third, and food
            // the fourth and fifth with the food number and item number of the pair.
            if (this.menuAdapter.highlightPosition == 0) {
                this.presenter.beginCooking(this.foodNo, null, null, null, null);
            } else if (this.menuAdapter.highlightPosition == 1) {
                this.presenter.beginCooking(this.foodNo, (String) this.selectedPair.getFirst(), null, null, null);
            } else if (this.menuAdapter.highlightPosition == 2) {
                this.presenter.beginCooking(this.foodNo, null, (String) this.selectedPair.getFirst(), null, null);
            } else if (this.menuAdapter.highlightPosition == 3) {
                this.presenter.beginCooking(this.foodNo, null, null, (String) this.selectedPair.getFirst(), (String) this.selectedPair.third);
            }

        }
    }
}
