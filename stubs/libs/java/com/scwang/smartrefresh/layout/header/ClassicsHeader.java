// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout): the text header shown above the content while pulling and refreshing.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A centred header with one label and a 60dp minimum height, unlike the library's header, which
 * also shows an arrow, a progress image and a last-update line.
 */
public class ClassicsHeader extends LinearLayout {

    /** Labels for the header's states; shared by every header. */
    public static String REFRESH_HEADER_PULLING = "Pull down to refresh";
    public static String REFRESH_HEADER_REFRESHING = "Refreshing...";
    public static String REFRESH_HEADER_LOADING = "Loading...";
    public static String REFRESH_HEADER_RELEASE = "Release to refresh";
    public static String REFRESH_HEADER_FINISH = "Refresh finished";
    public static String REFRESH_HEADER_FAILED = "Refresh failed";
    public static String REFRESH_HEADER_UPDATE = "Last update M-d HH:mm";
    public static String REFRESH_HEADER_SECONDARY = "Release to open";

    private final TextView titleText;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);
        setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics()));
        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleText.setText(REFRESH_HEADER_PULLING);
        addView(titleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Shows the label for the layout's state: pulling, past the release point, refreshing or finished. */
    public void showState(boolean refreshing, boolean finished, boolean pastRelease) {
        // The library's header switches its label by itself as the layout's state changes, while
        // this stub's label changes only when a caller runs showState.
        if (refreshing) {
            titleText.setText(REFRESH_HEADER_REFRESHING);
        } else if (finished) {
            titleText.setText(REFRESH_HEADER_FINISH);
        } else if (pastRelease) {
            titleText.setText(REFRESH_HEADER_RELEASE);
        } else {
            titleText.setText(REFRESH_HEADER_PULLING);
        }
    }
}
