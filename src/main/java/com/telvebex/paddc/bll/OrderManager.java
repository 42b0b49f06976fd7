/*
 * Keeps the order being taken in memory and turns it into the views and payloads other screens
 * need. The three-argument addProduct appends lines and applies their name and price overrides,
 * while increaseQty, decreaseQty and updateQty change their quantities. Each of these mirrors the
 * change into foodQtyMap, so per-food totals stay in step with the lines. Order-level tastes are
 * grouped by key in tastesByKey and merged by taste number. This state feeds cart grouping,
 * totals, a held-order record (GuaDan) and its parsing back, and the send strings, with checkOrder
 * gating submission.
 */
package com.telvebex.paddc.bll;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.telvebex.commonlib.model.Rslt;
import com.telvebex.commonlib.utils.CommonUtils;
import com.telvebex.commonlib.utils.ConvertUtils;
import com.telvebex.commonlib.utils.GsonUtils;
import com.telvebex.commonlib.utils.NumberUtils;
import com.telvebex.commonlib.utils.StringUtils;
import com.telvebex.paddc.MyApplication;
import com.telvebex.paddc.R;
import com.telvebex.paddc.common.UIHelper;
import com.telvebex.paddc.model.command.SelloutInfo;
import com.telvebex.paddc.model.config.AppConfig;
import com.telvebex.paddc.model.config.AppConfigStorage;
import com.telvebex.paddc.model.menu.ProductInfo;
import com.telvebex.paddc.model.menu.ProductTasteInfo;
import com.telvebex.paddc.model.menu.ShoppingcartItem;
import com.telvebex.paddc.model.menu.db.CashierInfo;
import com.telvebex.paddc.model.menu.db.DeskInfo;
import com.telvebex.paddc.model.menu.db.GuaDan;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A single process-wide order in progress: desk, waiter, guest count, lines and order-level
 * tastes. Nothing here is synchronized. clearOrder() resets it for the next order.
 */
public class OrderManager {

    // 计算点菜单的数量
    public HashMap foodQtyMap = new HashMap<String, Double>();
    // 客人
    public double customerCount = -1;
    // 桌台
    public DeskInfo desk;
    // 点菜列表
    public List<ProductInfo> products = new ArrayList<>();
    // 口味分组 value为口味列表
    public Map<String, List<ProductTasteInfo>> tastesByKey = new HashMap<>();
    // 服务员
    public CashierInfo cashier;
    // 单号
    public String orderNo;
    // 估清
    public Map selloutMap;

    /**
     * Created eagerly with the class, so getInstance never returns null and every caller shares
     * the same order state.
     */
    public static final OrderManager instance = new OrderManager();

    public static OrderManager getInstance() {
        return instance;
    }

    /***************************************** 点菜单处理 *****************************************/

    public void setDesk(DeskInfo deskInfo) {
        // Null is ignored, so this cannot clear the desk. Use clearOrder() or clearDeskIfNotMatch for
        // that.
        if (deskInfo == null) {
            return;
        }

        desk = deskInfo;
    }

    /**
     * Drops the desk only when its DeskNo is known and differs from tableNo. A null desk or null
     * DeskNo keeps the current state, while a null tableNo against a known DeskNo clears it.
     */
    public void clearDeskIfNotMatch(String tableNo) {
        if (desk == null) {
            return;
        }

        if (desk.DeskNo == null) {
            return;
        }

        if (!desk.DeskNo.equals(tableNo)) {
            desk = null;
        }
    }

    /**
     * Formats the name followed by the number in parentheses, e.g. DeskName "Hall" and DeskNo "05"
     * give "Hall(05)". Returns an empty string when no desk is set.
     */
    public String getTableInfo() {
        if (desk == null) {
            return StringUtils.emptyString();
        } else {
            return String.format("%s(%s)", desk.DeskName, desk.DeskNo);
        }
    }

    /**
     * When the MergeSameFood setting is on, merging happens here and replaces products before
     * grouping, so the cart view and later calls see the merged lines.
     */
    public List<ShoppingcartItem> getCartItems() {
        //  合并同款菜
        AppConfig config = AppConfigStorage.getInstance().loadConfig();
        if (config.MergeSameFood) {
            mergeSameFood();
        }

        return groupDataByCategory(products);
    }

    /**
     * Uses the same merge step as getCartItems, then returns a flat list that includes set-meal
     * contents. setServeMode uses it to reach every row.
     */
    public List<ProductInfo> getOrderProducts() {
        //  合并同款菜
        AppConfig config = AppConfigStorage.getInstance().loadConfig();
        if (config.MergeSameFood) {
            mergeSameFood();
        }

        return unfoldProductAndChangeList(products);
    }

    // 将套餐和套餐内的菜品展开放置同一列表
    public final List<ProductInfo> unfoldProductAndChangeList(List<ProductInfo> products) {
        // Each top-level product is followed by its set contents. Fixed items are added as they
        // are, while a group item is skipped and replaced by those ChangeList entries whose
        // OrderQty is above zero. E.g. set S with fixed dish B and group G, whose choices are C
        // (qty 1) and D (qty 0), yields S, B, C.
        List<ProductInfo> result = new ArrayList<ProductInfo>();

        // A null input, as from parsing an empty held order, gives an empty list rather than null.
        if (products == null) {
            return result;
        }

        for (ProductInfo product : products) {
            // 菜品本身
            result.add(product);

            if (product.SuitList == null) {
                continue;
            }

            // 将套餐中的菜加入列表
            for (ProductInfo suitProduct : product.SuitList) {
                if (suitProduct.Food.isGroup()) {
                    // 将套餐中的可换菜加入列表
                    if (suitProduct.ChangeList != null) {
                        for (ProductInfo changeProduct : suitProduct.ChangeList) {
                            if (changeProduct.OrderQty > 0) {
                                result.add(changeProduct);
                            }
                        }
                    }
                } else {
                    result.add(suitProduct);
                }
            }

        }

        return result;
    }

    /**
     * Joins the display text of the selected order-level tastes with "、" and drops the trailing
     * separator, so two selected tastes give "A、B". The result is empty when none are selected.
     * noTaste is passed through to nameWithPrice.
     */
    public String getTotalAmountText(String noTaste) {
        StringBuilder tasteBuilder = new StringBuilder();
        List<ProductTasteInfo> allTastes = getAllTastes();
        for (ProductTasteInfo productTasteInfo : allTastes) {
            if (!productTasteInfo.Selected) {
                continue;
            }

            tasteBuilder.append(productTasteInfo.nameWithPrice(noTaste));
            tasteBuilder.append("、");
        }

        String tasteStr = tasteBuilder.toString();
        if (tasteBuilder.length() > 0) {
            tasteStr = tasteBuilder.substring(0, tasteBuilder.length() - 1);
        }

        return tasteStr;
    }

    /**
     * Sums each top-level line's computeSubTotalAmt and formats the total with two decimals. Set
     * contents are not added separately here.
     */
    public String getTotalAmt() {
        double total = 0;
        for (int i = 0; i < products.size(); i++) {
            ProductInfo product = products.get(i);
            total = total + product.computeSubTotalAmt();
        }

        return NumberUtils.formatDouble(total, 2, false);
    }

    /**
     * Counts only top-level OrderQty, so a set meal counts as its own quantity, not as its
     * contents.
     */
    public String getTotalQty() {
        double total = 0;
        for (ProductInfo product : products) {
            total = total + product.OrderQty;
        }

        return NumberUtils.toTrimmedString(total);
    }

    // 数量大于多少显示str
    public String getBadgeText(int num, String str) {
        // Once the top-level quantity exceeds num, the caller's str is shown instead. E.g. with
        // num 99, 120 items return str, while 7 items return the trimmed 7.
        double total = 0;
        for (ProductInfo product : products) {
            total = total + product.OrderQty;
        }

        if (total > num) {
            return str;
        } else {
            return NumberUtils.toTrimmedString(total);
        }
    }

    public boolean isCartEmpty() {
        return products.isEmpty();
    }

    /**
     * Expects a map keyed by FoodNo with SelloutInfo values. A food counts as available when there
     * is no map or no entry for it. A remaining quantity below 0.0001 counts as sold out, which
     * absorbs rounding in double quantities.
     */
    public final boolean isSellout(Map foodLeftQty, String foodNo) {
        if (foodLeftQty == null) {
            return false;
        }

        SelloutInfo info = (SelloutInfo) foodLeftQty.get(foodNo);
        if (info == null) {
            return false;
        }

        return info.leftQtyNumber < 0.0001;
    }

    /**
     * parseTableInfo, parseProducts and parseTastes read back the JSON that toGuaDan writes into
     * TableInfo, Content and OrderTaste.
     */
    public DeskInfo parseTableInfo(GuaDan guaDan) {
        return GsonUtils.getDefaultInstance().fromJson(guaDan.TableInfo, DeskInfo.class);
    }

    public List<ProductInfo> parseProducts(GuaDan guaDan) {
        return GsonUtils.getDefaultInstance().fromJsonList(guaDan.Content, ProductInfo.class);
    }

    /**
     * Content holds top-level products with their sets nested, so this flattens them the same way
     * as getOrderProducts.
     */
    public List<ProductInfo> parseFlatProducts(GuaDan guaDan) {
        return unfoldProductAndChangeList(parseProducts(guaDan));
    }

    /**
     * Both sound methods play only when canPlayOrderSound allows it.
     */
    public void playAddSound() {
        if (!canPlayOrderSound()) {
            return;
        }

        MyApplication.getInstance().soundUtil.playSound("playFoodAddSound", R.raw.bnok);
    }

    public void playRemoveSound() {
        if (!canPlayOrderSound()) {
            return;
        }

        MyApplication.getInstance().soundUtil.playSound("playFoodRemoveSound", R.raw.bncancel);
    }

    /**
     * Any sign of qty is treated as a decrease, so -2 and 2 both subtract 2. When the line drops
     * below 0.0001, it is removed from products by identity rather than equality, so only this
     * exact object goes. If the object is not in the list, only its quantity and foodQtyMap
     * change.
     */
    public void decreaseQty(ProductInfo product, double qty) {
        qty = -1 * Math.abs(qty);
        product.OrderQty += qty;
        this.accumulateFoodQty(product.Food.FoodNo, qty);

        if (product.OrderQty < 0.0001) {
            int productIdx = -1;
            for (int i = 0; i < products.size(); i++) {
                ProductInfo p = products.get(i);
                if (p == product) {
                    productIdx = i;
                    break;
                }
            }

            if (productIdx != -1) {
                products.remove(productIdx);
            }
        }
    }

    /**
     * Adds the absolute value to the line and to foodQtyMap. It does not append the product, so
     * the product must already be in products to show in totals.
     */
    public void increaseQty(ProductInfo product, double qty) {
        qty = Math.abs(qty);
        product.OrderQty += qty;
        this.accumulateFoodQty(product.Food.FoodNo, qty);
    }

    /**
     * Plays the add sound itself and passes needProcPrice false, so addProduct does not play it a
     * second time.
     */
    public void addSingleProduct(ProductInfo productInfo) {
        playAddSound();
        addProduct(productInfo, 1, false);
    }

    /**
     * This two-argument form only raises the quantity of a line already in the list. Appending is
     * done by the three-argument overload.
     */
    public void addProduct(ProductInfo product, double qty) {
        increaseQty(product, qty);
    }

    /**
     * Delegates to decreaseQty, which may remove the line.
     */
    public void removeProduct(ProductInfo product, double qty) {
        decreaseQty(product, qty);
    }

    public void removeOneByFoodNo(String foodNo) {
        playRemoveSound();

        // Searches from the end, so the most recently added line with this FoodNo loses one unit
        // and is removed when it reaches zero. foodQtyMap is adjusted by -1 after the search.
        int productIdx = -1;
        for (int i = products.size() - 1; i >= 0; i--) {
            if (products.get(i).Food.FoodNo.equals(foodNo)) {
                productIdx = i;
                break;
            }
        }

        if (productIdx != -1) {
            products.get(productIdx).OrderQty -= 1;
            if (products.get(productIdx).OrderQty < 0.0001) {
                products.remove(productIdx);
            }
        }

        this.accumulateFoodQty(foodNo, -1);
    }

    // 口味 *****************************************************
    public void addTaste(ProductTasteInfo tasteInfo) {
        // Tastes sharing a key form one list, and a taste whose TasteNo is already in that list is
        // not added again. If it is a different object, its Selected flag and name are copied onto
        // the stored entry, which is how an edited custom taste replaces the old text. A new
        // TasteNo is appended, and a new key starts its own list.
        String key = tasteInfo.getKey();
        if (tastesByKey.containsKey(key)) {
            List<ProductTasteInfo> infos = tastesByKey.get(key);
            boolean hasTaste = false;
            for (ProductTasteInfo info : infos) {
                if (info.Taste.TasteNo.equals(tasteInfo.Taste.TasteNo)) {
                    // 处理自定义口味
                    if (info != tasteInfo) {
                        info.Selected = tasteInfo.Selected;
                        info.Taste.TasteName = tasteInfo.Taste.TasteName;
                    }
                    hasTaste = true;
                    break;
                }
            }

            if (!hasTaste) {
                infos.add(tasteInfo);
            }
        } else {
            List<ProductTasteInfo> list = new ArrayList<>();
            list.add(tasteInfo);
            tastesByKey.put(key, list);
        }
    }

    public List getAllTastes() {
        // Flattens every key's list into one new list. The order follows HashMap iteration, not
        // insertion order, and callers filter on Selected themselves.
        List<ProductTasteInfo> allTastes = new ArrayList<>();
        if (tastesByKey != null) {
            allTastes = new ArrayList<>();
            Collection<List<ProductTasteInfo>> taste = tastesByKey.values();
            for (List<ProductTasteInfo> list :
                    taste) {
                allTastes.addAll(list);
            }
        }

        return allTastes;
    }

    public void addCustomPriceTaste(Context context, String tasteName, double price) {
        // The generated taste is marked selected and merged through addTaste. If it matches a
        // stored key and TasteNo, that entry is updated rather than duplicated.
        ProductTasteInfo productTasteInfo = ProductTasteInfo.genCustomTaste(context, StringUtils.emptyString(), tasteName, price, true);
        productTasteInfo.Selected = true;
        addTaste(productTasteInfo);
    }

    public void addCustomTasteToProduct(Context context, ProductInfo product, String tasteName, double price) {
        // Acts on the product's own tastes and leaves tastesByKey untouched.
        product.addCustomTaste(context, tasteName, price);
    }

    public ProductTasteInfo findCustomerTaste(Context context) {
        // A throwaway customer taste is built only to obtain the key and TasteNo to look up. The
        // stored instance is returned, or null when none was added.
        ProductTasteInfo customerTaste = ProductTasteInfo.genCustomerTaste(context, StringUtils.emptyString());
        String key = customerTaste.getKey();
        if (tastesByKey.containsKey(key)) {
            for (ProductTasteInfo taste : tastesByKey.get(key)) {
                if (taste.Taste.TasteNo.equals(customerTaste.Taste.TasteNo)) {
                    return taste;
                }
            }
        }

        return null;
    }

    public void removeTaste(ProductTasteInfo tasteInfo) {
        // Removes the first entry with the same TasteNo under the taste's key. The break right
        // after remove ends the for-each before it advances over the modified list, which could
        // otherwise throw ConcurrentModificationException. An emptied list stays in the map.
        String key = tasteInfo.getKey();
        if (tastesByKey.containsKey(key)) {
            List<ProductTasteInfo> infos = tastesByKey.get(key);

            for (ProductTasteInfo info : infos) {
                if (info.Taste.TasteNo.equals(tasteInfo.Taste.TasteNo)) {
                    infos.remove(info);
                    break;
                }
            }
        }
    }

    public void selectCustomTaste(Context context, String tasteName, ProductTasteInfo selectedTaste) {
        // An empty name with an existing selection removes that selection. Otherwise the customer
        // taste with this name is added, or addTaste overwrites the name and Selected flag of the
        // stored taste with the same TasteNo.
        ProductTasteInfo customeTaste = ProductTasteInfo.genCustomerTaste(context, tasteName);
        customeTaste.Selected = true;

        if (selectedTaste != null && StringUtils.isEmpty2(tasteName)) {
            removeTaste(selectedTaste);
        } else {
            addTaste(customeTaste);
        }
    }

    /***************************************** 估清 *****************************************/

    public void setSelloutMap(Map selloutMap) {
        // Survives clearOrder, and refreshSellout reads it later.
        this.selloutMap = selloutMap;
    }

    public void refreshSellout(List<ProductInfo> products) {
        // 检查估清
        Map foodLeftQty = selloutMap;
        for (final ProductInfo product : products) {
            product.Sellout = isSellout(foodLeftQty, product.Food.FoodNo);
        }
    }

    /**
     * Sellout marking is the only preparation done before products are shown.
     */
    public void prepareProducts(List<ProductInfo> products) {
        refreshSellout(products);
    }

    /***************************************** UI *****************************************/

    public SpannableStringBuilder getDetailText(Context context) {
        // Text segments and font sizes are paired by index, so a new segment needs a matching
        // size. Here only the amount is drawn larger, at 20.
        return UIHelper.createSpannable(context,
                new String[]{
                        context.getString(R.string.order_total_amt),
                        ": ",
                        context.getString(R.string.currency_symbol),
                        getTotalAmt(),
                },
                new int[]{
                        16,
                        16,
                        16,
                        20,
                },
                new int[]{
                        R.color.ele_secondary_text,
                        R.color.ele_secondary_text,
                        R.color.red,
                        R.color.red,
                }
        );
    }

    /**
     * Same layout as getDetailText, with the total quantity in place of the amount.
     */
    public SpannableStringBuilder getSummaryText(Context context) {
        return UIHelper.createSpannable(context,
                new String[]{
                        context.getString(R.string.order_total_qty),
                        ": ",
                        getTotalQty(),
                },
                new int[]{
                        16,
                        16,
                        20,
                },
                new int[]{
                        R.color.ele_secondary_text,
                        R.color.ele_secondary_text,
                        R.color.red,
                }
        );
    }


    public SpannableStringBuilder buildAmountText(Context context) {
        return UIHelper.createSpannable(context,
                new String[]{
                        context.getString(R.string.currency_symbol),
                        getTotalAmt(),
                },
                new int[]{
                        16,
                        26,
                },
                new int[]{
                        R.color.white,
                }
        );
    }

    public SpannableStringBuilder buildBlackAmountText(Context context) {
        return UIHelper.createStyledSpannable(
                context,
                new String[]{
                        context.getString(R.string.currency_symbol),
                        getTotalAmt(),
                },
                new int[]{
                        16,
                        26,
                },
                new int[]{
                        R.color.black,
                },
                true
        );
    }

    /**
     * Serializes the top-level lines with their nested sets as they stand, without merging.
     */
    public String getProductsJson() {
        return GsonUtils.getDefaultInstance().toJson(products);
    }

    public String getOrderTastes() {
        // Only selected tastes are stored, so unselected entries are lost when a held order is
        // restored through setTastes.
        List<ProductTasteInfo> allTastes = getAllTastes();
        List<ProductTasteInfo> selectedTatses = new ArrayList<>();
        for (ProductTasteInfo tasteInfo :
                allTastes) {
            if (tasteInfo.Selected) {
                selectedTatses.add(tasteInfo);
            }
        }
        return GsonUtils.getDefaultInstance().toJson(selectedTatses);
    }

    public List<ProductTasteInfo> parseTastes(GuaDan guaDan) {
        return GsonUtils.getDefaultInstance().fromJsonList(guaDan.OrderTaste, ProductTasteInfo.class);
    }

    /**
     * Restores parsed lines through the three-argument addProduct, each with its own OrderQty.
     * Lines are appended to the current list, name and price overrides are reapplied, foodQtyMap
     * grows, and no sound plays. Null or empty input is ignored.
     */
    public void setOrderProducts(List<ProductInfo> products) {
        if (products == null || products.isEmpty()) {
            return;
        }

        for (ProductInfo product : products) {
            addProduct(product, product.OrderQty, false);
        }

    }

    /**
     * Each taste goes through addTaste, so a taste matching a stored key and TasteNo updates the
     * existing entry.
     */
    public void setTastes(List<ProductTasteInfo> tastes) {
        if (tastes == null || tastes.isEmpty()) {
            return;
        }

        for (ProductTasteInfo tasteInfo : tastes) {
            addTaste(tasteInfo);
        }
    }

    public String getDeskJson() {
        if (desk == null) {
            return StringUtils.emptyString();
        }

        return GsonUtils.getDefaultInstance().toJson(desk);
    }

    /**
     * Builds a snapshot for holding an order and does not clear the current state. orderNo,
     * cashier and customerCount are not included.
     */
    public GuaDan toGuaDan() {
        GuaDan guaDan = new GuaDan();

        guaDan.Content = getProductsJson();
        guaDan.TotalAmt = getTotalAmt();
        guaDan.TotalQty = getTotalQty();
        guaDan.TableInfo = getDeskJson();
        guaDan.OrderTaste = getOrderTastes();

        guaDan.TableNameAndNo = getTableInfo();

        return guaDan;
    }

    /**
     * Picks the label in this order: first the desk name, with the trimmed guest count and the ren
     * string in parentheses appended only when customerCount is above zero. Next comes the default
     * desk name followed by BindTableNo, when table binding is on and a number is set. Last comes
     * defaultDeskName.
     */
    public String getSendOrderSettingText(Context context, AppConfig config, String defaultDeskName) {
        StringBuilder tableNameBuilder = new StringBuilder();

        if (desk != null) {
            tableNameBuilder.append(desk.DeskName);
            if (customerCount > 0) {
                tableNameBuilder.append(String.format(
                        "(%s%s)",
                        NumberUtils.toTrimmedString(customerCount),
                        context.getString(R.string.ren)
                ));
            }
        } else if (config.BindTable && !StringUtils.isEmpty2(config.BindTableNo)) {
            tableNameBuilder.append(String.format(
                    "%s%s",
                    context.getString(R.string.default_desk_name),
                    config.BindTableNo));
        } else {
            tableNameBuilder.append(defaultDeskName);
        }

        return tableNameBuilder.toString();
    }

    // 正餐、点菜宝 提交数据
    public String buildSendData(String version) {
        // Rows are numbered from 1 across the whole order. Each top-level line gets the next
        // number, with parent 0 and no suit number. Its set contents follow with their own
        // numbers, the line's number as parent, their SuitNo, and a quantity scaled by the line's
        // OrderQty.
        StringBuilder builder = new StringBuilder();
        int index = 0;
        for (int i = 0; i < products.size(); i++) {
            ProductInfo item = products.get(i);

            index += 1;
            // 套内菜以主菜品的序号作为上级序号
            int mainIndex = index;
            // 主菜品
            builder.append(
                    item.buildSendData(
                            index,
                            StringUtils.emptyString(),
                            0,
                            version,
                            NumberUtils.formatDouble(item.OrderQty, 1, false)
                    )
            );

            if (item.SuitList == null) {
                continue;
            }

            for (int j = 0; j < item.SuitList.size(); j++) {
                ProductInfo suitItem = item.SuitList.get(j);

                // A group item itself is never sent, only its chosen ChangeList entries. A group
                // with no choices therefore takes no number and leaves no gap.
                if (suitItem.Food.isGroup()) {
                    if (suitItem.ChangeList == null) {
                        continue;
                    }
                    // 换菜
                    for (int k = 0; k < suitItem.ChangeList.size(); k++) {
                        ProductInfo changeItem = suitItem.ChangeList.get(k);

                        double changeQty = changeItem.OrderQty;

                        // Choices with zero quantity take no number. E.g. a line quantity of 2,
                        // FoodQty 1 and choice quantity 3 send a choice quantity of 6, formatted
                        // to one decimal.
                        if (changeQty > 0) {
                            index += 1;
                            // 套内菜
                            builder.append(
                                    changeItem.buildSendData(
                                            index,
                                            suitItem.Food.SuitNo,
                                            mainIndex,
                                            version,
                                            NumberUtils.formatDouble(item.OrderQty * changeItem.Food.FoodQty * changeQty, 1, false)
                                    )
                            );
                        }
                    }
                } else {
                    // Fixed set items are sent with the line's quantity times their FoodQty. E.g.
                    // 2 sets each holding FoodQty 1 send 2.
                    index += 1;
                    // 套内菜
                    builder.append(
                            suitItem.buildSendData(
                                    index,
                                    suitItem.Food.isGroup() ?
                                            StringUtils.emptyString() :
                                            suitItem.Food.SuitNo,
                                    mainIndex,
                                    version,
                                    NumberUtils.formatDouble(item.OrderQty * suitItem.Food.FoodQty, 1, false)
                            )
                    );
                }
            }
        }

        return builder.toString();
    }

    /**
     * Sends selected tastes of one kind only: customer-entered ones (Custome true) when
     * isCustomerTaste is set, and the rest otherwise. Payloads are joined by commas with the
     * trailing comma dropped, and the result is empty when nothing matches.
     */
    public String buildTasteSendData(boolean isCustomerTaste) {
        StringBuilder builder = new StringBuilder();
        List<ProductTasteInfo> allTastes = getAllTastes();
        if (allTastes != null) {
            for (ProductTasteInfo taste : allTastes) {
                if (!taste.Selected) {
                    continue;
                }

                if (isCustomerTaste) {
                    // 用户口味
                    if (taste.Custome) {
                        builder.append(taste.buildSendData());
                        builder.append(",");
                    }
                } else {
                    // 非用户口味
                    if (!taste.Custome) {
                        builder.append(taste.buildSendData());
                        builder.append(",");
                    }
                }

            }
        }

        String data = builder.toString();
        if (builder.length() > 0) {
            data = builder.substring(0, builder.length() - 1);
        }

        return data;
    }

    /**
     * selloutMap is not reset and carries over to the next order. customerCount -1 means "not
     * entered", which checkOrder rejects.
     */
    public void clearOrder() {
        desk = null;
        cashier = null;
        customerCount = -1;
        products.clear();
        tastesByKey.clear();
        foodQtyMap.clear();
        orderNo = null;
    }

    // 是否能播放点餐音效
    public boolean canPlayOrderSound() {
        // 是否处于空闲页面
        boolean isIdleFragmentShowing = MyApplication.getInstance().appData.idleFragmentShowing;
        // No order sounds play while the idle page is showing, or when the PlayOrderSound setting
        // is off.
        if (isIdleFragmentShowing) {
            return false;
        }

        AppConfig config = AppConfigStorage.getInstance().loadConfig();
        if (!config.PlayOrderSound) {
            return false;
        }

        return true;
    }

    /**
     * Appends the line and sets OrderQty to qty, overwriting any quantity the product carried.
     * When needProcPrice is true, it also plays the add sound. A non-blank NewName replaces
     * Food.FoodName.
     */
    public void addProduct(ProductInfo product, double qty, boolean needProcPrice) {
        if (needProcPrice) {
            playAddSound();
        }

        if (!StringUtils.isBlank(product.NewName)) {
            product.Food.FoodName = product.NewName;
        }
        // An unparsable NewPrice keeps the current SalePrice1. The result is copied into
        // SalePrice, which checkOrder checks.
        if (!StringUtils.isBlank(product.NewPrice)) {
            product.Food.SalePrice1 = ConvertUtils.toDouble(product.NewPrice, product.Food.SalePrice1);
        }

        product.OrderQty = qty;
        product.SalePrice = product.Food.SalePrice1;
        products.add(product);
        // The running total grows by qty. A quantity of 0 leaves foodQtyMap unchanged, per
        // accumulateFoodQty.
        accumulateFoodQty(product.Food.FoodNo, qty);
    }

    /**
     * Maps itemState to 0, 1 or 2 by comparing it with the three given labels, and an unmatched
     * state keeps 0. itemState must not be null. The state is written to every row of
     * getOrderProducts, set contents included, and that call may merge lines first.
     */
    public void setServeMode(String hasNotSendItemInfo, String waitingForChuShiInfo, String alreadySendInfo, String itemState) {
        int state = 0;
        if (itemState.equals(hasNotSendItemInfo)) {
            state = 0;
        } else if (itemState.equals(waitingForChuShiInfo)) {
            state = 1;
        } else if (itemState.equals(alreadySendInfo)) {
            state = 2;
        }

        for (ProductInfo info : getOrderProducts()) {
            info.State = state;
        }
    }

    /**
     * Returns an empty string when the food has no running total, e.g. before it is ordered or
     * after its total fell to zero.
     */
    public String getFoodQty(String foodNo) {
        Double qty = (Double) foodQtyMap.get(foodNo);
        if (qty == null) {
            return StringUtils.emptyString();
        }
        return NumberUtils.toTrimmedString(qty);
    }

    /**
     * Keeps per-FoodNo totals. Zero changes are ignored, and a first entry stores qty as is. A
     * total falling below 0.00001 removes the key, so 2 plus -2 drops the food. Values are Double,
     * which getFoodQty casts back.
     */
    public final void accumulateFoodQty(String foodNo, double qty) {
        if (qty == 0) {
            return;
        }

        Double oldQty = (Double) foodQtyMap.get(foodNo);
        if (oldQty != null) {
            double newQty = oldQty + qty;
            if (newQty < 0.00001) {
                foodQtyMap.remove(foodNo);
            } else {
                foodQtyMap.put(foodNo, newQty);
            }
        } else {
            foodQtyMap.put(foodNo, qty);
        }
    }


    /**
     * Checks run in a fixed order and the first failure is returned: empty list, waiter, desk,
     * guest count, then the gift and market-price rules. The waiter, desk, guest-count and gift
     * errors carry an extra 1 in the result.
     */
    public Rslt checkOrder(Context ctx) {
        // 检测数据是否为空
        if (products.size() == 0) {
            return new Rslt<>().bizErrorRslt(ctx.getString(R.string.order_list_empty));
        }

        // 服务员不为null
        if (cashier == null) {
            return new Rslt<>().bizErrorRslt(ctx.getString(R.string.waiter_info_null), 1);
        }

        // 桌台不为null
        if (desk == null) {
            return new Rslt<>().bizErrorRslt(ctx.getString(R.string.desk_info_null), 1);
        }

        // 就餐人数需已输入
        if (customerCount < 0) {
            return new Rslt<>().bizErrorRslt(ctx.getString(R.string.hint_input_cus_count), 1);
        }

        // 单号
        if (orderNo == null) {
            // The order number is created once the required fields are present and kept even if a
            // later rule fails. A retried submit reuses it until clearOrder.
            orderNo = CommonUtils.generateId();
        }

        //********************************* 赠送判断 *********************************
        // 服务员是否有赠送权限
        if (!cashier.hasZengSongAuth()) {
            // 点菜单之中有赠送
            for (ProductInfo product : products) {
                // Any line flagged ZengSong fails the order when the waiter lacks the gift
                // permission.
                if (product.ZengSong) {
                    return new Rslt<>().bizErrorRslt(ctx.getString(R.string.zeng_song_no_auth), 1);
                }
            }
        }

        //********************************* 时价菜判断 *********************************
        for (ProductInfo product : products) {
            // A market-price food needs a NewPrice. Even with one set, the line fails when the
            // resulting SalePrice is below 0.0001, e.g. a price entered as zero.
            if (product.Food.isShiJiaFood()) {
                if (product.NewPrice == null) {
                    return new Rslt<>().bizErrorRslt(String.format(Locale.getDefault(), "“%s” %s", product.Food.FoodName, ctx.getString(R.string.shi_jia_price_not_set)));
                }

                if (product.SalePrice < 0.0001) {
                    return new Rslt<>().bizErrorRslt(String.format(Locale.getDefault(), "“%s” %s", product.Food.FoodName, ctx.getString(R.string.shi_jia_price_can_not_zero)));
                }
            }
        }

        return new Rslt<>().bizSuccessRslt(StringUtils.emptyString());
    }

    //  合并同款菜
    public final void mergeSameFood() {
        // Each line whose getSignature matches a kept line adds its OrderQty there. The first line
        // of each signature is kept with the combined quantity, and later ones are dropped, so
        // lines of 1, 2 and 1 become the first line with 4. products is replaced by a new list, so
        // holders of the old list keep the unmerged lines. foodQtyMap needs no change because the
        // totals are the same.
        List<ProductInfo> tempProducts = new ArrayList<>();
        for (ProductInfo p : products) {
            ProductInfo curFood = null;
            for (ProductInfo tp : tempProducts) {
                if (p.getSignature().equals(tp.getSignature())) {
                    curFood = tp;
                }
            }

            if (curFood == null) {
                tempProducts.add(p);
            } else {
                curFood.OrderQty += p.OrderQty;
            }
        }

        products = tempProducts;
    }

    public final List<ShoppingcartItem> groupDataByCategory(List<ProductInfo> products) {
        // Groups by SmallCatNo in a HashMap and skips detail rows (IsDetailFood). Category order
        // in the result is therefore not the order lines were added, while lines within a category
        // keep their order.
        Map<String, List<ProductInfo>> map = new HashMap<>();
        for (int i = 0; i < products.size(); i++) {
            ProductInfo item = products.get(i);

            if (item.IsDetailFood) {
                continue;
            }

            String groupName = item.Food.SmallCatNo;
            if (!map.containsKey(groupName)) {
                map.put(groupName, new ArrayList<ProductInfo>());
            }
            map.get(groupName)
                    .add(item);
        }

        List<ShoppingcartItem> shoppingcartItems = new ArrayList<>();

        // 遍历分组
        for (Map.Entry<String, List<ProductInfo>> entry : map.entrySet()) {
            List<ProductInfo> value = entry.getValue();

            // Each category emits a header row with its name and line count, then every line
            // followed by its SuitList rows as they are, without expanding ChangeList. E.g. set S
            // with two items plus dish D give header, S, item, item, D, all with GroupCount 2,
            // since suit rows are not counted.
            ShoppingcartItem groupItem = new ShoppingcartItem();
            groupItem.Product = null;
            groupItem.IsGroup = true;
            groupItem.GroupName = value.get(0).Food.SmallCatName;
            groupItem.GroupCount = value.size();
            shoppingcartItems.add(groupItem);

            // 分组
            for (int i = 0; i < value.size(); i++) {
                ProductInfo product = value.get(i);
                ShoppingcartItem item = new ShoppingcartItem();
                item.Product = product;
                item.IsGroup = false;
                item.GroupName = value.get(0).Food.SmallCatName;
                item.GroupCount = value.size();
                shoppingcartItems.add(item);

                List<ProductInfo> suitList = product.SuitList;
                if (suitList != null) {
                    for (ProductInfo suit :
                            suitList) {
                        ShoppingcartItem suitItem = new ShoppingcartItem();
                        suitItem.Product = suit;
                        suitItem.IsGroup = false;
                        suitItem.GroupName = value.get(0).Food.SmallCatName;
                        suitItem.GroupCount = value.size();

                        shoppingcartItems.add(suitItem);
                    }
                }
            }
        }

        return shoppingcartItems;
    }

    /**
     * Applies the difference between the two quantities through increaseQty or decreaseQty. E.g.
     * going from 3 to 1 removes 2 and may drop the line. Returns false with no change when the
     * quantities are equal.
     */
    public boolean updateQty(ProductInfo productInfo, double oldQty, double changedQty) {
        if (oldQty == changedQty) {
            return false;
        }

        if (oldQty < changedQty) {
            increaseQty(productInfo, changedQty - oldQty);
        } else {
            decreaseQty(productInfo, oldQty - changedQty);
        }

        return true;
    }
}
