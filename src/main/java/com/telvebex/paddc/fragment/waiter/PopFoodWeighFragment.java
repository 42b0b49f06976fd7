/*
 * Lists a bill's sold items so the user can pick one to weigh, then opens
 * PopFoodWeighConfirmFragment for it. The presenter's list callback keeps the raw sale records in
 * pluItems and shows the display rows, which are also held in weighItems. A tap maps the row
 * position back into pluItems. A success from the confirm dialog makes this dialog post its own
 * ARG_OpSuccess result under resultKey and close, so the caller receives one result for the whole
 * flow.
 */
package com.telvebex.paddc.fragment.waiter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.telvebex.paddc.R;
import com.telvebex.paddc.adapter.SimpleObjectPareItemAdapter;
import com.telvebex.paddc.base.PopBaseDialogFragment;
import com.telvebex.paddc.base.PopTableManagerBaseDialogFragment;
import com.telvebex.paddc.model.command.DeskSaleList;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.utils.WidgetUtils;

import java.util.ArrayList;
import java.util.List;

@Page
public class PopFoodWeighFragment extends PopTableManagerBaseDialogFragment {

    public RecyclerView                   pluList;

    public String                    tableNo;
    public String                    billNo;
    /**
     * Set after a successful load, so rebuilding the view does not query again.
     */
    public boolean                   dataLoaded;
    public SimpleObjectPareItemAdapter pluAdapter;
    public List                      pluItems    = new ArrayList<>();
    /**
     * Holds the display rows from the last load; the adapter is filled from the same list.
     */
    public List weighItems = new ArrayList<>();
    public DeskSaleList selectedSale;


    @Override
    public int getLayoutRes() {
        return R.layout.fragment_pop_food_weigh;
    }

    @Override
    public void initData(View root) {
        root.findViewById(R.id.btnConfirm).setOnClickListener(this::onConfirmClicked);
        root.findViewById(R.id.btnClose).setOnClickListener(this::onCloseClicked);
    }

    @Override
    public void initViews(View root) {
        Button confirmBtn = root.findViewById(R.id.btnConfirm);
        applyButtonTheme(confirmBtn);

        // The presenter must exist before loadItems queries it; onDestroyView releases it.
        initPresenter();
        pluList = root.findViewById(R.id.listViewPlu);
        initList();
        loadItems();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyPresenter();
    }

    @Override
    public void onAllListsLoaded(boolean success, String error, List saleList, List ignoredList1, List displayList, List ignoredList2, List ignoredList3) {
        // Only the sale records and display rows are passed on; the other three lists are unused.
        runOnUi(() -> onLoaded(success, error, saleList, displayList));
    }

    @Override
    public void onDeskUpdated(boolean success, String error) {
        runOnUi(() -> handleWeighResult(success, error));
    }

    public PopFoodWeighFragment setTableNo(String tableNo) {
        this.tableNo = tableNo;
        return this;
    }

    public PopFoodWeighFragment setBillNo(String billNo) {
        this.billNo = billNo;
        return this;
    }

    private void onLoaded(boolean success, String error, List saleList, List displayList) {
        hideLoading();
        if (!success) {
            showToast(error);
            return;
        }
        // The two lists must stay parallel, because selectItem indexes saleList with an adapter
        // position from displayList.
        this.pluItems = saleList;
        this.weighItems = displayList;
        pluAdapter.replaceData(displayList);
        this.dataLoaded = true;
    }

    private void initList() {
        WidgetUtils.initRecyclerView(pluList, 0);
        pluAdapter = new SimpleObjectPareItemAdapter(new ArrayList<>(0));
        pluAdapter.setOpenAnimationEnable(false);
        // -1 marks that no row is highlighted yet.
        pluAdapter.highlightPosition = -1;
        pluAdapter.setOnItemClickListener((itemView, position) -> selectItem(position));
        pluList.setAdapter(pluAdapter);
    }

    private void loadItems() {
        if (dataLoaded) {
            return;
        }
        showLoading();
        presenter.queryDeskSaleList(tableNo, billNo, 4);
    }


    private void selectItem(int position) {
        // Both the old and the new row are redrawn so only one stays highlighted. The first time,
        // the old position is -1.
        pluAdapter.notifyItemChanged(pluAdapter.highlightPosition);
        pluAdapter.notifyItemChanged(position);
        pluAdapter.highlightPosition = position;
        selectedSale = (DeskSaleList) pluItems.get(position);
    }

    private void onConfirmClicked(View view) {
        openConfirm();
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    private void openConfirm() {
        // Confirm is ignored until a row has been chosen.
        if (selectedSale == null) {
            return;
        }
        ((PopFoodWeighConfirmFragment) PopBaseDialogFragment.createDialog(PopFoodWeighConfirmFragment.class, this,
                getParentFragmentManager(),
                (requestKey, result) -> {
                    // Only a successful weigh closes this list; after a failure the user can
                    // choose again.
                    if (PopFoodWeighConfirmFragment.isOpSuccess(result)) {
                        sendSuccessResult();
                        dismiss();
                    }
                }
        )).setTableNo(tableNo).setBillNo(billNo).setSaleItem(selectedSale).showDialog();
    }

    private void handleWeighResult(boolean success, String error) {
        hideLoading();
        if (!success) {
            showErrorToast(error);
            return;
        }
        showToast(error);
        sendSuccessResult();
        dismiss();
    }

    private void sendSuccessResult() {
        Bundle bundle = buildBizArgs();
        bundle.putBoolean("ARG_OpSuccess", true);
        getParentFragmentManager().setFragmentResult(resultKey, bundle);
    }

    /**
     * Returns false unless sendSuccessResult put the flag, since Bundle.getBoolean defaults to
     * false.
     */
    public static boolean isOpSuccess(Bundle args) {
        return args.getBoolean("ARG_OpSuccess");
    }
}
