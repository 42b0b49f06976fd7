// Stand-in for XUI (com.xuexiang.xui): an EditText whose underline takes the base or, when focused, the primary colour.
package com.xuexiang.xui.widget.edittext.materialedittext;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;

import com.xuexiang.xui.R;

public class MaterialEditText extends EditText {

    public MaterialEditText(Context context) {
        this(context, null);
    }

    public MaterialEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public MaterialEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only the underline attributes are read here. The library's other met_ attributes, such
        // as a floating label or a character counter, do nothing in this stub.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaterialEditText);
        if (a.getBoolean(R.styleable.MaterialEditText_met_hideUnderline, false)) {
            setBackground(null);
        } else if (a.hasValue(R.styleable.MaterialEditText_met_baseColor)
                || a.hasValue(R.styleable.MaterialEditText_met_primaryColor)) {
            int base = a.getColor(R.styleable.MaterialEditText_met_baseColor, getCurrentHintTextColor());
            int primary = a.getColor(R.styleable.MaterialEditText_met_primaryColor, base);
            setBackgroundTintList(new ColorStateList(
                    new int[][]{{android.R.attr.state_focused}, {}},
                    new int[]{primary, base}));
        }
        a.recycle();
    }

    /**
     * Empties the field.
     */
    public void clear() {
        setText("");
    }

    /**
     * @return the text typed in, untrimmed ("" when empty)
     */
    public String getEditValue() {
        return getText() == null ? "" : getText().toString();
    }
}
