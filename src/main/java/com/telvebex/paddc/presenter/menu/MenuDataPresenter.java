/*
 * Builds the menu, category, taste and product models for the view from the local menu database.
 * Every public method except onDestroy follows one pattern: addToCart may answer at once from the
 * cached ExtraInfo flag, while every other path hands CommonTaskService an execute() that reads
 * the database file through the Dal singletons and wraps the result in a Rslt, plus an accept()
 * that passes that Rslt on to one MenuDataContract.View callback. The execute() bodies share
 * filterLocatedCats and containsSCat to drop categories before the models are built. Some calls
 * also store loaded data on the caller's objects (SCatInfo.FoodList, ProductInfo.ExtraInfo,
 * ItemSizes, SuitList), so later calls can skip the database work.
 */
package com.telvebex.paddc.presenter.menu;

import android.content.Context;

import com.telvebex.commonlib.model.IAction;
import com.telvebex.commonlib.model.Rslt;
import com.telvebex.commonlib.net.http.OkHttpHelper;
import com.telvebex.commonlib.utils.FileUtils;
import com.telvebex.commonlib.utils.NumberUtils;
import com.telvebex.commonlib.utils.StringUtils;
import com.telvebex.paddc.R;
import com.telvebex.paddc.contract.menu.MenuDataContract;
import com.telvebex.paddc.database.dal.AppDalbase;
import com.telvebex.paddc.database.dal.DalFoodBigCatInfo;
import com.telvebex.paddc.database.dal.DalFoodInfo;
import com.telvebex.paddc.database.dal.DalFoodItemSize;
import com.telvebex.paddc.database.dal.DalFoodSmallCatInfo;
import com.telvebex.paddc.database.dal.DalFoodTasteInfo;
import com.telvebex.paddc.database.dal.DalLocateInfo;
import com.telvebex.paddc.database.dal.DalSuitFoodChange;
import com.telvebex.paddc.database.dal.DalSuitFoodInfo;
import com.telvebex.paddc.database.dal.DalTasteCatInfo;
import com.telvebex.paddc.database.dal.DalTasteInfo;
import com.telvebex.paddc.model.config.AppConfig;
import com.telvebex.paddc.model.config.AppConfigStorage;
import com.telvebex.paddc.model.menu.CatInfo;
import com.telvebex.paddc.model.menu.DataPathInfo;
import com.telvebex.paddc.model.menu.ProductInfo;
import com.telvebex.paddc.model.menu.ProductItemSize;
import com.telvebex.paddc.model.menu.ProductTasteCat;
import com.telvebex.paddc.model.menu.ProductTasteInfo;
import com.telvebex.paddc.model.menu.SCatInfo;
import com.telvebex.paddc.model.menu.VerticalBSCatInfo;
import com.telvebex.paddc.model.menu.VerticalBSCatInfoDataListItem;
import com.telvebex.paddc.model.menu.VerticalCatInfo;
import com.telvebex.paddc.model.menu.db.FoodBigCatInfo;
import com.telvebex.paddc.model.menu.db.FoodInfo;
import com.telvebex.paddc.model.menu.db.FoodItemSize;
import com.telvebex.paddc.model.menu.db.FoodSmallCatInfo;
import com.telvebex.paddc.model.menu.db.LocateInfo;
import com.telvebex.paddc.model.menu.db.StringValOne;
import com.telvebex.paddc.model.menu.db.TasteCatInfo;
import com.telvebex.paddc.model.menu.db.TasteInfo;
import com.telvebex.paddc.model.mock.DebugConfig;
import com.telvebex.paddc.service.task.CommonTaskService;
import com.telvebex.paddc.service.task.ITaskItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for the menu screen; its fields are public and are read from both the background
 * execute() bodies and the accept() callbacks.
 */
public class MenuDataPresenter implements MenuDataContract.Presenter {
    //region members

    public MenuDataContract.View view;
    /**
     * Used to find the database file path and to load the error message strings in every
     * background task.
     */
    public Context context;
    /**
     * Loaded once in the constructor; later config changes are not seen by this presenter. PosNo,
     * MenuCols, MenuRows and MenuVerticalCatMode are read from it.
     */
    public AppConfig appConfig;
    /**
     * Only used by onDestroy, which cancels this presenter's calls when the field is set.
     */
    public OkHttpHelper httpHelper;

    /**
     * Removes categories that have an active locate record for this appConfig.PosNo, editing both
     * lists in place so callers that keep using the same Rslt.getData() list see the filtered
     * result. Either list may be null and is then skipped; if the locate query fails, both lists
     * are left as they were.
     */
    public final void filterLocatedCats(ArrayList<FoodBigCatInfo> catList, ArrayList<FoodSmallCatInfo> subCatList) {
        // The same locate rows are checked against both lists. Type 1 entries match big categories
        // and Type 2 entries match small categories, and only entries with Status 1 count.
        Rslt rslt_loc = DalLocateInfo.getInstance().queryByDogNo(appConfig.PosNo);
        // A failed locate query filters nothing, so every category stays visible instead of the
        // load failing.
        if (!rslt_loc.isDefaultBizSuccess()) {
            return;
        }

        // Example: big categories [A, B, C] with a locate row Type 1, Status 1, No "B" leave
        // catList as [A, C] in the original order. A row with Status 0 or Type 2 for "B" would
        // keep B.
        if (catList != null) {
            // The list is copied first because catList itself is cleared and refilled; iterating
            // and removing on the same list would not work.
            ArrayList<FoodBigCatInfo> oldList = new ArrayList<>(catList.size());
            oldList.addAll(catList);
            catList.clear();
            for (FoodBigCatInfo fbc : oldList) {
                boolean shouldLocate = false;
                // The unchecked cast relies on queryByDogNo returning an ArrayList of LocateInfo
                // as its data. Each category scans every locate row, so the cost is categories
                // times locate rows.
                for (LocateInfo li : (ArrayList<LocateInfo>) rslt_loc.getData()) {
                    if (li.Type == 1
                            && li.Status == 1
                            && fbc.BCatNo.equals(li.No)) {
                        shouldLocate = true;
                        break;
                    }
                }
                if (!shouldLocate) {
                    catList.add(fbc);
                }
            }
        }
        // Same rule as for the big categories, but it matches SCatNo against rows with Type 2.
        if (subCatList != null) {
            ArrayList<FoodSmallCatInfo> oldList = new ArrayList<>(subCatList.size());
            oldList.addAll(subCatList);
            subCatList.clear();
            for (FoodSmallCatInfo sbc : oldList) {
                boolean shouldLocate = false;
                for (LocateInfo li : (ArrayList<LocateInfo>) rslt_loc.getData()) {
                    if (li.Type == 2
                            && li.Status == 1
                            && sbc.SCatNo.equals(li.No)) {
                        shouldLocate = true;
                        break;
                    }
                }
                if (!shouldLocate) {
                    subCatList.add(sbc);
                }
            }
        }
    }

    /**
     * Linear search that returns true as soon as any entry's ValOne equals the small category's
     * SCatNo, and false for an empty list. Callers use it to keep only the small categories named
     * in the queryDistinctCats result.
     */
    public final boolean containsSCat(FoodSmallCatInfo small_cat, ArrayList<StringValOne> list) {
        for (StringValOne li : list) {
            if (li.ValOne.equals(small_cat.SCatNo)) {
                return true;
            }
        }
        return false;
    }

    //endregion

    //region constructor

    public MenuDataPresenter(MenuDataContract.View view, Context context) {
        this.view = view;
        this.context = context;
        // Read once here; loadData, loadFoods and filterLocatedCats all depend on this snapshot.
        this.appConfig = AppConfigStorage.getInstance().loadConfig();
    }

    //endregion

    //region MenuDataContract.Presenter

    @Override
    public void loadMenu(boolean orderOnly) {
        // Builds taste categories with their tastes. When orderOnly is true, only categories whose
        // isOrderTaste() holds are kept. The result goes to view.onCartLoaded.
        CommonTaskService.getInstance().runInBackground(
                new ITaskItem<Rslt<ArrayList<ProductTasteCat>>>() {
                    @Override
                    public Rslt<ArrayList<ProductTasteCat>> execute() {
                        // Every background task begins with this check and returns the
                        // data_db_not_exist message when the file is absent, before any Dal
                        // singleton is asked for the path.
                        String filePath = DataPathInfo.getLocalDbFilePath(context);
                        if (!FileUtils.isExistingPath(filePath)) {
                            return new Rslt<ArrayList<ProductTasteCat>>()
                                    .bizErrorRslt(context.getString(R.string.data_db_not_exist));
                        }

                        // Any failed query ends the task with that query's message, so the view
                        // never gets a partly built list.
                        Rslt<ArrayList<TasteCatInfo>> rslt1 =
                                DalTasteCatInfo.getInstance(filePath).queryTasteCats();
                        if (!rslt1.isDefaultBizSuccess()) {
                            return new Rslt<ArrayList<ProductTasteCat>>()
                                    .bizErrorRslt(rslt1.getMessage());
                        }
                        // Sized for all taste categories, although orderOnly may skip some of
                        // them.
                        ArrayList<ProductTasteCat> data = new ArrayList<ProductTasteCat>(rslt1.getData().size());
                        // Collects the numbers of the kept categories only, so the taste query
                        // below returns tastes for the categories that will be shown.
                        List<String> tasteCatNoList = new ArrayList<>();
                        for (TasteCatInfo tc : rslt1.getData()) {
                            // With orderOnly false, every category is kept no matter what
                            // isOrderTaste() returns.
                            if (orderOnly && !tc.isOrderTaste()) {
                                continue;
                            }
                            tasteCatNoList.add(tc.TasteCatNo);
                            ProductTasteCat ptc = new ProductTasteCat();
                            ptc.TasteCat = tc;
                            data.add(ptc);
                        }

                        // One query fetches all tastes of the kept categories; they are then
                        // grouped in memory by TasteCatNo.
                        Rslt<ArrayList<TasteInfo>> rslt2 =
                                DalTasteInfo.getInstance(filePath).queryByCatNos(tasteCatNoList.toArray(new String[0]));
                        if (!rslt2.isDefaultBizSuccess()) {
                            return new Rslt<ArrayList<ProductTasteCat>>()
                                    .bizErrorRslt(rslt2.getMessage());
                        }
                        // Every kept category gets a TasteList, even an empty one, so the view
                        // never meets a null list. Each taste is compared against each category.
                        for (ProductTasteCat ptc : data) {
                            ptc.TasteList = new ArrayList<>();
                            for (TasteInfo t : rslt2.getData()) {
                                if (t.TasteCatNo.equals(ptc.TasteCat.TasteCatNo)) {
                                    ProductTasteInfo pt = new ProductTasteInfo();
                                    // Copies the category's name and style onto the TasteInfo
                                    // itself, so one taste object carries its category display
                                    // data on its own.
                                    t.TasteCatName = ptc.TasteCat.TasteCatName;
                                    t.TasteCatStyle = ptc.TasteCat.TasteCatStyle;
                                    pt.Taste = t;
                                    ptc.TasteList.add(pt);
                                }
                            }
                        }
                        // On success the message is the empty string; the view tells success from
                        // failure by the flag and not by the message.
                        return new Rslt<ArrayList<ProductTasteCat>>()
                                .bizSuccessRslt(StringUtils.emptyString(), data);
                    }
                },
                new IAction.With2<Boolean, Rslt<ArrayList<ProductTasteCat>>>() {
                    @Override
                    public void accept(Boolean successOrNot, Rslt<ArrayList<ProductTasteCat>> rslt) {
                        // Passes on the Rslt's own status. The task's successOrNot flag is not
                        // taken into account here, unlike the other load methods.
                        view.onCartLoaded(rslt.isDefaultBizSuccess(), rslt.getMessage(), rslt.getData());
                    }
                });
    }

    @Override
    public void loadData() {
        // Builds the vertical menu. Under MenuVerticalCatMode 0 it builds one section per big
        // category, holding a title row and product rows for each of its small categories; under
        // mode 1 it builds one section per small category. Temp foods are left out in both modes,
        // and the result goes to view.onMenuLoaded.
        CommonTaskService.getInstance().runInBackground(
                new ITaskItem<Rslt<ArrayList<VerticalBSCatInfo>>>() {
                    @Override
                    public Rslt<ArrayList<VerticalBSCatInfo>> execute() {
                        String filePath = DataPathInfo.getLocalDbFilePath(context);
                        if (!FileUtils.isExistingPath(filePath)) {
                            return new Rslt<ArrayList<VerticalBSCatInfo>>()
                                    .bizErrorRslt(context.getString(R.string.data_db_not_exist));
                        }

                        // All foods are loaded once and then matched in memory for each category,
                        // so a category never issues its own query.
                        Rslt<ArrayList<FoodInfo>> rslt_f =
                                DalFoodInfo.getInstance(filePath).queryAll();
                        if (!rslt_f.isDefaultBizSuccess()) {
                            return new Rslt<ArrayList<VerticalBSCatInfo>>()
                                    .bizErrorRslt(rslt_f.getMessage());
                        }
                        ArrayList<VerticalBSCatInfo> resultList = new ArrayList<>();
                        // Any mode other than 0 or 1 ends in the data_db_not_support_function
                        // error below.
                        if (appConfig.MenuVerticalCatMode == 0) {
                            Rslt<ArrayList<FoodBigCatInfo>> rslt_bc =
                                    DalFoodBigCatInfo.getInstance(filePath).queryAll();
                            if (!rslt_bc.isDefaultBizSuccess()) {
                                return new Rslt<ArrayList<VerticalBSCatInfo>>()
                                        .bizErrorRslt(rslt_bc.getMessage());
                            }
                            Rslt<ArrayList<FoodSmallCatInfo>> rslt_sc =
                                    DalFoodSmallCatInfo.getInstance(filePath).queryAll();
                            if (!rslt_sc.isDefaultBizSuccess()) {
                                return new Rslt<ArrayList<VerticalBSCatInfo>>()
                                        .bizErrorRslt(rslt_sc.getMessage());
                            }

                            // Filters the two Rslt lists in place; the loops below read the
                            // already filtered lists through the same getData() calls.
                            filterLocatedCats(rslt_bc.getData(), rslt_sc.getData());

                            // Collects the distinct column counts over all small categories.
                            // Example: CpViewCol values 0, 3 and 15 with MenuCols 4 give the
                            // column counts 4, 3 and 10, since 0 falls back to MenuCols and 15 is
                            // capped at 10.
                            List<Integer> colList = new ArrayList<>();
                            for (FoodSmallCatInfo sc : rslt_sc.getData()) {
                                // A CpViewCol of zero or less means that no count was set for that
                                // category, so the global MenuCols applies; set values are capped
                                // at 10.
                                int col = sc.CpViewCol > 0
                                        ? Math.min(sc.CpViewCol, 10)
                                        : appConfig.MenuCols;
                                if (!colList.contains(col)) {
                                    colList.add(col);
                                }
                            }
                            // Turns the list into an int array for NumberUtils.lcmOfArray; the
                            // order follows the first time each count appeared.
                            int[] cols = new int[colList.size()];
                            for (int i = 0; i < colList.size(); i++) {
                                cols[i] = colList.get(i);
                            }
                            // Every big category is added to the result, even one that ends with
                            // an empty DataList because no small category had matching foods.
                            for (FoodBigCatInfo bc : rslt_bc.getData()) {
                                VerticalBSCatInfo vcat = new VerticalBSCatInfo();
                                vcat.CatNo = bc.BCatNo;
                                vcat.CatName = bc.BCatName;
                                vcat.IsBCat = true;
                                vcat.DataList = new ArrayList<>();
                                // Every big category gets the same LcmCols, taken from the columns
                                // of all small categories and not only its own.
                                vcat.LcmCols = NumberUtils.lcmOfArray(cols);
                                // Every small category is tested against every big category; a
                                // food must match both BCatNo and SCatNo to appear in this
                                // section.
                                for (FoodSmallCatInfo sc : rslt_sc.getData()) {
                                    int col = sc.CpViewCol > 0
                                            ? Math.min(sc.CpViewCol, 10)
                                            : appConfig.MenuCols;
                                    // Holds this small category's rows so its title row can be put
                                    // in front only when at least one product matched.
                                    List<VerticalBSCatInfoDataListItem> dataList = new ArrayList<>();
                                    VerticalCatInfo subCat = new VerticalCatInfo();
                                    subCat.CatTitle = sc.SCatName;
                                    for (FoodInfo f : rslt_f.getData()) {
                                        // Temp foods are never listed in the vertical menu.
                                        if (f.isTempFood()) {
                                            continue;
                                        }
                                        if (bc.BCatNo.equals(f.BigCatNo)
                                                && sc.SCatNo.equals(f.SmallCatNo)) {
                                            ProductInfo rc = new ProductInfo();
                                            rc.Food = f;
                                            VerticalBSCatInfoDataListItem item = new VerticalBSCatInfoDataListItem();
                                            item.ProductInfo = rc;
                                            item.Cols = col;
                                            item.setProductInfoItemType();
                                            dataList.add(item);
                                        }
                                    }
                                    // A small category with no matching foods adds nothing, not
                                    // even a title row.
                                    if (!dataList.isEmpty()) {
                                        VerticalBSCatInfoDataListItem item0 = new VerticalBSCatInfoDataListItem();
                                        item0.CatInfo = subCat;
                                        item0.Cols = col;
                                        item0.setCatInfoTitleItemType();
                                        // The title goes at index 0, so each block reads title
                                        // first and then its products in the order of the food
                                        // query.
                                        dataList.add(0, item0);
                                        vcat.DataList.addAll(dataList);
                                    }
                                }
                                // Added whatever the outcome of the inner loop, unlike mode 1,
                                // which skips empty sections.
                                resultList.add(vcat);
                            }
                            return new Rslt<ArrayList<VerticalBSCatInfo>>()
                                    .bizSuccessRslt(StringUtils.emptyString(), resultList);
                        } else if (appConfig.MenuVerticalCatMode == 1) {
                            Rslt<ArrayList<FoodSmallCatInfo>> rslt_sc =
                                    DalFoodSmallCatInfo.getInstance(filePath).queryAll();
                            if (!rslt_sc.isDefaultBizSuccess()) {
                                return new Rslt<ArrayList<VerticalBSCatInfo>>()
                                        .bizErrorRslt(rslt_sc.getMessage());
                            }

                            // Only Type 2 locate rows apply here, because no big category list is
                            // passed.
                            filterLocatedCats(null, rslt_sc.getData());

                            for (FoodSmallCatInfo sc : rslt_sc.getData()) {
                                VerticalBSCatInfo vcat = new VerticalBSCatInfo();
                                vcat.CatNo = sc.SCatNo;
                                vcat.CatName = sc.SCatName;
                                vcat.IsBCat = false;
                                int col = sc.CpViewCol > 0
                                        ? Math.min(sc.CpViewCol, 10)
                                        : appConfig.MenuCols;
                                // A single-element array, so LcmCols comes from this category's
                                // own column count alone.
                                vcat.LcmCols = NumberUtils.lcmOfArray(new int[]{col});
                                vcat.DataList = new ArrayList<>();
                                for (FoodInfo f : rslt_f.getData()) {
                                    if (f.isTempFood()) {
                                        continue;
                                    }
                                    if (sc.SCatNo.equals(f.SmallCatNo)) {
                                        ProductInfo rc = new ProductInfo();
                                        rc.Food = f;
                                        VerticalBSCatInfoDataListItem item = new VerticalBSCatInfoDataListItem();
                                        item.ProductInfo = rc;
                                        item.Cols = col;
                                        item.setProductInfoItemType();
                                        vcat.DataList.add(item);
                                    }
                                }
                                // Empty sections are left out. The title row reuses the category
                                // name and is put at the front only when products exist.
                                if (!vcat.DataList.isEmpty()) {
                                    VerticalCatInfo subCat = new VerticalCatInfo();
                                    subCat.CatTitle = vcat.CatName;
                                    VerticalBSCatInfoDataListItem item0 = new VerticalBSCatInfoDataListItem();
                                    item0.CatInfo = subCat;
                                    item0.Cols = col;
                                    item0.setCatInfoTitleItemType();
                                    vcat.DataList.add(0, item0);
                                    resultList.add(vcat);
                                }
                            }
                            return new Rslt<ArrayList<VerticalBSCatInfo>>()
                                    .bizSuccessRslt(StringUtils.emptyString(), resultList);
                        } else {
                            // Any other mode value gives this error instead of a list.
                            return new Rslt<ArrayList<VerticalBSCatInfo>>()
                                    .bizErrorRslt(context.getString(R.string.data_db_not_support_function));
                        }
                    }
                },
                new IAction.With2<Boolean, Rslt<ArrayList<VerticalBSCatInfo>>>() {
                    @Override
                    public void accept(Boolean successOrNot, Rslt<ArrayList<VerticalBSCatInfo>> rslt) {
                        // When the task itself did not succeed, the view gets a null list together
                        // with false, whatever the Rslt holds.
                        if (successOrNot) {
                            view.onMenuLoaded(rslt.isDefaultBizSuccess(), rslt.getMessage(), rslt.getData());
                        } else {
                            view.onMenuLoaded(false, rslt.getMessage(), null);
                        }
                    }
                });
    }

    @Override
    public void loadCategories() {
        // Builds big categories, each with the small categories that belong to it, leaving out
        // located categories and small categories absent from queryDistinctCats. The result goes
        // to view.onTasteLoaded.
        CommonTaskService.getInstance().runInBackground(
                new ITaskItem<Rslt<ArrayList<CatInfo>>>() {
                    @Override
                    public Rslt<ArrayList<CatInfo>> execute() {
                        String filePath = DataPathInfo.getLocalDbFilePath(context);
                        if (!FileUtils.isExistingPath(filePath)) {
                            return new Rslt<ArrayList<CatInfo>>()
                                    .bizErrorRslt(context.getString(R.string.data_db_not_exist));
                        }

                        Rslt<ArrayList<FoodBigCatInfo>> rslt1 =
                                DalFoodBigCatInfo.getInstance(filePath).queryAll();
                        if (!rslt1.isDefaultBizSuccess()) {
                            return new Rslt<ArrayList<CatInfo>>()
                                    .bizErrorRslt(rslt1.getMessage());
                        }

                        Rslt<ArrayList<FoodSmallCatInfo>> rslt2 =
                                DalFoodSmallCatInfo.getInstance(filePath).queryAll();
                        if (!rslt2.isDefaultBizSuccess()) {
                            return new Rslt<ArrayList<CatInfo>>()
                                    .bizErrorRslt(rslt2.getMessage());
                        }

                        // Must run before the CatInfo loop, which reads these same lists from
                        // rslt1 and rslt2.
                        filterLocatedCats(rslt1.getData(), rslt2.getData());

                        // Gives the category numbers that the loop below checks through
                        // containsSCat, matched on ValOne.
                        Rslt<ArrayList<StringValOne>> rslt3 =
                                DalFoodInfo.getInstance(filePath).queryDistinctCats();
                        if (!rslt3.isDefaultBizSuccess()) {
                            return new Rslt<ArrayList<CatInfo>>()
                                    .bizErrorRslt(rslt3.getMessage());
                        }

                        ArrayList<FoodBigCatInfo> catList = rslt1.getData();
                        ArrayList<FoodSmallCatInfo> subCatList = rslt2.getData();
                        // Sized for all big categories, but big categories without a surviving
                        // small category are left out.
                        ArrayList<CatInfo> resultList = new ArrayList<>(catList.size());
                        for (FoodBigCatInfo bc : catList) {
                            CatInfo rc = new CatInfo();
                            rc.BCate = bc;
                            rc.SCats = new ArrayList<>();
                            for (FoodSmallCatInfo sc : subCatList) {
                                // The containsSCat check runs before the parent check, so each
                                // small category is checked once for each big category.
                                if (!containsSCat(sc, rslt3.getData())) {
                                    continue;
                                }
                                // A small category with a null BCatNo never matches a parent and
                                // therefore never appears.
                                if (sc.BCatNo != null && sc.BCatNo.equals(bc.BCatNo)) {
                                    SCatInfo src = new SCatInfo();
                                    src.SCate = sc;
                                    rc.SCats.add(src);
                                }
                            }
                            // Example: big category A whose only small category is missing from
                            // the distinct list ends with an empty SCats and is not returned.
                            if (!rc.SCats.isEmpty()) {
                                resultList.add(rc);
                            }
                        }
                        return new Rslt<ArrayList<CatInfo>>()
                                .bizSuccessRslt(StringUtils.emptyString(), resultList);
                    }
                },
                new IAction.With2<Boolean, Rslt<ArrayList<CatInfo>>>() {
                    @Override
                    public void accept(Boolean successOrNot, Rslt<ArrayList<CatInfo>> rslt) {
                        if (successOrNot) {
                            // Same rule as in loadData: a failed task gives false and null data.
                            view.onTasteLoaded(rslt.isDefaultBizSuccess(), rslt.getMessage(), rslt.getData());
                        } else {
                            view.onTasteLoaded(false, rslt.getMessage(), null);
                        }
                    }
                });
    }

    @Override
    public void loadTasteInfo() {
        // Loads the temp foods, the opposite of the filtering done elsewhere, wraps each one in a
        // ProductInfo and passes them to view.onCategoriesLoaded.
        CommonTaskService.getInstance().runInBackground(
                new ITaskItem<Rslt<ArrayList<ProductInfo>>>() {
                    @Override
                    public Rslt<ArrayList<ProductInfo>> execute() {
                        String filePath = DataPathInfo.getLocalDbFilePath(context);
                        if (!FileUtils.isExistingPath(filePath)) {
                            return new Rslt<ArrayList<ProductInfo>>()
                                    .bizErrorRslt(context.getString(R.string.data_db_not_exist));
                        }
                        // Only queryTempFoods decides what is returned; no isTempFood check is
                        // made here.
                        Rslt<ArrayList<FoodInfo>> rslt =
                                DalFoodInfo.getInstance(filePath).queryTempFoods();
                        if (!rslt.isDefaultBizSuccess()) {
                            return new Rslt<ArrayList<ProductInfo>>()
                                    .bizErrorRslt(rslt.getMessage());
                        }

                        ArrayList<FoodInfo> data = rslt.getData();
                        ArrayList<ProductInfo> result = new ArrayList<>(data.size());
                        for (FoodInfo fi : data) {
                            ProductInfo ft = new ProductInfo();
                            ft.Food = fi;
                            result.add(ft);
                        }
                        return new Rslt<ArrayList<ProductInfo>>()
                                .bizSuccessRslt(StringUtils.emptyString(), result);
                    }
                },
                new IAction.With2<Boolean, Rslt<ArrayList<ProductInfo>>>() {
                    @Override
                    public void accept(Boolean successOrNot, Rslt<ArrayList<ProductInfo>> rslt) {
                        // The flag is true only when both the task and the query succeeded. The
                        // data is forwarded even when the flag is false.
                        view.onCategoriesLoaded(successOrNot && rslt.isDefaultBizSuccess(), rslt.getMessage(), rslt.getData());
                    }
                }
        );
    }

    @Override
    public void loadFoods(SCatInfo catInfo) {
        // Loads the non-temp foods of one small category, caching them on catInfo.FoodList so
        // later calls for the same SCatInfo skip the database. The view also gets the grid size
        // for that category.
        CommonTaskService.getInstance().runInBackground(
                new ITaskItem<Rslt<ArrayList<ProductInfo>>>() {
                    @Override
                    public Rslt<ArrayList<ProductInfo>> execute() {
                        // A cached list, even an empty one, is returned as the same instance
                        // without checking the database file.
                        if (catInfo.FoodList != null) {
                            return new Rslt<ArrayList<ProductInfo>>()
                                    .bizSuccessRslt(StringUtils.emptyString(), catInfo.FoodList);
                        }
                        String filePath = DataPathInfo.getLocalDbFilePath(context);
                        if (!FileUtils.isExistingPath(filePath)) {
                            return new Rslt<ArrayList<ProductInfo>>()
                                    .bizErrorRslt(context.getString(R.string.data_db_not_exist));
                        }
                        // Queries by small category number only; the big category plays no part
                        // here.
                        Rslt<ArrayList<FoodInfo>> rslt =
                                DalFoodInfo.getInstance(filePath).queryByCatNo(catInfo.SCate.SCatNo);
                        if (!rslt.isDefaultBizSuccess()) {
                            return new Rslt<ArrayList<ProductInfo>>()
                                    .bizErrorRslt(rslt.getMessage());
                        }

                        ArrayList<FoodInfo> data = rslt.getData();
                        ArrayList<ProductInfo> result = new ArrayList<>(data.size());
                        for (FoodInfo fi : data) {
                            // Temp foods are dropped here, so the cached list and what the view
                            // gets never contain them.
                            if (fi.isTempFood()) {
                                continue;
                            }
                            ProductInfo ft = new ProductInfo();
                            ft.Food = fi;
                            result.add(ft);
                        }

                        // Written from the background task; only a successful query fills the
                        // cache, so a failed load is tried again on the next call.
                        catInfo.FoodList = result;
                        return new Rslt<ArrayList<ProductInfo>>()
                                .bizSuccessRslt(StringUtils.emptyString(), result);
                    }
                },
                new IAction.With2<Boolean, Rslt<ArrayList<ProductInfo>>>() {
                    @Override
                    public void accept(Boolean successOrNot, Rslt<ArrayList<ProductInfo>> rslt) {
                        // Rows and columns start from the config and are replaced by the
                        // category's own CpViewRow and CpViewCol when those are positive, capped
                        // at 10. Example: CpViewRow 12 and CpViewCol 0 give 10 rows and MenuCols
                        // columns.
                        int rows = appConfig.MenuRows;
                        int cols = appConfig.MenuCols;
                        if (catInfo.SCate.CpViewRow > 0) {
                            rows = Math.min(catInfo.SCate.CpViewRow, 10);
                        }
                        if (catInfo.SCate.CpViewCol > 0) {
                            cols = Math.min(catInfo.SCate.CpViewCol, 10);
                        }
                        if (successOrNot) {

                            //region mock

                            if (DebugConfig.mockFlagH) {
                                // When DebugConfig.mockFlagH is set, the category values are
                                // replaced for every category.
                                rows = DebugConfig.mockCountK;
                                cols = DebugConfig.mockCountL;
                            }
                            // When DebugConfig.mockFlagI is set, the replacement applies only to
                            // the category whose SCatNo equals DebugConfig.mockDeviceId.
                            if (DebugConfig.mockFlagI && catInfo.SCate.SCatNo.equals(DebugConfig.mockDeviceId)) {
                                rows = DebugConfig.mockCountK;
                                cols = DebugConfig.mockCountL;
                            }

                            //endregion

                            view.onCartUpdated(rslt.isDefaultBizSuccess(), rslt.getMessage(), rslt.getData(), rows, cols);
                        } else {
                            // The failure path still sends rows and columns computed from config
                            // and category, without the DebugConfig overrides.
                            view.onCartUpdated(false, rslt.getMessage(), null, rows, cols);
                        }
                    }
                });
    }

    @Override
    public void fetchMenuData() {
        // Builds every shown small category with its non-temp foods already filled in, so the view
        // can show them without calling loadFoods. The result goes to view.onFoodsLoaded.
        CommonTaskService.getInstance().runInBackground(
                new ITaskItem<Rslt<ArrayList<SCatInfo>>>() {
                    @Override
                    public Rslt<ArrayList<SCatInfo>> execute() {
                        String filePath = DataPathInfo.getLocalDbFilePath(context);
                        if (!FileUtils.isExistingPath(filePath)) {
                            return new Rslt<ArrayList<SCatInfo>>()
                                    .bizErrorRslt(context.getString(R.string.data_db_not_exist));
                        }

                        Rslt<ArrayList<FoodSmallCatInfo>> rslt_sc =
                                DalFoodSmallCatInfo.getInstance(filePath).queryAll();
                        if (!rslt_sc.isDefaultBizSuccess()) {
                            return new Rslt<ArrayList<SCatInfo>>()
                                    .bizErrorRslt(rslt_sc.getMessage());
                        }

                        // Only small categories are filtered; Type 1 locate rows have no effect
                        // here.
                        filterLocatedCats(null, rslt_sc.getData());

                        // The distinct list decides which small categories appear. All foods are
                        // loaded afterwards and grouped in memory.
                        Rslt<ArrayList<StringValOne>> rslt_sc_str =
                                DalFoodInfo.getInstance(filePath).queryDistinctCats();
                        if (!rslt_sc_str.isDefaultBizSuccess()) {
                            return new Rslt<ArrayList<SCatInfo>>()
                                    .bizErrorRslt(rslt_sc_str.getMessage());
                        }
                        Rslt<ArrayList<FoodInfo>> rslt_f =
                                DalFoodInfo.getInstance(filePath).queryAll();
                        if (!rslt_f.isDefaultBizSuccess()) {
                            return new Rslt<ArrayList<SCatInfo>>()
                                    .bizErrorRslt(rslt_f.getMessage());
                        }

                        ArrayList<SCatInfo> catList = new ArrayList<>();
                        // Each small category scans the whole food list, so the cost is categories
                        // times foods.
                        for (FoodSmallCatInfo sc : rslt_sc.getData()) {
                            // A category that passes this check is kept even if its FoodList ends
                            // empty once temp foods are skipped.
                            if (!containsSCat(sc, rslt_sc_str.getData())) {
                                continue;
                            }
                            SCatInfo catRc = new SCatInfo();
                            catRc.SCate = sc;
                            // FoodList is filled here, so a later loadFoods on this SCatInfo
                            // returns it from the cache without a query.
                            catRc.FoodList = new ArrayList<>();
                            catList.add(catRc);
                            // Foods match on SmallCatNo alone, whatever their big category.
                            for (FoodInfo fi : rslt_f.getData()) {
                                if (fi.isTempFood()) {
                                    continue;
                                }
                                if (fi.SmallCatNo.equals(sc.SCatNo)) {
                                    ProductInfo rc = new ProductInfo();
                                    rc.Food = fi;
                                    catRc.FoodList.add(rc);
                                }
                            }
                        }

                        return new Rslt<ArrayList<SCatInfo>>()
                                .bizSuccessRslt(StringUtils.emptyString(), catList);
                    }
                },
                new IAction.With2<Boolean, Rslt<ArrayList<SCatInfo>>>() {
                    @Override
                    public void accept(Boolean successOrNot, Rslt<ArrayList<SCatInfo>> rslt) {
                        view.onFoodsLoaded(successOrNot && rslt.isDefaultBizSuccess(), rslt.getMessage(), rslt.getData());
                    }
                }
        );
    }

    @Override
    public void addToCart(ProductInfo item, int qty, int pos) {
        // ExtraInfo serves as a cache: 1 means the food has sizes or tastes and 2 means it has
        // none. Both of those answers are reported to the view without a background task.
        if (item.ExtraInfo == 1
                || item.Food.isSuit()
                || item.Food.isTempFood()
                || item.Food.isShiJiaFood()) {
            // extra info 已经填充，直接返回
            // 套餐、临时菜、时价菜直接返回
            item.ExtraInfo = 1;
            // Suit, temp and isShiJiaFood foods are marked 1 and reported true without a database
            // check, on the calling thread.
            view.onQuantityChanged(true, StringUtils.emptyString(), pos, item, qty);
            return;
        } else if (item.ExtraInfo == 2) {
            // 已确认没有规格/口味，直接返回
            view.onQuantityChanged(false, StringUtils.emptyString(), pos, item, qty);
            return;
        }
        // Reached only when ExtraInfo is neither 1 nor 2. The lookup then decides whether the food
        // needs a detail step, and the handler stores that answer in ExtraInfo.
        CommonTaskService.getInstance().runInBackground(
                new ITaskItem<Rslt<Boolean>>() {
                    @Override
                    public Rslt<Boolean> execute() {
                        // Only ExtraInfo 0 runs the counts. Any other value that is not 1 or 2
                        // goes straight to a false result and is then stored as 2.
                        if (item.ExtraInfo == 0) {
                            String filePath = DataPathInfo.getLocalDbFilePath(context);
                            if (!FileUtils.isExistingPath(filePath)) {
                                return new Rslt<Boolean>()
                                        .bizErrorRslt(context.getString(R.string.data_db_not_exist));
                            }
                            // Sizes are counted first. A positive count returns true at once, so
                            // the taste count is skipped.
                            Rslt<Integer> rslt1 = DalFoodItemSize.getInstance(filePath)
                                    .countByFoodNo(item.Food.FoodNo);
                            if (!rslt1.isDefaultBizSuccess()) {
                                return new Rslt<Boolean>()
                                        .bizErrorRslt(rslt1.getMessage());
                            }
                            // Example: a food with 2 sizes and no tastes returns true here and
                            // never runs the taste count.
                            if (rslt1.getData().intValue() > 0) {
                                return new Rslt<Boolean>()
                                        .bizSuccessRslt(rslt1.getMessage(), true);
                            }
                            // Reached only when the food has no sizes.
                            Rslt<Integer> rslt2 = DalFoodTasteInfo.getInstance(filePath)
                                    .countByFoodNo(item.Food.FoodNo);
                            if (!rslt2.isDefaultBizSuccess()) {
                                return new Rslt<Boolean>()
                                        .bizErrorRslt(rslt2.getMessage());
                            }
                            if (rslt2.getData().intValue() > 0) {
                                return new Rslt<Boolean>()
                                        .bizSuccessRslt(rslt2.getMessage(), true);
                            }
                        }
                        // Neither sizes nor tastes were found, so the result is false, which the
                        // handler stores as ExtraInfo 2.
                        return new Rslt<Boolean>()
                                .bizSuccessRslt(StringUtils.emptyString(), false);
                    }
                },
                new IAction.With2<Boolean, Rslt<Boolean>>() {
                    @Override
                    public void accept(Boolean successOrNot, Rslt<Boolean> rslt) {
                        // Boolean.TRUE.equals treats null data as false, so an error result cannot
                        // throw on unboxing.
                        boolean hasExtra = Boolean.TRUE.equals(rslt.getData());
                        if (hasExtra) {
                            // A true result is stored so the next call returns at once from the
                            // first branch.
                            item.ExtraInfo = 1;
                        } else if (rslt.getData() != null) {
                            // A result with null data leaves ExtraInfo as it was, so the next call
                            // runs the queries again.
                            item.ExtraInfo = 2;
                        }
                        // The view sees true only when extras exist and both the task and the
                        // query succeeded; otherwise the item is still reported, with false.
                        view.onQuantityChanged(hasExtra && rslt.isDefaultBizSuccess() && successOrNot, rslt.getMessage(), pos, item, qty);
                    }
                });
    }

    @Override
    public void removeFromCart(ProductInfo item) {
        // Fills a ProductInfo with its sizes, bound tastes and suit details before handing it to
        // view.onProductRemoved. Each part is loaded only when its field is still null, so
        // repeated calls reuse what is already there.
        CommonTaskService.getInstance().runInBackground(
                new ITaskItem<Rslt<ProductInfo>>() {
                    @Override
                    public Rslt<ProductInfo> execute() {
                        String filePath = DataPathInfo.getLocalDbFilePath(context);
                        if (!FileUtils.isExistingPath(filePath)) {
                            return new Rslt<ProductInfo>()
                                    .bizErrorRslt(context.getString(R.string.data_db_not_exist));
                        }

                        // ItemSizes stays set even if a later step fails, so a retry skips this
                        // query. This failure is the only error result that carries the item back.
                        if (item.ItemSizes == null) {
                            Rslt<ArrayList<FoodItemSize>> rslt1 = DalFoodItemSize.getInstance(filePath)
                                    .queryByFoodNo(item.Food.FoodNo);
                            if (!rslt1.isDefaultBizSuccess()) {
                                return new Rslt<ProductInfo>()
                                        .bizErrorRslt(rslt1.getMessage(), item);
                            }
                            item.ItemSizes = new ArrayList<>();
                            // A default size from genDefaultSize is put first, but only when the
                            // food has at least one real size. A food without sizes gets an empty
                            // list.
                            if (rslt1.getData().size() > 0) {
                                item.ItemSizes.add(item.genDefaultSize());
                            }
                            for (FoodItemSize fis : rslt1.getData()) {
                                ProductItemSize size = new ProductItemSize();
                                size.SizeInfo = fis;
                                item.ItemSizes.add(size);
                            }
                        }

                        // Tastes are added through addOrSetTasteInfo; this method never assigns
                        // BindTasteMap directly.
                        if (item.BindTasteMap == null) {
                            Rslt<ArrayList<TasteInfo>> rslt2 = DalFoodTasteInfo.getInstance(filePath)
                                    .queryByFoodNo(item.Food.FoodNo);
                            if (!rslt2.isDefaultBizSuccess()) {
                                return new Rslt<ProductInfo>()
                                        .bizErrorRslt(rslt2.getMessage());
                            }
                            // Taste rows with a null TasteNo are skipped in both taste passes.
                            for (TasteInfo ti : rslt2.getData()) {
                                if (ti.TasteNo == null) {
                                    continue;
                                }
                                ProductTasteInfo rc = new ProductTasteInfo();
                                rc.Taste = ti;
                                item.addOrSetTasteInfo(rc);
                            }
                        }

                        // Collects the food numbers whose tastes must be loaded. It is filled only
                        // while SuitList is being built, so a call that finds SuitList already set
                        // skips the taste lookup below.
                        List<String> taste_foods = new ArrayList<>();
                        boolean hasGroupFood = false;
                        // Suit components are loaded only once; the existing comment below
                        // describes how a failure resets SuitList.
                        if (item.SuitList == null) {
                            Rslt<ArrayList<FoodInfo>> rslt3 = DalSuitFoodInfo.getInstance(filePath)
                                    .queryFoods(item.Food.FoodNo);
                            if (!rslt3.isDefaultBizSuccess()) {
                                return new Rslt<ProductInfo>()
                                        .bizErrorRslt(rslt3.getMessage());
                            }
                            // SuitList is assigned before the change foods are queried, and is
                            // cleared again if that query or the taste query fails, so a later
                            // call repeats the suit and change-food lookups.
                            item.SuitList = new ArrayList<>();
                            // Components carry zero prices and FoodType "M", and FoodName falls
                            // back to FoodNo when blank. These are changes to the FoodInfo objects
                            // returned by the query.
                            for (FoodInfo fi : rslt3.getData()) {
                                fi.SalePrice1 = 0;
                                fi.SalePrice2 = 0;
                                fi.SalePrice3 = 0;
                                fi.MemberPrice = 0;
                                fi.FoodType = "M";
                                fi.FoodName = StringUtils.defaultIfBlank(fi.FoodName, fi.FoodNo);
                                if (!taste_foods.contains(fi.FoodNo)) {
                                    taste_foods.add(fi.FoodNo);
                                }
                                ProductInfo rc = new ProductInfo();
                                rc.Food = fi;
                                rc.IsDetailFood = true;
                                item.SuitList.add(rc);
                            }

                            // Change foods are fetched for the whole suit and then attached to the
                            // components they match.
                            Rslt<ArrayList<FoodInfo>> rslt_changed_food = DalSuitFoodChange.getInstance(filePath)
                                    .queryChangeFoods(item.Food.FoodNo);
                            if (!rslt_changed_food.isDefaultBizSuccess()) {
                                item.SuitList = null;
                                return new Rslt<ProductInfo>()
                                        .bizErrorRslt(rslt_changed_food.getMessage());
                            }
                            // Each change row is attached to every component with the same SuitNo
                            // and FoodNo, so one row can appear under more than one component.
                            for (FoodInfo fi : rslt_changed_food.getData()) {
                                fi.SalePrice1 = 0;
                                fi.SalePrice2 = 0;
                                fi.SalePrice3 = 0;
                                fi.MemberPrice = 0;
                                fi.FoodType = "M";
                                fi.FoodName = StringUtils.defaultIfBlank(fi.FoodName, fi.ChangeFoodNo);
                                if (!taste_foods.contains(fi.ChangeFoodNo)) {
                                    taste_foods.add(fi.ChangeFoodNo);
                                }
                                // Example: a non-group component FoodNo "A", SuitNo "S", FoodQty 2
                                // and a change row SuitNo "S", FoodNo "A", ChangeFoodNo "B" give a
                                // change entry with OrgFoodNo "A" and FoodQty 2.
                                for (ProductInfo rc : item.SuitList) {
                                    if (rc.Food.SuitNo.equals(fi.SuitNo)
                                            && rc.Food.FoodNo.equals(fi.FoodNo)) {
                                        if (rc.ChangeList == null) {
                                            rc.ChangeList = new ArrayList<>();
                                        }
                                        ProductInfo rccf = new ProductInfo();
                                        rccf.Food = fi;
                                        rccf.IsChangeFood = true;
                                        rccf.IsGroupFood = rc.Food.isGroup();
                                        // A group component gives an empty OrgFoodNo and takes the
                                        // quantity from the change row's FoodDtlQty; any other
                                        // component passes on its own FoodNo and FoodQty.
                                        rccf.OrgFoodNo = rc.Food.isGroup()
                                                ? StringUtils.emptyString()
                                                : rc.Food.FoodNo;
                                        if (rc.Food.isGroup()) {
                                            fi.FoodQty = fi.FoodDtlQty;
                                        } else {
                                            fi.FoodQty = rc.Food.FoodQty;
                                        }
                                        // The change row takes the component's DtlDupFlag. Because
                                        // the same FoodInfo object is written, a row attached to
                                        // several components keeps the values of the last one.
                                        fi.DtlDupFlag = rc.Food.DtlDupFlag;
                                        rc.ChangeList.add(rccf);
                                    }
                                }
                            }
                        }
                        // One query covers the tastes of all components and change foods; they are
                        // matched below by FoodNo against component FoodNo and change food
                        // ChangeFoodNo.
                        if (taste_foods.size() > 0) {
                            Rslt<ArrayList<TasteInfo>> rslt_taste = DalFoodTasteInfo.getInstance(filePath)
                                    .queryByFoodNos(taste_foods.toArray(new String[0]));
                            if (!rslt_taste.isDefaultBizSuccess()) {
                                item.SuitList = null;
                                return new Rslt<ProductInfo>()
                                        .bizErrorRslt(rslt_taste.getMessage());
                            }
                            for (TasteInfo ti : rslt_taste.getData()) {
                                if (ti.TasteNo == null) {
                                    continue;
                                }
                                // After a failed taste query SuitList is null and the method has
                                // already returned, so this check only guards the later loop.
                                if (item.SuitList != null) {
                                    for (ProductInfo rc : item.SuitList) {
                                        if (rc.Food.FoodNo.equals(ti.FoodNo)) {
                                            ProductTasteInfo rc_taste = new ProductTasteInfo();
                                            rc_taste.Taste = ti;
                                            rc.addOrSetTasteInfo(rc_taste);
                                        }
                                        // The change food scan runs for every component, matching
                                        // or not, so a taste shared by a component and a change
                                        // food is added to both.
                                        if (rc.ChangeList != null) {
                                            for (ProductInfo rcc : rc.ChangeList) {
                                                if (rcc.Food.ChangeFoodNo.equals(ti.FoodNo)) {
                                                    ProductTasteInfo rc_taste = new ProductTasteInfo();
                                                    rc_taste.Taste = ti;
                                                    rcc.addOrSetTasteInfo(rc_taste);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // A suit counts as grouped if any change entry of any component has
                        // IsGroupFood set.
                        if (item.SuitList != null) {
                            for (ProductInfo rc : item.SuitList) {
                                if (rc.ChangeList != null) {
                                    for (ProductInfo rcc : rc.ChangeList) {
                                        if (rcc.IsGroupFood) {
                                            hasGroupFood = true;
                                        }
                                    }
                                }
                            }
                        }

                        if (hasGroupFood) {
                            // 分组换菜需要数据库版本支持
                            if (!AppDalbase.isVersionAtLeast20250508()) {
                                // A grouped suit is rejected with data_db_not_support_function
                                // unless AppDalbase reports a high enough database version; the
                                // loaded details stay on the item.
                                return new Rslt<ProductInfo>()
                                        .bizErrorRslt(context.getString(R.string.data_db_not_support_function));
                            } else {
                                return new Rslt<ProductInfo>()
                                        .bizSuccessRslt(StringUtils.emptyString(), item);
                            }
                        }

                        // Sizes, tastes and suit details are now loaded on the same item object
                        // that was passed in, and it is returned as the data.
                        return new Rslt<ProductInfo>()
                                .bizSuccessRslt(StringUtils.emptyString(), item);
                    }
                },
                new IAction.With2<Boolean, Rslt<ProductInfo>>() {
                    @Override
                    public void accept(Boolean successOrNot, Rslt<ProductInfo> rslt) {
                        // The flag is true only when both the task and the Rslt succeeded. Data
                        // may be null on the error paths that carried no item.
                        view.onProductRemoved(successOrNot && rslt.isDefaultBizSuccess(), rslt.getMessage(), rslt.getData());
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Cancels the HTTP calls tagged with this presenter. Background database tasks that were
        // already started are not cancelled here.
        if (httpHelper != null) {
            httpHelper.cancelCalls(this);
        }
    }

    //endregion

}
