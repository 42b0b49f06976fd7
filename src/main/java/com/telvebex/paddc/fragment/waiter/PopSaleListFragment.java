/*
 * Shows a dialog with one desk's sale lines for a date, a totals row and a print button. Callers
 * set the title and date through withTitleText and withSaleDate before the view is built, because
 * initViews uses both at once. Sale rows arrive through onTableListLoaded, which hands them to
 * handleSaleList on the UI thread. That method fills the adapter and writes the totals into the
 * tail row. Printing sends saleDate to the presenter, and the outcome returns through onCheckDone
 * to onPrintResult.
 */
package com.telvebex.paddc.fragment.waiter;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvebex.commonlib.utils.StringUtils;
import com.telvebex.paddc.R;
import com.telvebex.paddc.adapter.SaleListAdapter;
import com.telvebex.paddc.base.PopTableManagerBaseDialogFragment;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.utils.WidgetUtils;

import java.util.ArrayList;
import java.util.List;

@Page
public class PopSaleListFragment extends PopTableManagerBaseDialogFragment {

    public RecyclerView itemListView;
    public TextView titleView;
    public LinearLayout headerView;
    public LinearLayout tailView;

    /**
     * Passed unchanged to both the sale query and the print request.
     */
    public String saleDate;
    /**
     * Shown in the dialog title and also passed as the second argument of queryDeskSaleList.
     */
    public String titleText;

    public SaleListAdapter saleAdapter;
    public List saleItems = new ArrayList();

    public PopSaleListFragment withTitleText(String title) {
        titleText = title;
        return this;
    }

    public PopSaleListFragment withSaleDate(String saleDate) {
        this.saleDate = saleDate;
        return this;
    }

    private void initList() {
        WidgetUtils.initRecyclerView(itemListView, 0);

        saleAdapter = new SaleListAdapter(new ArrayList(0));
        saleAdapter.setOpenAnimationEnable(false);
        itemListView.setAdapter(saleAdapter);
    }

    private void closeDialog() {
        dismiss();
    }

    private void onCloseClick(View view) {
        closeDialog();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_pop_sale_list;
    }

    @Override
    public void initData(View view) {
        // Confirm and close both only dismiss the dialog; no result is sent to the parent.
        view.findViewById(R.id.btnConfirm).setOnClickListener((btnConfirm) -> onCloseClick(btnConfirm));
        view.findViewById(R.id.btnPrint).setOnClickListener((btnPrint) -> onPrintClick(btnPrint));
        view.findViewById(R.id.btnClose).setOnClickListener((btnClose) -> onCloseClick2(btnClose));
    }

    @Override
    public void initViews(View view) {
        Button btnConfirm = view.findViewById(R.id.btnConfirm);
        applyButtonTheme(btnConfirm);

        Button btnPrint = view.findViewById(R.id.btnPrint);
        applyButtonTheme(btnPrint);

        // The presenter must exist before loadSaleList and any print request run.
        initPresenter();

        titleView = view.findViewById(R.id.tvTitle);
        itemListView = view.findViewById(R.id.listViewPlu);
        headerView = view.findViewById(R.id.listHeader);
        tailView = view.findViewById(R.id.listTail);

        // Joins the caller's title and the bill-list label, e.g. "T1 - " followed by
        // table_op_billlist.
        titleView.setText(String.format("%s - %s", titleText, getString(R.string.table_op_billlist)));

        ((TextView) headerView.findViewById(R.id.tvCol1)).setText(StringUtils.emptyString());
        ((TextView) headerView.findViewById(R.id.tvCol2)).setText(getString(R.string.food_name));
        ((TextView) headerView.findViewById(R.id.tvCol3)).setText(getString(R.string.qty));
        ((TextView) headerView.findViewById(R.id.tvCol4)).setText(getString(R.string.unit_price));
        ((TextView) headerView.findViewById(R.id.tvCol5)).setText(getString(R.string.sub_total_amt));

        ((TextView) tailView.findViewById(R.id.tvCol1)).setText(getString(R.string.total_amt2));
        ((TextView) tailView.findViewById(R.id.tvCol2)).setText(StringUtils.emptyString());
        ((TextView) tailView.findViewById(R.id.tvCol3)).setText(StringUtils.emptyString());
        ((TextView) tailView.findViewById(R.id.tvCol4)).setText(StringUtils.emptyString());
        ((TextView) tailView.findViewById(R.id.tvCol5)).setText(StringUtils.emptyString());

        initList();
        loadSaleList();
    }

    private void loadSaleList() {
        showLoading();
        // The loading indicator shown here is hidden in handleSaleList on both the success and
        // failure paths.
        presenter.queryDeskSaleList(saleDate, titleText, 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyPresenter();
    }

    @Override
    public void onTableListLoaded(boolean success, String msg, List rows, String totalQty, String totalAmt) {
        runOnUi(() -> handleSaleList(success, msg, rows, totalQty, totalAmt));
    }

    /**
     * On failure the previous rows and tail values stay. On success, quantity goes into tail
     * column 3 and amount into column 5, lining up with the qty and sub_total_amt headers.
     */
    public final void handleSaleList(boolean success, String msg, List rows, String totalQty, String totalAmt) {
        hideLoading();
        if (!success) {
            showToast(msg);
            return;
        }

        saleItems = rows;

        ((TextView) tailView.findViewById(R.id.tvCol3)).setText(totalQty);
        ((TextView) tailView.findViewById(R.id.tvCol5)).setText(totalAmt);

        saleAdapter.replaceItems(saleItems);
    }

    private void onPrintClick(View view) {
        printSaleList();
    }

    /**
     * Shares the loading indicator with the list query; onPrintResult hides it.
     */
    public final void printSaleList() {
        showLoading();
        presenter.printSales(saleDate);
    }

    @Override
    public void onCheckDone(boolean success, String message) {
        runOnUi(() -> onPrintResult(success, message));
    }

    /**
     * Failures use the error toast and successes the plain toast, each showing the message that
     * came back.
     */
    public final void onPrintResult(boolean success, String message) {
        hideLoading();
        if (!success) {
            showErrorToast(message);
            return;
        }

        showToast(message);
    }

    private void onCloseClick2(View view) {
        dismiss();
    }
}
