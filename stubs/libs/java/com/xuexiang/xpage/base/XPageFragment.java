// Stand-in for XPage (com.xuexiang.xpage): a page fragment; builds its view through the hooks and returns results to its opener.
package com.xuexiang.xpage.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.xuexiang.xpage.core.PageStack;
import com.xuexiang.xpage.utils.TitleBar;

/**
 * The view is built by the hooks, in this order: d0 (inflate the view), createTitleBar,
 * initViews, initListeners. A page opened for a result hands its result (setFragmentResult) to
 * its opener's onFragmentResult when it closes, whether by popToBack or the back key.
 */
public abstract class XPageFragment extends Fragment {

    private View rootView;
    private TitleBar titleBar;
    private int resultCode = Activity.RESULT_CANCELED;
    private Intent resultData;

    /** Inflates and returns the page's view (inflateView). */
    public abstract View d0(LayoutInflater inflater, ViewGroup container);

    /** Creates the page's title bar, or returns null for none. */
    public TitleBar createTitleBar() {
        return null;
    }

    /** Sets up the page's views, after the title bar. */
    public void initViews() {
    }

    /** Wires the page's listeners, after initViews. */
    public void initListeners() {
    }

    /** Receives the result of a page this one opened with a request code. */
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
    }

    /** Receives the bundle handed back by popToBack(pageName, bundle) when it returns here. */
    public void onCreateExtra(Bundle extras) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = d0(inflater, container);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleBar = createTitleBar();
        initViews();
        initListeners();
    }

    /** The view made by d0. */
    public View getRootView() {
        return rootView;
    }

    /** Sets the result the opener receives when this page closes. */
    public void setFragmentResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.resultData = data;
    }

    /** Closes this page (or, for a fragment inside a page, that page) and shows the one below. */
    public void popToBack() {
        PageStack.close(this);
    }

    /**
     * Closes the pages above the open page named pageName (a page class's simple name) and hands
     * bundle to its onCreateExtra. Nothing happens when no open page has that name.
     */
    public void popToBack(String pageName, Bundle bundle) {
        PageStack.closeTo(this, pageName, bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a page taken off the stack reports; one destroyed with its activity does not.
        if (isRemoving()) {
            Bundle arguments = getArguments();
            int requestCode = arguments == null ? -1 : arguments.getInt(PageStack.KEY_REQUEST_CODE, -1);
            XPageFragment opener = requestCode < 0 ? null : PageStack.openerOf(this);
            if (opener != null) {
                opener.onFragmentResult(requestCode, resultCode, resultData);
            }
        }
    }
}
