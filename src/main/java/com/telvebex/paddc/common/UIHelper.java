/*
 * Builds styled text from Android spans in two ways. The static createSpannable and
 * createStyledSpannable style an array of fragments in one call. An instance instead chains append
 * calls onto a single SpannableStringBuilder, which stays null until reset is called, so reset
 * must come before any append. appendStyled, appendSized and appendLiteralStyled apply a size and
 * color and also store them, so later append and appendText calls reuse the last style.
 * colorIsLiteral records whether the stored color is an ARGB value or a color resource id.
 */
package com.telvebex.paddc.common;

import static android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;

import com.telvebex.commonlib.utils.ArrayUtils;

public class UIHelper {
    public Context context;
    public SpannableStringBuilder builder;

    /**
     * A value of -1 in textSize or textColor means unset, and appendText then skips that span.
     */
    public int textSize;
    public int textColor;
    public boolean colorIsLiteral;

    public UIHelper(Context context) {
        this.context = context;
        this.textSize = -1;
        this.textColor = -1;
        this.colorIsLiteral = false;
    }

    public static SpannableStringBuilder createSpannable(Context context, String[] textArr, int[] sizeArr, int[] colorArr) {
        return createStyledSpannable(context, textArr, sizeArr, colorArr, false);
    }

    public static SpannableStringBuilder createStyledSpannable(Context context, String[] textArr, int[] sizeArr, int[] colorArr, boolean bold) {
        int[] realSizeArr = sizeArr;
        // Shorter size or color arrays are padded to textArr.length so every fragment has an
        // entry; extra entries in longer arrays are never read.
        if (sizeArr.length < textArr.length) {
            realSizeArr = ArrayUtils.padArray(sizeArr, textArr.length);
        }

        int[] realColorArr = colorArr;
        if (colorArr.length < textArr.length) {
            realColorArr = ArrayUtils.padArray(colorArr, textArr.length);
        }

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        int pos = 0;
        // pos tracks where each fragment starts, so the texts "ab" and "cde" get spans over 0-2
        // and 2-5.
        for (int idx = 0; idx < textArr.length; ++idx) {
            stringBuilder.append(textArr[idx]);
            if (bold) {
                stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), pos, pos + textArr[idx].length(), SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The dip flag is true, so sizes are in dp; colors are resource ids resolved through
            // getColor2.
            stringBuilder.setSpan(new AbsoluteSizeSpan(realSizeArr[idx], true), pos, pos + textArr[idx].length(), SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.setSpan(new ForegroundColorSpan(getColor2(context, realColorArr[idx])), pos, pos + textArr[idx].length(), SPAN_EXCLUSIVE_EXCLUSIVE);
            pos += textArr[idx].length();
        }
        return stringBuilder;
    }

    public static Drawable getDrawable2(Context context, int drawableId) {
        // Resolves the resource through the context's Resources without passing a theme.
        return context.getResources().getDrawable(drawableId);
    }

    public static int getColor2(Context context, int colorId) {
        return context.getResources().getColor(colorId);
    }

    public UIHelper appendIcon(int iconId, float widthPercent, float heightPercent) {
        Drawable d = getDrawable2(context, iconId);
        // The bounds scale the intrinsic size by the two factors, so a 48x48 icon with 0.5f and
        // 0.5f draws at 24x24; the int casts truncate.
        d.setBounds(0, 0, (int)( d.getIntrinsicWidth() * widthPercent), (int)(d.getIntrinsicHeight() * heightPercent));
        // A single space carries the ImageSpan, so the icon takes up one character of the text.
        SpannableString span = new SpannableString(" ");
        ImageSpan imageSpan = new ImageSpan(d, DynamicDrawableSpan.ALIGN_BASELINE);
        span.setSpan(imageSpan, 0, 1, SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(span);
        return this;
    }

    public UIHelper append(String text) {
        return appendText(text, false);
    }

    public UIHelper appendSized(String text, int size, int color) {
        return appendStyled(text, size, color, false);
    }

    public UIHelper appendStyled(String text, int size, int color, boolean bold) {
        // color is stored as a resource id, so it is resolved again through getColor2 when
        // appendText reuses it.
        this.textColor = color;
        this.colorIsLiteral = false;
        this.textSize = size;
        int pos = builder.length();
        builder.append(text);

        builder.setSpan(new AbsoluteSizeSpan(this.textSize, true), pos, pos + text.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
        if (bold) builder.setSpan(new StyleSpan(Typeface.BOLD), pos, pos + text.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(getColor2(context, this.textColor)), pos, pos + text.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * Applies the stored size and color; bold is applied only if at least one of them is set, so
     * bold text appended before any style was stored stays plain.
     */
    public UIHelper appendText(String text, boolean bold) {
        int pos = builder.length();
        builder.append(text);
        boolean append_span = false;
        if (this.textSize != -1) {
            builder.setSpan(new AbsoluteSizeSpan(this.textSize, true), pos, pos + text.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
            append_span = true;
        }
        if (this.textColor != -1) {
            int color = this.textColor;
            // A stored resource id is resolved here, while a literal ARGB value from
            // appendLiteralStyled is used as is.
            if (!this.colorIsLiteral) {
                color = getColor2(context, this.textColor);
            }
            builder.setSpan(new ForegroundColorSpan(color), pos, pos + text.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
            append_span = true;
        }
        if (bold && append_span) {
            builder.setSpan(new StyleSpan(Typeface.BOLD), pos, pos + text.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public UIHelper appendLiteralStyled(String text, int size, int rawColor, boolean bold) {
        this.textColor = rawColor;
        this.colorIsLiteral = true;
        this.textSize = size;
        int pos = builder.length();
        builder.append(text);

        builder.setSpan(new AbsoluteSizeSpan(this.textSize, true), pos, pos + text.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
        if (bold) builder.setSpan(new StyleSpan(Typeface.BOLD), pos, pos + text.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
        // rawColor is used directly as an ARGB value, with no resource lookup.
        builder.setSpan(new ForegroundColorSpan(rawColor), pos, pos + text.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public UIHelper reset() {
        // A new builder discards the previous text but keeps the stored size, color and
        // colorIsLiteral.
        this.builder = new SpannableStringBuilder();
        return this;
    }

    public SpannableStringBuilder getText() {
        // Returns the live builder rather than a copy, so later appends also change text already
        // handed out.
        return builder;
    }
}
