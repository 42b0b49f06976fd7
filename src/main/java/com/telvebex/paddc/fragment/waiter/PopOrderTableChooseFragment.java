/*
 * Shows a dialog for choosing the desk, waiter and customer count of an order, then hands the
 * choice back to the parent fragment. Callers set starting values with withWaiter, withCusCount
 * and withDesk before the view is built. initViews fills the count field, builds the room and
 * table lists, creates both presenters, requests the rooms and, when only a waiter number is
 * known, looks the waiter up. Room data returns through onBindDone to onRoomsLoaded2, which turns
 * a bare desk number into a DeskInfo. Waiter data returns through onCashierLoaded to
 * handleCashierLoaded. Confirm requires both a desk and a cashier before it publishes them under
 * resultKey.
 */
package com.telvebex.paddc.fragment.waiter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvebex.commonlib.utils.ConvertUtils;
import com.telvebex.commonlib.utils.NumberUtils;
import com.telvebex.commonlib.utils.StringUtils;
import com.telvebex.paddc.R;
import com.telvebex.paddc.adapter.RoomChooseListAdapter;
import com.telvebex.paddc.adapter.TableChooseListAdapter;
import com.telvebex.paddc.base.PopBaseDialogFragment;
import com.telvebex.paddc.base.PopTableManagerBaseDialogFragment;
import com.telvebex.paddc.contract.staff.UserManagerContract;
import com.telvebex.paddc.model.menu.RoomAndTableInfo;
import com.telvebex.paddc.model.menu.db.CashierInfo;
import com.telvebex.paddc.model.menu.db.DeskInfo;
import com.telvebex.paddc.presenter.staff.UserManagerPresenter;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.utils.KeyboardUtils;
import com.xuexiang.xui.utils.WidgetUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Page
public class PopOrderTableChooseFragment extends PopTableManagerBaseDialogFragment implements UserManagerContract.View {
    /**
     * Second presenter, used for waiter lookups; room queries go through the inherited presenter.
     */
    public UserManagerContract.Presenter presenter2;

    public RecyclerView tableListView;
    public RecyclerView roomListView;

    public TextView waiterView;
    public EditText cusCountInput;
    public TextView deskView;

    public TableChooseListAdapter tableAdapter;
    public RoomChooseListAdapter roomAdapter;

    public String deskNo;
    public DeskInfo desk;
    /**
     * Tapping a table selects it only while this flag is true; otherwise the tap shows the
     * bind_table_tip toast.
     */
    public boolean deskLocked;

    public String waiterNo;
    public CashierInfo cashier;

    /**
     * Only seeds the input field; the returned count is whatever text is in cusCountInput at
     * confirm time.
     */
    public double cusCount;

    public ArrayList roomList;
    public List deskList;

    /**
     * Rebuilds a CashierInfo from the three waiter keys written by returnResult.
     */
    public static CashierInfo cashierFromArgs(Bundle args) {
        CashierInfo cashier = new CashierInfo();
        cashier.CashierName = args.getString("ARG_WaiterName");
        cashier.CashierID = args.getString("ARG_WaiterNo");
        cashier.UserAuth = args.getString("ARG_WaiterAuth");
        return cashier;
    }

    public static double cusCountFromArgs(Bundle args) {
        String strCusCount = args.getString("ARG_CusCount");
        return ConvertUtils.toDouble(strCusCount, 0.0);
    }

    /**
     * The rebuilt DeskInfo carries only the number and name; RoomNo is left unset.
     */
    public static DeskInfo deskFromArgs(Bundle args) {
        String deskName = args.getString("ARG_DeskName");
        String deskNo = args.getString("ARG_DeskNo");

        DeskInfo desk = new DeskInfo();
        desk.DeskNo = deskNo;
        desk.DeskName = deskName;
        return desk;
    }

    public static boolean isOpSuccess(Bundle args) {
        return args.getBoolean("ARG_OpSuccess");
    }

    /**
     * A non-null CashierInfo is used directly and waiterNo stays unset, so loadCashierByNo then
     * does nothing. Only a null cashier stores the number for a lookup.
     */
    public PopOrderTableChooseFragment withWaiter(CashierInfo cashier, String waiterNo) {
        if (cashier != null) {
            this.cashier = cashier;
        } else {
            this.waiterNo = waiterNo;
        }

        return this;
    }

    public PopOrderTableChooseFragment withCusCount(double cusCount) {
        // Negative counts are clamped, so -2 becomes 0, while 2.5 is kept as is.
        this.cusCount = cusCount < 0 ? 0 : cusCount;
        return this;
    }

    /**
     * A given DeskInfo is kept as is. With a null desk, deskNo is stored only when unlocked:
     * (null, "12", false) sets deskNo to "12", while (null, "12", true) stores neither. deskLocked
     * is always recorded.
     */
    public PopOrderTableChooseFragment withDesk(DeskInfo desk, String deskNo, boolean deskLocked) {
        if (desk == null) {
            if (deskLocked == false) {
                this.deskNo = deskNo;
            }
        } else {
            this.desk = desk;
        }

        this.deskLocked = deskLocked;
        return this;
    }

    /**
     * Sets up the inherited presenter first, then creates presenter2 once.
     */
    private void initPresenter2() {
        initPresenter();

        if (presenter2 == null) {
            presenter2 = new UserManagerPresenter(this, getContext());
        }
    }

    public final void initLists() {
        WidgetUtils.initRecyclerView(tableListView, 0);
        WidgetUtils.initRecyclerView(roomListView, 0);

        tableAdapter = new TableChooseListAdapter(new ArrayList(0), getContext());
        tableAdapter.setOpenAnimationEnable(false);
        tableAdapter.setOnItemClickListener((view, position) -> {
            if (deskLocked) {
                selectDeskAt(position);
            } else {
                showToastRes(R.string.bind_table_tip);
            }
        });
        tableListView.setAdapter(tableAdapter);

        roomAdapter = new RoomChooseListAdapter(new ArrayList(0));
        roomAdapter.setOpenAnimationEnable(false);
        roomAdapter.setOnItemClickListener((view, position) -> selectRoomAt(position));
        roomListView.setAdapter(roomAdapter);
    }

    /**
     * Does nothing without a desk number. Otherwise it searches the loaded rooms first; if no room
     * holds that number, it builds a placeholder desk. For example, deskNo "12" becomes a desk
     * named default_desk_name followed by "12", with an empty RoomNo.
     */
    public final void ensureDefaultDesk() {
        if (deskNo == null) {
            return;
        }

        locateDeskByNo();

        if (desk == null) {
            desk = new DeskInfo();
            desk.DeskNo = deskNo;
            desk.DeskName = String.format("%s%s",
                    getString(R.string.default_desk_name),
                    deskNo);
            desk.RoomNo = StringUtils.emptyString();
            refreshDeskLabel();
        }
    }

    /**
     * Scans the rooms in order and stops at the first desk whose DeskNo equals deskNo, so a number
     * repeated in two rooms resolves to the earlier room.
     */
    public final void locateDeskByNo() {
        if (deskNo == null || roomList == null) {
            return;
        }

        for (Object obj : roomList) {
            RoomAndTableInfo x = (RoomAndTableInfo) obj;
            Iterator<DeskInfo> itD = x.Desks.iterator();
            while (itD.hasNext()) {
                DeskInfo deskInfo = itD.next();
                if (deskInfo.DeskNo.equals(deskNo)) {
                    desk = deskInfo;
                    refreshDeskLabel();
                    return;
                }
            }
        }
    }

    /**
     * Hands the waiter number to presenter2.removeCashier only when withWaiter received no
     * CashierInfo.
     */
    public final void loadCashierByNo() {
        if (waiterNo != null) {
            presenter2.removeCashier(waiterNo);
        }
    }

    /**
     * The desk is checked before the cashier, so when both are missing only the choose_table toast
     * appears.
     */
    private void confirmSelection() {
        if (desk == null) {
            showToastRes(R.string.choose_table);
            return;
        }

        if (cashier == null) {
            showToastRes(R.string.choose_cashier);
            return;
        }

        returnResult();
        dismiss();
    }

    private void returnResult() {
        Bundle returnArgs = buildBizArgs();
        returnArgs.putBoolean("ARG_OpSuccess", true);
        returnArgs.putString("ARG_DeskName", desk.DeskName);
        returnArgs.putString("ARG_DeskNo", desk.DeskNo);
        returnArgs.putString("ARG_WaiterName", cashier.CashierName);
        returnArgs.putString("ARG_WaiterNo", cashier.CashierID);
        returnArgs.putString("ARG_WaiterAuth", cashier.UserAuth);
        // Returns the raw text of the input field, which cusCountFromArgs converts back to a
        // number.
        returnArgs.putString("ARG_CusCount", cusCountInput.getText().toString());

        getParentFragmentManager().setFragmentResult(resultKey, returnArgs);
    }

    public final void refreshDeskLabel() {
        if (desk == null) {
            return;
        }

        // Renders as name followed by number in parentheses, e.g. DeskName "T1" and DeskNo "01"
        // give "T1(01)".
        deskView.setText(String.format("%s(%s)", desk.DeskName, desk.DeskNo));
    }

    public final void refreshWaiterLabel() {
        if (cashier == null) {
            return;
        }

        waiterView.setText(String.format("%s(%s)", cashier.CashierName, cashier.CashierID));
    }

    /**
     * ensureDefaultDesk runs even when loading fails, so a desk number passed to withDesk still
     * becomes a selectable desk. A successful null result returns before that step.
     */
    public final void onRoomsLoaded2(boolean success, String msg, ArrayList rooms) {
        hideLoading();
        if (!success) {
            showToast(msg);
            ensureDefaultDesk();
            return;
        }
        if (rooms == null) {
            return;
        }

        roomList = rooms;

        ensureDefaultDesk();

        roomAdapter.setRooms(roomList);
        if (roomList.size() > 0) {
            // Selecting the first room fills the table list, so tables appear without a tap.
            selectRoomAt(0);
        }
    }

    /**
     * The current room's desks become deskList, and selectDeskAt indexes into that list, so table
     * positions refer to the room last selected here.
     */
    public final void selectRoomAt(int position) {
        KeyboardUtils.hideSoftInput(getView());
        deskList = ((RoomAndTableInfo) roomList.get(position)).Desks;
        roomAdapter.selectedPosition = position;
        roomAdapter.notifyDataSetChanged();
        tableAdapter.replaceData(deskList, ((RoomAndTableInfo) roomList.get(position)).DesksState);
    }

    private void openCashierChooser(View v) {
        KeyboardUtils.hideSoftInput(getView());
        // Opens the cashier chooser as a child dialog; its result replaces the current cashier and
        // refreshes the waiter label.
        PopBaseDialogFragment.createDialog(
                PopCashierChooseFragment.class,
                this,
                getParentFragmentManager(),
                (message, args) -> {
                    CashierInfo c = PopCashierChooseFragment.parseCashierInfo(args);
                    cashier = c;
                    refreshWaiterLabel();
                }
        ).showDialog();
    }

    public final void selectDeskAt(int position) {
        KeyboardUtils.hideSoftInput(getView());
        desk = (DeskInfo) deskList.get(position);
        refreshDeskLabel();
    }

    private void onConfirmClick(View view) {
        confirmSelection();
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * Keeps the loaded cashier only when the lookup succeeded with a non-null value. If no cashier
     * exists after that, it builds a placeholder from waiterNo, e.g. "7" gives ID "7" and a name
     * of default_waiter_name followed by "7".
     */
    public final void handleCashierLoaded(boolean isSuccess, CashierInfo cashierInfo) {
        if (isSuccess) {
            if (cashierInfo != null) {
                cashier = cashierInfo;
            }
        }

        if (cashier == null) {
            cashier = new CashierInfo();
            cashier.CashierID = waiterNo;
            cashier.CashierName = String.format("%s%s",
                    getString(R.string.default_waiter_name),
                    waiterNo);
        }
        refreshWaiterLabel();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_pop_order_table_choose;
    }

    @Override
    public void initData(View view) {
        view.findViewById(R.id.btnClose).setOnClickListener((btnClose) -> onCloseClick(btnClose));
        view.findViewById(R.id.tvWaiterId).setOnClickListener((btnWaiter) -> openCashierChooser(btnWaiter));
        view.findViewById(R.id.btnConfirm).setOnClickListener((btnConfirm) -> onConfirmClick(btnConfirm));
    }

    @Override
    public void initViews(View view) {
        tableListView = view.findViewById(R.id.tableListView);
        roomListView = view.findViewById(R.id.roomListView);

        waiterView = view.findViewById(R.id.tvWaiterId);
        cusCountInput = view.findViewById(R.id.tvCusCount);
        deskView = view.findViewById(R.id.tvDeskNo);

        Button btnConfirm = view.findViewById(R.id.btnConfirm);
        applyButtonTheme(btnConfirm);

        // The count is written before the lists load, so the field shows the value from
        // withCusCount straight away.
        cusCountInput.setText(NumberUtils.toTrimmedString(cusCount));

        initLists();
        // Both presenters must exist before loadRoomList and loadCashierByNo, which call them.
        initPresenter2();
        loadRoomList();

        // Labels are drawn now for values passed in directly; room and waiter loads refresh them
        // again later.
        refreshWaiterLabel();
        refreshDeskLabel();

        loadCashierByNo();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releasePresenter();
    }

    /**
     * Releases the inherited presenter and then presenter2.
     */
    private void releasePresenter() {
        destroyPresenter();

        if (presenter2 != null) {
            presenter2.onDestroy();
        }
    }

    public final void loadRoomList() {
        showLoading();
        presenter.queryRoomsAndTables();
    }

    @Override
    public void onBindDone(boolean success, String msg, ArrayList rooms) {
        // Moves the room result onto the UI thread, since onRoomsLoaded2 updates views and
        // adapters.
        runOnUi(() -> onRoomsLoaded2(success, msg, rooms));
    }

    @Override
    public void onPasswordChanged(boolean success, String message, String waiterNo, String password) {
    }

    @Override
    public void onCashierAdded(boolean success, String message) {

    }

    @Override
    public void onCashiersLoaded(boolean success, String message, ArrayList cashierInfoList) {
    }

    @Override
    public void onCashierLoaded(boolean success, String message, CashierInfo cashierInfo) {
        runOnUi(() -> handleCashierLoaded(success, cashierInfo));
    }
}
