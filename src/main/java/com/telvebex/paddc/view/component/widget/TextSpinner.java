/*
 * Compound view of a label beside a Spinner, inflated into this layout. Constructors run initViews
 * before applyAttributes so the views exist when CusAttr values are applied. Only the label's
 * text, size, alignment and color and the spinner's width come from attributes; items and
 * selection are set through getSpinner.
 */
package com.telvebex.paddc.view.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.telvebex.commonlib.utils.DensityUtils;
import com.telvebex.paddc.R;

public class TextSpinner extends LinearLayout {
    public Context context;
    public TextView textView;
    public Spinner spinner;

    public TextSpinner(Context context) {
        super(context);
        initViews(context);
        applyAttributes(context, null);
    }

    public TextSpinner(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        applyAttributes(context, attrs);
    }

    public TextSpinner(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        applyAttributes(context, attrs);
    }

    public final void applyAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        // Obtain the custom attributes
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CusAttr);

        textView.setText(typedArray.getString(13));
        textView.getLayoutParams().width = typedArray.getDimensionPixelSize(16, DensityUtils.dp2px(context, 150));
        // The pixel size is converted back to sp for setTextSize; the 16sp default makes a round
        // trip through sp2px.
        textView.setTextSize(DensityUtils.px2sp(context, typedArray.getDimensionPixelSize(15, DensityUtils.sp2px(context, 16))));
        textView.setTextAlignment(typedArray.getInt(12, View.TEXT_ALIGNMENT_TEXT_START));
        // Without the attribute, the label uses ele_primary_text.
        textView.setTextColor(typedArray.getColor(14, ContextCompat.getColor(getContext(), R.color.ele_primary_text)));


        // Only the width is configured; it defaults to 174dp, matching the input fields of
        // TextLink and TextMaterialEditText.
        spinner.getLayoutParams().width = typedArray.getDimensionPixelSize(10, DensityUtils.dp2px(context, 174));

        // Recycle the TypedArray
        typedArray.recycle();
    }

    public final void initViews(Context context) {
        this.context = context;

        // 優先指定目前元件設定已載入才能使用周遭屬性如 Layout_Width
        View view = LayoutInflater.from(context).inflate(R.layout.component_text_spinner, this);

        textView = view.findViewById(R.id.textView);
        spinner = view.findViewById(R.id.spinner);
    }

    public Spinner getSpinner() {
        return spinner;
    }

    public TextView getTextView() {
        return textView;
    }
}
