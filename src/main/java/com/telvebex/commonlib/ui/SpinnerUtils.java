/*
 * Selects spinner items by their display text and forwards selection events to a callback.
 */
package com.telvebex.commonlib.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.telvebex.commonlib.model.IActionWith;
import com.telvebex.commonlib.utils.StringUtils;

public final class SpinnerUtils {

    public static void selectItemByText(Spinner spinner, String text) {
        Adapter adapter = spinner.getAdapter();
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int position = 0; position < count; position++) {
            // Items are compared by toString(), and the first match wins; when no item matches,
            // the spinner's selection is left as it was.
            String itemValue = adapter.getItem(position).toString();
            if (TextUtils.equals(text, itemValue)) {
                spinner.setSelection(position);
                break;
            }
        }
    }

    public static void bindItemSelected(final Spinner spinner, final IActionWith callback) {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The callback receives the selected item object itself, not its position or id.
                Object itemSelected = spinner.getItemAtPosition(position);
                callback.accept(itemSelected);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // do nothing
            }
        });
    }

    public static void selectItemOrFirst(Spinner spinner, String text) {
        if (StringUtils.isBlank(text)) {
            // Blank text as judged by StringUtils.isBlank picks position 0; other text goes
            // through selectItemByText, so unmatched text keeps the current selection.
            spinner.setSelection(0);
        } else {
            selectItemByText(spinner, text);
        }
    }
}
