/*
 * Holds one client command as public string fields and serializes it into an XML document.
 * CommandMaker fills the fields and sets command to one of the name constants. toXmlString then
 * writes, under ClientCommand, one element per field plus a constant OutEncoding, in a fixed order
 * whatever the command. Text fields pass through appendXmlElement and escapeXml; orderDetail alone
 * goes through appendMarkupElement and is inserted verbatim.
 */
package com.telvebex.paddc.model.command;

import com.telvebex.commonlib.utils.StringUtils;

public class MenuCommand {
    /**
     * Each constant is the literal text written into the Command element.
     */
    public static final String CHECK_SERVER_STATUS      = "CheckServerStatus";
    public static final String GET_ROOM_DESK_STATE      = "GetRoomDeskState";
    public static final String LOG_IN                   = "LogIn";
    public static final String KAI_TAI                  = "KaiTai";
    public static final String GET_DESK_SALE_LIST       = "GetDeskSaleList";
    public static final String GET_GQ_FOOD_LIST         = "GetGqFoodList";
    public static final String GET_UP_FILE_NAME         = "GetUpFileName";
    public static final String EDIT_DESK                = "EditDesk";
    public static final String DESK_HURRY               = "DeskHurry";
    public static final String DESK_WAKE_UP             = "DeskWakeUp";
    public static final String FOOD_WAKE_UP             = "FoodWakeUp";
    public static final String FOOD_HURRY               = "FoodHurry";
    public static final String CAT_WAKEUP               = "CatWakeUp";
    public static final String CAT_HURRY                = "CatHurry";
    public static final String ORDER_PACK               = "OrderPack";
    public static final String CANCEL_DESK              = "CancelDesk";
    public static final String CHANGE_DESK              = "ChangeDesk";
    public static final String MERGE_DESK               = "MergeDesk";
    public static final String CHANGE_PASSWORD          = "ChangePassword";
    public static final String PRINT_DESK_BILL          = "PrintDeskBill";
    public static final String RETURN_FOOD              = "ReturnFood";
    public static final String CONFIRM_QTY              = "ConfirmQty";


    /**
     * command takes one of the constants above; which of the other fields are set depends on the
     * factory that built the command.
     */
    public String command;
    public String devSerial;
    public String cashierId;
    public String deskNo;
    public String posNo;
    public String userId;
    public String userPassword;
    public String custCount;
    public String waiterMan;
    public String sourceDeskNo;
    public String destDeskNo;
    public String catNo;
    public String foodNo;
    public String foodQty;
    public String returnReason;
    public String roomNo;
    public String itemSeq;
    public String ordRemarkDef;
    public String ordRemarkManual;
    public String orderDetail;
    public String uniqueFlowNo;


    public String toXmlString() {
        StringBuilder sb = new StringBuilder();
        // The declaration text is fixed, and OutEncoding below is always the constant "UTF8",
        // whatever the fields hold.
        sb.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>");

        sb.append("<ClientCommand>");
        // The element order never changes, and blank values still produce a self-closing element,
        // so every command yields the same element sequence.
        appendXmlElement(sb, "DevSerial", devSerial);
        appendXmlElement(sb, "OutEncoding", "UTF8");
        appendXmlElement(sb, "PosNo", posNo);
        appendXmlElement(sb, "CashierID", cashierId);
        appendXmlElement(sb, "Command", command);
        appendXmlElement(sb, "UserID", userId);
        appendXmlElement(sb, "UserPassword", userPassword);
        appendXmlElement(sb, "DeskNo", deskNo);
        appendXmlElement(sb, "CustCount ", custCount);
        appendXmlElement(sb, "WaiterMan", waiterMan);
        appendXmlElement(sb, "SourceDeskNo", sourceDeskNo);
        appendXmlElement(sb, "DestDeskNo", destDeskNo);
        appendXmlElement(sb, "CatNo", catNo);
        appendXmlElement(sb, "FoodNo", foodNo);
        appendXmlElement(sb, "FoodQty", foodQty);
        appendXmlElement(sb, "ReturnReason", returnReason);
        appendXmlElement(sb, "RoomNo", roomNo);
        appendXmlElement(sb, "ItemSeq", itemSeq);
        appendXmlElement(sb, "OrdRemarkDef", ordRemarkDef);
        appendXmlElement(sb, "OrdRemarkManual", ordRemarkManual);
        appendXmlElement(sb, "UniqueFlowNo", uniqueFlowNo);
        // OrderDetail comes last and unescaped; a stray '<' or '&' in orderDetail ends up raw in
        // the output.
        appendMarkupElement(sb, "OrderDetail", orderDetail);

        sb.append("</ClientCommand>");

        return sb.toString();
    }

    /**
     * A blank value gives a self-closing tag: a blank deskNo is written as "<DeskNo/>".
     */
    public void appendXmlElement(StringBuilder sb, String name, String value) {
        // Values are escaped, e.g. "A&B" is written as "A&amp;B".
        if (!StringUtils.isBlank(value)) {
            sb.append("<");
            sb.append(name);
            sb.append(">");
            sb.append(escapeXml(value));
            sb.append("</");
            sb.append(name);
            sb.append(">");
        } else {
            sb.append("<");
            sb.append(name);
            sb.append("/>");
        }
    }

    private void appendMarkupElement(StringBuilder sb, String name, String markup) {
        if (!StringUtils.isBlank(markup)) {
            sb.append("<").append(name).append(">");
            // Unlike appendXmlElement, nothing is escaped: "<Item a='1'/>" is copied as is between
            // the OrderDetail tags.
            sb.append(markup);
            sb.append("</").append(name).append(">");
        } else {
            sb.append("<").append(name).append("/>");
        }
    }

    /**
     * Replaces the five characters with predefined XML entities, e.g. <a href='x'> becomes &lt;a
     * href=&apos;x&apos;&gt;. All other characters pass through unchanged.
     */
    public static String escapeXml(String value) {
        // Capacity starts at the input length and grows as entities lengthen the text. A null
        // value would throw at value.length(); within this class it is only reached after
        // appendXmlElement's blank check.
        StringBuilder out = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }
}
