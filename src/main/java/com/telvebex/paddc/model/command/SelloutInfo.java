/*
 * Parses each Row element under ServerResult/ReturnList/Data into a SelloutInfo, with every
 * quantity kept as the text sent. leftQty is also converted once into leftQtyNumber, so numeric
 * checks need not parse the string again.
 */
package com.telvebex.paddc.model.command;

import com.telvebex.commonlib.utils.ConvertUtils;
import com.telvebex.commonlib.utils.XmlUtils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SelloutInfo {
    public String foodNo;
    public String foodName;
    public String unitName;
    public String itemSize;
    public String initQty;
    public String saleQty;
    public String leftQty;
    public String alterQty;

    public double leftQtyNumber;

    public static List<SelloutInfo> parseList(XmlUtils xmlUtils) {
        List<SelloutInfo> result = new ArrayList<>();
        try {
            // The attribute names are case-sensitive and mix cases ("SaleQty" but "leftQty"); they
            // must match the reply's spelling exactly.
            NodeList nodes = xmlUtils.queryNodes("/ServerResult/ReturnList/Data/Row");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element element = (Element) nodes.item(i);
                SelloutInfo selloutInfo = new SelloutInfo();
                selloutInfo.foodNo = element.getAttribute("foodno");
                selloutInfo.foodName = element.getAttribute("foodName");
                selloutInfo.unitName = element.getAttribute("unitName");
                selloutInfo.itemSize = element.getAttribute("itemsize");
                selloutInfo.initQty = element.getAttribute("InitQty");
                selloutInfo.saleQty = element.getAttribute("SaleQty");
                selloutInfo.leftQty = element.getAttribute("leftQty");
                selloutInfo.alterQty = element.getAttribute("AlterQty");

                selloutInfo.leftQtyNumber = ConvertUtils.toDouble(selloutInfo.leftQty, 1.0d);
                result.add(selloutInfo);
            }
        } catch (Exception ex) {
            // Wraps any parsing failure, so callers get either the complete list or an exception.
            throw new IllegalStateException("Unable to parse sell-out list", ex);
        }
        return result;
    }
}
