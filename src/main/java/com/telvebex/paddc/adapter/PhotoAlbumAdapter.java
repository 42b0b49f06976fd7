/*
 * Shows a list of image files as center-cropped thumbnails with 4 px rounded corners, loaded by
 * Glide into the imgView of the cell_photo_album layout. Taps pass the item's position to
 * itemClickListener when one is set. The placeholder drawable is resolved once in the constructor
 * and shown while each file loads.
 */
package com.telvebex.paddc.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.telvebex.paddc.R;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;
import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xui.widget.banner.recycler.BannerLayout;

import java.io.File;
import java.util.List;

/**
 * 相册的适配器
 *
 */
public class PhotoAlbumAdapter extends BaseRecyclerAdapter<File> {

    /**
     * 上下文
     */
    public final Context context;
    /**
     * 占位符
     */
    public Drawable placeholder;
    /**
     * banner项目的点击监听器
     */
    public BannerLayout.OnBannerItemClickListener itemClickListener;


    /**
     * 构造函数
     *
     * @param context 上下文
     * @param list 照片列表
     */
    public PhotoAlbumAdapter(Context context, List list) {
        super(list);
        this.context = context;
        this.placeholder = ResUtils.g(context, R.drawable.no_pic);
    }

    @Override
    public int j(int type) {
        // Returns the same layout for any type value, so every item uses one cell design.
        return R.layout.cell_photo_album;
    }

    @Override
    public void d(RecyclerViewHolder holder, final int position, final File item) {
        ImageView imageView = holder.a(R.id.imgView);
        // CenterCrop runs before RoundedCorners, so the corners are rounded on the already cropped
        // bitmap.
        Glide.with(this.context).load(item)
                .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(4)))
                .placeholder(this.placeholder).skipMemoryCache(false).dontAnimate().into(imageView);
        // The lambda captures the position given to this bind, so a tap reports that position.
        imageView.setOnClickListener(view -> onItemClick(position, view));
    }

    /**
     * 项目点击事件
     */
    public final void onItemClick(int position, View view) {
        // Taps are dropped while no listener is set.
        if (itemClickListener != null) {
            itemClickListener.a(position);
        }
    }
}
