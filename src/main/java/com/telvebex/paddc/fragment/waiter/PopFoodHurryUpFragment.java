/*
 * Lets the user ask for food to be hurried, chosen by desk, big category, small category or single
 * food. The tab index in menuAdapter.highlightPosition ties the parts together. It picks the
 * cached list that filterData shows, the list onDataSelected reads a tapped row from, and the
 * hurryUp argument that carries the choice. All four lists come from one queryDeskSaleList call
 * with 1 as its third argument. That call is made on the first tab selection and repeated until a
 * load succeeds. When onStatusChanged reports success, a success flag is posted under resultKey
 * and the dialog closes.
 */
package com.telvebex.paddc.fragment.waiter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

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
public class PopFoodHurryUpFragment extends PopTableManagerBaseDialogFragment {
    /**
     * Key of the success flag. isOpSuccess returns false when the bundle lacks it, since
     * Bundle.getBoolean defaults to false.
     */
    private static final String ARG_OpSuccess = "ARG_OpSuccess";

    public RecyclerView dataListView;

    public RecyclerView menuListView;

    public SimpleTextItemAdapter menuAdapter;

    public SimpleObjectPareItemAdapter dataAdapter;

    /**
     * The row chosen on the active tab, or null. submitRequest ignores confirm taps while it is
     * null.
     */
    public ObjectPair selectedPair;

    /**
     * Set through setBatchNo before the dialog is shown; like foodNo, it is already used by the
     * first query in initViews.
     */
    public String batchNo;

    public String foodNo;

    /**
     * True once queryDeskSaleList has succeeded. Later tab switches re-filter the cached lists and do
     * not reload.
     */
    public boolean dataLoaded;

    /**
     * Replaced by reference in applyLoadedLists. The active tab's list is also the adapter's
     * content, so data row positions index it.
     */
    public List<ObjectPair> deskList = new ArrayList(0);

    public List<ObjectPair> foodList = new ArrayList(0);

    public List<ObjectPair> bigCatList = new ArrayList(0);

    public List<ObjectPair> smallCatList = new ArrayList(0);

    public static boolean isOpSuccess(Bundle arguments) {
        return arguments.getBoolean(ARG_OpSuccess);
    }

    /**
     * Builds on the base bundle from buildBizArgs and adds only the success flag; a failure posts
     * no result.
     */
    private void applySuccessResult() {
        Bundle arguments = this.buildBizArgs();
        arguments.putBoolean(ARG_OpSuccess, true);
        this.getParentFragmentManager().setFragmentResult(this.resultKey, arguments);
    }

    /**
     * tables is not used; the other four lists reach applyLoadedLists through runOnUi.
     */
    @Override
    public void onAllListsLoaded(boolean success, String errMsg, List tables,
                                 List deskList, List foodList,
                                 List bigCatList, List smallCatList) {

        this.runOnUi(() -> {
            this.applyLoadedLists(success, errMsg, deskList, foodList, bigCatList, smallCatList);
        });
    }

    @Override
    public void onStatusChanged(boolean success, String errMsg) {

        this.runOnUi(() -> {
            this.onCookResult(success, errMsg);
        });
    }

    /**
     * Loading is hidden either way. A failure shows an error toast and keeps the dialog and
     * selection for another try. A success shows the message, posts the flag and dismisses.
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
    public int getLayoutRes() {
        return R.layout.fragment_pop_food_hurry_up;
    }

    @Override
    public void initData(View root) {
        root.findViewById(R.id.btnConfirm).setOnClickListener(this::onConfirmClick);

        root.findViewById(R.id.btnClose).setOnClickListener(this::onCloseClick);
    }

    /**
     * initPresenter and initDataList must run before initMenuList. initMenuList selects tab 0,
     * which starts the query through presenter and later filters into dataAdapter.
     */
    @Override
    public void initViews(View root) {
        this.applyButtonTheme((Button) root.findViewById(R.id.btnConfirm));
        this.initPresenter();
        this.menuListView = (RecyclerView) root.findViewById(R.id.menuListView);
        this.dataListView = (RecyclerView) root.findViewById(R.id.dataListView);
        this.initDataList();
        this.initMenuList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.destroyPresenter();
    }

    private void applyLoadedLists(boolean success, String errMsg, List<ObjectPair> deskList,
                                  List<ObjectPair> foodList, List<ObjectPair> bigCatList,
                                  List<ObjectPair> smallCatList) {
        this.hideLoading();
        // A failed load leaves dataLoaded false, so the next tab tap queries again.
        if (!success) {
            this.showToast(errMsg);
        } else {
            this.deskList = deskList;
            this.foodList = foodList;
            this.bigCatList = bigCatList;
            this.smallCatList = smallCatList;
            this.dataLoaded = true;
            // Uses the tab that is active when the reply arrives, which may have changed during
            // loading.
            this.filterData(this.menuAdapter.highlightPosition);
        }
    }

    private void initDataList() {
        WidgetUtils.initRecyclerView(this.dataListView, 0);
        this.dataAdapter = new SimpleObjectPareItemAdapter(new ArrayList(0));
        this.dataAdapter.setOpenAnimationEnable(false);
        // -1 means no row is highlighted yet.
        this.dataAdapter.highlightPosition = -1;
        this.dataAdapter.setOnItemClickListener(this::onDataItemClick);
        this.dataListView.setAdapter(this.dataAdapter);
    }

    private void initMenuList() {
        WidgetUtils.initRecyclerView(this.menuListView, 0);
        List<String> menuItems = new ArrayList();
        menuItems.add(this.getString(R.string.by_desk));
        menuItems.add(this.getString(R.string.by_bcat));
        menuItems.add(this.getString(R.string.by_scat));
        menuItems.add(this.getString(R.string.by_food));
        this.menuAdapter = new SimpleTextItemAdapter(menuItems);
        this.menuAdapter.setOpenAnimationEnable(false);
        // Tab 0 is marked active before onMenuSelected(0), so both of its notify calls target row
        // 0. That call also starts the first load.
        this.menuAdapter.highlightPosition = 0;
        this.menuAdapter.setOnItemClickListener(this::onMenuItemClick);
        this.onMenuSelected(0);
        this.menuListView.setAdapter(this.menuAdapter);
    }

    private void onMenuItemClick(View view, int idex) {
        this.onMenuSelected(idex);
    }

    /**
     * Notifies the old and new tab rows so the highlight moves, then refreshes. For example,
     * moving from tab 0 to tab 2 redraws rows 0 and 2 and shows smallCatList once loaded.
     */
    private void onMenuSelected(int idex) {
        this.menuAdapter.notifyItemChanged(this.menuAdapter.highlightPosition);
        this.menuAdapter.notifyItemChanged(idex);
        this.menuAdapter.highlightPosition = idex;
        this.refreshData();
    }

    private void onDataItemClick(View view, int idex) {
        this.onDataSelected(idex);
    }

    private void onDataSelected(int idex) {
        this.dataAdapter.notifyItemChanged(this.dataAdapter.highlightPosition);
        this.dataAdapter.notifyItemChanged(idex);
        this.dataAdapter.highlightPosition = idex;
        // The position indexes the active tab's list; on tab 3, row 5 selects foodList.get(5).
        if (this.menuAdapter.highlightPosition == 0) {
            this.selectedPair = (ObjectPair) this.deskList.get(idex);
        } else if (this.menuAdapter.highlightPosition == 1) {
            this.selectedPair = (ObjectPair) this.bigCatList.get(idex);
        } else if (this.menuAdapter.highlightPosition == 2) {
            this.selectedPair = (ObjectPair) this.smallCatList.get(idex);
        } else if (this.menuAdapter.highlightPosition == 3) {
            this.selectedPair = (ObjectPair) this.foodList.get(idex);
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
        // Once a load has succeeded, no further query is sent. Until then, each tab switch sends
        // one with foodNo, batchNo and 1.
        if (this.dataLoaded) {
            this.filterData(this.menuAdapter.highlightPosition);
        } else {
            this.showLoading();
            this.presenter.queryDeskSaleList(this.foodNo, this.batchNo, 1);
        }

    }

    private void filterData(int pos) {
        // Clears the row highlight because old positions are meaningless in the new list.
        // selectedPair is cleared as well.
        this.dataAdapter.highlightPosition = -1;
        this.selectedPair = null;
        // An index outside 0 to 3 keeps the old rows but still clears the selection.
        if (pos == 0) {
            this.dataAdapter.refresh((List) this.deskList);
        } else if (pos == 1) {
            this.dataAdapter.refresh((List) this.bigCatList);
        } else if (pos == 2) {
            this.dataAdapter.refresh((List) this.smallCatList);
        } else if (pos == 3) {
            this.dataAdapter.refresh((List) this.foodList);
        }

    }

    /**
     * Both setters return this for chaining.
     */
    public PopFoodHurryUpFragment setBatchNo(String batchNo) {
        this.batchNo = batchNo;
        return this;
    }

    public PopFoodHurryUpFragment setFoodNo(String foodNo) {
        this.foodNo = foodNo;
        return this;
    }

    public final void submitRequest() {
        // No selection means no request and no message. The desk tab still needs a chosen row, but
        // sends only foodNo.
        if (this.selectedPair != null) {
            this.showLoading();
            // The argument slot depends on the tab. Desk sends only foodNo. Big category uses the
            // second argument, small category the third, and food the fourth and fifth with the
            // food number and item number of the pair.
            if (this.menuAdapter.highlightPosition == 0) {
                this.presenter.hurryUp(this.foodNo, (String) null, (String) null, (String) null, (String) null);
            } else if (this.menuAdapter.highlightPosition == 1) {
                this.presenter.hurryUp(this.foodNo, (String) this.selectedPair.getFirst(), (String) null, (String) null, (String) null);
            } else if (this.menuAdapter.highlightPosition == 2) {
                this.presenter.hurryUp(this.foodNo, (String) null, (String) this.selectedPair.getFirst(), (String) null, (String) null);
            } else if (this.menuAdapter.highlightPosition == 3) {
                this.presenter.hurryUp(this.foodNo, (String) null, (String) null, (String) this.selectedPair.getFirst(), (String) this.selectedPair.third);
            }

        }
    }
}
