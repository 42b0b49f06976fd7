// Stand-in for XUI (com.xuexiang.xui): sets up RecyclerViews and builds the loading dialogs.
package com.xuexiang.xui.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xuexiang.xui.widget.dialog.LoadingDialog;
import com.xuexiang.xui.widget.dialog.MiniLoadingDialog;

public final class WidgetUtils {

    private WidgetUtils() {
    }

    /**
     * Lays the list out as a vertical list with the default item animator; a positive space (px) is left
     * between the rows.
     */
    public static void initRecyclerView(RecyclerView recyclerView, int space) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        if (space > 0) {
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    if (parent.getChildAdapterPosition(view) > 0) {
                        outRect.top = space;
                    }
                }
            });
        }
    }

    /**
     * @return a new, not yet shown loading dialog
     */
    public static LoadingDialog b(Context context) {
        return new LoadingDialog(context);
    }

    /**
     * @return a new, not yet shown small loading dialog with the message
     */
    public static MiniLoadingDialog c(Context context, String message) {
        return new MiniLoadingDialog(context, message);
    }
}
