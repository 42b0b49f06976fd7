package com.telvebex.paddc.fragment.waiter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.telvebex.paddc.R;
import com.telvebex.paddc.adapter.SelloutListAdapter;
import com.telvebex.paddc.base.BaseFragment;
import com.telvebex.paddc.common.RecyclerViewUtils;
import com.telvebex.paddc.contract.staff.BizDataManagerContract;
import com.telvebex.paddc.databinding.FragmentSelloutBinding;
import com.telvebex.paddc.presenter.staff.BizDataManagerPresenter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.utils.TitleBar;
import com.xuexiang.xui.utils.ViewUtils;
import com.xuexiang.xui.utils.WidgetUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Page
public class SelloutFragment extends BaseFragment<FragmentSelloutBinding>
        implements BizDataManagerContract.View {

    public BizDataManagerContract.Presenter presenter;

    public SelloutListAdapter adapter;

    @Override
    public FragmentSelloutBinding createBinding(LayoutInflater inflater,
            ViewGroup container) {
        return FragmentSelloutBinding.inflate(inflater, container, false);
    }

    @Override
    public TitleBar createTitleBar() {
        return null;
    }

    @Override
    public void initData() {
        getBinding().header.tvColumn1.setText(getString(R.string.food_no));
        getBinding().header.tvColumn2.setText(getString(R.string.food_name));
        getBinding().header.tvColumn3.setText(getString(R.string.food_item_size));
        getBinding().header.tvColumn4.setText(getString(R.string.food_left_qty));

        initViews();
        initRecyclerView();

        initPresenter();

        showLoading();

        getBinding().refreshLayout.m();
    }

    @Override
    public void bindEvents() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        releasePresenter();
    }

    @Override
    public void runOnUi(Runnable runnable) {
        runOnMainThread(runnable);
    }

    @Override
    public void onBizDataLoaded(boolean success, String errMsg, List datas) {
        runOnUi(() -> handleSelloutResult(success, errMsg, datas));
    }

    @Override
    public void onBizDataMapLoaded(boolean success, String errMsg, Map datas) {
    }

    public final void initViews() {
        WidgetUtils.d(getBinding().recyclerView, 0);
        RecyclerViewUtils.applyRefreshTexts();

        ViewUtils.j(getBinding().refreshLayout);
    }

    public final void initRecyclerView() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        adapter = new SelloutListAdapter(context, new ArrayList(0));
        adapter.m(false);
        final RecyclerView.ItemAnimator itemAnimator = getBinding().recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        getBinding().recyclerView.setAdapter(adapter);

        // 设置下拉刷新监听器
        getBinding().refreshLayout.L(new OnRefreshListener() {
            @Override
            public void b(RefreshLayout refreshLayout) {
                loadData();
            }
        });

        getBinding().refreshLayout.G(false);
    }

    public final void loadData() {
        showLoading();
        presenter.exportBizData();
    }

    public final void handleSelloutResult(boolean success, String msg, List datas) {

        hideLoading();

        if (!success) {
            showToast(msg);
            return;
        }

        getBinding().refreshLayout.r();

        adapter.replaceItems(datas);
    }

    private void initPresenter() {
        if (presenter == null) {
            presenter = new BizDataManagerPresenter(this, getContext());
        }
    }

    private void releasePresenter() {
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

}
