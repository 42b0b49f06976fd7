/*
 * Runs a data update: the download button starts the presenter's update, progress callbacks move a
 * progress view and set a message, and the final result either clears Glide's memory cache and
 * marks the data as updated or shows an error. The presenter is created in initViews and its
 * onDestroy is called from onDestroyView. Every presenter callback is passed through runOnUi
 * before it touches views. The label shows AppDalbase.versionDate until a successful update blanks
 * it.
 */
package com.telvebex.paddc.fragment.waiter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.telvebex.paddc.R;
import com.telvebex.paddc.base.BaseFragment;
import com.telvebex.paddc.contract.staff.DataUpdateContract;
import com.telvebex.paddc.database.dal.AppDalbase;
import com.telvebex.paddc.databinding.FragmentUpdateDataBinding;
import com.telvebex.paddc.model.menu.DataPathInfo;
import com.telvebex.paddc.presenter.staff.DataUpdatePresenter;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.utils.TitleBar;

@Page
public class UpdateDataFragment extends BaseFragment<FragmentUpdateDataBinding> implements DataUpdateContract.View {
    /**
     * Created by ensurePresenter during initViews; startUpdate relies on it already existing.
     */
    public DataUpdateContract.Presenter presenter;
    /**
     * Set to true after a successful update.
     */
    public boolean dataUpdated;

    /**
     * Calls onDestroy only when a presenter has been created.
     */
    private void releasePresenter() {
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    /**
     * Creates the presenter once; later calls keep the existing instance.
     */
    private void ensurePresenter() {
        if (presenter != null) {
            return;
        }
        presenter = new DataUpdatePresenter(this, getContext());
    }

    @Override
    public TitleBar createTitleBar() {
        return null;
    }

    @Override
    public void initListeners() {
        getBinding().btnDownload.setOnClickListener(this::onUpdateClick);
    }

    @Override
    public FragmentUpdateDataBinding createBinding(LayoutInflater inflater, ViewGroup container) {
        return FragmentUpdateDataBinding.inflate(inflater, container, false);
    }

    private void onUpdateClick(View view) {
        startUpdate();
    }

    /**
     * Delegates to the base class's runOnUi2.
     */
    @Override
    public void runOnUi(Runnable r) {
        runOnUi2(r);
    }

    @Override
    public void initViews() {
        applyButtonTheme(getBinding().btnDownload);
        ensurePresenter();
        // The label reads "<data_version text>:<versionDate>".
        getBinding().tvDataVer.setText(String.format("%s:%s", getString(R.string.data_version), AppDalbase.versionDate));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releasePresenter();
        getBinding().progress.g();
    }

    @Override
    public void onUpdateProgress(String msg, float schedule) {
        // Swaps the argument order to match updateProgress.
        runOnUi(() -> updateProgress(schedule, msg));
    }

    @Override
    public void onUpdateResult(boolean result, String msg, DataPathInfo data) {
        runOnUi(() -> showUpdateResult(result, msg));
    }

    public final void startUpdate() {
        onLoading();
        presenter.startDataUpdate();
    }

    /**
     * Ends the loading state. On success it clears Glide's in-memory image cache so images held
     * from the old data are not reused, then shows msg and blanks the version label. On failure it
     * shows msg as an error.
     */
    public final void showUpdateResult(boolean result, String msg) {
        onLoaded();
        if (result) {
            Glide.get(getContext()).clearMemory();
            showToast(msg);
            dataUpdated = true;
            getBinding().tvDataVer.setText("");
        } else {
            showErrorToast(msg);
        }
    }

    public final void updateProgress(float schedule, String msg) {
        getBinding().progress.setProgress((schedule));
        getBinding().tvProgressMsg.setText(msg);
    }


}
