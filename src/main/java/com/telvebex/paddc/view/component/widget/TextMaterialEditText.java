/*
 * Compound view pairing a label with a MaterialEditText, both inflated into this layout and styled
 * from CusAttr. Constructors call initViews before applyAttributes because applyAttributes writes
 * to the views that initViews finds. Callers read the trimmed value with getEditValue and can
 * switch the field to integer, decimal or masked password input.
 */
package com.telvebex.paddc.view.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telvebex.commonlib.utils.DensityUtils;
import com.telvebex.paddc.R;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;

public class TextMaterialEditText  extends LinearLayout {
    public TextView textView;
    public MaterialEditText materialEditText;

    public TextMaterialEditText(Context context) {
        super(context);
        initViews(context);
        applyAttributes(context, null);
    }

    public TextMaterialEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        applyAttributes(context, attrs);
    }

    public TextMaterialEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        applyAttributes(context, attrs);
    }

    public void clearText() {
        materialEditText.clear();
    }

    /**
     * When attrs is null, every read takes its default: a 150dp label, a 174dp field, 16sp text
     * and start alignment.
     */
    public final void applyAttributes(Context context, AttributeSet attrs) {
        // Obtain the custom attributes
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CusAttr);

        textView.setText(typedArray.getString(13));
        textView.getLayoutParams().width = typedArray.getDimensionPixelSize(16, DensityUtils.dp2px(context, 150));
        // Sizes come back in pixels and setTextSize expects sp, so they are converted back with
        // px2sp.
        textView.setTextSize(DensityUtils.px2sp(context, typedArray.getDimensionPixelSize(15, DensityUtils.sp2px(context, 16))));
        textView.setTextAlignment(typedArray.getInt(12, View.TEXT_ALIGNMENT_TEXT_START));

        materialEditText.setHint(typedArray.getString(5));
        materialEditText.setTextSize(DensityUtils.px2sp(context, typedArray.getDimensionPixelSize(1, DensityUtils.sp2px(context, 16))));
        materialEditText.getLayoutParams().width = typedArray.getDimensionPixelSize(2, DensityUtils.dp2px(context, 174));
        materialEditText.setTextAlignment(typedArray.getInt(0, View.TEXT_ALIGNMENT_TEXT_START));

        // Recycle the TypedArray
        typedArray.recycle();
    }

    public final void initViews(Context context) {
        // 優先指定目前元件設定已載入才能使用周遭屬性如 Layout_Width
        View view = LayoutInflater.from(context).inflate(R.layout.component_text_material_edittext, this);

        textView = view.findViewById(R.id.textView);
        materialEditText = view.findViewById(R.id.editText);
    }

    public String getEditValue() {
        // Leading and trailing spaces are dropped, so input made only of spaces returns an empty
        // string.
        return materialEditText.getEditValue().toString().trim();
    }

    public MaterialEditText getMaterialEditText() {
        return materialEditText;
    }

    public TextView getTextView() {
        return textView;
    }

    public void setNumberDecimalInput() {
        // The decimal flag adds a fractional part to plain number input; a sign is not accepted
        // because TYPE_NUMBER_FLAG_SIGNED is not set.
        materialEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    public void setNumberInput() {
        materialEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    public void setPasswordEnable() {
        materialEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The transformation method is set as well, so typed characters are shown masked.
        materialEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }
}
