/*
 * Models one desk's state and parses the desk list from a server reply, copying five attributes of
 * each Row element under ServerResult/ReturnList/Data. updateFrom refreshes an existing object
 * from a newly parsed one, keeping its identity fields.
 */
package com.telvebex.paddc.model.command;

import com.telvebex.commonlib.utils.XmlUtils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RoomDeskState {
    public String deskNo;
    public String deskName;
    public String useIndex;
    public String custNumber;
    public String totalAmt;

    /**
     * parseList never sets it, so it starts false.
     */
    public boolean active;

    public static List<RoomDeskState> parseList(XmlUtils xmlUtils) {
        List<RoomDeskState> result = new ArrayList<>();
        try {
            NodeList nodes = xmlUtils.queryNodes("/ServerResult/ReturnList/Data/Row");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element element = (Element) nodes.item(i);
                RoomDeskState deskState = new RoomDeskState();
                deskState.deskNo = element.getAttribute("deskNo");
                deskState.deskName = element.getAttribute("deskName");
                deskState.useIndex = element.getAttribute("useIndex");
                deskState.custNumber = element.getAttribute("custNumber");
                deskState.totalAmt = element.getAttribute("TotalAmt");
                result.add(deskState);
            }
        } catch (Exception ex) {
            // Any failure discards the whole list instead of returning part of it.
            throw new IllegalStateException("Could not parse desk states", ex);
        }
        return result;
    }

    public boolean isInUse() {
        // Only the exact string "1" marks a desk in use.
        return "1".equals(useIndex);
    }

    public void updateFrom(RoomDeskState newState) {
        // Only the changing fields are copied; deskNo, deskName and active keep this object's
        // values.
        this.useIndex = newState.useIndex;
        this.custNumber = newState.custNumber;
        this.totalAmt = newState.totalAmt;
    }
}
