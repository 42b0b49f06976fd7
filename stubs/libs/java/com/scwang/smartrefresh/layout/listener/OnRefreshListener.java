// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout): told when a refresh starts.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    /** A refresh started; call refreshLayout's finish (r()) when the data is in. */
    void onRefresh(RefreshLayout refreshLayout);
}
