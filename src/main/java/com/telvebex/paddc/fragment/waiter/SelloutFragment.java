/*
 * Displays rows of business data from a BizDataManagerPresenter in a pull-to-refresh list under a
 * four-column header. The header texts come from the food_no, food_name, food_item_size and
 * food_left_qty strings. initViews builds the refresh layout and the list, creates the presenter,
 * shows loading and calls m() on the refresh layout; each pull-to-refresh calls loadData, which
 * asks the presenter for data. The result arrives through onBizDataLoaded and is applied on the
 * main thread: loading is hidden, r() is called on the refresh layout, and on success the
 * adapter's items are replaced.
 */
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

    /**
     * Created once in initViews and released in onDestroyView.
     */
    public BizDataManagerContract.Presenter presenter;

    /**
     * Null if initRecyclerView returned early because no context was available.
     */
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
    public void initViews() {
        getBinding().listHeader.tvCol1.setText(getString(R.string.food_no));
        getBinding().listHeader.tvCol2.setText(getString(R.string.food_name));
        getBinding().listHeader.tvCol3.setText(getString(R.string.food_item_size));
        getBinding().listHeader.tvCol4.setText(getString(R.string.food_left_qty));

        initRefreshViews();
        initRecyclerView();

        // The presenter is created before the refresh layout is triggered, because the refresh
        // listener calls it through loadData.
        initPresenter();

        // This loading state is hidden again in handleSelloutResult.
        showLoading();

        getBinding().selloutRefreshLayout.m();
    }

    @Override
    public void initListeners() {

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
        // The callback may arrive off the main thread, so the list update is posted to the UI.
        runOnUi(() -> handleSelloutResult(success, errMsg, datas));
    }

    @Override
    public void onBizDataMapLoaded(boolean success, String errMsg, Map datas) {
    }

    public final void initRefreshViews() {
        WidgetUtils.initRecyclerView(getBinding().selloutRecyclerView, 0);
        RecyclerViewUtils.applyRefreshTexts();

        ViewUtils.j(getBinding().selloutRefreshLayout);
    }

    public final void initRecyclerView() {
        Context context = getContext();
        // When the fragment has no context, this returns early and leaves both the adapter and the
        // refresh listener unset.
        if (context == null) {
            return;
        }

        adapter = new SelloutListAdapter(context, new ArrayList(0));
        adapter.setOpenAnimationEnable(false);
        final RecyclerView.ItemAnimator itemAnimator = getBinding().selloutRecyclerView.getItemAnimator();
        // Change animations are turned off so that replacing items does not animate each row; the
        // cast works for the default animator, which is a SimpleItemAnimator.
        if (itemAnimator != null) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        getBinding().selloutRecyclerView.setAdapter(adapter);

        // 设置下拉刷新监听器
        getBinding().selloutRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadData();
            }
        });

        getBinding().selloutRefreshLayout.G(false);
    }

    /**
     * Each refresh shows loading, and handleSelloutResult hides it on both outcomes.
     */
    public final void loadData() {
        showLoading();
        presenter.exportBizData();
    }

    public final void handleSelloutResult(boolean success, String msg, List datas) {

        hideLoading();

        // r() is called on both paths; on failure the error is shown as a toast and the old rows
        // stay in place.
        if (!success) {
            showToast(msg);
            getBinding().selloutRefreshLayout.r();
            return;
        }

        getBinding().selloutRefreshLayout.r();

        // On success the whole list is replaced with the new data.
        adapter.replaceItems(datas);
    }

    private void initPresenter() {
        // Creates the presenter only if none exists yet.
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
