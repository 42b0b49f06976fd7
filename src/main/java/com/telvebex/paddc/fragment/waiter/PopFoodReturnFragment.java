/*
 * Lists the sold items of a table's bill so the user can pick one to return, then opens
 * PopFoodReturnConfirmFragment for it. The presenter's list callback fills the list: the raw sale
 * records are kept in pluItems while the adapter shows displayList, and a tap maps its position
 * back into pluItems. When the confirm dialog reports success, this dialog posts its own
 * ARG_OpSuccess result under resultKey and closes, so the caller sees one outcome for the whole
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
public class PopFoodReturnFragment extends PopTableManagerBaseDialogFragment {

    public RecyclerView                   pluList;

    public String                    tableNo;
    public String                    billNo;
    /**
     * Set once the list has loaded; loadItems skips the query afterwards.
     */
    public boolean                   dataLoaded;
    public SimpleObjectPareItemAdapter pluAdapter;
    /**
     * Raw DeskSaleList records, indexed in step with the rows that pluAdapter shows.
     */
    public List                      pluItems = new ArrayList<>();
    public DeskSaleList selectedSale;


    @Override
    public int getLayoutRes() {
        return R.layout.fragment_pop_food_return;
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

        // The presenter is created before loadItems sends the query through it.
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
        // Of the lists delivered, only the sale records and their display rows are used.
        runOnUi(() -> onLoaded(success, error, saleList, displayList));
    }

    @Override
    public void onDeskUpdated(boolean success, String error) {
        runOnUi(() -> handleReturnResult(success, error));
    }

    public PopFoodReturnFragment setTableNo(String tableNo) {
        this.tableNo = tableNo;
        return this;
    }

    public PopFoodReturnFragment setBillNo(String billNo) {
        this.billNo = billNo;
        return this;
    }

    public static boolean isOpSuccess(Bundle bundle) {
        return bundle.getBoolean("ARG_OpSuccess");
    }

    public final void onLoaded(boolean success, String error, List saleList, List displayList) {
        hideLoading();
        if (!success) {
            showToast(error);
            return;
        }
        // saleList and displayList must have the same order and length, because selectItem uses an
        // adapter position to index saleList.
        this.pluItems = saleList;
        pluAdapter.replaceData(displayList);
        this.dataLoaded = true;
    }

    public final void initList() {
        WidgetUtils.initRecyclerView(pluList, 0);
        pluAdapter = new SimpleObjectPareItemAdapter(new ArrayList<>(0));
        pluAdapter.setOpenAnimationEnable(false);
        // -1 means no row is highlighted yet.
        pluAdapter.highlightPosition = -1;
        pluAdapter.setOnItemClickListener((itemView, position) -> selectItem(position));
        pluList.setAdapter(pluAdapter);
    }

    private void loadItems() {
        // Prevents a second query when the view is rebuilt on the same fragment instance after a
        // successful load.
        if (dataLoaded) {
            return;
        }
        showLoading();
        presenter.queryDeskSaleList(tableNo, billNo, 3);
    }


    private void selectItem(int position) {
        // Redraws the previously highlighted row and the tapped one. On the first tap the old
        // position is -1.
        pluAdapter.notifyItemChanged(pluAdapter.highlightPosition);
        pluAdapter.notifyItemChanged(position);
        pluAdapter.highlightPosition = position;
        // The choice is only remembered here; nothing is returned until Confirm opens the
        // confirmation dialog.
        selectedSale = (DeskSaleList) pluItems.get(position);
    }

    private void onConfirmClicked(View view) {
        openConfirm();
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    private void openConfirm() {
        // Confirm does nothing until a row has been tapped.
        if (selectedSale == null) {
            return;
        }
        ((PopFoodReturnConfirmFragment) PopBaseDialogFragment.createDialog(PopFoodReturnConfirmFragment.class, this,
                getParentFragmentManager(),
                (requestKey, result) -> {
                    // Only a success result closes this list; otherwise it stays open for another
                    // choice.
                    if (PopFoodReturnConfirmFragment.isOpSuccess(result)) {
                        sendSuccessResult();
                        dismiss();
                    }
                }
        )).setTableNo(tableNo).setBillNo(billNo).setSaleItem(selectedSale).showDialog();
    }

    private void handleReturnResult(boolean success, String error) {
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
}
