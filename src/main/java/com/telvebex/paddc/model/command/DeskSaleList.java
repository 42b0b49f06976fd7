/*
 * Models one line of a desk's sale list and parses all such lines from a server reply. parseList
 * reads every Row element under ServerResult/ReturnList/Data, copies its attributes into string
 * fields, and numbers rows in document order through sortIndex. The instance helpers work out
 * display text, the line amount and flag checks from those strings without changing them.
 */
package com.telvebex.paddc.model.command;

import com.telvebex.commonlib.utils.NumberUtils;
import com.telvebex.commonlib.utils.StringUtils;
import com.telvebex.commonlib.utils.XmlUtils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DeskSaleList {
    public String itemSeq;
    public String bigCatNo;
    public String bigCatName;
    public String smallCatNo;
    public String smallCatName;
    public String pluNo;
    public String pluName;
    public String unitName;
    public String itemSize;
    public String saleQty;
    public String salePrice;
    public String memberPrice;
    public String sellWay;
    public String havePrtFlag;
    public String foodType;
    public String flagGroup;
    public String discFlag;
    public String tasteAmt;
    public String getSpType;
    public String orgUnitPrice;

    /**
     * Stays 0 for "M" rows, since parseList assigns it only to the other rows.
     */
    public int sortIndex = 0;


    public static List<DeskSaleList> parseList(XmlUtils xmlUtils) {
        List<DeskSaleList> result = new ArrayList<>();
        try {
            // The attribute names below are matched case-sensitively and mix cases ("scatno" next
            // to "scatName"). Under the DOM standard, getAttribute returns an empty string rather
            // than null for a missing attribute.
            NodeList nodes = xmlUtils.queryNodes("/ServerResult/ReturnList/Data/Row");
            int rowCount = 0;
            for (int i = 0; i < nodes.getLength(); i++) {
                Element element = (Element) nodes.item(i);
                DeskSaleList deskSaleList = new DeskSaleList();
                deskSaleList.itemSeq = element.getAttribute("itemseq");
                deskSaleList.bigCatNo = element.getAttribute("bcatno");
                deskSaleList.bigCatName = element.getAttribute("bcatname");
                deskSaleList.smallCatNo = element.getAttribute("scatno");
                deskSaleList.smallCatName = element.getAttribute("scatName");
                deskSaleList.pluNo = element.getAttribute("pluno");
                deskSaleList.pluName = element.getAttribute("pluName");
                deskSaleList.unitName = element.getAttribute("unitName");
                deskSaleList.itemSize = element.getAttribute("itemsize");
                deskSaleList.saleQty = element.getAttribute("saleQty");
                deskSaleList.salePrice = element.getAttribute("SalePrice");
                deskSaleList.memberPrice = element.getAttribute("MemberPrice");
                deskSaleList.sellWay = element.getAttribute("sellWay");
                deskSaleList.havePrtFlag = element.getAttribute("havePrtFlag");
                deskSaleList.foodType = element.getAttribute("FoodType");
                deskSaleList.flagGroup = element.getAttribute("FlagGroup");
                deskSaleList.discFlag = element.getAttribute("discFlag");
                deskSaleList.tasteAmt = element.getAttribute("TasteAmt");
                deskSaleList.getSpType = element.getAttribute("getSpType");
                deskSaleList.orgUnitPrice = element.getAttribute("orgUnitPrice");
                // Only rows that are not of the "M" food type get a running index.
                if (!deskSaleList.isMainFoodType()) {
                    // Rows with foodType "", "M", "" get sortIndex 0, 0 (default), 1, because the
                    // counter only advances on non-"M" rows.
                    deskSaleList.sortIndex = rowCount++;
                }
                result.add(deskSaleList);
            }
        } catch (Exception ex) {
            // Any failure, including a matched node that is not an Element, aborts the whole
            // parse, so callers never receive a partial list.
            throw new IllegalStateException("Could not parse desk sale list", ex);
        }
        return result;
    }

    /**
     * Checks the second character only: "NY" gives true, while "Y" (too short), "YN" and a blank
     * value give false.
     */
    public boolean hasSecondFlagY() {
        if (StringUtils.isBlank(flagGroup)){
            return false;
        }
        if (flagGroup.length() >= 2) {
            return "Y".equals(flagGroup.substring(1, 2));
        } else {
            return false;
        }
    }

    public String getAmountText() {
        // salePrice "12.5" and saleQty "2" multiply to 25, which is then turned into a double and
        // formatted with two decimal places.
        return NumberUtils.formatDouble(NumberUtils.multiplyDecimal(salePrice, saleQty).doubleValue(), 2, false);
    }

    public boolean isPrintRequired() {
        // Only the exact string "1" counts; "01" or "true" do not.
        return "1".equals(havePrtFlag);
    }

    public boolean isMainFoodType() {
        return "M".equals(foodType);
    }

    public String getDisplayName() {
        // ("Tea", "L") gives "Tea(L)"; a blank itemSize gives just the name.
        if (StringUtils.isBlank(itemSize)) {
            return pluName;
        }
        return String.format("%s(%s)", pluName, itemSize);
    }

}
