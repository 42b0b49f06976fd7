/*
 * Lists name-and-number entries as rows with a check image, and a tap on the image toggles the
 * Status of the LocateInfo held in that row's LocateInfoWrapper, creating the LocateInfo on first
 * tap. The owner supplies the rows and a type through setItemsAndType. The type reaches each
 * holder at bind time and dogNo reaches it at creation, and both are stamped onto any LocateInfo a
 * tap creates. After each change the holder passes the wrapper to the listener.
 */
package com.telvebex.paddc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvebex.paddc.R;
import com.telvebex.paddc.model.menu.LocateInfoWrapper;
import com.telvebex.paddc.model.menu.db.LocateInfo;
import com.telvebex.paddc.model.menu.db.NameNoVal;

import java.util.List;

/**
 * 定位信息列表的适配器
 *
 */
public class LocateInfoListAdapter extends RecyclerView.Adapter<LocateInfoListAdapter.LocateInfoListHolder> {

    public Context context;
    public List<LocateInfoWrapper> items;
    public LocateInfoListAdapterListener listener;
    /**
     * Copied into each holder on bind and written into any LocateInfo that a tap creates.
     */
    public int type;
    /**
     * Given to each holder at creation, so changing it later does not affect holders that already
     * exist.
     */
    public String dogNo;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param dogNo 新建定位信息时使用的 DogNo
     * @param listener 监听器
     */
    public LocateInfoListAdapter(Context context, String dogNo, LocateInfoListAdapterListener listener) {
        this.context = context;
        this.listener = listener;
        this.dogNo = dogNo;
    }

    @Override
    public void onBindViewHolder(LocateInfoListHolder holder, int position) {
        int pos = holder.getAbsoluteAdapterPosition();
        LocateInfoWrapper wraper = this.items.get(pos);
        holder.wrapper = wraper;
        NameNoVal val = wraper.NameNoVal;
        holder.nameView.setText(String.format("%s - %s", val.Name, val.No));
        holder.type = this.type;
        // Status 1 draws cb_uncheck; Status 0, any other value, or no LocateInfo at all draws
        // cb_checked.
        if (wraper.LocateInfo != null && wraper.LocateInfo.Status == 1) {
            holder.checkBox.setBackground(this.context.getResources().getDrawable(R.drawable.cb_uncheck));
        } else {
            holder.checkBox.setBackground(this.context.getResources().getDrawable(R.drawable.cb_checked));
        }

    }

    /**
     * 设置数据源和类型
     *
     * @param items 数据源
     * @param type 类型
     */
    public void setItemsAndType(List<LocateInfoWrapper> items, int type) {
        // Neither change notifies the adapter, so the caller must refresh the list for new items
        // or a new type to show; rows already bound keep the old type until they are bound again.
        this.items = items;
        this.type = type;
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }


    @Override
    public LocateInfoListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_locate_info, parent, false);
        return new LocateInfoListHolder(view, this.listener, dogNo);
    }

    /**
     * Called after the tapped entry's LocateInfo has been flipped or created.
     */
    public interface LocateInfoListAdapterListener {
        /**
         * 项目点击事件
         *
         * @param wrapper 定位信息
         */
        void onItemClick(LocateInfoWrapper wrapper);
    }

    public static class LocateInfoListHolder extends RecyclerView.ViewHolder {
        /**
         * 名称文本视图
         */
        public TextView nameView;
        /**
         * 复选框
         */
        public ImageView checkBox;
        /**
         * 定位信息包装类
         */
        public LocateInfoWrapper wrapper;
        /**
         * 类型
         */
        public int type;

        /**
         * 构造函数
         *
         * @param itemView 视图
         * @param listener 监听器
         * @param dogNo 新建定位信息时使用的 DogNo
         */
        public LocateInfoListHolder(View itemView, final LocateInfoListAdapterListener listener, String dogNo) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.tvName);
            this.checkBox = itemView.findViewById(R.id.imgAdd);
            this.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An existing record flips: 0 becomes 1, and 1 or any other value becomes 0.
                    if (wrapper.LocateInfo != null) {
                        if (wrapper.LocateInfo.Status == 0) {
                            wrapper.LocateInfo.Status = 1;
                        } else {
                            wrapper.LocateInfo.Status = 0;
                        }

                    } else {
                        // With no record yet, one is created with TId -1, the holder's dogNo and
                        // type, the entry's name and number, and Status 1.
                        wrapper.LocateInfo = new LocateInfo();
                        wrapper.LocateInfo.TId = -1;
                        wrapper.LocateInfo.DogNo = dogNo;
                        wrapper.LocateInfo.Name = wrapper.NameNoVal.Name;
                        wrapper.LocateInfo.No = wrapper.NameNoVal.No;
                        wrapper.LocateInfo.Type = type;
                        wrapper.LocateInfo.Status = 1;
                    }

                    // The image is not redrawn here; the row shows the new Status only after it is
                    // bound again.
                    listener.onItemClick(wrapper);
                }
            });
        }
    }
}
