/*
 * Shows one product's large picture in a dialog whose content box is resized to 85% of its
 * container once layout is known. The caller must pass the product through setProductInfo before
 * the views are built, because initViews immediately calls loadFoodImage, which reads
 * productInfo.Food. The image comes from a local file, and the file's suffix picks animated GIF or
 * static loading in Glide. The close button dismisses the dialog.
 */
package com.telvebex.paddc.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telvebex.commonlib.utils.StringUtils;
import com.telvebex.paddc.R;
import com.telvebex.paddc.base.PopBaseDialogFragment;
import com.telvebex.paddc.model.menu.DataPathInfo;
import com.telvebex.paddc.model.menu.ProductInfo;
import com.xuexiang.xui.widget.layout.XUIRelativeLayout;

import java.io.File;

/**
 * 菜品图片预览页面
 *
 */

public class PopFoodPicFragment extends PopBaseDialogFragment {
    public ImageView foodImage;
    public XUIRelativeLayout contentLayout;
    public RelativeLayout parentLayout;
    public ProductInfo productInfo;

    @Override
    public boolean isCancelableOnTouch() {
        return true;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_pop_food_pic;
    }

    @Override
    public void initData(View view) {
        // Parent sizes are only real after a layout pass (getWidth is 0 before that), so the
        // resize waits for the first global layout callback.
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener detaches itself so the resize runs once; left attached, the
                // requestLayout below would trigger another global layout and resize again.
                contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // content takes 85% of the parent's size
                int parentWidth = (int) (parentLayout.getWidth() * 0.85);
                // Example: a 1000x800 parent gives a content box of 850x680, with the fractions
                // truncated by the int cast.
                int parentHeight = (int) (parentLayout.getHeight() * 0.85);
                contentLayout.getLayoutParams().width = parentWidth;
                contentLayout.getLayoutParams().height = parentHeight;
                contentLayout.requestLayout();
            }
        });

        view.findViewById(R.id.btnClose).setOnClickListener(v -> onCloseClick(v));
    }

    @Override
    public void initViews(View view) {
        parentLayout = view.findViewById(R.id.containerParent);
        contentLayout = view.findViewById(R.id.container);
        foodImage = view.findViewById(R.id.imgFood);

        loadFoodImage();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public final void loadFoodImage() {
        Context context = getContext();
        String picPath;

        // With no explicit picture path, the big image file is located from the food number;
        // otherwise the stored PicPath is resolved to a local file.
        if (StringUtils.isBlank(productInfo.Food.PicPath)) {
            picPath = DataPathInfo.getLocalFoodBigImageFile(context, productInfo.Food.FoodNo);
        } else {
            picPath = DataPathInfo.getLocalFoodBigImageFileWithPath(context, productInfo.Food.PicPath);
        }

        // The suffix check is case-sensitive, so a path ending in "GIF" takes the static branch.
        if (picPath.endsWith("gif")) {
            // asGif decodes every frame so the animation plays; the placeholder shows while
            // loading and the error drawable shows if the file can't be read or decoded.
            Glide.with(context)
                    .asGif()
                    .load(new File(picPath))
                    .error(R.drawable.img_load_err)
                    .placeholder(R.drawable.img_not_found)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(foodImage);
        } else {
            Glide.with(context)
                    .load(new File(picPath))
                    .error(R.drawable.img_load_err)
                    .placeholder(R.drawable.img_not_found)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .into(foodImage);
        }
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * Fluent setter, so creation and configuration can be chained before the dialog is shown.
     */
    public PopFoodPicFragment setProductInfo(ProductInfo productInfo) {
        this.productInfo = productInfo;
        return this;
    }
}
