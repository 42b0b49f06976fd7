/*
 * Single-field edit dialog that the caller configures through the fluent setters before showing
 * it. When confirm is pressed, the keyboard is hidden and the optional validator checks the typed
 * text. If the text passes, a result bundle is posted to the parent fragment manager under
 * resultKey and the dialog closes. A failed check keeps the dialog open. The static helpers read
 * ARG_OpSuccess and ARG_NewValue back out of that bundle on the receiving side.
 */
package com.telvebex.paddc.fragment.share;

import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telvebex.commonlib.model.IFunction;
import com.telvebex.commonlib.utils.ConvertUtils;
import com.telvebex.commonlib.utils.StringUtils;
import com.telvebex.paddc.R;
import com.telvebex.paddc.base.PopBaseDialogFragment;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.utils.KeyboardUtils;

/**
 * 修改的页面
 *
 */
@Page
public class PopEditFragment extends PopBaseDialogFragment {
    public String title;
    public String hint;
    public String text;
    /**
     * -1 keeps the input type declared in the layout; any value of 0 or more replaces it in
     * initViews.
     */
    public int inputType = -1;
    public boolean passwordMode = false;
    /**
     * Given the current text, it must return a Boolean; false blocks the result and keeps the
     * dialog open.
     */
    public IFunction.With1 validator;

    public TextView titleView;
    public EditText editText;

    public static String getNewValue(Bundle resultBundle) {
        return resultBundle.getString("ARG_NewValue");
    }

    /**
     * Bundle.getBoolean returns false when the key is absent, so a bundle that was not posted by
     * confirm reads as not successful.
     */
    public static boolean isOpSuccess(Bundle resultBundle) {
        return resultBundle.getBoolean("ARG_OpSuccess");
    }

    public static Double getDoubleValue(Bundle resultBundle, int tailPrecision, double defaultValue) {
        String value = resultBundle.getString("ARG_NewValue");
        return ConvertUtils.toDouble(value, tailPrecision, defaultValue);
    }

    public PopEditFragment setTitle(String title) {
        this.title = title;
        return this;
    }

    public PopEditFragment setText(String text) {
        this.text = text;
        return this;
    }

    public PopEditFragment setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public PopEditFragment setInputType(int inputType) {
        this.inputType = inputType;
        return this;
    }

    public PopEditFragment setValidator(IFunction.With1 validator) {
        this.validator = validator;
        return this;
    }

    public PopEditFragment setPasswordMode(boolean passwordMode) {
        this.passwordMode = passwordMode;
        return this;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_pop_edit;
    }

    @Override
    public void initData(View view) {
        view.findViewById(R.id.btnConfirm).setOnClickListener(v -> onConfirmClick(v));
        view.findViewById(R.id.btnClose).setOnClickListener(v -> onCloseClick(v));
    }

    @Override
    public void initViews(View view) {
        titleView = view.findViewById(R.id.tvTitle);
        editText = view.findViewById(R.id.tvEdit);
        // Blank title, hint or text leave the layout's own values in place.
        if (!StringUtils.isBlank(title)) {
            titleView.setText(title);
        }
        if (!StringUtils.isBlank(hint)) {
            editText.setHint(hint);
        }
        if (!StringUtils.isBlank(text)) {
            editText.setText(text);
        }

        if (inputType > -1) {
            editText.setInputType(inputType);
        }

        if (passwordMode) {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        applyButtonTheme((Button)view.findViewById(R.id.btnConfirm));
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
        // The keyboard is hidden before validation, so it is already closed even when the input is
        // rejected.
        KeyboardUtils.hideSoftInput(getView());

        if (validator != null) {
            // A rejected value returns before sendResult, so nothing is posted and the typed text
            // stays in the field.
            if (!(boolean) validator.apply(editText.getText().toString())) {
                return;
            }
        }

        sendResult();
        dismiss();
    }

    private void sendResult() {
        // Starts from buildBizArgs so the base class's arguments travel with the result; the
        // success flag and new value are added on top.
        Bundle bundle = buildBizArgs();
        bundle.putBoolean("ARG_OpSuccess", true);
        bundle.putString("ARG_NewValue", editText.getText().toString());

        // The caller must register a result listener on the same fragment manager under the same
        // resultKey to receive this bundle.
        getParentFragmentManager().setFragmentResult(this.resultKey, bundle);
    }
}
