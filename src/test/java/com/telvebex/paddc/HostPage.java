package com.telvebex.paddc;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telvebex.paddc.activity.DisableBackKeyContainActivity;
import com.telvebex.paddc.contract.staff.DataUpdateContract;
import com.telvebex.paddc.model.menu.DataPathInfo;
import com.telvebex.paddc.presenter.staff.DataUpdatePresenter;
import com.xuexiang.xpage.base.XPageFragment;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/** A first page in the app's XPage container that opens the pages under test and keeps their results. */
public class HostPage extends XPageFragment {

    public int requestCode = -1;
    public int resultCode;
    public Intent data;

    @Override
    public View d0(LayoutInflater inflater, ViewGroup container) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    static HostPage show() {
        DisableBackKeyContainActivity activity = Robolectric.buildActivity(DisableBackKeyContainActivity.class).setup().get();
        return activity.showFragment(HostPage.class);
    }

    /** Fetches and unzips the stand-in's data package with the pad's own data update (GetUpFileName, download). */
    static void updateData(Context context) throws InterruptedException {
        boolean[] done = new boolean[1];
        new DataUpdatePresenter(new DataUpdateContract.View() {
            public void runOnUi(Runnable runnable) {
                runnable.run();
            }

            public void onUpdateProgress(String message, float progress) {
            }

            public void onUpdateResult(boolean success, String error, DataPathInfo data) {
                done[0] = true;
            }
        }, context).startDataUpdate();
        waitUntil(() -> done[0]);
    }

    /** Runs the main looper until done holds (background replies posted back), at most 15 s. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
