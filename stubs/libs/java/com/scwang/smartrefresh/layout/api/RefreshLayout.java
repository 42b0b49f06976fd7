// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout): the pull-to-refresh layout's controls.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    /** Sets who is told when a refresh starts. */
    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    /** Starts a refresh as if the user had pulled (autoRefresh); false when one is running already. */
    boolean m();

    /** Ends the running refresh (finishRefresh). */
    RefreshLayout r();

    /** Allows or forbids pull-up to load more (setEnableLoadMore). */
    RefreshLayout G(boolean enabled);
}
