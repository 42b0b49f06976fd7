/*
 * Two-field edit dialog set up through fluent setters for a title, a hint pair and an input-type
 * pair. Confirm hides the keyboard, then posts both field values to the parent fragment manager
 * under resultKey and dismisses the dialog. There is no validation step, so every confirm reports
 * success. The static getters read ARG_OpSuccess, ARG_NewValue and ARG_NewValue2 back from the
 * result bundle.
 */
package com.telvebex.paddc.fragment.share;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvebex.commonlib.utils.StringUtils;
import com.telvebex.paddc.R;
import com.telvebex.paddc.base.PopBaseDialogFragment;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.utils.KeyboardUtils;

/**
 * 修改双文本的页面
 *
 */
@Page
public class PopEditTwoFragment extends PopBaseDialogFragment {
    public String title;
    public String hint1;
    public String text1;
    /**
     * -1 keeps the layout's input type for the first field; 0 or more replaces it. inputType2
     * follows the same rule for the second field.
     */
    public int inputType1 = -1;
    public String hint2;
    public String text2;
    public int inputType2 = -1;

    public TextView titleView;
    public EditText editText1;
    public EditText editText2;

    public static String getNewValue(Bundle resultBundle) {
        return resultBundle.getString("ARG_NewValue");
    }

    public static String getNewValue2(Bundle resultBundle) {
        return resultBundle.getString("ARG_NewValue2");
    }

    public static boolean isOpSuccess(Bundle resultBundle) {
        return resultBundle.getBoolean("ARG_OpSuccess");
    }

    public PopEditTwoFragment setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Both hints are set together; a blank one leaves that field's layout hint in place.
     */
    public PopEditTwoFragment setHints(String hint1, String hint2) {
        this.hint1 = hint1;
        this.hint2 = hint2;
        return this;
    }

    public PopEditTwoFragment setInputTypes(int type1, int type2) {
        this.inputType1 = type1;
        this.inputType2 = type2;
        return this;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_pop_edit_two;
    }

    @Override
    public void initData(View view) {
        view.findViewById(R.id.btnConfirm).setOnClickListener(v -> onConfirmClick(v));
        view.findViewById(R.id.btnClose).setOnClickListener(v -> onCloseClick(v));
    }

    @Override
    public void initViews(View view) {
        titleView = view.findViewById(R.id.tvTitle);
        editText1 = view.findViewById(R.id.tvEdit);
        editText2 = view.findViewById(R.id.tvEdit2);
        if (!StringUtils.isBlank(title)) {
            titleView.setText(title);
        }

        // Each field is configured on its own, so a blank or -1 setting for one field does not
        // affect the other.
        if (!StringUtils.isBlank(hint1)) {
            editText1.setHint(hint1);
        }
        if (!StringUtils.isBlank(text1)) {
            editText1.setText(text1);
        }

        if (inputType1 > -1) {
            editText1.setInputType(inputType1);
        }

        if (!StringUtils.isBlank(hint2)) {
            editText2.setHint(hint2);
        }
        if (!StringUtils.isBlank(text2)) {
            editText2.setText(text2);
        }

        if (inputType2 > -1) {
            editText2.setInputType(inputType2);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void onConfirmClick(View view) {
        onConfirm();
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onConfirm() {
        KeyboardUtils.hideSoftInput(getView());

        // There is no validator here, so the result is posted for any content, including empty
        // fields.
        sendResult();
        dismiss();
    }

    private void sendResult() {
        Bundle bundle = buildBizArgs();
        bundle.putBoolean("ARG_OpSuccess", true);
        bundle.putString("ARG_NewValue", editText1.getText().toString());
        // The first field goes under the same key the single-field dialog uses, and the second
        // goes under ARG_NewValue2.
        bundle.putString("ARG_NewValue2", editText2.getText().toString());

        // The result reaches only a listener registered on the parent fragment manager under this
        // resultKey.
        getParentFragmentManager().setFragmentResult(this.resultKey, bundle);
    }
}
