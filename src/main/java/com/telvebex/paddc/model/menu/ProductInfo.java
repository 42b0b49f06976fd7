/*
 * Holds one orderable dish together with its chosen size, its bound tastes and its set-meal parts,
 * and turns that state into display text, prices, a signature and an outgoing XML record. The Food
 * record supplies names and base prices. SuitList holds the set-meal parts; an item whose
 * Food.isGroup() is true offers choices through its ChangeList, and GroupTotalOrderQty counts the
 * units picked there. BindTasteMap groups the tastes by category key, and only entries marked
 * Selected count towards amounts, labels, signatures and sent data. Several label builders cache
 * their first result in transient fields, so later calls return that cached text even if the
 * arguments differ.
 */
package com.telvebex.paddc.model.menu;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.google.gson.annotations.Expose;
import com.telvebex.commonlib.utils.GsonUtils;
import com.telvebex.commonlib.utils.HashUtils;
import com.telvebex.commonlib.utils.NumberUtils;
import com.telvebex.commonlib.utils.StringUtils;
import com.telvebex.paddc.R;
import com.telvebex.paddc.common.UIHelper;
import com.telvebex.paddc.model.command.DeskSaleList;
import com.telvebex.paddc.model.command.MenuCommand;
import com.telvebex.paddc.model.config.AppConfig;
import com.telvebex.paddc.model.config.ThemeStyleManager;
import com.telvebex.paddc.model.menu.db.FoodInfo;
import com.telvebex.paddc.model.menu.db.FoodItemSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 产品实体
 */
public class ProductInfo {

    /**
     * The three print-state codes below; switchState cycles through them in the order 0, 1, 2 and
     * back to 0.
     */
    public static final int STATE_JI_QI = 0;

    public static final int STATE_DENG_JIAO = 1;

    public static final int STATE_BU_CHU = 2;

    /**
     * Most methods read this without a null check; only the menu label builders, mustChoose and
     * defaultChoose guard against it being null.
     */
    public FoodInfo Food;

    @Expose(serialize = false)
    private transient SpannableStringBuilder _foodPriceSpanForMenu = null;

    @Expose(serialize = false)
    private transient SpannableStringBuilder _detailNameSpanForMenu = null;

    @Expose(serialize = false)
    private transient SpannableStringBuilder _groupTitleForMenu = null;

    @Expose(serialize = false)
    private transient String _foodNameWithSize = null;

    /**
     * Maps the CpViewFlag code to a scale type: "C" gives CENTER_INSIDE, "P" gives CENTER_CROP,
     * and "Y", "N", null or any other value give FIT_XY.
     */
    public ImageView.ScaleType getImageScaleType() {
        if ("Y".equals(CpViewFlag)) {
            return ImageView.ScaleType.FIT_XY;
        }
        if ("C".equals(CpViewFlag)) {
            return ImageView.ScaleType.CENTER_INSIDE;
        }
        if ("P".equals(CpViewFlag)) {
            return ImageView.ScaleType.CENTER_CROP;
        }
        if ("N".equals(CpViewFlag)) {
            return ImageView.ScaleType.FIT_XY;
        }
        return ImageView.ScaleType.FIT_XY;
    }


    public String foodNameWithSize() {
        // Built on the first call and reused after that; when Food is null it returns empty text
        // without caching, so a later call can still build it.
        if (_foodNameWithSize == null) {
            if (Food == null) {
                return StringUtils.emptyString();
            }
            StringBuilder sb = new StringBuilder();
            // For example, FoodName "Tea" with ItemSize "L" gives "Tea(L)", and a blank ItemSize
            // gives just "Tea".
            sb.append(Food.FoodName);
            if (!StringUtils.isBlank(Food.ItemSize)) {
                sb.append("(").append(Food.ItemSize).append(")");
            }
            _foodNameWithSize = sb.toString();
        }
        return _foodNameWithSize;
    }

    // 普通菜品：拍牌价用 / 会员价用
    public SpannableStringBuilder foodPriceSpanForMenu(Context ctx, String memberPriceStr, String paiPriceStr, boolean mbPrice, AppConfig appConfig) {
        // The result goes into the same cache field that foodPriceSpanForMenuXb uses, so whichever
        // of the two runs first decides the text until resetFoodNameAndPriceSpanForMenu clears it;
        // the arguments of any later call are ignored.
        if (_foodPriceSpanForMenu == null) {
            if (Food == null) {
                return null;
            }
            int paiPriceColor = ThemeStyleManager.getInstance().getSecondaryColor(appConfig);
            int mbPriceColor = ThemeStyleManager.getInstance().getAccentColor(appConfig);
            UIHelper helper = new UIHelper(ctx);
            helper.reset().appendLiteralStyled(paiPriceStr, 14, paiPriceColor, mbPrice)
                    .appendLiteralStyled(NumberUtils.formatDouble(Food.SalePrice1, 2, true), 22, paiPriceColor, mbPrice);
            // The member-price section is added only when the member price is positive, lower than
            // SalePrice1 and not hidden by appConfig.NotDisplayMbPrice; for example, 30 and 25
            // produce "30.00 | <member label>25.00", each amount preceded by paiPriceStr.
            if (Food.MemberPrice > 0 && Food.MemberPrice < Food.SalePrice1 && !appConfig.NotDisplayMbPrice) {
                helper.appendLiteralStyled(" | ", 18, mbPriceColor, mbPrice)
                        .appendLiteralStyled(memberPriceStr, 14, mbPriceColor, mbPrice)
                        .appendText(paiPriceStr, mbPrice).appendLiteralStyled(NumberUtils.formatDouble(Food.MemberPrice, 2, true), 22, mbPriceColor, mbPrice);
            }
            if (!StringUtils.isBlank(Food.UnitName)) {
                helper.appendSized("/", 16, R.color.ele_primary_text).append(Food.UnitName);
            }
            _foodPriceSpanForMenu = helper.getText();
        }
        return _foodPriceSpanForMenu;
    }

    // 大字号价格显示
    public SpannableStringBuilder foodPriceSpanForMenuXb(Context ctx, String memberPriceStr, String paiPriceStr, boolean mbPrice) {
        // Same layout as foodPriceSpanForMenu but in larger black text, and here the member
        // section is hidden by the mbPrice flag instead of by the app config.
        if (_foodPriceSpanForMenu == null) {
            if (Food == null) {
                return null;
            }
            UIHelper helper = new UIHelper(ctx);
            helper.reset().appendStyled(paiPriceStr, 16, R.color.black, true).appendStyled(NumberUtils.formatDouble(Food.SalePrice1, 2, true), 26, R.color.black, true);
            if (Food.MemberPrice > 0 && Food.MemberPrice < Food.SalePrice1 && !mbPrice) {
                helper.appendSized(" | ", 18, R.color.ele_regular_text).appendStyled(memberPriceStr, 16, R.color.black, true)
                        .appendText(paiPriceStr, true).appendStyled(NumberUtils.formatDouble(Food.MemberPrice, 2, true), 26, R.color.black, true);
            }
            if (!StringUtils.isBlank(Food.UnitName)) {
                helper.appendSized("/", 16, R.color.black).appendText(Food.UnitName, true);
            }
            _foodPriceSpanForMenu = helper.getText();
        }
        return _foodPriceSpanForMenu;
    }

    public SpannableStringBuilder foodNameSpanForMenu(Context ctx, String sellout, boolean pai) {
        return foodNameSpanForMenu(ctx, sellout, pai, 19);
    }

    /**
     * Not cached, so each call reflects the current Sellout and ItemSize; the shi_jia icon appears
     * only when the dish is not sold out, and the size suffix uses a font two points smaller than
     * the name.
     */
    public SpannableStringBuilder foodNameSpanForMenu(Context ctx, String sellout, boolean pai, int size) {
        if (Food == null) {
            return null;
        }
        UIHelper helper = new UIHelper(ctx);
        if (Sellout) {
            helper.reset().appendStyled(sellout, size, R.color.red, pai).appendStyled(Food.FoodName, size, R.color.black, pai);
        } else {
            helper.reset();
            if (Food.isShiJiaFood()) {
                helper.appendIcon(R.drawable.shi_jia, 1f, 1f);
            }
            helper.appendStyled(Food.FoodName, size, R.color.black, pai);
        }
        if (!StringUtils.isBlank(Food.ItemSize)) {
            helper.appendStyled("(", size - 2, R.color.ele_regular_text, pai).appendText(Food.ItemSize, pai).appendText(")", pai);
        }
        return helper.getText();
    }

    public SpannableStringBuilder detailNameSpanForMenu(Context ctx, String group, String corlor) {
        // Cached after the first build, so the group and corlor strings from the first call stay
        // in use; the bi_xuan icon marks a required choice.
        if (_detailNameSpanForMenu == null) {
            if (Food == null) {
                return null;
            }
            UIHelper helper = new UIHelper(ctx);
            helper.reset();
            if (mustChoose()) {
                helper.appendIcon(R.drawable.bi_xuan, 1f, 1f);
                helper.appendSized(Food.FoodName, 20, R.color.black);
            } else {
                helper.appendSized(Food.FoodName, 20, R.color.black);
            }
            if (!StringUtils.isBlank(Food.ItemSize)) {
                helper.appendSized("(", 18, R.color.ele_secondary_text).append(Food.ItemSize).append(")");
            }
            helper.appendSized(" x ", 18, R.color.ele_secondary_text).append(NumberUtils.formatDouble(Food.FoodQty, 2, true));
            // A positive ChangeAmt adds a red surcharge, for example " " + corlor + group +
            // "3.00"; corlor is appended before group.
            if (Food.ChangeAmt > 0) {
                helper.appendSized(" ", 14, R.color.mb_red).append(corlor).append(group).appendSized(NumberUtils.formatDouble(Food.ChangeAmt, 2, true), 18, R.color.mb_red);
            }
            _detailNameSpanForMenu = helper.getText();
        }
        return _detailNameSpanForMenu;
    }

    public SpannableStringBuilder groupTitleForMenu(Context ctx, String prop, String unit) {
        // Cached after the first build; the result reads name, "  -  ", prop, quantity in red,
        // then unit.
        if (_groupTitleForMenu == null) {
            if (Food == null) {
                return null;
            }
            UIHelper helper = new UIHelper(ctx);
            helper.reset().appendSized(Food.FoodName, 16, R.color.ele_regular_text).append("  -  ").append(prop)
                    .append(" ").appendSized(NumberUtils.formatDouble(Food.FoodQty, 2, true), 18, R.color.red).append(" ").appendSized(unit, 16, R.color.ele_regular_text);
            _groupTitleForMenu = helper.getText();
        }
        return _groupTitleForMenu;
    }

    /**
     * Clears only the price cache, which both price builders share; the name, detail and
     * group-title caches stay as built.
     */
    public void resetFoodNameAndPriceSpanForMenu() {
        _foodPriceSpanForMenu = null;
    }

    /**
     * Rebuilt on every call, so it shows the current GroupTotalOrderQty rather than a cached
     * value.
     */
    public SpannableStringBuilder groupRemarkForMenu(Context ctx, String choosen, String prop) {
        UIHelper helper = new UIHelper(ctx);
        helper.reset().appendSized(choosen, 16, R.color.ele_regular_text).append(" ")
                .appendSized(NumberUtils.formatDouble(GroupTotalOrderQty, 2, true), 18, R.color.red).append(" ").appendSized(prop, 16, R.color.ele_regular_text);
        return helper.getText();
    }

    public String getStateName(String ji, String deng, String bu) {
        // Compares against the raw values of STATE_JI_QI and STATE_DENG_JIAO; any other value,
        // including ones outside 0..2, yields bu.
        if (State == 0) {
            return ji;
        } else if (State == 1) {
            return deng;
        } else {
            return bu;
        }
    }

    @DrawableRes
    public int getStateRes(@DrawableRes int ji, @DrawableRes int deng, @DrawableRes int bu) {
        // Uses the same mapping as getStateName, picking a drawable instead of a string.
        if (State == 0) {
            return ji;
        } else if (State == 1) {
            return deng;
        } else {
            return bu;
        }
    }

    /**
     * Food must be set here, as this method does not check it for null; pai switches the black and
     * grey text colours to white and light border colours.
     */
    public SpannableStringBuilder orderTitleForShoppingcart(Context ctx, String group, String corlor, boolean pai, String sellout) {
        UIHelper helper = new UIHelper(ctx);
        helper.reset();
        int color = R.color.black;
        int color2 = R.color.ele_regular_text;
        int color3 = R.color.ele_secondary_text;
        int size = 20, sizeMin = 16;
        if (pai) {
            color = R.color.white;
            color2 = R.color.ele_border_light;
            color3 = R.color.ele_border_extralight;
        }
        int textSize;
        // Detail, change and group rows are indented by four spaces and drawn at 16 instead of 20,
        // and the size, quantity and surcharge fonts are offset from that base.
        if (IsDetailFood || IsChangeFood || IsGroupFood) {
            textSize = sizeMin;
            helper.append("    ").appendSized(Food.FoodName, textSize, color2);
        } else {
            textSize = size;
            if (Food.isShiJiaFood()) {
                helper.appendIcon(R.drawable.shi_jia, 1f, 1f);
            }
            if (Sellout) {
                helper.appendSized(sellout, textSize, color2);
            }
            helper.appendSized(Food.FoodName, textSize, color);
        }
        if (!StringUtils.isBlank(Food.ItemSize)) {
            helper.appendSized("(", textSize - 2, color3).append(Food.ItemSize)
                    .append(")");
        }
        if (IsDetailFood || IsChangeFood || IsGroupFood) {
            // Group rows show the per-unit quantity times the units chosen, for example FoodQty 2
            // and OrderQty 3 give " x 6".
            helper.appendSized(" x ", textSize - 2, color3).append(NumberUtils.formatDouble(IsGroupFood ? (Food.FoodQty * OrderQty) : Food.FoodQty, 2, true));
            if (Food.ChangeAmt > 0) {
                helper.appendSized(" ", textSize - 3, R.color.mb_red).append(corlor).append(group)
                        .appendSized(NumberUtils.formatDouble(Food.ChangeAmt, 2, true), textSize - 1, R.color.mb_red);
            }
        }
        // Selected tastes are joined with "、" and the final separator is cut off, so two tastes
        // become "  (a、b)"; with none selected, nothing is appended.
        List<ProductTasteInfo> tasteList = getAllBindTasteList();
        if (tasteList != null) {
            StringBuilder sb = new StringBuilder();
            for (ProductTasteInfo ti : tasteList) {
                if (!ti.Selected) {
                    continue;
                }
                sb.append(ti.nameWithPrice(group));
                sb.append("、");
            }
            if (sb.length() > 0) {
                helper.appendSized("  (", textSize - 2, color3).append(sb.substring(0, sb.length() - 1)).append(")");
            }
        }
        return helper.getText();
    }

    /**
     * Builds the same title layout from a DeskSaleList line instead of a ProductInfo; lines whose
     * foodType is "M" get the indented small style and a quantity suffix.
     */
    public static SpannableStringBuilder billTitleForShoppingcart(Context ctx, DeskSaleList sale, boolean pai) {
        UIHelper helper = new UIHelper(ctx);
        helper.reset();
        int size = 20, sizeMin = 16;
        int colorNormal = R.color.black;
        int color1 = R.color.ele_regular_text;
        int color2 = R.color.ele_secondary_text;
        if (pai) {
            colorNormal = R.color.white;
            color1 = R.color.ele_border_light;
            color2 = R.color.ele_border_extralight;
        }
        int textSize;
        if ("M".equals(sale.foodType)) {
            textSize = sizeMin;
            helper.append("    ").appendSized(sale.pluName, textSize, color1);
        } else {
            textSize = size;
            helper.appendSized(sale.pluName, textSize, colorNormal);
        }
        if (!StringUtils.isBlank(sale.itemSize)) {
            helper.appendSized("(", textSize - 2, color2).append(sale.itemSize).append(")");
        }
        if ("M".equals(sale.foodType)) {
            helper.appendSized(" x ", textSize - 2, color2).append(NumberUtils.formatNumber(sale.saleQty, 2, true));
        }
        return helper.getText();
    }

    /**
     * Unit at 16 and price at 20, both white when pai is set and black otherwise.
     */
    public static SpannableStringBuilder billPriceForShoppingcart(Context ctx, String unit, String salePrice, boolean pai) {
        UIHelper helper = new UIHelper(ctx);
        helper.reset();
        int sizeMin = 16;
        int sizeMax = 20;
        int color = pai ? R.color.white : R.color.black;
        helper.appendSized(unit, sizeMin, color);
        helper.appendSized(salePrice, sizeMax, color);
        return helper.getText();
    }

    /**
     * zero格式化价格
     */
    public SpannableStringBuilder salePriceSpanForShoppingcart(Context ctx, String zero, String unit, boolean pai) {
        return salePriceSpanForShoppingcart(ctx, zero, unit, pai, R.color.black);
    }

    /**
     * zero格式化价格
     */
    public SpannableStringBuilder salePriceSpanForShoppingcart(Context ctx, String zero, String unit, boolean pai, int color) {
        // pai overrides any colour passed in; a gifted (ZengSong) item shows only the zero text,
        // without the unit or price.
        if (pai) {
            color = R.color.white;
        }
        if (ZengSong) {
            return UIHelper.createSpannable(ctx, new String[]{zero}, new int[]{20}, new int[]{color});
        }
        return UIHelper.createSpannable(ctx, new String[]{unit, NumberUtils.formatDouble(SalePrice, 2, false)},
                new int[]{16, 20}, new int[]{color});
    }

    /**
     * unit格式化价格
     */
    public SpannableStringBuilder salePriceSpanForConfirmList(Context ctx, String zero, String unit, boolean pai, int color) {
        // Unlike salePriceSpanForShoppingcart, this ignores ZengSong and the zero text and always
        // shows unit plus SalePrice.
        if (pai) {
            color = R.color.white;
        }
        return UIHelper.createSpannable(ctx, new String[]{unit, NumberUtils.formatDouble(SalePrice, 2, false)},
                new int[]{16, 20}, new int[]{color});
    }


    /**
     * Deep copy through a JSON round trip, so the nested lists and objects in the copy are new
     * instances and not shared with this one.
     */
    public ProductInfo getCopyProduct() {
        return (ProductInfo) GsonUtils.getDefaultInstance().fromJson(GsonUtils.getDefaultInstance().toJson(this), ProductInfo.class);
    }

    /**
     * Read only by getImageScaleType.
     */
    public String CpViewFlag;

    //要点搭配
    public List<ProductInfo> SuitList;
    //不为空的时候，可进行详情选择调整
    public List<ProductInfo> ChangeList;
    /**
     * Units picked within a group's ChangeList, set up by setupOrderQtyForSuit and checked by
     * findGroupRulesNotSatisfied against Food.FoodQty.
     */
    public double GroupTotalOrderQty;
    // 明细菜品
    public boolean IsDetailFood;
    // 是否可以变更菜品
    public boolean IsChangeFood;
    // 是否组价(同要点搭配)
    public boolean IsGroupFood;
    // 是否占位菜品
    public boolean IsPlaceHolder;
    // 下单数量
    public double OrderQty;
    /**
     * Unit price used for the main item's subtotal, for percentage tastes on the main item, and in
     * the signature.
     */
    public double SalePrice;
    public int ExtraInfo;
    // 是否是赠送
    public boolean ZengSong;
    /* 出单状态：0机器，1叫，2不出 */
    public int State;
    // <TasteCatNo, List>
    public Map<String, List<ProductTasteInfo>> BindTasteMap;

    public String NewName;
    public String NewPrice;
    // 更换前菜品编号
    public String OrgFoodNo;
    // 售罄
    public boolean Sellout;

    // 可选规格
    public List<ProductItemSize> ItemSizes;

    /**
     * Captures Food's current prices, size and number as an entry that is both selected and the
     * default, so choosing it again through selectSize restores those prices.
     */
    public ProductItemSize genDefaultSize() {
        ProductItemSize ps = new ProductItemSize();
        FoodItemSize s = new FoodItemSize();
        ps.SizeInfo = s;
        s.SalePrice1 = Food.SalePrice1;
        s.SalePrice2 = Food.SalePrice2;
        s.SalePrice3 = Food.SalePrice3;
        s.MemberPrice = Food.MemberPrice;
        s.ItemSize = Food.ItemSize;
        s.FoodNo = Food.FoodNo;
        ps.Selected = true;
        ps.IsDefault = true;
        return ps;
    }

    /**
     * Overwrites Food's prices and ItemSize in place but not FoodNo; text already cached in this
     * object keeps its earlier values until its cache is cleared.
     */
    public void selectSize(ProductItemSize s) {
        Food.SalePrice1 = s.SizeInfo.SalePrice1;
        Food.SalePrice2 = s.SizeInfo.SalePrice2;
        Food.SalePrice3 = s.SizeInfo.SalePrice3;
        Food.MemberPrice = s.SizeInfo.MemberPrice;
        Food.ItemSize = s.SizeInfo.ItemSize;
    }

    /**
     * The map is created even when info is null, so a null call still leaves BindTasteMap
     * non-null.
     */
    public void addOrSetTasteInfo(ProductTasteInfo info) {
        if (BindTasteMap == null) {
            BindTasteMap = new HashMap<>();
        }
        if (info == null) {
            return;
        }
        String key = info.getKey();
        // Inside a category, entries are matched by TasteNo; a different instance with the same
        // number only passes its Selected flag to the stored entry, so the list never holds two
        // entries with the same TasteNo.
        if (BindTasteMap.containsKey(key)) {
            boolean found = false;
            List<ProductTasteInfo> list = BindTasteMap.get(key);
            for (ProductTasteInfo i : list) {
                if (i.Taste.TasteNo.equals(info.Taste.TasteNo)) {
                    if (i != info) {
                        i.Selected = info.Selected;
                    }
                    found = true;
                    break;
                }
            }
            if (!found) {
                list.add(info);
            }
        } else {
            List<ProductTasteInfo> list = new ArrayList<>();
            list.add(info);
            BindTasteMap.put(key, list);
        }
    }

    /**
     * 按口味分类键获取绑定的口味列表
     *
     * @param catKey {@link ProductTasteInfo#getKey()}
     */
    public List<ProductTasteInfo> getBindTasteList(String catKey) {
        // Scans the entries instead of calling get, with the same result; catKey must not be null,
        // and the live list is returned, not a copy.
        if (BindTasteMap == null) {
            return null;
        }
        for (Map.Entry<String, List<ProductTasteInfo>> e : BindTasteMap.entrySet()) {
            if (catKey.equals(e.getKey())) {
                return e.getValue();
            }
        }
        return null;
    }

    public static String getTasteNameFromKey(String key) {
        // Returns the part after the first tab, for example "a\tb" gives "b"; a key with no tab
        // throws ArrayIndexOutOfBoundsException.
        String[] ret = key.split("\t");
        return ret[1];
    }

    public List<ProductTasteInfo> getAllBindTasteList() {
        // Never returns null; the list is new but holds the same ProductTasteInfo objects, in the
        // map's iteration order rather than insertion order.
        List<ProductTasteInfo> retList = new ArrayList<>();
        if (null == BindTasteMap) {
            return retList;
        }
        for (List<ProductTasteInfo> i : BindTasteMap.values()) {
            retList.addAll(i);
        }
        return retList;
    }

    public void addCustomTaste(Context ctx, String text, double amt) {
        // The custom taste is marked selected before merging, so it counts at once in amounts,
        // labels and sent data.
        ProductTasteInfo cus = ProductTasteInfo.genCustomTaste(ctx, Food.FoodNo, text, amt, false);
        cus.Selected = true;
        addOrSetTasteInfo(cus);
    }

    /**
     * Lazily creates the map and returns it live, so callers can change bindings directly.
     */
    public Map<String, List<ProductTasteInfo>> initOrGetBindTasteMap() {
        if (BindTasteMap == null) {
            BindTasteMap = new HashMap<>();
        }
        return BindTasteMap;
    }

    /**
     * Quantity times price, plus taste and set-meal surcharges; for example, OrderQty 2, SalePrice
     * 10, no tastes and one non-group part with ChangeAmt 3 and FoodQty 1 give 20 + 0 + 6 = 26,
     * while a gifted item gives 0 in every term.
     */
    public double computeSubTotalAmt() {
        double price = ZengSong ? 0 : SalePrice;
        return OrderQty * price + computeTasteTotalAmt() + computeSuitTotalAmt();
    }


    public boolean canChangeDetail() {
        return ChangeList != null && ChangeList.size() > 0;
    }


    /**
     * The "Y".equals form keeps a null flag from throwing.
     */
    public boolean mustChoose() {
        if (Food == null) {
            return false;
        }
        return "Y".equals(Food.RequiredFlag);
    }

    public boolean defaultChoose() {
        if (Food == null) {
            return false;
        }
        return "Y".equals(Food.DefaultFlag);
    }

    /**
     * 验证菜品必选项
     */
    public ProductInfo findGroupRulesNotSatisfied() {
        // Returns the first group whose chosen units differ from its required FoodQty, for example
        // FoodQty 2 with one unit chosen; the comparison is exact on doubles.
        if (SuitList == null) {
            return null;
        }
        for (ProductInfo suitItem : SuitList) {
            if (suitItem.Food.isGroup() && suitItem.GroupTotalOrderQty != suitItem.Food.FoodQty) {
                return suitItem;
            }
        }
        return null;
    }

    /**
     * 设置要点搭配的默认选项(对mustChoose和defaultChoose的套餐项真正的执行)
     */
    public void setupOrderQtyForSuit() {
        if (SuitList == null) {
            return;
        }
        // Adds rather than sets, so each call adds one more unit per required or default choice;
        // it is meant to run once on a fresh product.
        for (ProductInfo suitItem : SuitList) {
            if (!suitItem.Food.isGroup()) {
                continue;
            }
            if (suitItem.ChangeList != null) {
                for (ProductInfo groupItem : suitItem.ChangeList) {
                    if (!groupItem.mustChoose() && !groupItem.defaultChoose()) {
                        continue;
                    }
                    groupItem.OrderQty += 1;
                    suitItem.GroupTotalOrderQty += 1;
                }
            }
        }
    }

    /**
     * 切换出单状态
     */
    public void switchState() {
        // Moves through 0, 1, 2 and back to 0; any other value is left unchanged but is still
        // copied to the parts below.
        if (State == STATE_JI_QI) {
            State = STATE_DENG_JIAO;
        } else if (State == STATE_DENG_JIAO) {
            State = STATE_BU_CHU;
        } else if (State == STATE_BU_CHU) {
            State = STATE_JI_QI;
        }
        // 要点搭配同个套餐状态需要一致
        if (SuitList != null) {
            // For a group, the state goes to the members of its ChangeList and not to the group
            // entry itself; a plain part takes the state directly.
            for (ProductInfo suitItem : SuitList) {
                if (suitItem.Food.isGroup()) {
                    if (suitItem.ChangeList != null) {
                        for (ProductInfo groupItem : suitItem.ChangeList) {
                            groupItem.State = State;
                        }
                    }
                } else {
                    suitItem.State = State;
                }
            }
        }
    }

    /**
     * Order and service tastes are added once per context, while normal tastes are multiplied by
     * this.OrderQty; for example, a normal 10% taste on a SalePrice of 20 gives 2, and with
     * OrderQty 3 that adds 6.
     */
    private double computeTasteTotalAmt() {
        if (ZengSong) {
            return 0;
        }
        //不能遗漏主产品的口味
        List<TasteAmtContext> tasteAmtContexts = new ArrayList<>();
        tasteAmtContexts.add(computeProductTasteAmt(this, this.SalePrice));
        if (this.SuitList != null && !this.SuitList.isEmpty()) {
            for (ProductInfo suitItem : this.SuitList) {
                if (suitItem.Food.isGroup()) {
                    if (suitItem.ChangeList != null) {
                        for (ProductInfo groupItem : suitItem.ChangeList) {
                            if (groupItem.OrderQty > 0) {
                                // Group members use their own ChangeAmt as the percentage base,
                                // and their normal-taste amount is scaled by FoodQty × OrderQty
                                // before the outer OrderQty multiplier is applied; unchosen
                                // members, with OrderQty 0, are skipped.
                                TasteAmtContext tasteContext = computeProductTasteAmt(groupItem, groupItem.Food.ChangeAmt);
                                tasteContext.NorTasteTotalAmt = groupItem.Food.FoodQty * groupItem.OrderQty * tasteContext.NorTasteTotalAmt;
                                tasteAmtContexts.add(tasteContext);
                            }
                        }
                    }
                } else {
                    // Plain parts are scaled only by their FoodQty, since they have no separate
                    // chosen count.
                    TasteAmtContext tasteContext = computeProductTasteAmt(suitItem, suitItem.Food.ChangeAmt);
                    tasteContext.NorTasteTotalAmt = suitItem.Food.FoodQty * tasteContext.NorTasteTotalAmt;
                    tasteAmtContexts.add(tasteContext);
                }
            }
        }
        double totalAmt = 0;
        for (TasteAmtContext ctx : tasteAmtContexts) {
            totalAmt = totalAmt + ctx.ServiceTasteTotalAmt + ctx.OrderTasteTotalAmt + ctx.NorTasteTotalAmt * this.OrderQty;
        }
        return totalAmt;
    }

    /**
     * Splits selected tastes into order, service and normal totals; a percentage taste with
     * TasteAmt 10 on a base of 30 adds 3, while a fixed taste adds TasteAmt as it is.
     */
    private TasteAmtContext computeProductTasteAmt(ProductInfo productInfo, double salePrice) {
        TasteAmtContext ctx = new TasteAmtContext();
        List<ProductTasteInfo> bindTasteList = productInfo.getAllBindTasteList();
        if (bindTasteList == null || bindTasteList.isEmpty()) {
            return ctx;
        }
        for (int j = 0; j < bindTasteList.size(); j++) {
            ProductTasteInfo tasteInfo = bindTasteList.get(j);
            if (!tasteInfo.Selected) {
                continue;
            }
            if (tasteInfo.Taste.isOrderTaste()) {
                if (tasteInfo.Taste.amtByPercent()) {
                    ctx.OrderTasteTotalAmt += tasteInfo.Taste.TasteAmt * salePrice / 100;
                } else {
                    ctx.OrderTasteTotalAmt += tasteInfo.Taste.TasteAmt;
                }
            } else if (tasteInfo.Taste.serviceTaste()) {
                if (tasteInfo.Taste.amtByPercent()) {
                    ctx.ServiceTasteTotalAmt += tasteInfo.Taste.TasteAmt * salePrice / 100;
                } else {
                    ctx.ServiceTasteTotalAmt += tasteInfo.Taste.TasteAmt;
                }
            } else {
                if (tasteInfo.Taste.amtByPercent()) {
                    ctx.NorTasteTotalAmt += tasteInfo.Taste.TasteAmt * salePrice / 100;
                } else {
                    ctx.NorTasteTotalAmt += tasteInfo.Taste.TasteAmt;
                }
            }
        }
        return ctx;
    }

    private double computeSuitTotalAmt() {
        if (ZengSong) {
            return 0.0;
        }
        // Plain parts add ChangeAmt × FoodQty, group members add ChangeAmt × FoodQty × OrderQty,
        // and the sum is then multiplied by the main OrderQty; for example, one member at 2 × 1 ×
        // 1 with OrderQty 3 gives 6.
        double tempAmt = 0.0;
        if (SuitList == null || SuitList.isEmpty()) {
            return tempAmt;
        }
        for (int i = 0; i < SuitList.size(); i++) {
            ProductInfo suitInfo = SuitList.get(i);
            if (!suitInfo.Food.isGroup()) {
                tempAmt += suitInfo.Food.ChangeAmt * suitInfo.Food.FoodQty;
                continue;
            }
            List<ProductInfo> changeList = suitInfo.ChangeList;
            // 要点搭配的组，累加组中每个菜品的ChangeAmt * 基础数量 * 当前数量
            if (changeList == null) {
                continue;
            }
            for (ProductInfo p : changeList) {
                tempAmt += p.Food.ChangeAmt * p.Food.FoodQty * p.OrderQty;
            }
        }
        tempAmt = tempAmt * this.OrderQty;
        return tempAmt;
    }

    private String getTasteSignature() {
        // Concatenates each selected taste's category and taste fields in map iteration order; it
        // feeds getSignature.
        List<ProductTasteInfo> tasteList = getAllBindTasteList();
        if (tasteList == null) {
            return StringUtils.emptyString();
        }
        StringBuilder builder = new StringBuilder();
        for (ProductTasteInfo tasteInfo : tasteList) {
            if (!tasteInfo.Selected) {
                continue;
            }
            builder.append(tasteInfo.Taste.TasteCatName);
            builder.append(tasteInfo.Taste.TasteCatNo);
            builder.append(tasteInfo.Taste.TasteName);
            builder.append(tasteInfo.Taste.TasteNo);
            builder.append(tasteInfo.Taste.TasteAmt);
        }
        return builder.toString();
    }

    /**
     * 更改要点搭配的详情
     *
     * @param source 被更换的位置
     * @param target 要更换后的位置
     */
    public void changeFoodDetail(int source, int target) {
        // Swaps a part with one of its alternatives: with SuitList [A,B] and A.ChangeList [X,Y],
        // changeFoodDetail(0,1) leaves SuitList [B,Y] and gives Y the list [X,A], while A loses
        // its list. The new part goes to the end, not to the source index.
        ProductInfo oldGroup = this.SuitList.get(source);
        ProductInfo newGroup = oldGroup.ChangeList.get(target);
        SuitList.remove(source);
        SuitList.add(newGroup);
        oldGroup.ChangeList.remove(target);
        oldGroup.ChangeList.add(oldGroup);
        newGroup.ChangeList = oldGroup.ChangeList;
        oldGroup.ChangeList = null;
    }

    public void switchZengSong() {
        // Toggles the gift flag and copies it to parts the same way switchState does, so group
        // members follow and group entries do not.
        ZengSong = !ZengSong;
        if (SuitList != null) {
            for (ProductInfo suitItem : SuitList) {
                if (suitItem.Food.isGroup()) {
                    if (suitItem.ChangeList != null) {
                        for (ProductInfo groupItem : suitItem.ChangeList) {
                            groupItem.ZengSong = ZengSong;
                        }
                    }
                } else {
                    suitItem.ZengSong = ZengSong;
                }
            }
        }
    }

    public String buildSendData(int itemSeq, String suitNo, int suitIndex /* 要点搭配的索引 */,
                                String auth, String saleQty) {
        // Produces a single self-closing <Data .../> element; change foods send ChangeFoodNo, and
        // change or detail foods send ChangeAmt instead of SalePrice as the price.
        StringBuilder xml = new StringBuilder();
        xml.append("<Data");
        buildDataAttr(xml, "ItemSeq", itemSeq + "");
        buildDataAttr(xml, "foodNo", this.IsChangeFood ? Food.ChangeFoodNo : Food.FoodNo);
        buildDataAttr(xml, "foodName", Food.FoodName);
        buildDataAttr(xml, "FoodType", Food.FoodType);
        buildDataAttr(xml, "ItemSize", Food.ItemSize);
        buildDataAttr(xml, "SaleQty", saleQty);
        String filterSalePrice = this.IsChangeFood || this.IsDetailFood ? NumberUtils.toAmountString(Food.ChangeAmt) : NumberUtils.toAmountString(this.SalePrice);
        buildDataAttr(xml, "SalePrice", filterSalePrice);
        buildDataAttr(xml, "SuitNo", suitNo);
        buildDataAttr(xml, "OrgFoodNo", OrgFoodNo);
        buildDataAttr(xml, "SuitIndex", suitIndex + "");
        buildDataAttr(xml, "TasteDef", buildTasteSendData(false));
        buildDataAttr(xml, "TasteManual", buildTasteSendData(true));
        buildDataAttr(xml, "PrintState", State + "");
        buildDataAttr(xml, "TempFoodFlag", Food.TempFoodFlag);
        buildDataAttr(xml, "CurrpriceFlag", Food.CurrPriceFlag);
        // Gifted items are sent with SellWay "C" and the given auth; other items get "A" and an
        // empty AuthID.
        buildDataAttr(xml, "SellWay", ZengSong ? "C" : "A");
        buildDataAttr(xml, "AuthID", ZengSong ? auth : StringUtils.emptyString());
        xml.append("/>");
        return xml.toString();

    }

    /**
     * Blank values become empty strings and every value is escaped before quoting, so a null field
     * still yields key="".
     */
    private void buildDataAttr(StringBuilder sb, String key, String value) {
        sb.append(" ").append(key).append("=").append("\"")
                .append(MenuCommand.escapeXml(StringUtils.defaultIfBlank(value, StringUtils.emptyString())))
                .append("\"");
    }

    /**
     * manual true collects only custom tastes and false only the others; entries are comma-joined
     * and the trailing comma is removed.
     */
    private String buildTasteSendData(boolean manual) {
        StringBuilder sb = new StringBuilder();
        List<ProductTasteInfo> tasteList = getAllBindTasteList();
        if (tasteList != null) {
            for (ProductTasteInfo tasteInfo : tasteList) {
                if (!tasteInfo.Selected) {
                    continue;
                }
                if (manual) {
                    if (tasteInfo.Custome) {
                        sb.append(tasteInfo.buildSendData()).append(",");
                    }
                } else {
                    if (!tasteInfo.Custome) {
                        sb.append(tasteInfo.buildSendData()).append(",");
                    }
                }
            }
        }
        if (sb.length() > 0) {
            return sb.substring(0, sb.length() - 1);
        }
        return sb.toString();
    }

    public String getSignature() {
        // Hashes food identity, prices, SalePrice and selected tastes to MD5, so OrderQty, State
        // and ZengSong do not change the result.
        StringBuilder builder = new StringBuilder();
        if (Food != null) {
            builder.append(Food.FoodNo);
            builder.append(Food.FoodName);
            builder.append(Food.FoodType);
            builder.append(Food.FoodQty);
            builder.append(Food.ItemSize);
            builder.append(Food.SmallCatNo);
            builder.append(Food.SalePrice1);
            builder.append(Food.SalePrice2);
            builder.append(Food.SalePrice3);
            builder.append(Food.MemberPrice);
            builder.append(Food.ChangeFoodNo);
        }
        builder.append(SalePrice);
        builder.append(getTasteSignature());
        if (SuitList != null) {
            // Every part contributes its ChangeFoodNo; plain parts add their own tastes, and
            // groups add the tastes of members with OrderQty above zero.
            for (ProductInfo suitInfo : SuitList) {
                builder.append(suitInfo.Food.ChangeFoodNo);
                if (!suitInfo.Food.isGroup()) {
                    builder.append(suitInfo.getTasteSignature());
                    continue;
                }
                if (suitInfo.ChangeList == null) {
                    continue;
                }
                for (ProductInfo groupInfo : suitInfo.ChangeList) {
                    if (groupInfo.OrderQty > 0) {
                        builder.append(groupInfo.getTasteSignature());
                    }
                }
            }
        }
        return HashUtils.md5String(builder.toString(), "utf-8");
    }
}
