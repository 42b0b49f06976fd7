package com.telvebex.paddc.viewmodel.staff;

/**
 * A row of the staff dashboard menu: its title, the page it opens and whether it is the selected
 * row.
 */
public class StaffMenu {

    public enum SettingMenuType {
        TableManager,
        SelloutManager,
        PasswordManager,
        UpdateData,
        Logout
    }

    public String label;

    public SettingMenuType menuType;

    /**
     * True for the selected row.
     */
    public boolean enabled;

    /**
     * Icon resource of the selected row; 0 keeps the layout's icon.
     */
    public int enabledIcon;

    /**
     * Icon resource of an unselected row; 0 keeps the layout's icon.
     */
    public int disabledIcon;

    public StaffMenu(String label, SettingMenuType menuType) {
        this.label = label;
        this.menuType = menuType;
    }
}
