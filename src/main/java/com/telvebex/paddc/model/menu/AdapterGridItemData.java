/*
 * Holds one cell of an adapter grid row: position, type code, plain and styled title, a payload
 * string and a checked flag.
 */
package com.telvebex.paddc.model.menu;

import android.text.SpannableStringBuilder;

public class AdapterGridItemData {
    public int OrgPosition;     // 实际位置
    public int Type;
    public String Title;
    public SpannableStringBuilder TitleSpan;
    public String Payload;
    public boolean Checked;
}
