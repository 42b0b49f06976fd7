/*
 * Shows a dialog listing cashiers and hands the one tapped back to the parent fragment manager as
 * a fragment result. initViews builds an empty list, creates the presenter and asks it for
 * cashiers. The reply arrives in onCashiersLoaded and passes through runOnUi to onCashiersLoaded2,
 * which stores it in both the cashiers field and the adapter. A row tap reads that list by
 * position, writes the cashier's name, ID and rights into a bundle under resultKey, and dismisses.
 * The receiver restores those values with parseCashierInfo.
 */
package com.telvebex.paddc.fragment.waiter;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.telvebex.paddc.R;
import com.telvebex.paddc.adapter.CashierListAdapter;
import com.telvebex.paddc.base.PopBaseDialogFragment;
import com.telvebex.paddc.contract.staff.UserManagerContract;
import com.telvebex.paddc.model.menu.db.CashierInfo;
import com.telvebex.paddc.presenter.staff.UserManagerPresenter;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.utils.WidgetUtils;

import java.util.ArrayList;

@Page
public class PopCashierChooseFragment extends PopBaseDialogFragment implements UserManagerContract.View {
    /**
     * Bundle keys shared by setResult and parseCashierInfo; the writer and the reader must use the
     * same keys.
     */
    private static final String ARG_CashierName;
    private static final String ARG_CashierID;
    private static final String ARG_UserAuth = "ARG_UserAuth";

    /**
     * Null until the first successful load. It holds the same list given to the adapter, so
     * adapter row positions index it directly.
     */
    public ArrayList<CashierInfo> cashiers;
    public UserManagerContract.Presenter presenter;
    public RecyclerView listView;
    public CashierListAdapter adapter;

    static {
        ARG_CashierName = "ARG_CashierName";
        ARG_CashierID = "ARG_CashierID";
    }

    private void releasePresenter() {
        if (presenter != null) {
            presenter.onDestroy();
        }

    }

    private void initPresenter() {
        if (presenter == null) {
            presenter = new UserManagerPresenter(this, getContext());
        }

    }

    @Override
    public void onCashierAdded(boolean success, String t) {

    }

    @Override
    public void onCashierLoaded(boolean success, String t, CashierInfo model) {

    }

    @Override
    public void onPasswordChanged(boolean success, String t, String oldPwd, String newPwd) {

    }

    /**
     * Missing keys leave the matching CashierInfo fields null. Name, ID and rights are restored.
     */
    public static CashierInfo parseCashierInfo(Bundle arguments) {
        // arguments itself must not be null; only absent keys are tolerated.
        String cashierName = arguments.getString(ARG_CashierName);
        String cashierID = arguments.getString(ARG_CashierID);
        CashierInfo cashierInfo = new CashierInfo();
        cashierInfo.CashierID = cashierID;
        cashierInfo.CashierName = cashierName;
        cashierInfo.UserAuth = arguments.getString(ARG_UserAuth);
        return cashierInfo;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_pop_cashier_choose;
    }

    @Override
    public void initData(View view) {
        view.findViewById(R.id.btnClose).setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View v) {
        this.dismiss();
    }

    @Override
    public void initViews(View view) {
        // The list and adapter are set up before the load starts, so onCashiersLoaded2 always has
        // an adapter to refresh.
        this.listView = (RecyclerView) view.findViewById(R.id.listView);
        this.setupList();
        this.initPresenter();
        this.loadCashiers();
    }

    private void setupList() {
        WidgetUtils.initRecyclerView(this.listView, 0);
        this.adapter = new CashierListAdapter(new ArrayList(0));
        this.adapter.setOpenAnimationEnable(false);
        this.adapter.setOnItemClickListener(this::handleItemClick);
        this.listView.setAdapter(this.adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.releasePresenter();
    }

    private void handleItemClick(View view, int position) {
        selectCashier(position);
    }

    /**
     * The result is posted before dismiss. The position comes from the adapter, which shows the
     * cashiers list.
     */
    public final void selectCashier(int position) {
        setResult(this.cashiers.get(position));
        this.dismiss();
    }

    public final void loadCashiers() {
        showLoading();
        presenter.loadCashiers();
    }

    public final void onCashiersLoaded2(boolean success, String errMsg, ArrayList<CashierInfo> data) {
        hideLoading();
        // On failure both cashiers and the rows shown stay as they were.
        if (!success) {
            showToast(errMsg);
            return;
        }

        // A null list is stored here but not passed to the adapter, which then keeps its previous
        // rows.
        this.cashiers = data;
        if (data != null) {
            adapter.refresh(data);
        }
    }

    @Override
    public void onCashiersLoaded(boolean success, String t, ArrayList models) {
        // The raw list from the presenter is passed on as a list of CashierInfo without any check.
        this.runOnUi(() -> {
            this.onCashiersLoaded2(success, t, models);
        });

    }

    @Override
    public void runOnUi(Runnable runnable) {
        this.runOnUi3(runnable);
    }

    public final void setResult(CashierInfo obj) {
        // Starts from the base bundle returned by buildBizArgs and adds the three cashier fields
        // under the keys that parseCashierInfo reads.
        Bundle bundle = buildBizArgs();
        bundle.putString(ARG_CashierName, obj.CashierName);
        bundle.putString(ARG_CashierID, obj.CashierID);
        bundle.putString(ARG_UserAuth, obj.UserAuth);
        getParentFragmentManager().setFragmentResult(this.resultKey, bundle);
    }
}
