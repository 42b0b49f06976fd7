/*
 * Shows a popup for browsing and searching the menu and adding foods to the order. It loads foods
 * grouped by category through the menu presenter, and sell-out data through the biz presenter.
 * After loading, the category names fill one list and the selected category's foods fill the
 * other. Typing replaces the category list with one combined category whose foods are filtered
 * from every category. An add tap goes through the presenter, and its onQuantityChanged result
 * either opens a detail dialog or adds the product straight to OrderManager. Closing posts a
 * fragment result carrying ARG_OpSuccess true.
 */
package com.telvebex.paddc.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.telvebex.commonlib.model.IAction;
import com.telvebex.commonlib.utils.StringUtils;
import com.telvebex.paddc.R;
import com.telvebex.paddc.adapter.SearchFoodListAdapter;
import com.telvebex.paddc.adapter.SimpleTextItemAdapter;
import com.telvebex.paddc.base.PopBaseDialogFragment;
import com.telvebex.paddc.bll.OrderManager;
import com.telvebex.paddc.contract.menu.MenuDataContract;
import com.telvebex.paddc.contract.staff.BizDataManagerContract;
import com.telvebex.paddc.model.menu.ProductInfo;
import com.telvebex.paddc.model.menu.SCatInfo;
import com.telvebex.paddc.presenter.menu.MenuDataPresenter;
import com.telvebex.paddc.presenter.staff.BizDataManagerPresenter;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.utils.KeyboardUtils;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.layout.XUIRelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Presenter callbacks that touch views or adapters are re-posted through runOnUi before they
 * change anything.
 */
@Page
public class MenuSearchFragment extends PopBaseDialogFragment implements MenuDataContract.View, BizDataManagerContract.View {

    public RelativeLayout containerParent;
    public XUIRelativeLayout dialogContainer;
    public LinearLayout areaLayout;
    public EditText searchEdit;
    public RecyclerView cateList;
    public RecyclerView foodList;

    /**
     * Holds the SCatInfo list from the last successful food load and stays null until then, which
     * showCategories checks for.
     */
    public ArrayList catList;
    /**
     * Holds at most one element, the combined category built in applyCategories; it is null before
     * data loads, so searchFoods falls back to the plain category list.
     */
    public ArrayList searchCats;
    public MenuDataContract.Presenter menuPresenter;
    public BizDataManagerContract.Presenter bizPresenter;
    /**
     * Category whose foods are showing; in search mode it is the combined category, whose FoodList
     * is overwritten by each filter.
     */
    public SCatInfo selectedCat;
    public SimpleTextItemAdapter cateAdapter;
    public SearchFoodListAdapter foodAdapter;
    /**
     * Flat, unfiltered list of every food from every category with a non-null FoodList, in
     * category order; searches scan this list.
     */
    public ArrayList allProducts;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_menu_search;
    }

    @Override
    public void initData(View view) {
        // Parent sizes are only known after a layout pass, so the listener waits for one and then
        // removes itself, so the resize runs once.
        dialogContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 这个方法只调用一次
                getDialogContainer(MenuSearchFragment.this).getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // The cast truncates, so a parent 1001 px wide gives 800.8, which becomes a width
                // of 800.
                int w = (int) (getContainerParent(MenuSearchFragment.this).getWidth() * 0.8);
                getDialogContainer(MenuSearchFragment.this).getLayoutParams().width = w;
                int h = (int) (getContainerParent(MenuSearchFragment.this).getHeight()* 0.8);
                getAreaLayout(MenuSearchFragment.this).getLayoutParams().height = h;
            }
        });

        view.findViewById(R.id.btnClose).setOnClickListener(this::onCloseClicked);

        // Each edit reruns the search on the whole text, so clearing the field restores the normal
        // category view.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                searchFoods(s.toString());
            }
        });
    }

    @Override
    public void initViews(View view) {
        containerParent = view.findViewById(R.id.containerParent);
        dialogContainer = view.findViewById(R.id.container);
        areaLayout = view.findViewById(R.id.area);
        searchEdit = view.findViewById(R.id.edtSearch);
        cateList = view.findViewById(R.id.cateListView);
        foodList = view.findViewById(R.id.foodListView);

        // Presenters must exist before requestMenuData and loadBizData dereference them; the init
        // methods keep any presenter already set.
        initMenuPresenter();
        initBizPresenter();

        // Adapters are created before data is requested because the load callbacks write straight
        // into them.
        initLists();

        requestMenuData();
        loadBizData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The null checks let destruction run even if the presenters were never created.
        destroyMenuPresenter();
        destroyBizPresenter();
    }

    private void requestMenuData() {
        menuPresenter.fetchMenuData();
    }

    private void destroyMenuPresenter() {
        if (null != menuPresenter) {
            menuPresenter.onDestroy();
        }
    }

    private void destroyBizPresenter() {
        if (null != bizPresenter) {
            bizPresenter.onDestroy();
        }
    }

    private void initBizPresenter() {
        if (null == bizPresenter) {
            bizPresenter = new BizDataManagerPresenter(this, getContext());
        }
    }

    private void initMenuPresenter() {
        if (null == menuPresenter) {
            menuPresenter = new MenuDataPresenter(this, getContext());
        }
    }

    private void onCloseClicked(View view) {
        returnSuccessResult();
        dismiss();
    }

    /**
     * Reads the flag set by returnSuccessResult; Bundle.getBoolean gives false when the key is
     * absent.
     */
    public static boolean isOpSuccess(Bundle resultData) {
        return resultData.getBoolean("ARG_OpSuccess");
    }

    private void loadBizData() {
        bizPresenter.fetchBizData();
    }

    private void refreshFoodList() {
        foodAdapter.notifyDataSetChanged();
    }

    /**
     * Runs after the sell-out map is stored: it hands the shown foods to
     * OrderManager.refreshSellout and redraws the list, and does nothing when no category is
     * selected.
     */
    private void saveSelectedFoods() {
        if ((null != selectedCat) && (null != selectedCat.FoodList)) {
            ArrayList foodList = selectedCat.FoodList;

            OrderManager.getInstance().refreshSellout(foodList);

            refreshFoodList();
        }
    }

    private void initLists() {
        WidgetUtils.initRecyclerView(cateList, 0);
        WidgetUtils.initRecyclerView(foodList, 0);

        // Starting a drag on the food list hides the soft keyboard so it stops covering the
        // results.
        foodList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    KeyboardUtils.hideSoftInput(getView());
                }
            }
        });

        cateAdapter = new SimpleTextItemAdapter(new ArrayList(0));
        // In search mode only the combined category is listed, so the clicked position indexes
        // searchCats instead of catList.
        cateAdapter.setOnItemClickListener((v, position)-> {
            String text = searchEdit.getText().toString();
            // These are the same conditions under which searchFoods shows the combined category,
            // so they tell the two list modes apart.
            if ((null != searchCats) && !searchCats.isEmpty() && !StringUtils.isEmpty(text)) {
                // While searching, the list shows only the combined search category.
                showFilteredFoods(position, text);
                return;
            }
            selectCategory(position);
        });
        cateList.setAdapter(cateAdapter);

        // Removal goes straight to OrderManager, while adding goes through the presenter, whose
        // result arrives in onQuantityChanged.
        foodAdapter = new SearchFoodListAdapter(getContext(), getAppConfig(), new SearchFoodListAdapter.SearchFoodListAdapterListener() {
            @Override
            public void onRemoveClick(ProductInfo product, int position) {
                OrderManager.getInstance().removeOneByFoodNo(product.Food.FoodNo);

                // Only the tapped row is rebound, so its quantity redraws without reloading the
                // whole list.
                refreshFoodItem(position);
            }

            @Override
            public void onAddClick(ProductInfo product, int position) {
                addProduct(product, position);
            }
        });
        foodList.setAdapter(foodAdapter);
    }

    /**
     * Position indexes catList, which matches the adapter only while it shows names built by
     * showCategories in the same order.
     */
    private void selectCategory(int position) {
        cateAdapter.setHighlightPosition(position);
        cateAdapter.notifyDataSetChanged();

        selectedCat = (SCatInfo)catList.get(position);
        foodAdapter.setItems(selectedCat.FoodList);
        foodAdapter.notifyDataSetChanged();
    }

    public final void addProduct(ProductInfo product, int position) {
        // Each tap asks for a quantity of one.
        menuPresenter.addToCart(product, position, 1);
    }

    public final void refreshFoodItem(int position) {
        foodAdapter.notifyItemChanged(position);
    }

    @Override
    public void runOnUi(Runnable r) {
        runOnUi3(r);
    }

    @Override
    public void onMenuLoaded(boolean isGood, String tip, ArrayList data) {

    }

    @Override
    public void onCategoriesLoaded(boolean isGood, String tip, ArrayList data) {

    }

    @Override
    public void onTasteLoaded(boolean isGood, String tip, ArrayList data) {

    }

    @Override
    public void onFoodsLoaded(boolean isGood, String tip, ArrayList data) {
        // Of the load callbacks here, only onFoodsLoaded fills the lists; the others leave the
        // screen unchanged.
        runOnUi(()-> {
            applyCategories(isGood, tip, data);
        });
    }

    /**
     * On failure the tip is shown as a toast; null data keeps the previous lists and search state.
     */
    public final void applyCategories(boolean isGood, String tip, ArrayList data) {
        if (!isGood) {
            showToast(tip);
            return;
        }

        if (null == data) {
            return;
        }

        catList = data;

        // For example, categories with 3 and 2 foods give allCat.FoodList and allProducts 5
        // entries each; a category with a null FoodList adds nothing.
        searchCats = new ArrayList(1);
        SCatInfo allCat = SCatInfo.genCustomCat(getString(R.string.all));
        allCat.FoodList = new ArrayList();
        // allProducts is kept apart from allCat.FoodList because showFilteredFoods later replaces
        // the latter with filtered results.
        allProducts = new ArrayList();
        for (SCatInfo cat : (ArrayList<SCatInfo>)data) {
            ArrayList foodList = cat.FoodList;
            if (null == foodList) {
                continue;
            }

            allCat.FoodList.addAll(cat.FoodList);
            allProducts.addAll(cat.FoodList);
        }
        searchCats.add(allCat);

        showCategories();
    }

    /**
     * Names are added in catList order, so an adapter position equals a catList index; selecting
     * the first keeps the food list filled after a load or a cleared search.
     */
    public final void showCategories() {
        if (null == catList) {
            return;
        }

        ArrayList categories = new ArrayList();
        for (SCatInfo cat : (ArrayList<SCatInfo>)catList) {
            categories.add(cat.SCate.SCatName);
        }
        cateAdapter.replaceData(categories);

        if (!categories.isEmpty()) {
            selectCategory(0);
        }
    }

    @Override
    public void onCartLoaded(boolean isGood, String tip, ArrayList data) {

    }

    @Override
    public void onCartUpdated(boolean isGood, String tip, ArrayList data, int page, int total) {

    }

    @Override
    public void onQuantityChanged(boolean isGood, String tip, int what, ProductInfo product, int position) {
        // 更新购物车
        runOnUi(()-> {
            handleProductTapped(isGood, product, position);
        });
    }

    public final void handleProductTapped(boolean isGood, ProductInfo product, int position) {
        // A successful result for a product with ExtraInfo 1 opens a detail dialog on a copy; the
        // row is refreshed only if the dialog reports success.
        if (isGood && (product.ExtraInfo == 1)) {
            // 打开详情界面
            PopFoodDetailFragment dlgContent = PopBaseDialogFragment.createDialog(PopFoodDetailFragment.class, this, getParentFragmentManager(), new IAction.With2<String, Bundle>() {
                @Override
                public void accept(String key, Bundle argsFromContent) {
                    // 收到数据了
                    if (PopFoodDetailFragment.isOperationSuccess(argsFromContent)) {
                        refreshFoodItem(position);
                    }
                }
            });
            dlgContent.setProductInfo(product.getCopyProduct());
            dlgContent.showDialog();
        }
        else {
            // 直接加入购物车
            OrderManager.getInstance().addSingleProduct(product.getCopyProduct());

            refreshFoodItem(position);
        }
    }

    @Override
    public void onProductRemoved(boolean isGood, String tip, ProductInfo product) {

    }

    @Override
    public void onBizDataLoaded(boolean isSuccess, String tip, List data) {

    }

    @Override
    public void onBizDataMapLoaded(boolean isGood, String tip, Map selloutMap) {
        runOnUi(()-> {
            onOrderSaved(isGood, selloutMap);
        });
    }

    /**
     * When the flag is false, neither the sell-out map nor the food list is touched.
     */
    public final void onOrderSaved(boolean notEmpty, Map selloutMap) {
        if (!notEmpty) {
            return;
        }

        OrderManager.getInstance().setSelloutMap(selloutMap);

        saveSelectedFoods();
    }

    /**
     * The bundle from buildBizArgs gets the success flag and is posted under resultKey;
     * onCloseClicked calls this before dismiss so the listener receives it.
     */
    public final void returnSuccessResult() {
        Bundle args = buildBizArgs();

        args.putBoolean("ARG_OpSuccess", true);

        getParentFragmentManager().setFragmentResult(resultKey, args);
    }

    /**
     * There are three fallbacks to the normal list: nothing loaded yet, no combined category, or
     * empty text; the last two also hide the keyboard.
     */
    public final void searchFoods(String text) {
        if (null == searchCats) {
            showCategories();
            return;
        }

        if (searchCats.isEmpty()) {
            KeyboardUtils.hideSoftInput(getView());
            showCategories();
            return;
        }

        if (StringUtils.isEmpty(text)) {
            KeyboardUtils.hideSoftInput(getView());
            showCategories();
            return;
        }

        ArrayList categories = new ArrayList();
        // The category list shrinks to the single combined name, so its position 0 refers to
        // searchCats.
        categories.add(((SCatInfo) searchCats.get(0)).SCate.SCatName);
        cateAdapter.replaceData(categories);

        showFilteredFoods(0, text);
    }

    /**
     * Matching is case-insensitive on FoodName and SpellName, with null treated as empty, and
     * case-sensitive on FoodNo; for example, text "Ab" matches a food named "cabbage".
     */
    public final void showFilteredFoods(int position, String text) {
        cateAdapter.setHighlightPosition(position);
        cateAdapter.notifyDataSetChanged();

        selectedCat = (SCatInfo)searchCats.get(position);

        ArrayList foodList = new ArrayList();
        for (ProductInfo food : (ArrayList<ProductInfo>)allProducts) {
            // 只要有一个满足即可
            if (StringUtils.nullToEmpty(food.Food.FoodName).toLowerCase().contains(text.toLowerCase())
                    || StringUtils.nullToEmpty(food.Food.SpellName).toLowerCase().contains(text.toLowerCase())
                    || food.Food.FoodNo.contains(text)) {
                // 认为是满足的
                foodList.add(food);
            }
        }

        // The filtered list is stored on the combined category, so a later saveSelectedFoods
        // refreshes sell-out only for the foods in view.
        selectedCat.FoodList = foodList;
        foodAdapter.setItems(foodList);
        foodAdapter.notifyDataSetChanged();
    }

    /**
     * These static helpers forward to the given fragment's members; the layout listener in
     * initData uses the three view getters.
     */
    public static LinearLayout getAreaLayout(MenuSearchFragment that) {
        return that.areaLayout;
    }

    public static XUIRelativeLayout getDialogContainer(MenuSearchFragment that) {
        return that.dialogContainer;
    }

    public static RelativeLayout getContainerParent(MenuSearchFragment that) {
        return that.containerParent;
    }

    public static void addProductItem(MenuSearchFragment that, ProductInfo item, int position) {
        that.addProduct(item, position);
    }

    public static void selectCategoryItem(MenuSearchFragment that, int position) {
        that.selectCategory(position);
    }

    public static void refreshFoodItemStatic(MenuSearchFragment that, int position) {
        that.refreshFoodItem(position);
    }

    public static void searchFoodsStatic(MenuSearchFragment that, String input) {
        that.searchFoods(input);
    }
}
