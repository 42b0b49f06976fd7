/*
 * Builds MenuCommand objects, with one static factory per server command name. Each factory first
 * calls createBaseCommand for the identity fields (user ID, password, device serial, POS number).
 * It then stores one of MenuCommand's command-name constants and only the fields that command
 * uses, and fields it does not set stay null. The caller then turns the result into XML with
 * MenuCommand.toXmlString, so the choice of fields here decides which elements carry values. No
 * factory checks its arguments; each stores them exactly as given.
 */
package com.telvebex.paddc.model.command;

import android.content.Context;

import com.telvebex.commonlib.utils.CommonUtils;

public class CommandMaker {
    /**
     * Only the shared identity fields plus the name: ("u1", "pw", "02") gives userId "u1",
     * userPassword "pw", posNo "02" and command "CheckServerStatus", with every desk and food
     * field null.
     */
    public static MenuCommand createCheckServerStatusCommand(Context context,
                                                     String userID,
                                                     String userPassword,
                                                     String posNo) {
        MenuCommand command = createBaseCommand(context, userID, userPassword, posNo);
        command.command = MenuCommand.CHECK_SERVER_STATUS;
        return command;
    }

    /**
     * Besides the name, it assigns userId and userPassword from the same two arguments
     * createBaseCommand has already stored, so the fields end up equal to a base command's.
     */
    public static MenuCommand createLogInCommand(Context context,
                                                 String userID,
                                                 String userPassword,
                                                 String posNo) {
        MenuCommand command = createBaseCommand(context, userID, userPassword, posNo);
        command.command = MenuCommand.LOG_IN;
        command.userId = userID;
        command.userPassword = userPassword;
        return command;
    }

    /**
     * cashierID goes into cashierId, which toXmlString writes as CashierID; it is separate from
     * the userID used for identity.
     */
    public static MenuCommand createGetUpFileNameCommand(Context context,
                                                 String userID,
                                                 String userPassword,
                                                 String posNo,
                                                 String cashierID) {
        MenuCommand command = createBaseCommand(context, userID, userPassword, posNo);
        command.command = MenuCommand.GET_UP_FILE_NAME;
        command.cashierId = cashierID;
        return command;
    }

    /**
     * Like createCheckServerStatusCommand it sets no per-command field, so the two produce the
     * same XML apart from the Command element.
     */
    public static MenuCommand createGetRoomDeskStateCommand(Context context,
                                                         String userID,
                                                         String userPassword,
                                                         String posNo) {
        MenuCommand command = createBaseCommand(context, userID, userPassword, posNo);
        command.command = MenuCommand.GET_ROOM_DESK_STATE;
        return command;
    }

    /**
     * Identity fields and the GetGqFoodList name only; nothing narrows the request to a desk or
     * item.
     */
    public static MenuCommand createGetGqFoodListCommand(Context context,
                                                         String userID,
                                                         String userPassword,
                                                         String posNo) {
        MenuCommand command = createBaseCommand(context, userID, userPassword, posNo);
        command.command = MenuCommand.GET_GQ_FOOD_LIST;
        return command;
    }

    /**
     * Names a single desk through deskNo, which toXmlString writes as DeskNo.
     */
    public static MenuCommand createGetDeskSaleListCommand(Context context,
                                                           String userID,
                                                           String userPassword,
                                                           String posNo,
                                                           String deskNo) {
        MenuCommand command = createBaseCommand(context, userID, userPassword, posNo);
        command.command = MenuCommand.GET_DESK_SALE_LIST;
        command.deskNo = deskNo;
        return command;
    }

    /**
     * Stores the desk, custNum under custCount, and waiterMan; the parameter and field names
     * differ, so custNum never reaches a field called custNum.
     */
    public static MenuCommand createKaiTaiCommand(Context context,
                                                           String userID,
                                                           String userPassword,
                                                           String posNo,
                                                           String deskNo,
                                                           String custNum,
                                                           String waiterMan) {
        MenuCommand command = createBaseCommand(context, userID, userPassword, posNo);
        command.command = MenuCommand.KAI_TAI;
        command.deskNo = deskNo;
        command.custCount = custNum;
        command.waiterMan = waiterMan;
        return command;
    }

    /**
     * Sets the same three fields as createKaiTaiCommand, so the two commands differ only in the
     * EditDesk name.
     */
    public static MenuCommand createEditDeskCommand(Context context,
                                                           String userID,
                                                           String userPassword,
                                                           String posNo,
                                                           String deskNo,
                                                           String custNum,
                                                           String waiterMan) {
        MenuCommand command = createBaseCommand(context, userID, userPassword, posNo);
        command.command = MenuCommand.EDIT_DESK;
        command.deskNo = deskNo;
        command.custCount = custNum;
        command.waiterMan = waiterMan;
        return command;
    }

    /**
     * Works at desk level, with deskNo the only field set after the identity fields.
     */
    public static MenuCommand createDeskHurryCommand(Context context,
                                                           String userID,
                                                           String userPassword,
                                                           String posNo,
                                                           String deskNo) {
        MenuCommand command = createBaseCommand(context, userID, userPassword, posNo);
        command.command = MenuCommand.DESK_HURRY;
        command.deskNo = deskNo;
        return command;
    }

    /**
     * Mirrors createDeskHurryCommand field for field; only the DeskWakeUp name differs.
     */
    public static MenuCommand createDeskWakeUpCommand(Context context,
                                                           String userID,
                                                           String userPassword,
                                                           String posNo,
                                                           String deskNo) {
        MenuCommand command = createBaseCommand(context, userID, userPassword, posNo);
        command.command = MenuCommand.DESK_WAKE_UP;
        command.deskNo = deskNo;
        return command;
    }

    /**
     * Works at category level: deskNo picks the desk and catNo the category within it.
     */
    public static MenuCommand createCatHurryCommand(Context context,
                                                 String userID,
                                                 String userPassword,
                                                 String posNo,
                                                 String deskNo, String catNo) {
        MenuCommand command = createBaseCommand(context, userID, userPassword, posNo);
        command.command = MenuCommand.CAT_HURRY;
        command.deskNo = deskNo;
        command.catNo = catNo;
        return command;
    }

    /**
     * Same fields as createCatHurryCommand; note that the constant used is CAT_WAKEUP, without the
     * underscore the desk and food variants have.
     */
    public static MenuCommand createCatWakeUpCommand(Context context,
                                                  String userID,
                                                  String userPassword,
                                                  String posNo,
                                                  String deskNo, String catNo) {
        MenuCommand command = createBaseCommand(context, userID, userPassword, posNo);
        command.command = MenuCommand.CAT_WAKEUP;
        command.deskNo = deskNo;
        command.catNo = catNo;
        return command;
    }

    /**
     * Works at item level: deskNo, foodNo and itemSeq, the same itemSeq that
     * DeskSaleList.parseList reads for each sale row.
     */
    public static MenuCommand createFoodHurryCommand(Context context,
                                                    String userID,
                                                    String userPassword,
                                                    String posNo,
                                                    String deskNo,
                                                    String foodNo,
                                                    String itemSeq) {
        MenuCommand command = createBaseCommand(context, userID, userPassword, posNo);
        command.command = MenuCommand.FOOD_HURRY;
        command.deskNo = deskNo;
        command.foodNo = foodNo;
        command.itemSeq = itemSeq;
        return command;
    }

    /**
     * Same three item fields as createFoodHurryCommand, with the FoodWakeUp name.
     */
    public static MenuCommand createFoodWakeUpCommand(Context context,
                                                     String userID,
                                                     String userPassword,
                                                     String posNo,
                                                     String deskNo,
                                                     String foodNo,
                                                     String itemSeq) {
        MenuCommand command = createBaseCommand(context, userID, userPassword, posNo);
        command.command = MenuCommand.FOOD_WAKE_UP;
        command.deskNo = deskNo;
        command.foodNo = foodNo;
        command.itemSeq = itemSeq;
        return command;
    }

    /**
     * deskNo is the only command-specific field.
     */
    public static MenuCommand createCancelDeskCommand(Context context,
                                                     String userID,
                                                     String userPassword,
                                                     String posNo,
                                                     String deskNo) {
        MenuCommand command = createBaseCommand(context, userID, userPassword, posNo);
        command.command = MenuCommand.CANCEL_DESK;
        command.deskNo = deskNo;
        return command;
    }

    /**
     * The first desk goes into sourceDeskNo and the second into destDeskNo, while deskNo itself is
     * left unset; callers reading deskNo from this command get null.
     */
    public static MenuCommand createChangeDeskCommand(Context context,
                                                     String userID,
                                                     String userPassword,
                                                     String posNo,
                                                     String deskNo,
                                                     String destNo) {
        MenuCommand command = createBaseCommand(context, userID, userPassword, posNo);
        command.command = MenuCommand.CHANGE_DESK;
        command.sourceDeskNo = deskNo;
        command.destDeskNo = destNo;
        return command;
    }

    /**
     * Same field mapping as createChangeDeskCommand: ("A1", "A2") gives sourceDeskNo "A1" and
     * destDeskNo "A2" under the MergeDesk name.
     */
    public static MenuCommand createMergeDeskCommand(Context context,
                                                      String userID,
                                                      String userPassword,
                                                      String posNo,
                                                      String deskNo,
                                                      String destNo) {
        MenuCommand command = createBaseCommand(context, userID, userPassword, posNo);
        command.command = MenuCommand.MERGE_DESK;
        command.sourceDeskNo = deskNo;
        command.destDeskNo = destNo;
        return command;
    }

    /**
     * deskNo alone identifies the desk whose bill is requested.
     */
    public static MenuCommand createPrintDeskBillCommand(Context context,
                                                     String userID,
                                                     String userPassword,
                                                     String posNo,
                                                     String deskNo) {
        MenuCommand command = createBaseCommand(context, userID, userPassword, posNo);
        command.command = MenuCommand.PRINT_DESK_BILL;
        command.deskNo = deskNo;
        return command;
    }

    /**
     * Fills the most fields of any factory. ordRemarkDef and ordRemarkManual are escaped on
     * output, but orderDetail is inserted into the XML unescaped, so it must already be
     * well-formed markup.
     */
    public static MenuCommand createOrderPackCommand(Context context,
                                                     String userID,
                                                     String userPassword,
                                                     String posNo,
                                                     String cashierID,
                                                     String waiterMan,
                                                     String uniqueNo,
                                                     String deskNo,
                                                     String custCount,
                                                     String ordRemarkDef,
                                                     String ordRemarkManual,
                                                     String orderDetail) {
        MenuCommand command = createBaseCommand(context, userID, userPassword, posNo);
        command.command = MenuCommand.ORDER_PACK;
        command.cashierId = cashierID;
        command.waiterMan = waiterMan;
        command.deskNo = deskNo;
        command.custCount = custCount;
        command.ordRemarkDef = ordRemarkDef;
        command.ordRemarkManual = ordRemarkManual;
        command.orderDetail = orderDetail;
        // uniqueNo comes between waiterMan and deskNo in the parameter list but ends up in
        // uniqueFlowNo. Since every parameter is a String, swapping two arguments still compiles
        // and silently moves values between elements.
        command.uniqueFlowNo = uniqueNo;
        return command;
    }

    /**
     * Quantities stay text: foodQty such as "2" or "1.5" is written verbatim, with no numeric
     * check.
     */
    public static MenuCommand createConfirmQtyCommand(Context context,
                                                      String userID,
                                                      String userPassword,
                                                      String posNo,
                                                      String cashierID,
                                                      String deskNo,
                                                      String foodNo,
                                                      String foodQty,
                                                      String itemSeq) {
        MenuCommand command = createBaseCommand(context, userID, userPassword, posNo);
        command.command = MenuCommand.CONFIRM_QTY;
        command.cashierId = cashierID;
        command.deskNo = deskNo;
        command.foodNo = foodNo;
        command.foodQty = foodQty;
        command.itemSeq = itemSeq;
        return command;
    }

    /**
     * Same fields as createConfirmQtyCommand plus returnReason, whose text is XML-escaped when
     * serialized.
     */
    public static MenuCommand createReturnFoodCommand(Context context,
                                                      String userID,
                                                      String userPassword,
                                                      String posNo,
                                                      String cashierID,
                                                      String deskNo,
                                                      String foodNo,
                                                      String foodQty,
                                                      String returnReason,
                                                      String itemSeq) {
        MenuCommand command = createBaseCommand(context, userID, userPassword, posNo);
        command.command = MenuCommand.RETURN_FOOD;
        command.cashierId = cashierID;
        command.deskNo = deskNo;
        command.foodNo = foodNo;
        command.foodQty = foodQty;
        command.returnReason = returnReason;
        command.itemSeq = itemSeq;
        return command;
    }

    /**
     * Carries only the shared identity fields and the ChangePassword name.
     */
    public static MenuCommand createChangePasswordCommand(Context context,
                                                      String userID,
                                                      String userPassword,
                                                      String posNo) {
        MenuCommand command = createBaseCommand(context, userID, userPassword, posNo);
        command.command = MenuCommand.CHANGE_PASSWORD;
        return command;
    }

    // Fills the fields that every command carries.
    public static MenuCommand createBaseCommand(Context context,
                                                 String userID,
                                                 String userPassword,
                                                 String posNo) {
        // A new MenuCommand on every call, so no two commands share field values.
        MenuCommand command = new MenuCommand();
        command.userId = userID;
        command.userPassword = userPassword;
        // The device serial is read from the Context each time a command is built, not cached.
        command.devSerial = CommonUtils.getDeviceSerial(context);
        command.posNo = posNo;

        return command;
    }
}
