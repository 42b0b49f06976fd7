/*
 * Builds a staff dashboard with a RecyclerView of five menu entries and a child-fragment container
 * that shows the panel for the selected entry. Picking an entry runs switchMenu, which moves the
 * enabled flag and highlight from the old row to the new one, then puts a lazily created and
 * cached child fragment into the container. The logout entry finishes the page instead of showing
 * a panel. Both ways out (title bar and logout) put UpdateDataFragment's dataUpdated flag into the
 * result Intent and differ only in result code. initMenu must run before switchMenu, because it
 * creates menuAdapter.
 */
package com.telvebex.paddc.fragment.waiter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.telvebex.paddc.R;
import com.telvebex.paddc.adapter.StaffMenuListAdapter;
import com.telvebex.paddc.base.BaseFragment;
import com.telvebex.paddc.databinding.FragmentWaiterDefaultBinding;
import com.telvebex.paddc.viewmodel.staff.StaffMenu;
import com.scwang.smartrefresh.layout.adapter.SmartViewHolder;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.utils.TitleBar;
import com.xuexiang.xpage.utils.TitleUtils;
import com.xuexiang.xui.utils.WidgetUtils;

import java.util.ArrayList;
import java.util.List;

@Page
public class WaiterDefaultFragment extends BaseFragment<FragmentWaiterDefaultBinding> {
    /**
     * Key for the boolean extra that both finish methods write and hasUpdateDataSuccess reads
     * back.
     */
    public static String updateDataSuccessKey = "ARG_UpdateDataSuccess";


    /**
     * Its selectedIndex is the only record of the highlighted row, and the click listener uses it
     * to find the entry being left.
     */
    public StaffMenuListAdapter menuAdapter;
    /**
     * Each panel is created on first selection and then kept, so switching back reuses the same
     * instance and its fields survive a replace.
     */
    public TableManagerFragment tableManagerFragment;
    public SelloutFragment selloutFragment;
    public PasswordManagerFragment passwordManagerFragment;
    public UpdateDataFragment updateDataFragment;

    @Override
    public FragmentWaiterDefaultBinding createBinding(LayoutInflater inflater, ViewGroup container) {
        return FragmentWaiterDefaultBinding.inflate(inflater, container, false);
    }

    @Override
    public TitleBar createTitleBar() {
        // The click listener handed over here leads to finishWithUpdateResult, so this title bar
        // exit reports result code 1003.
        TitleBar titleBar = TitleUtils.a((ViewGroup) getRootView(), getString(R.string.staff_dashboard), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithUpdateResult();
            }
        });
        applyTitleBarTheme(titleBar);
        return titleBar;
    }

    @Override
    public void initViews() {
        initMenu();
    }

    @Override
    public void initListeners() {
    }

    private void finishWithUpdateResult() {
        Intent data = new Intent();
        // If the update panel was never opened, updateDataFragment is still null and the flag
        // written is false.
        data.putExtra(updateDataSuccessKey, updateDataFragment != null && updateDataFragment.dataUpdated);
        setFragmentResult(1003, data);
        popToBack();
    }

    public final void finishWithLogout() {
        Intent data = new Intent();
        data.putExtra(updateDataSuccessKey, updateDataFragment != null && updateDataFragment.dataUpdated);
        // Same payload as finishWithUpdateResult; only code 1002 instead of 1003 lets the caller
        // tell logout from a plain back.
        setFragmentResult(1002, data);
        popToBack();
    }

    public final void initMenu() {
        WidgetUtils.initRecyclerView(getBinding().settingMenusRecyclerView, 0);
        final List<StaffMenu> menus = new ArrayList<>();
        menus.add(new StaffMenu(getString(R.string.staff_dashboard_table_manager), StaffMenu.SettingMenuType.TableManager));
        menus.add(new StaffMenu(getString(R.string.staff_dashboard_sellout_manager), StaffMenu.SettingMenuType.SelloutManager));
        menus.add(new StaffMenu(getString(R.string.staff_dashboard_password_manager), StaffMenu.SettingMenuType.PasswordManager));
        menus.add(new StaffMenu(getString(R.string.staff_dashboard_update_data), StaffMenu.SettingMenuType.UpdateData));
        menus.add(new StaffMenu(getString(R.string.logout), StaffMenu.SettingMenuType.Logout));

        menuAdapter = new StaffMenuListAdapter(menus, R.layout.staff_menu_list_item);
        menuAdapter.setOpenAnimationEnable(false);
        // Set to 0 before the first switchMenu call, so that call refreshes row 0 and stores 0 as
        // the current index.
        menuAdapter.selectedIndex = 0;
        menuAdapter.setOnItemClickListener(new SmartViewHolder.OnItemClickListener() {
            @Override
            public void a(View itemView, int position) {
                // The previous entry is looked up before switchMenu changes selectedIndex. Tapping
                // the current row passes one object as both old and new, so its flag ends up true
                // again.
                switchMenu(menus.get(menuAdapter.selectedIndex), menus.get(position), position);
            }
        });
        // Shows the first panel before the adapter is attached on the next line, with no old item
        // to clear.
        switchMenu(null, menus.get(0), 0);
        getBinding().settingMenusRecyclerView.setAdapter(menuAdapter);
    }

    public final void switchMenu(StaffMenu oldItem, StaffMenu newItem, int newIndex) {
        if (oldItem != null) {
            oldItem.enabled = false;
        }
        newItem.enabled = true;
        // The old row is refreshed through the index still stored, then the new row, and only then
        // is the index updated. Storing the new index first would refresh the new row twice and
        // leave the old row drawn as selected.
        menuAdapter.notifyItemChanged(menuAdapter.selectedIndex);
        menuAdapter.notifyItemChanged(newIndex);
        menuAdapter.selectedIndex = newIndex;

        switch (newItem.menuType) {
            case TableManager:
                if (tableManagerFragment == null) {
                    tableManagerFragment = new TableManagerFragment();
                }
                showFragment(tableManagerFragment);
                break;
            case SelloutManager:
                if (selloutFragment == null) {
                    selloutFragment = new SelloutFragment();
                }
                showFragment(selloutFragment);
                break;
            case PasswordManager:
                if (passwordManagerFragment == null) {
                    passwordManagerFragment = new PasswordManagerFragment();
                }
                showFragment(passwordManagerFragment);
                break;
            case UpdateData:
                // Goes through getUpdateDataFragment so the instance shown is the one the finish
                // methods later read dataUpdated from.
                showFragment(getUpdateDataFragment());
                break;
            // The selection and flags have already moved to the logout row before the page is
            // popped.
            case Logout:
                finishWithLogout();
                break;
        }
    }

    public final UpdateDataFragment getUpdateDataFragment() {
        if (updateDataFragment == null) {
            updateDataFragment = new UpdateDataFragment();
        }
        return updateDataFragment;
    }

    public final void showFragment(Fragment fragment) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // replace removes whatever child is in fragmentContainer. commit schedules the transaction
        // rather than running it at once.
        ft.replace(R.id.fragmentContainer, fragment);
        ft.commit();
    }

    public static boolean hasUpdateDataSuccess(Intent data) {
        // Gives false when the extra is absent, such as for a result Intent that neither finish
        // method built.
        return data.getBooleanExtra(updateDataSuccessKey, false);
    }
}
