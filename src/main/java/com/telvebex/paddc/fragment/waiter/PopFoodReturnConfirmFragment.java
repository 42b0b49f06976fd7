/*
 * Shows a confirmation dialog for returning one sold item. It displays the item name and quantity,
 * lets the user edit the quantity and pick a reason, then asks the presenter to return the food.
 * Reasons are queried when the view is built; the answer arrives through onTablesLoaded and fills
 * the spinner, and the spinner's selection sets reasonNo. Callers must set the table, bill and
 * sale item before the dialog shows. On success, a bundle flagged with ARG_OpSuccess is posted to
 * the parent fragment manager under resultKey and the dialog closes.
 */
package com.telvebex.paddc.fragment.waiter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvebex.commonlib.model.IActionWith;
import com.telvebex.commonlib.ui.SpinnerUtils;
import com.telvebex.commonlib.utils.StringUtils;
import com.telvebex.paddc.R;
import com.telvebex.paddc.base.PopTableManagerBaseDialogFragment;
import com.telvebex.paddc.common.CommonUtils;
import com.telvebex.paddc.model.command.DeskSaleList;
import com.telvebex.paddc.model.menu.db.ReasonInfo;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.utils.KeyboardUtils;
import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xui.utils.ThemeUtils;
import com.xuexiang.xui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

@Page
public class PopFoodReturnConfirmFragment extends PopTableManagerBaseDialogFragment {

    public TextView        titleView;
    public EditText        qtyEdit;
    public Spinner         reasonSpinner;

    public String tableNo;
    public String billNo;
    public DeskSaleList saleItem;
    /**
     * Reason number sent with the return. Only findReasonNo writes it, when a spinner selection
     * matches a loaded reason, so it stays null until a selection callback has run.
     */
    public String reasonNo;


    @Override
    public int getLayoutRes() {
        return R.layout.fragment_pop_food_return_confirm;
    }

    @Override
    public void initData(View root) {
        root.findViewById(R.id.btnConfirm).setOnClickListener(this::onConfirmClicked);
        root.findViewById(R.id.btnClose).setOnClickListener(this::onCloseClicked);
    }

    @Override
    public void initViews(View root) {
        titleView = root.findViewById(R.id.tvTitle);
        qtyEdit = root.findViewById(R.id.tvQty);
        reasonSpinner = root.findViewById(R.id.spReason);
        Button confirmBtn = root.findViewById(R.id.btnConfirm);
        applyButtonTheme(confirmBtn);

        // saleItem is dereferenced here, so setSaleItem must be called before the view is created.
        // Example: name "Soup" and quantity "2" give the title "Soup x 2".
        titleView.setText(String.format("%s x %s", saleItem.pluName, saleItem.saleQty));
        // The editable quantity starts at the full sold quantity, so confirming without editing
        // returns all of it.
        qtyEdit.setText(saleItem.saleQty);

        // The presenter must exist before loadReasons uses it; onDestroyView releases it again.
        initPresenter();
        loadReasons();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyPresenter();
    }

    @Override
    public void onTablesLoaded(boolean success, String msg, List reasonList) {
        // The reason query reports back through this callback. The handling moves to the UI thread
        // before it touches views.
        runOnUi(() -> onReasonsLoaded(success, msg, reasonList));
    }

    @Override
    public void onDeskUpdated(boolean success, String error) {
        runOnUi(() -> handleReturnResult(success, error));
    }

    public PopFoodReturnConfirmFragment setTableNo(String tableNo) {
        this.tableNo = tableNo;
        return this;
    }

    public PopFoodReturnConfirmFragment setBillNo(String billNo) {
        this.billNo = billNo;
        return this;
    }

    public PopFoodReturnConfirmFragment setSaleItem(DeskSaleList item) {
        this.saleItem = item;
        return this;
    }

    /**
     * Reads the flag set by sendSuccessResult. Bundle.getBoolean yields false when the key is
     * absent, so any other result counts as no success.
     */
    public static boolean isOpSuccess(Bundle bundle) {
        return bundle.getBoolean("ARG_OpSuccess");
    }

    public final void onReasonsLoaded(boolean success, String msg, List<ReasonInfo> reasonList) {
        hideLoading();
        if (!success) {
            showToast(msg);
            return;
        }
        initReasonSpinner(reasonList);
    }

    public final void initReasonSpinner(List<ReasonInfo> reasonList) {
        List<String> reasonNames = new ArrayList<>();
        for (ReasonInfo reason : reasonList) {
            // Blank names are dropped, so spinner positions need not line up with reasonList
            // indexes. That is why findReasonNo resolves a selection by name rather than by
            // position.
            if (!StringUtils.isBlank(reason.ReasonName)) {
                reasonNames.add(reason.ReasonName);
            }
        }
        String[] reasonArray = reasonNames.toArray(new String[reasonNames.size()]);
        // No unselected entry is added. The initial selection is requested for the localized "food
        // ordered by mistake" reason text.
        bindSpinner(getContext(), reasonArray, false, reasonSpinner,
                getString(R.string.return_reason_food_ordered_by_mistake),
                value -> findReasonNo(reasonList, value));
        initPresenter();
    }

    public final void findReasonNo(List<ReasonInfo> reasonList, String reasonName) {
        for (ReasonInfo reason : reasonList) {
            // The loop has no break, so if several reasons share a name, the last one's number
            // wins. A null or unmatched name leaves reasonNo unchanged.
            if (reasonName != null && reasonName.equals(reason.ReasonName)) {
                reasonNo = reason.ReasonNo;
            }
        }
    }

    public final void bindSpinner(Context context, String[] items, boolean showUnselected,
                             Spinner spinner, String selectedValue, IActionWith<String> onSelected) {
        // The listener is optional; with null, only the items and the initial selection are
        // applied.
        if (onSelected != null) {
            SpinnerUtils.bindItemSelected(spinner, onSelected);
        }
        // With showUnselected, the items first pass through CommonUtils.prependUnselected.
        initSpinner(spinner, showUnselected ? CommonUtils.prependUnselected(items) : items);
        SpinnerUtils.selectItemOrFirst(spinner, selectedValue);
    }

    public static void initSpinner(Spinner spinner, String[] items) {
        applySpinnerStyle(spinner);
        setSpinnerItems(spinner, items);
    }

    public static void applySpinnerStyle(Spinner spinner) {
        spinner.setBackground(ResUtils.g(spinner.getContext(), R.drawable.xui_config_bg_spinner));
        ViewUtils.g(spinner, ResUtils.f(spinner.getContext(), R.dimen.default_spinner_icon_padding_size));
        spinner.setPopupBackgroundDrawable(ResUtils.g(spinner.getContext(), R.drawable.ms_drop_down_bg_radius));
        setDropDownOffset(spinner);
    }

    public static void setDropDownOffset(Spinner spinner) {
        // Shifts the drop-down down by the sum of the two theme values for item height and
        // drop-down offset.
        spinner.setDropDownVerticalOffset(
                ThemeUtils.o(spinner.getContext(), R.attr.ms_item_height_size) +
                ThemeUtils.o(spinner.getContext(), R.attr.ms_dropdown_offset));
    }

    public static void setSpinnerItems(Spinner spinner, String[] items) {
        // The selected view and the drop-down rows use separate layouts; each row's text goes into
        // the spinner_item view.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(spinner.getContext(),
                R.layout.spinner_selected_item, R.id.spinner_item, items);
        adapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
        spinner.setAdapter(adapter);
    }

    public final void loadReasons() {
        showLoading();
        presenter.queryReasons();
    }

    private void onConfirmClicked(View view) {
        hideKeyboardAndSubmit();
    }

    private void hideKeyboardAndSubmit() {
        KeyboardUtils.hideSoftInput(getView());
        submitReturn();
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    public final void submitReturn() {
        if (saleItem == null) {
            return;
        }
        
        showLoading();
        // The quantity is sent as the raw text in the field, and reasonNo may still be null here.
        presenter.returnFood(tableNo, saleItem.pluNo, qtyEdit.getText().toString(), reasonNo, saleItem.itemSeq);
    }

    public final void handleReturnResult(boolean success, String error) {
        hideLoading();
        // The same server message string is used on both paths: an error toast on failure and a
        // plain toast on success.
        if (!success) {
            showErrorToast(error);
            return;
        }
        showToast(error);
        // The result is posted before dismiss, so the listener in the opening list can close that
        // list as well.
        sendSuccessResult();
        dismiss();
    }

    private void sendSuccessResult() {
        Bundle bundle = buildBizArgs();
        bundle.putBoolean("ARG_OpSuccess", true);
        // Posted on the parent fragment manager under resultKey, on top of the arguments from
        // buildBizArgs.
        getParentFragmentManager().setFragmentResult(resultKey, bundle);
    }
}
