/*
 * Lists video titles numbered from 1 using the video_list_item layout, colouring the selected
 * entry yellow and the rest white. Tapping a title records its position and reports it to
 * itemListener. setSelectedPosition changes the selection from outside and redraws the list.
 */
package com.telvebex.paddc.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telvebex.paddc.R;
import com.scwang.smartrefresh.layout.adapter.SmartRecyclerAdapter;
import com.scwang.smartrefresh.layout.adapter.SmartViewHolder;

import java.util.Collection;
import java.util.Locale;

public class VideoListAdapter extends SmartRecyclerAdapter<String> {

    public final Context context;
    /**
     * Starts at 0, so the first title is highlighted until another position is chosen.
     */
    public int selectedPosition;

    public VideoListAdapter(Context context, Collection<String> dataSource) {
        super(dataSource, R.layout.video_list_item);

        this.context = context;
    }

    @Override
    public void h(SmartViewHolder holder, String model, int position) {
        TextView tvTitle = (TextView) holder.findViewById(R.id.tvTitle);
        // For position 0 and a model of "Intro", the text is "1、Intro".
        tvTitle.setText(String.format(Locale.CHINA, "%d、%s", position + 1, model));

        tvTitle.setOnClickListener(v -> onItemClicked(position, v));

        if (selectedPosition == position) {
            tvTitle.setTextColor(context.getResources().getColor(R.color.yellow));
        } else {
            tvTitle.setTextColor(context.getResources().getColor(R.color.white));
        }
    }

    public final void onItemClicked(int position, View view) {
        // Without a listener the tap changes nothing. With one, the selection is stored but no
        // redraw is requested here, so the colours update on the next bind.
        if (null != itemListener) {
            selectedPosition = position;
            itemListener.onItemClick(position);
        }
    }

    public VideoItemListener itemListener;
    public VideoListAdapter setItemListener(VideoItemListener itemListener) {
        this.itemListener = itemListener;
        return this;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public interface VideoItemListener {
        void onItemClick(int position);
    }
}
