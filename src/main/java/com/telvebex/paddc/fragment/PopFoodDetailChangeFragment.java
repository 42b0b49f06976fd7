/*
 * Dialog for swapping one entry of a set meal: it lists the ChangeList alternatives of
 * product.SuitList at selectedIndex, and a tap applies the choice to the product and reports
 * success. setProduct and setSelectedIndex return the dialog for chaining and must be called
 * before initViews, because setupChangeList reads both. The result goes through the parent
 * fragment manager under resultKey with ARG_OpSuccess set to true.
 */
package com.telvebex.paddc.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvebex.paddc.R;
import com.telvebex.paddc.adapter.SimpleSpannableStringItemAdapter;
import com.telvebex.paddc.base.PopBaseDialogFragment;
import com.telvebex.paddc.model.menu.ProductInfo;
import com.scwang.smartrefresh.layout.adapter.SmartViewHolder;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.utils.WidgetUtils;

import java.util.ArrayList;

/**
 * 套餐明细换菜
 */
@Page
public class PopFoodDetailChangeFragment extends PopBaseDialogFragment {

    /**
     * Index into product.SuitList of the entry being changed.
     */
    public int selectedIndex;
    public ProductInfo product;
    public RecyclerView changeList;
    public TextView titleView;
    public TextView detailView;
    public SimpleSpannableStringItemAdapter changeAdapter;
    @Override
    public int getLayoutRes() {
        return R.layout.fragment_pop_food_detail_change;
    }
    @Override
    public void initViews(View root) {
        changeList=(RecyclerView)root.findViewById(R.id.listViewChange);
        titleView=(TextView)root.findViewById(R.id.tvTitle) ;
        detailView=(TextView)root.findViewById(R.id.tvDetail) ;
        setupChangeList();
    }

    @Override
    public void initData(View root) {
        root.findViewById(R.id.btnClose).setOnClickListener(this::onCloseClick);
    }
    private void onCloseClick(View view) {
        // Closing dismisses without calling setResultOk, so ARG_OpSuccess is never set true on
        // this path.
        dismiss();
    }

    public static boolean isOpSuccess(Bundle bundle){
        // Bundle.getBoolean returns false when the key is missing, so any bundle not built by
        // setResultOk counts as failure.
        return bundle.getBoolean("ARG_OpSuccess");
    }
    private void setResultOk(){
        // buildBizArgs supplies the base bundle; the success flag is added to it.
        Bundle bundle=buildBizArgs();
        bundle.putBoolean("ARG_OpSuccess", true);
        getParentFragmentManager().setFragmentResult(resultKey,bundle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public final void setupChangeList() {
        WidgetUtils.initRecyclerView(changeList, 0);
        ArrayList dataList=new ArrayList();
        ProductInfo suit=product.SuitList.get(selectedIndex);
        detailView.setText(String.format("%s: %s",getString(R.string.detail_change_list_tip),suit.foodNameWithSize()));
        // Rows are added in ChangeList order, so a tapped position is also the index of the
        // alternative in ChangeList.
        for (ProductInfo cDetail : suit.ChangeList) {
            dataList.add(cDetail.detailNameSpanForMenu(getContext(),getString(R.string.currency_symbol),getString(R.string.jia)));
        }
        changeAdapter = new SimpleSpannableStringItemAdapter(dataList);
        changeAdapter.setOpenAnimationEnable(false);
        // The first row starts highlighted.
        changeAdapter.highlightPosition = 0;
        changeAdapter.setOnItemClickListener(new SmartViewHolder.OnItemClickListener() {
            @Override
            public void a(View itemView, int position) {
                applyChange(position);
            }
        });
        changeList.setAdapter(changeAdapter);
    }

    public final void applyChange(int index){
        // Example: tapping the third row calls changeFoodDetail(selectedIndex, 2); the product is
        // changed before the result is posted, so the caller sees the updated product.
        product.changeFoodDetail(selectedIndex,index);
        setResultOk();
        dismiss();
    }

    public PopFoodDetailChangeFragment setProduct(ProductInfo product) {
        this.product = product;
        return this;
    }

    public PopFoodDetailChangeFragment setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        return this;
    }
}
