/*
 * Lets the user pick tastes for a product, or for a custom order when mIsCustom is set, as a
 * category list beside a taste list. Callers set the taste map and mode through setTasteMap and
 * configure before the view is built, because initViews loads data straight away. Loaded
 * categories arrive through onCartLoaded and are posted to the UI thread. applyTasteCats then
 * merges custom categories from mTasteMap, copies earlier selections onto them and shows the first
 * one. Each tap writes to OrderManager or mProduct, and closing sets a fragment result flagged as
 * successful.
 */
package com.telvebex.paddc.fragment.share;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.telvebex.commonlib.model.IAction;
import com.telvebex.commonlib.utils.ConvertUtils;
import com.telvebex.paddc.R;
import com.telvebex.paddc.adapter.TasteCateListAdapter;
import com.telvebex.paddc.adapter.TasteCateTasteListAdapter;
import com.telvebex.paddc.base.PopBaseDialogFragment;
import com.telvebex.paddc.bll.OrderManager;
import com.telvebex.paddc.contract.menu.MenuDataContract;
import com.telvebex.paddc.model.menu.ProductInfo;
import com.telvebex.paddc.model.menu.ProductTasteCat;
import com.telvebex.paddc.model.menu.ProductTasteInfo;
import com.telvebex.paddc.presenter.menu.MenuDataPresenter;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.utils.WidgetUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Page
public class PopTasteChooseFragment extends PopBaseDialogFragment implements MenuDataContract.View {
    /**
     * Maps category keys to taste lists; it supplies the custom categories and the earlier
     * selections. While it is null, buildCategories and restoreSelection return without doing
     * anything.
     */
    public PopTasteChooseFragment setTasteMap(Map map) {
        mTasteMap = map;
        return this;
    }

    /**
     * mIsCustom decides where choices are written: OrderManager when true, mProduct when false. It
     * is also passed to loadMenu and genCustomTasteCat.
     */
    public PopTasteChooseFragment configure(boolean isCustom, ProductInfo productInfo) {
        mIsCustom = isCustom;
        mProduct = productInfo;
        return this;
    }

    public RecyclerView mCateListView;
    public RecyclerView mTasteListView;
    /**
     * Holds ProductTasteCat items and is the list the category adapter shows; buildCategories
     * inserts into it in place at index 0.
     */
    public ArrayList mCateList;
    public TasteCateListAdapter mCateAdapter;
    public TasteCateTasteListAdapter mTasteAdapter;

    public boolean mIsCustom;
    public MenuDataContract.Presenter presenter;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_pop_taste_choose;
    }

    public Map mTasteMap;
    public ProductInfo mProduct;

    @Override
    public void initData(View root) {
        // Closing reports success to the parent, and the add button opens a dialog for a new
        // remark.
        root.findViewById(R.id.btnClose).setOnClickListener(this::onCloseClicked);
        root.findViewById(R.id.btnAddTaste).setOnClickListener(this::showRemarkDialog);
    }

    @Override
    public void initViews(View root) {
        mCateListView = root.findViewById(R.id.cateListView);
        mTasteListView = root.findViewById(R.id.tasteListView);

        applyButtonTheme(root.findViewById(R.id.btnAddTaste));

        // Both adapters must exist before loadMenuData, because the load result is applied through
        // mCateAdapter and mTasteAdapter.
        initCateList();
        initTasteList();

        initPresenter();
        loadMenuData();
    }

    private void showRemarkDialog(View v) {
        // Custom mode asks only for a name and adds the remark through OrderManager at price 0.0.
        // Product mode also asks for a price, which falls back to 0.0 when it cannot be parsed,
        // and adds the remark to mProduct.
        if (mIsCustom) {
            ((PopEditFragment) PopBaseDialogFragment.createDialog(PopEditFragment.class, this, getParentFragmentManager(), new IAction.With2<String, Bundle>() {
                @Override
                public void accept(String returnedKey, Bundle returnedRes) {
                    if (PopEditFragment.isOpSuccess(returnedRes)) {
                        String name = PopEditFragment.getNewValue(returnedRes);
                        OrderManager.getInstance().addCustomPriceTaste(getContext(), name, 0.0);

                        // buildCategories inserts the custom category if its key is not in the
                        // list yet, and index 0 is where such categories go.
                        buildCategories();
                        applyCategorySelection(0, true);
                    }
                }
            }))
                    .setTitle(getString(R.string.title_input_remark))
                    .setHint(getString(R.string.hint_input_remark_name))
                    .setInputType(InputType.TYPE_CLASS_TEXT)
                    .showDialog();
        } else {
            ((PopEditTwoFragment) PopBaseDialogFragment.createDialog(PopEditTwoFragment.class, this, getParentFragmentManager(), new IAction.With2<String, Bundle>() {
                @Override
                public void accept(String returnedKey, Bundle returnedRes) {
                    if (PopEditTwoFragment.isOpSuccess(returnedRes)) {
                        String name = PopEditTwoFragment.getNewValue(returnedRes);
                        String price = PopEditTwoFragment.getNewValue2(returnedRes);
                        OrderManager.getInstance().addCustomTasteToProduct(getContext(), mProduct, name, ConvertUtils.toDouble(price, 0.0));

                        buildCategories();
                        applyCategorySelection(0, true);
                    }
                }
            }))
                    .setTitle(getString(R.string.title_input_remark))
                    .setHints(getString(R.string.hint_input_remark_name), getString(R.string.hint_input_remark_price))
                    .setInputTypes(InputType.TYPE_CLASS_TEXT, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                    .showDialog();
        }
    }

    /**
     * Reads the flag written by returnSuccessResult; a bundle without the flag reads as false.
     */
    public static boolean isOpSuccess(Bundle res) {
        return res.getBoolean("ARG_OpSuccess");
    }

    private void onCloseClicked(View v) {
        returnSuccessResult();
        dismiss();
    }

    private void returnSuccessResult() {
        Bundle args = buildBizArgs();
        // The base arguments from buildBizArgs travel with the flag to whatever listens on
        // resultKey in the parent fragment manager.
        args.putBoolean("ARG_OpSuccess", true);
        getParentFragmentManager().setFragmentResult(resultKey, args);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is released with the view; the null check covers a presenter that was
        // never created.
        releasePresenter();
    }

    @Override
    public void runOnUi(Runnable runnable) {
        runOnUi3(runnable);
    }

    @Override
    public void onCartLoaded(boolean success, String message, ArrayList audOrderPoses) {
        // Adapters may only be touched on the UI thread, so the result is applied there through
        // runOnUi3.
        runOnUi(() -> applyTasteCats(success, message, audOrderPoses));
    }

    /**
     * Only onCartLoaded changes this dialog; the other contract callbacks do nothing here.
     */
    @Override
    public void onCartUpdated(boolean success, String message, ArrayList audOrderPoses, int updatedPosition, int updatedCount) {

    }

    @Override
    public void onProductRemoved(boolean success, String message, ProductInfo product) {

    }

    @Override
    public void onQuantityChanged(boolean success, String message, int updatedPosition, ProductInfo product, int updatedCount) {

    }

    @Override
    public void onMenuLoaded(boolean success, String message, ArrayList productCats) {

    }

    @Override
    public void onFoodsLoaded(boolean success, String message, ArrayList productInfos) {

    }

    @Override
    public void onCategoriesLoaded(boolean success, String message, ArrayList productTasteCats) {

    }

    public final void applyTasteCats(boolean success, String message, ArrayList allTasteCats) {
        // On failure the message is shown and the lists keep their current contents.
        if (!success) {
            showToast(message);
            return;
        }

        // The field keeps the caller's list, not a copy, so the inserts in buildCategories change
        // that same list.
        mCateList = allTasteCats;
        if (mCateList != null) {
            buildCategories();
            // Restoring runs after buildCategories, so inserted categories are covered as well. A
            // list that is empty after that gets its items set but no category selected.
            restoreAllSelections(mCateList);
            mCateAdapter.setItems(mCateList);

            if (!mCateList.isEmpty()) {
                applyCategorySelection(0, true);
            }
        }
    }

    @Override
    public void onTasteLoaded(boolean success, String message, ArrayList productTastes) {

    }

    private void releasePresenter() {
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    private void loadMenuData() {
        // Results come back through the MenuDataContract.View callbacks, not as a return value.
        presenter.loadMenu(mIsCustom);
    }

    private void initPresenter() {
        if (presenter == null) {
            presenter = new MenuDataPresenter(this, getContext());
        }
    }

    public final void initCateList() {
        WidgetUtils.initRecyclerView(mCateListView, 0);
        mCateAdapter = new TasteCateListAdapter(getContext(), new TasteCateListAdapter.TasteCateListAdapterListener() {
            @Override
            public void onCategoryClicked(int categoryIndex) {
                // A tap selects the category without scrolling, since the tapped row is already on
                // screen.
                applyCategorySelection(categoryIndex, false);
            }
        });
        mCateListView.setAdapter(mCateAdapter);
    }

    public final void initTasteList() {
        WidgetUtils.initRecyclerView(mTasteListView, 0);
        mTasteAdapter = new TasteCateTasteListAdapter(getContext(), getAppConfig(), new TasteCateTasteListAdapter.TasteCateTasteListAdapterListener() {
            @Override
            public void onRemove(int categoryIndex, ProductTasteInfo tasteInfo, List sourceTasteList) {

            }

            @Override
            public void onSelect(int categoryIndex, ProductTasteInfo tasteInfo, List sourceTasteList) {
                // Toggles the taste, so tapping a selected taste deselects it.
                boolean isSelected = !tasteInfo.Selected;
                tasteInfo.Selected = isSelected;

                // The same object is written back whether it was selected or deselected, so the
                // stored state follows each tap.
                if (mIsCustom) {
                    OrderManager.getInstance().addTaste(tasteInfo);
                } else {
                    mProduct.addOrSetTasteInfo(tasteInfo);
                }

                // Single-choice categories: deselect every other taste in the list
                if (isSelected && !tasteInfo.Taste.TasteCatAllowMultiCheck) {
                    for (ProductTasteInfo source : (List<ProductTasteInfo>) sourceTasteList) {
                        // Tastes are matched by TasteNo. The tapped taste keeps its selection, and
                        // each sibling that is cleared is also written back so the stored state
                        // matches the screen.
                        if (!source.Taste.TasteNo.equals(tasteInfo.Taste.TasteNo)) {
                            source.Selected = false;
                            if (mIsCustom) {
                                OrderManager.getInstance().addTaste(source);
                            } else {
                                mProduct.addOrSetTasteInfo(source);
                            }
                        }
                    }
                }

                // Both lists are redrawn, so the category list and the taste rows show the new
                // choice.
                mCateAdapter.refreshSelection();
                mTasteAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAdd(int categoryIndex, ProductTasteInfo tasteInfo, List sourceTasteList) {

            }
        });
        mTasteListView.setAdapter(mTasteAdapter);
    }

    public final void buildCategories() {
        // Both the map and the loaded categories are needed; if either is missing, nothing is
        // merged.
        if (mTasteMap == null || mCateList == null) {
            return;
        }
        // Keys already present are collected first, so a map entry whose category is already
        // listed is skipped and repeated calls add no duplicates.
        List currentCatKeys = new ArrayList();
        // Nothing is inserted until mCateList has loaded, because it is iterated here.
        for (ProductTasteCat cat : (ArrayList<ProductTasteCat>) mCateList) {
            currentCatKeys.add(cat.getKey());
        }
        //Insert custom tastes to list
        for (Map.Entry<String, List<ProductTasteInfo>> entry : (Set<Map.Entry<String, List<ProductTasteInfo>>>) mTasteMap.entrySet()) {
            if (!currentCatKeys.contains(entry.getKey())) {
                // Fresh custom and notes categories are built for each entry only to compare keys.
                // Entries matching neither key are ignored.
                ProductTasteCat custCat = ProductTasteCat.genCustomTasteCat(getContext(), mIsCustom);
                if (entry.getKey().equals(custCat.getKey())) {
                    custCat.TasteList = (ArrayList<ProductTasteInfo>) entry.getValue();
                    // Each match goes to index 0, so the one inserted later ends up first. If the
                    // custom entry is handled before the notes entry, notes sits at 0 and custom
                    // at 1.
                    mCateList.add(0, custCat);
                }
                ProductTasteCat notesCat = ProductTasteCat.genCustomerNotesCat(getContext());
                if (entry.getKey().equals(notesCat.getKey())) {
                    notesCat.TasteList = (ArrayList<ProductTasteInfo>) entry.getValue();
                    mCateList.add(0, notesCat);
                }
            }
        }
    }

    /**
     * Highlights the category, scrolls to it when asked, then shows its tastes.
     */
    public final void applyCategorySelection(int categoryIndex, boolean scrollImmediately) {
        mCateAdapter.setSelectedPosition(categoryIndex);
        mCateAdapter.notifyDataSetChanged();

        if (scrollImmediately) {
            mCateListView.scrollToPosition(categoryIndex);
        }

        // For an index outside the list, the taste adapter keeps its previous category but is
        // still redrawn.
        if (mCateList != null && !mCateList.isEmpty() && categoryIndex < mCateList.size()) {
            mTasteAdapter.setTasteCat((ProductTasteCat) mCateList.get(categoryIndex));
        }
        mTasteAdapter.notifyDataSetChanged();
    }

    public final void restoreAllSelections(ArrayList<ProductTasteCat> cats) {
        for (ProductTasteCat cat : cats) {
            // Each category is restored from the map entry whose key matches that category's key.
            ArrayList<ProductTasteInfo> tastes = cat.TasteList;
            restoreSelection(cat, tastes);
        }
    }

    public final void restoreSelection(ProductTasteCat cat, ArrayList<ProductTasteInfo> targetTasteList) {
        if (mTasteMap == null) {
            return;
        }

        for (Map.Entry<String, List<ProductTasteInfo>> entry : (Set<Map.Entry<String, List<ProductTasteInfo>>>) mTasteMap.entrySet()) {
            if (cat.getKey().equals(entry.getKey())) {
                // Selected is copied onto every target item with the same TasteNo, and items with
                // no match keep their current flag. If two sources share a TasteNo, the later one
                // wins.
                for (ProductTasteInfo source : entry.getValue())
                    for (ProductTasteInfo item : targetTasteList) {
                        if (source.Taste.TasteNo.equals(item.Taste.TasteNo)) {
                            item.Selected = source.Selected;
                        }
                    }
            }
        }
    }
}
