/*
 * Shows a waiter's room and desk layout: a strip of rooms, a grid with the desks of the selected
 * room, and a sliding bottom menu of table and food operations for the tapped desk. The
 * presenter's queryRoomsAndTables is answered through onRoomsLoaded or onBindDone, and both hand
 * the list to bindRooms, which pages the room strip and selects the first room so that its
 * DesksState fills the desk grid. Tapping a desk stores it in selectedDeskState and opens the
 * bottom menu. Each menu button opens a pop-up dialog filled from that desk, and most of these
 * reload the tables when the dialog reports success. The menu views are looked up only in
 * initBottomMenu, so that must run before any desk tap reaches showBottomMenu.
 */
package com.telvebex.paddc.fragment.waiter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.SimpleItemAnimator;

import com.telvebex.commonlib.model.IAction;
import com.telvebex.commonlib.utils.StringUtils;
import com.telvebex.paddc.R;
import com.telvebex.paddc.adapter.DeskGridAdapter;
import com.telvebex.paddc.adapter.RoomListAdapter;
import com.telvebex.paddc.base.BaseTableManagerFragment;
import com.telvebex.paddc.base.PopBaseDialogFragment;
import com.telvebex.paddc.common.RecyclerViewUtils;
import com.telvebex.paddc.databinding.FragmentTableManagerBinding;
import com.telvebex.paddc.model.command.RoomDeskState;
import com.telvebex.paddc.model.menu.RoomAndTableInfo;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.utils.TitleBar;
import com.xuexiang.xui.utils.ViewUtils;
import com.xuexiang.xui.utils.WidgetUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 餐厅桌位管理界面。
 */
@Page
public class TableManagerFragment extends BaseTableManagerFragment<FragmentTableManagerBinding> {
    /**
     * Room strip adapter, filled by bindRooms and updated by selectRoom; it stays null if
     * initRoomList found no context.
     */
    public RoomListAdapter roomListAdapter;
    /**
     * Desk grid adapter; selectRoom replaces its desks, and a successful load clears its
     * selection.
     */
    public DeskGridAdapter deskGridAdapter;
    /**
     * Desk last tapped in the grid. Every bottom-menu button reads it at click time, and it is not
     * cleared when the menu closes or the room changes.
     */
    public RoomDeskState selectedDeskState;
    /**
     * Bundle key shared by createArguments and isNavBarShown.
     */
    private static final String ARG_ShowNavBar = "ARG_ShowNavBar";
    /**
     * Copied from the arguments in initView; decides whether areaNav is visible or gone.
     */
    public boolean showNavBar;

    /**
     * Supplies no TitleBar object to the base class.
     */
    @Override
    public TitleBar getTitleBar() {
        return null;
    }

    /**
     * Builds the arguments that isNavBarShown reads back; pass the result as this fragment's
     * arguments.
     */
    public static Bundle createArguments(boolean showNavBar) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_ShowNavBar, showNavBar);
        return bundle;
    }

    /**
     * Gives false when no arguments were set or the key is absent, so the nav area is hidden by
     * default.
     */
    public boolean isNavBarShown() {
        Bundle bundle = getArguments();
        return bundle != null && bundle.getBoolean(ARG_ShowNavBar, false);
    }

    /**
     * The setup order matters: the presenter comes first because refresh and dialog callbacks call
     * reloadTables; the desk grid and room list adapters exist before any data is bound; and the
     * bottom-menu views are found before a desk can be tapped.
     */
    @Override
    public void initView() {
        showNavBar = isNavBarShown();
        getBinding().btnBack.setOnClickListener(this::onBackClick);
        if (showNavBar) {
            getBinding().areaNav.setVisibility(View.VISIBLE);
        } else {
            getBinding().areaNav.setVisibility(View.GONE);
        }


        initPresenter();
        initRecyclerDecorations();
        initDeskGrid();
        initRoomGridLayout();
        initRoomList();
        initBottomMenu();

        // Starts the busy state, which onReloadDoneUi and onBindDoneUi end with onLoaded.
        onLoading();
        getBinding().gridTableRefreshLayout.m();

        // Scrolling the desk grid hides the bottom menu.
        getBinding().gridTableRecyclerView.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // ACTION_MOVE arrives many times per drag. closeBottomMenu does nothing
                        // once bottomMenuShown is false, so the repeats are harmless.
                        if (event.getAction()==MotionEvent.ACTION_MOVE){
                            closeBottomMenu(false);
                        }
                        // Returning false leaves the event unconsumed, so the RecyclerView still
                        // scrolls normally.
                        return false;
                    }
                }
        );
    }

    /**
     * No extra listeners; all wiring is done in initView.
     */
    @Override
    public void bindListeners() {

    }


    public final void onBackClick(View view) {
        popToBack();
    }

    /**
     * Applies the shared list setup and refresh texts to the desk grid and its refresh layout.
     */
    public final void initRecyclerDecorations() {
        WidgetUtils.initRecyclerView(getBinding().gridTableRecyclerView, 0);
        RecyclerViewUtils.applyRefreshTexts();
        ViewUtils.j(getBinding().gridTableRefreshLayout);
    }

    public final void initRoomGridLayout() {
        // Lays the room list out horizontally; bindRooms later sets up its paging from the room
        // count.
        getBinding().rvRoom.setHorizontalGridLayout(getContext(), 1);
    }

    public final void initDeskGrid() {
        Context context = getContext();
        // Without a context the method returns early, leaving deskGridAdapter null and giving the
        // grid no adapter and no refresh listener.
        if (context == null) {
            return;
        }
        deskGridAdapter = new DeskGridAdapter(context, getAppConfig());
        deskGridAdapter.setOpenAnimationEnable(false);
        deskGridAdapter.setListener(
                new DeskGridAdapter.DeskGridListener() {
                    @Override
                    public void onDeskClick(RoomDeskState state, int row, int column) {
                        // Row and column are ignored; only the desk state is used.
                        selectDesk(state);
                    }

                    @Override
                    public void onDeskLongClick(View view, RoomDeskState item, int row, int column) {

                    }
                }
        );
        // Turns off change animations on the grid, whose items are redrawn with
        // notifyDataSetChanged on every desk tap and every successful load.
        SimpleItemAnimator animator = (SimpleItemAnimator) getBinding().gridTableRecyclerView.getItemAnimator();
        // getItemAnimator returns null when the RecyclerView has no animator, hence the check.
        if (animator != null) {
            animator.setSupportsChangeAnimations(false);
        }
        getBinding().gridTableRecyclerView.setAdapter(deskGridAdapter);
        getBinding().gridTableRefreshLayout.setOnRefreshListener(
                new OnRefreshListener() {
                    @Override
                    public void onRefresh(RefreshLayout refreshLayout) {
                        // Closes the menu before reloading so it never shows a desk from data that
                        // is about to be replaced.
                        closeBottomMenu(false);
                        reloadTables();
                    }
                }
        );
        getBinding().gridTableRefreshLayout.G(false);
    }

    public final void initRoomList() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Tapping a room goes through the same selectRoom that bindRooms uses for the first room.
        roomListAdapter = new RoomListAdapter(context, new RoomListAdapter.RoomAdapterListener() {
            @Override
            public void onRoomSelected(RoomAndTableInfo info) {
                selectRoom(info);
            }
        });
        getBinding().rvRoom.setAdapter(roomListAdapter);
    }

    /**
     * Bottom menu container, made visible by showBottomMenu and hidden by closeBottomMenu.
     */
    public LinearLayout bottomMenu;
    public TextView bottomMenuTitle;
    /**
     * True while the menu is visible; closeBottomMenu clears and hides the menu only when this is
     * set.
     */
    public boolean bottomMenuShown;
    public Button openButton;

    /**
     * Each button builds its dialog through PopBaseDialogFragment.createDialog, with this fragment
     * as owner and the parent fragment manager. It fills the dialog from selectedDeskState and
     * shows it. The callback reloads the tables only when that dialog class's isOpSuccess accepts
     * the returned params.
     */
    public final void initBottomMenu() {
        bottomMenu = findView(R.id.bottomMenu);
        bottomMenuTitle = findView(R.id.tvBottomMenuTitle);
        openButton = findView(R.id.btnTbOpOpen);
        findView(R.id.imgCloseBottomMenu).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeBottomMenu(false);
                    }
                }
        );
        openButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopTableOpenFragment dialog= PopBaseDialogFragment.createDialog(PopTableOpenFragment.class, TableManagerFragment.this,
                                getParentFragmentManager(),new IAction.With2<String, Bundle>() {
                                    @Override
                                    public void accept(String action, Bundle params) {
                                        // Only a successful operation refreshes the grid; any
                                        // other outcome leaves the current rooms and desks as they
                                        // are.
                                        if(PopTableOpenFragment.isOpSuccess(params)){
                                            reloadTables();
                                        }
                                    }
                                });
                        dialog.setTableNo(selectedDeskState.deskNo).showDialog();

                    }
                }
        );
        findView(R.id.btnTbOpChange).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopTableChangeFragment dialog=PopBaseDialogFragment.createDialog(PopTableChangeFragment.class,TableManagerFragment.this,
                                getParentFragmentManager(),new IAction.With2<String, Bundle>() {
                                    @Override
                                    public void accept(String action, Bundle params) {
                                        if(PopTableChangeFragment.isOpSuccess(params)){
                                            reloadTables();
                                        }
                                    }
                                });
                        dialog.setTableNo(selectedDeskState.deskNo).showDialog();
                    }
                }
        );
        findView(R.id.btnTbOpCombine).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopTableCombineFragment dialog=PopBaseDialogFragment.createDialog(PopTableCombineFragment.class,TableManagerFragment.this,
                                getParentFragmentManager(),new IAction.With2<String, Bundle>() {
                                    @Override
                                    public void accept(String action, Bundle params) {
                                        if(PopTableCombineFragment.isOpSuccess(params)){
                                            reloadTables();
                                        }
                                    }
                                });
                        dialog.setTableNo(selectedDeskState.deskNo).showDialog();
                    }
                }
        );
        findView(R.id.btnTbOpEdit).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopTableEditFragment dialog=PopBaseDialogFragment.createDialog(PopTableEditFragment.class,TableManagerFragment.this,
                                getParentFragmentManager(),new IAction.With2<String, Bundle>() {
                                    @Override
                                    public void accept(String action, Bundle params) {
                                        if(PopTableEditFragment.isOpSuccess(params)){
                                            reloadTables();
                                        }
                                    }
                                });
                        // The edit dialog also receives the desk's current customer count.
                        dialog.setTableNo(selectedDeskState.deskNo)
                                .setCustomerCount(selectedDeskState.custNumber)
                                .showDialog();
                    }
                }
        );
        findView(R.id.btnTbOpCancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopTableCancelFragment dialog=PopBaseDialogFragment.createDialog(PopTableCancelFragment.class,TableManagerFragment.this,
                                getParentFragmentManager(),new IAction.With2<String, Bundle>() {
                                    @Override
                                    public void accept(String action, Bundle params) {
                                        if(PopTableCancelFragment.isOpSuccess(params)){
                                            reloadTables();
                                        }
                                    }
                                });
                        dialog.setTableNo(selectedDeskState.deskNo).showDialog();
                    }
                }
        );
        findView(R.id.btnTbOpHurry).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopFoodHurryUpFragment dialog= PopBaseDialogFragment.createDialog(PopFoodHurryUpFragment.class, TableManagerFragment.this,
                                getParentFragmentManager(),new IAction.With2<String, Bundle>() {
                                    @Override
                                    public void accept(String action, Bundle params) {
                                        if(PopFoodHurryUpFragment.isOpSuccess(params)){
                                            reloadTables();
                                        }
                                    }
                                }
                        );
                        // This dialog and the next are filled from deskNo and deskName through
                        // their setFoodNo and setBatchNo setters.
                        dialog.setFoodNo(selectedDeskState.deskNo)
                                .setBatchNo(selectedDeskState.deskName)
                                .showDialog();
                    }
                }
        );
        findView(R.id.btnTbOpWake).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopFoodBeginCookingFragment dialog= PopBaseDialogFragment.createDialog(PopFoodBeginCookingFragment.class, TableManagerFragment.this,
                                getParentFragmentManager(), new IAction.With2<String, Bundle>() {
                                    @Override
                                    public void accept(String action, Bundle params) {
                                        if(PopFoodBeginCookingFragment.isOpSuccess(params)){
                                            reloadTables();
                                        }
                                    }
                                }
                                );
                        dialog.setFoodNo(selectedDeskState.deskNo)
                                .setBatchNo(selectedDeskState.deskName)
                                .showDialog();
                    }
                }
        );
        findView(R.id.btnTbOpReturn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopFoodReturnFragment dialog= PopBaseDialogFragment.createDialog(PopFoodReturnFragment.class, TableManagerFragment.this,
                                getParentFragmentManager(),new IAction.With2<String, Bundle>() {
                                    @Override
                                    public void accept(String action, Bundle params) {
                                        if(PopFoodReturnFragment.isOpSuccess(params)){
                                            reloadTables();
                                        }
                                    }
                                }
                                );
                        // The return and weigh dialogs receive deskName through setBillNo.
                        dialog.setTableNo(selectedDeskState.deskNo)
                                .setBillNo(selectedDeskState.deskName)
                                .showDialog();
                    }
                }
        );
        findView(R.id.btnTbOpWeigh).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopFoodWeighFragment dialog= PopBaseDialogFragment.createDialog(PopFoodWeighFragment.class, TableManagerFragment.this,
                                getParentFragmentManager(),new IAction.With2<String, Bundle>() {
                                    @Override
                                    public void accept(String action, Bundle params) {
                                        if(PopFoodWeighFragment.isOpSuccess(params)){
                                            reloadTables();
                                        }
                                    }
                                }
                                );
                        dialog.setTableNo(selectedDeskState.deskNo)
                                .setBillNo(selectedDeskState.deskName)
                                .showDialog();
                    }
                }
        );
        findView(R.id.btnTbOpBill).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopSaleListFragment dialog= PopBaseDialogFragment.createDialog(PopSaleListFragment.class, TableManagerFragment.this,
                                getParentFragmentManager(),new IAction.With2<String, Bundle>() {
                                    // The sale-list callback ignores its result, so closing this
                                    // dialog never reloads the tables.
                                    @Override
                                    public void accept(String action, Bundle params) {

                                    }
                                }
                                );
                        dialog.withSaleDate(selectedDeskState.deskNo)
                                .withTitleText(selectedDeskState.deskName)
                                .showDialog();
                    }
                }
        );
    }

    /**
     * Shows the loading state, then asks the presenter for rooms and desks again; the result
     * handlers call onLoaded.
     */
    public final void reloadTables() {
        onLoading();
        presenter.queryRoomsAndTables();
    }

    /**
     * Marks the room as selected in the strip, swaps in its DesksState, and hides the menu.
     * selectedDeskState still points at the previous desk.
     */
    public final void selectRoom(RoomAndTableInfo info) {
        roomListAdapter.setSelectedRoomNo(info.Room.RoomNo);
        deskGridAdapter.setDesks(info.DesksState);
        closeBottomMenu(false);
    }

    /**
     * The grid is notified before selectedDeskState changes; showBottomMenu then retitles the menu
     * and replays its slide for the new desk.
     */
    public final void selectDesk(RoomDeskState state) {
        deskGridAdapter.notifyDataSetChanged();
        selectedDeskState = state;
        showBottomMenu(state);
    }

    /**
     * The presenter is released together with the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyPresenter();
    }

    @Override
    public FragmentTableManagerBinding createBinding(LayoutInflater inflater, ViewGroup container) {
        return FragmentTableManagerBinding.inflate(inflater, container, false);
    }

    /**
     * Both presenter callbacks hand their work to runOnUi instead of touching views directly.
     */
    @Override
    public void onBindDone(boolean result, String msg, ArrayList data) {
        runOnUi(() -> onBindDoneUi(result, msg, data));
    }


    @Override
    public void onRoomsLoaded(boolean result, String msg, ArrayList data) {
        runOnUi(() -> onReloadDoneUi(result, msg, data));
    }

    /**
     * Ends the loading state. On failure it shows msg and keeps the current rooms, desks and
     * selection. On success it clears the grid selection and rebinds the rooms when data is
     * non-null; null data leaves the old desks in place.
     */
    public final void onReloadDoneUi(boolean result, String msg, ArrayList<RoomAndTableInfo> data) {
        onLoaded();
        getBinding().gridTableRefreshLayout.r();
        if (!result) {
            showToast(msg);
        } else {
            deskGridAdapter.clearSelection();
            deskGridAdapter.notifyDataSetChanged();
            if (data != null) {
                bindRooms(data);
            }
        }
    }


    /**
     * Handles a bind result with the same outcome as onReloadDoneUi in both branches.
     */
    public final void onBindDoneUi(boolean result, String msg, ArrayList<RoomAndTableInfo> data) {
        onLoaded();
        if (!result) {
            getBinding().gridTableRefreshLayout.r();
            showToast(msg);
        } else {
            getBinding().gridTableRefreshLayout.r();
            deskGridAdapter.clearSelection();
            deskGridAdapter.notifyDataSetChanged();
            if (data != null) {
                bindRooms(data);
            }

        }
    }

    /**
     * Passes the room count to setupPaging together with the constants 1 and 4, then fills the
     * strip. With three rooms, the first room's desks are shown. With an empty list no room is
     * selected, and the grid keeps the desks it already held.
     */
    public final void bindRooms(ArrayList<RoomAndTableInfo> data) {
        getBinding().rvRoom.setupPaging(data.size(), 1, 4);
        roomListAdapter.fillWithPlaceholders(data);
        final boolean hasRooms = !data.isEmpty();
        if (hasRooms) {
            selectRoom(data.get(0));
        }
    }

    /**
     * Calling closeBottomMenu first always leaves bottomMenuShown false, so the branch below runs
     * on every call and each desk tap retitles the menu and replays the slide. A null state leaves
     * the menu hidden.
     */
    public final void showBottomMenu(RoomDeskState state) {
        closeBottomMenu(false);
        if (state == null) {
            return;
        }
        if (!bottomMenuShown) {
            bottomMenuShown = true;
            bottomMenu.setVisibility(View.VISIBLE);
            // For a tb_curr text T, deskName "A1" and deskNo "05", the title is "T:A1(05)". The
            // fixed locale keeps the formatting independent of the device setting.
            bottomMenuTitle.setText(String.format(Locale.CHINA, "%s:%s(%s)", getString(R.string.tb_curr), state.deskName, state.deskNo));

            // Slides the menu up from below.
            Animation slide = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_PARENT,
                    0.0f,
                    TranslateAnimation.RELATIVE_TO_PARENT,
                    0.0f,
                    TranslateAnimation.RELATIVE_TO_PARENT,
                    1.0f,
                    TranslateAnimation.RELATIVE_TO_PARENT,
                    0.0f);
            // The Y offset runs from one parent height below (1.0) to rest (0.0) in 180 ms, easing
            // in and out.
            slide.setDuration(180);
            slide.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.accelerate_decelerate_interpolator));
            bottomMenu.startAnimation(slide);
        }
    }

    /**
     * Does nothing when the menu is already closed, so a reload is requested only if the menu was
     * open. Every call in this class passes false.
     */
    public final void closeBottomMenu(boolean reload) {
        if (bottomMenuShown) {
            bottomMenuShown = false;
            bottomMenuTitle.setText(StringUtils.emptyString());
            bottomMenu.setVisibility(View.GONE);
            if (reload) {
                reloadTables();
            }
        }
    }


}
