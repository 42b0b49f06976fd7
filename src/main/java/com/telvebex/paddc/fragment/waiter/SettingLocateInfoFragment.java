/*
 * Settings screen that pairs a category list, taken from the locateCats array, with a searchable
 * list of LocateInfoWrapper entries backed by a LocateInfoPresenter. Selecting a category clears
 * the search, highlights the row and sends the category and the config's PosNo to the presenter;
 * the returned entries are kept in allWrappers. Typing filters allWrappers by name or number into
 * filteredWrappers, and every refresh also passes presenter.countByDogNo for the selected category
 * to the adapter. Tapping an entry saves it through the presenter. All presenter callbacks are
 * posted to the main thread.
 */
package com.telvebex.paddc.fragment.waiter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telvebex.commonlib.utils.StringUtils;
import com.telvebex.paddc.R;
import com.telvebex.paddc.adapter.LocateInfoListAdapter;
import com.telvebex.paddc.adapter.SimpleTextItemAdapter;
import com.telvebex.paddc.base.BaseFragment;
import com.telvebex.paddc.contract.menu.LocateInfoContract;
import com.telvebex.paddc.databinding.FragmentSettingLocateInfoBinding;
import com.telvebex.paddc.model.menu.LocateInfoWrapper;
import com.telvebex.paddc.presenter.menu.LocateInfoPresenter;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.utils.TitleBar;
import com.xuexiang.xpage.utils.TitleUtils;
import com.xuexiang.xui.utils.KeyboardUtils;
import com.xuexiang.xui.utils.WidgetUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Page
public class SettingLocateInfoFragment extends BaseFragment<FragmentSettingLocateInfoBinding>
        implements LocateInfoContract.View {

    public LocateInfoContract.Presenter presenter;

    /**
     * Category names from the locateCats array; their order matches the rows in categoryAdapter.
     */
    public List categories;

    public SimpleTextItemAdapter categoryAdapter;

    public LocateInfoListAdapter locateInfoAdapter;

    /**
     * The category currently selected; it is null until selectCategory first succeeds, which
     * initRecyclerViews triggers with index 0.
     */
    public String selectedCategory;

    /**
     * Full entry list from the last load; every filter pass starts from it.
     */
    public ArrayList allWrappers;

    /**
     * Reused buffer for search results, created on first use and then cleared and refilled on each
     * non-blank search.
     */
    public ArrayList filteredWrappers;

    @Override
    public FragmentSettingLocateInfoBinding createBinding(LayoutInflater inflater,
            ViewGroup container) {
        return FragmentSettingLocateInfoBinding.inflate(inflater, container, false);
    }

    @Override
    public TitleBar createTitleBar() {
        TitleBar titleBar = TitleUtils.a((ViewGroup) getRootView(),
                getString(R.string.setting_locate_info), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popToBack();
                    }
                });
        applyTitleBarTheme(titleBar);

        return titleBar;
    }

    @Override
    public void initData() {
        // categories must be set before initRecyclerViews, which builds the category adapter from
        // it; Arrays.asList gives a fixed-size list.
        categories = Arrays.asList(getResources().getStringArray(R.array.locateCats));

        // The presenter must exist first, because selectCategory(0) at the end of
        // initRecyclerViews loads data through it.
        initPresenter();
        initRecyclerViews();
    }

    @Override
    public void bindEvents() {
        getBinding().edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The filter runs on the full text after every edit.
                filterLocateInfos(s.toString());
            }
        });
        // This button calls saveData, which in turn calls presenter.loadLocateInfo.
        getBinding().btnClearAll.setOnClickListener(v -> onSaveClicked(v));
    }

    @Override
    public void runOnUi(Runnable runnable) {
        runOnMainThread(runnable);
    }

    @Override
    public void onLocateInfoLoaded(boolean success, String errMsg, ArrayList locateInfos) {
        // The arguments are passed to onLocateInfosLoaded in a different order: the list comes
        // first.
        runOnUi(() -> onLocateInfosLoaded(locateInfos, success, errMsg));
    }

    @Override
    public void onSaveResult(boolean success, String errMsg) {
        runOnUi(() -> onLocateInfoUpdated(success, errMsg));
    }

    @Override
    public void onDeleteResult(boolean success, String errMsg) {
        // Delete results share onUpdateResult, which clears the search and reloads the current
        // category on success.
        runOnUi(() -> onUpdateResult(success, errMsg));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        releasePresenter();
    }

    /**
     * On success the search box is cleared and the selected category is fetched again; on failure
     * only a toast is shown.
     */
    public final void onUpdateResult(boolean success, String errMsg) {
        if (!success) {
            showToast(errMsg);
            return;
        }

        getBinding().edtSearch.clear();
        loadLocateInfos();
    }

    public final void loadLocateInfos() {
        // The loading state is hidden in onLocateInfosLoaded.
        showLoading();
        presenter.updateLocateName(selectedCategory, getAppConfig().PosNo);
    }

    public final void onLocateInfosLoaded(ArrayList locateInfos, boolean success, String errMsg) {

        hideLoading();

        // The list is stored and shown unfiltered whatever the success flag is, and any error is
        // shown as a toast afterwards.
        allWrappers = locateInfos;
        filterLocateInfos(StringUtils.emptyString());

        if (!success) {
            showToast(errMsg);
        }
    }

    public final void onLocateInfoUpdated(boolean success, String errMsg) {

        if (!success) {
            showToast(errMsg);
            return;
        }

        // On success only the adapter is redrawn; no data is fetched again.
        locateInfoAdapter.notifyDataSetChanged();
    }

    public final void initRecyclerViews() {

        WidgetUtils.initRecyclerView(getBinding().cateListView, 0);

        WidgetUtils.initRecyclerView(getBinding().locateInfoListView, 0);

        getBinding().locateInfoListView
                .addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);

                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            // 实现在滑动时软键盘隐藏
                            KeyboardUtils.hideSoftInput(getView());
                        }
                    }
                });

        // 分类列表
        categoryAdapter = new SimpleTextItemAdapter(categories);
        categoryAdapter.setOpenAnimationEnable(false);
        categoryAdapter.setOnItemClickListener((v, i) -> selectCategory(i));
        getBinding().cateListView.setAdapter(categoryAdapter);

        // The adapter receives PosNo, and tapping an entry passes that wrapper to saveLocateInfo.
        locateInfoAdapter = new LocateInfoListAdapter(getContext(), getAppConfig().PosNo,
                new LocateInfoListAdapter.LocateInfoListAdapterListener() {

                    @Override
                    public void onItemClick(LocateInfoWrapper wrapper) {
                        saveLocateInfo(wrapper);
                    }
                });
        getBinding().locateInfoListView.setAdapter(locateInfoAdapter);

        // Selecting the first category triggers the first load, so both adapters have to be set
        // before this call.
        selectCategory(0);

    }

    public final void selectCategory(int index) {

        // Out-of-range indexes are ignored; for example, index 0 does nothing when locateCats is
        // empty.
        if (index < 0 || index >= categories.size()) {
            return;
        }

        // The search box is cleared so the new category starts unfiltered.
        getBinding().edtSearch.clear();

        categoryAdapter.setHighlightPosition(index);
        categoryAdapter.notifyDataSetChanged();

        selectedCategory = (String) categories.get(index);

        loadLocateInfos();
    }

    public final void initPresenter() {
        if (presenter == null) {
            presenter = new LocateInfoPresenter(this, getContext());
        }
    }

    public final void releasePresenter() {
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    public final void filterLocateInfos(final String filter) {
        // A null or empty list, or a blank filter, shows allWrappers as it is and hides the
        // keyboard.
        if (allWrappers == null || allWrappers.isEmpty()) {
            KeyboardUtils.hideSoftInput(getView());
            refreshList(allWrappers);
            return;
        }

        if (StringUtils.isBlank(filter)) {
            KeyboardUtils.hideSoftInput(getView());
            refreshList(allWrappers);
            return;
        }

        if (filteredWrappers == null) {
            filteredWrappers = new ArrayList();
        } else {
            filteredWrappers.clear();
        }

        // Case-insensitive substring match on either Name or No, each first passed through
        // blankToEmpty; for example, filter "a1" matches No "A12".
        for (LocateInfoWrapper wrapper : (ArrayList<LocateInfoWrapper>) allWrappers) {
            if (StringUtils.blankToEmpty(wrapper.NameNoVal.Name).toLowerCase()
                    .contains(filter.toLowerCase()) || StringUtils
                    .blankToEmpty(wrapper.NameNoVal.No).toLowerCase()
                    .contains(filter.toLowerCase())) {
                filteredWrappers.add(wrapper);
            }
        }

        refreshList(filteredWrappers);
    }

    public final void refreshList(ArrayList filteredItems) {

        // The adapter receives the items together with countByDogNo for the selected category, and
        // the whole list is then redrawn.
        locateInfoAdapter
                .setItemsAndType(filteredItems, presenter.countByDogNo(selectedCategory));
        locateInfoAdapter.notifyDataSetChanged();
    }

    private void onSaveClicked(View v) {
        saveData();
    }

    public final void saveData() {
        presenter.loadLocateInfo();
    }

    public final void saveLocateInfo(LocateInfoWrapper wrapper) {
        // The result returns through onSaveResult to onLocateInfoUpdated.
        presenter.saveLocateInfo(wrapper);
    }

}
