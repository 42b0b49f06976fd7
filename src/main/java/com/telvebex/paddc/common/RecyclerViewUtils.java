/*
 * Overwrites the static label strings of the SmartRefreshLayout classic header and footer with
 * text from the app's string resources, so the pull-to-refresh states show localized wording. The
 * fields are static, so one call changes the labels for the whole process rather than for a single
 * view. Each assignment reads one string resource. The header and footer keep separate label sets,
 * so each field is set on its own.
 */
package com.telvebex.paddc.common;

import com.telvebex.paddc.R;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.xuexiang.xui.utils.ResUtils;

public class RecyclerViewUtils {

    public static void applyRefreshTexts() {
        // The header set covers pulling, refreshing, loading, release, finish, failed, update and
        // secondary states.
        ClassicsHeader.REFRESH_HEADER_PULLING = ResUtils.j().getString(R.string.refresh_header_pulling);
        ClassicsHeader.REFRESH_HEADER_REFRESHING = ResUtils.j().getString(R.string.refresh_header_refreshing);
        ClassicsHeader.REFRESH_HEADER_LOADING = ResUtils.j().getString(R.string.refresh_header_loading);
        ClassicsHeader.REFRESH_HEADER_RELEASE = ResUtils.j().getString(R.string.refresh_header_release);
        ClassicsHeader.REFRESH_HEADER_FINISH = ResUtils.j().getString(R.string.refresh_header_finish);
        ClassicsHeader.REFRESH_HEADER_FAILED = ResUtils.j().getString(R.string.refresh_header_failed);
        ClassicsHeader.REFRESH_HEADER_UPDATE = ResUtils.j().getString(R.string.refresh_header_update);
        ClassicsHeader.REFRESH_HEADER_SECONDARY = ResUtils.j().getString(R.string.refresh_header_secondary);

        // The footer has its own pulling, release, loading, refreshing, finish and failed labels,
        // plus a nothing label that the header set lacks.
        ClassicsFooter.REFRESH_FOOTER_PULLING = ResUtils.j().getString(R.string.refresh_footer_pulling);
        ClassicsFooter.REFRESH_FOOTER_RELEASE = ResUtils.j().getString(R.string.refresh_footer_release);
        ClassicsFooter.REFRESH_FOOTER_LOADING = ResUtils.j().getString(R.string.refresh_footer_loading);
        ClassicsFooter.REFRESH_FOOTER_REFRESHING = ResUtils.j().getString(R.string.refresh_footer_refreshing);
        ClassicsFooter.REFRESH_FOOTER_FINISH = ResUtils.j().getString(R.string.refresh_footer_finish);
        ClassicsFooter.REFRESH_FOOTER_FAILED = ResUtils.j().getString(R.string.refresh_footer_failed);
        ClassicsFooter.REFRESH_FOOTER_NOTHING = ResUtils.j().getString(R.string.refresh_footer_nothing);
    }
}
