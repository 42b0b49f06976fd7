package com.telvebex.paddc;

import static com.telvebex.paddc.HostPage.waitUntil;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.telvebex.paddc.activity.MainActivity;
import com.telvebex.paddc.fragment.DefaultFragment;
import com.telvebex.paddc.fragment.waiter.PopWaiterLoginFragment;
import com.telvebex.paddc.fragment.waiter.WaiterDefaultFragment;
import com.telvebex.paddc.model.config.AppConfig;
import com.telvebex.paddc.model.config.AppConfigStorage;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The home page (privacy policy already accepted) as MainActivity shows it, and the staff steps from it. */
final class HomePage {

    private HomePage() {
    }

    static DefaultFragment open() {
        AppConfig config = AppConfigStorage.getInstance().loadConfig();
        config.ReadPrivacyPolicy = true;
        AppConfigStorage.getInstance().saveConfig(config);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return (DefaultFragment) activity.getSupportFragmentManager().findFragmentByTag("DefaultFragment");
    }

    /** The open page or dialog of that type, or null. */
    static <T extends Fragment> T find(DefaultFragment home, Class<T> type) {
        for (Fragment fragment : home.getParentFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isAdded()) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** Staff button → login dialog, filled and sent; the dialog, after the server's reply. */
    static PopWaiterLoginFragment logIn(DefaultFragment home, String id, String pwd, boolean keepLogin) throws InterruptedException {
        return logIn(home, home.getBinding().staffEntranceButton, id, pwd, keepLogin);
    }

    /** The same after a tap on button (a page's button that asks for the login). */
    static PopWaiterLoginFragment logIn(DefaultFragment home, View button, String id, String pwd, boolean keepLogin) throws InterruptedException {
        button.performClick();
        waitUntil(() -> find(home, PopWaiterLoginFragment.class) != null && find(home, PopWaiterLoginFragment.class).loginButton != null);
        PopWaiterLoginFragment login = find(home, PopWaiterLoginFragment.class);
        if (keepLogin) {
            login.keepLoginSwitch.setChecked(true);
        }
        login.userIdInput.setText(id);
        login.passwordInput.setText(pwd);
        ShadowToast.reset();
        login.loginButton.performClick();
        waitUntil(() -> !login.isAdded() || ShadowToast.getTextOfLatestToast() != null);
        return login;
    }

    /** Logs in as 1001 and taps the dashboard's row; the dashboard. */
    static WaiterDefaultFragment dashboardRow(DefaultFragment home, int row) throws InterruptedException {
        logIn(home, "1001", "123", false);
        waitUntil(() -> find(home, WaiterDefaultFragment.class) != null);
        WaiterDefaultFragment dashboard = find(home, WaiterDefaultFragment.class);
        tapRow(dashboard, row);
        return dashboard;
    }

    static void tapRow(WaiterDefaultFragment dashboard, int row) throws InterruptedException {
        waitUntil(() -> dashboard.getBinding().settingMenusRecyclerView.findViewHolderForAdapterPosition(row) != null);
        dashboard.getBinding().settingMenusRecyclerView.findViewHolderForAdapterPosition(row).itemView.performClick();
        waitUntil(() -> true);
    }

    /** The page the dashboard shows beside its rows. */
    static Fragment shownIn(WaiterDefaultFragment dashboard) {
        return dashboard.isAdded() ? dashboard.getChildFragmentManager().findFragmentById(R.id.fragmentContainer) : null;
    }
}
