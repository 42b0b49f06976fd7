/*
 * Lets the user pick a desk grouped by room, with rooms in one RecyclerView and the selected
 * room's desks in another. On view creation it builds both adapters with empty lists, creates the
 * presenter and requests rooms and tables. The reply arrives in onRoomsLoaded and is moved to the
 * UI thread; when the list is non-null it fills the room list, and when it is also non-empty it
 * selects the first room. Tapping a room swaps the desk list. Tapping a desk writes its name and
 * number into a Bundle under resultKey on the parent fragment manager and closes the dialog.
 * readDeskInfo is the reading side of that Bundle.
 */
package com.telvebex.paddc.fragment.waiter;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvebex.paddc.R;
import com.telvebex.paddc.adapter.RoomChooseListAdapter;
import com.telvebex.paddc.adapter.TableChooseListAdapter;
import com.telvebex.paddc.base.PopTableManagerBaseDialogFragment;
import com.telvebex.paddc.model.menu.RoomAndTableInfo;
import com.telvebex.paddc.model.menu.db.DeskInfo;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.utils.WidgetUtils;

import java.util.ArrayList;
import java.util.List;

@Page
public class PopTableChooseFragment
        extends PopTableManagerBaseDialogFragment {

    public RecyclerView tableListView;
    public TableChooseListAdapter tableAdapter;

    public RecyclerView roomListView;
    public RoomChooseListAdapter roomAdapter;

    public ArrayList<RoomAndTableInfo> roomInfos;
    /**
     * Null until a room is selected. It is set together with the desk adapter's data in
     * selectRoom, so a tap position on the desk list indexes this list.
     */
    public List<DeskInfo> desks;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_pop_table_choose;
    }

    @Override
    public void initData(View view) {
        view.findViewById(R.id.btnClose).setOnClickListener(this::onCloseClick);
    }

    @Override
    public void initViews(View view) {
        tableListView = view.findViewById(R.id.tableListView);
        roomListView = view.findViewById(R.id.roomListView);

        // Adapters must exist before loadRooms, since the loaded rooms are pushed into
        // roomAdapter.
        initLists();
        initPresenter();
        loadRooms();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyPresenter();
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    private void loadRooms() {
        showLoading();
        presenter.queryRoomsAndTables();
    }

    private void initLists() {
        WidgetUtils.initRecyclerView(tableListView, 0);

        WidgetUtils.initRecyclerView(roomListView, 0);

        // Starts empty, so no desk can be tapped before selectRoom has set desks.
        tableAdapter = new TableChooseListAdapter(new ArrayList<>(0), getContext());
        tableAdapter.setOpenAnimationEnable(false);
        tableAdapter.setOnItemClickListener((v, position) -> onTableItemClick(PopTableChooseFragment.this, position));
        tableListView.setAdapter(tableAdapter);

        roomAdapter = new RoomChooseListAdapter(new ArrayList<>(0));
        roomAdapter.setOpenAnimationEnable(false);
        roomAdapter.setOnItemClickListener((v, position) -> onRoomItemClick(PopTableChooseFragment.this, position));
        roomListView.setAdapter(roomAdapter);
    }

    /**
     * Example: a room with desks [A, B] is selected; tapping position 1 returns B to the parent
     * and closes the dialog.
     */
    private void selectDesk(int position) {
        DeskInfo item = desks.get(position);
        returnDesk(item);
        dismiss();
    }

    public final void returnDesk(DeskInfo deskInfo) {
        Bundle ds = buildBizArgs();
        ds.putString("ARG_DeskName", deskInfo.DeskName);
        ds.putString("ARG_DeskNo", deskInfo.DeskNo);

        FragmentManager mgr = getParentFragmentManager();
        mgr.setFragmentResult(resultKey, ds);
    }

    private void selectRoom(int position) {
        desks = roomInfos.get(position).Desks;
        // selectedPosition is set before notifyDataSetChanged so the redraw sees the new room.
        roomAdapter.selectedPosition = position;
        roomAdapter.notifyDataSetChanged();
        tableAdapter.replaceData(desks, roomInfos.get(position).DesksState);
    }

    public static void onTableItemClick(PopTableChooseFragment f, int position) {
        f.selectDesk(position);
    }

    public static void onRoomItemClick(PopTableChooseFragment f, int position) {
        f.selectRoom(position);
    }

    /**
     * Bundle.getString returns null for missing keys, so the returned DeskInfo may hold null
     * fields.
     */
    public static DeskInfo readDeskInfo(Bundle ds) {
        String deskName = ds.getString("ARG_DeskName");
        String deskNo = ds.getString("ARG_DeskNo");

        DeskInfo res = new DeskInfo();
        res.DeskNo =deskNo;
        res.DeskName = deskName;
        return res;
    }

    @Override
    public void onRoomsLoaded(boolean isSuccess, String errMsg, ArrayList roomAndTableInfos) {
        runOnUi(() -> handleRoomsResult(isSuccess, errMsg, roomAndTableInfos));
    }

    private void handleRoomsResult(boolean isSuccess, String errMsg, ArrayList<RoomAndTableInfo> roomAndTableInfos) {
        hideLoading();
        if (!isSuccess) {
            showToast(errMsg);
            return;
        }
        // A null list is ignored, and an empty one selects no room, so the desk list stays empty.
        // On failure errMsg is shown as a plain toast and the dialog stays open.
        if (roomAndTableInfos != null) {
            roomInfos = roomAndTableInfos;
            roomAdapter.setRooms(roomAndTableInfos);
            if (roomAndTableInfos.size() > 0) {
                selectRoom(0);
            }
        }
    }
}
