/*
 * Shows a dialog that lists GuaDan records on the left and, for the chosen record, its product
 * lines on the right, then hands the chosen TId back to the parent fragment. initViews creates the
 * presenter and both adapters, then loadOrders shows the loading indicator and calls
 * queryGuaDanList. onOrdersLoaded moves the result onto the UI thread, where handleOrdersResult
 * stores the list, builds the left rows and selects the first one. Each left-row tap goes through
 * showOrderDetail, which updates the highlight, selectedTId and the right list. Confirm publishes
 * the result under resultKey and dismisses; close only dismisses.
 */
package com.telvebex.paddc.fragment.waiter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.telvebex.commonlib.utils.StringUtils;
import com.telvebex.paddc.R;
import com.telvebex.paddc.adapter.SimpleSpannableStringItemAdapter;
import com.telvebex.paddc.base.PopBaseDialogFragment;
import com.telvebex.paddc.bll.OrderManager;
import com.telvebex.paddc.common.UIHelper;
import com.telvebex.paddc.contract.staff.OrderManagerContract;
import com.telvebex.paddc.model.menu.ProductInfo;
import com.telvebex.paddc.model.menu.db.DeskInfo;
import com.telvebex.paddc.model.menu.db.GuaDan;
import com.telvebex.paddc.presenter.staff.OrderManagerPresenter;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.utils.WidgetUtils;

import java.util.ArrayList;
import java.util.List;

@Page
public class PopGuaDanFragment extends PopBaseDialogFragment implements OrderManagerContract.View {

    /**
     * Created once in initPresenter and released through onDestroy when the view is destroyed.
     */
    public OrderManagerContract.Presenter presenter;

    public RecyclerView leftListView;
    public RecyclerView rightListView;

    public SimpleSpannableStringItemAdapter leftAdapter;
    public SimpleSpannableStringItemAdapter rightAdapter;

    /**
     * Raw list whose entries are cast to GuaDan; left row N is built from entry N, so adapter
     * positions index straight into it.
     */
    public ArrayList guaDanList;
    /**
     * Stays -1 until a row is shown in detail, so confirming with an empty list returns -1.
     */
    public int selectedTId = -1;

    /**
     * Reads the TId that returnResult stored; -1 is the default when the key is absent, matching
     * the unselected value of selectedTId.
     */
    public static int getSelectedOrderTId(Bundle args) {
        return args.getInt("ARG_SelectedOrderTId", -1);
    }

    /**
     * The null check keeps a second call from replacing an existing presenter.
     */
    private void initPresenter() {
        if (presenter == null) {
            presenter = new OrderManagerPresenter(this, getContext());
        }
    }

    private void initAdapters() {
        WidgetUtils.initRecyclerView(leftListView, 0);
        WidgetUtils.initRecyclerView(rightListView, 0);

        // Both adapters start empty; their rows arrive later through replaceData.
        leftAdapter = new SimpleSpannableStringItemAdapter(new ArrayList(0));
        leftAdapter.setOpenAnimationEnable(false);
        // A tap on an order row goes through showOrderDetail, which moves the highlight and
        // refills the right list.
        leftAdapter.setOnItemClickListener((view, position) -> showOrderDetail(position));
        leftListView.setAdapter(leftAdapter);

        rightAdapter = new SimpleSpannableStringItemAdapter(new ArrayList(0));
        rightAdapter.setOpenAnimationEnable(false);
        rightAdapter.setOnItemClickListener((view, position) -> {

        });
        rightListView.setAdapter(rightAdapter);
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onConfirmClick(View view) {
        confirmAndClose();
    }

    /**
     * Bundle.getBoolean returns false for a missing key, so only a bundle built by returnResult
     * reads as a success.
     */
    public static boolean isOpSuccess(Bundle args) {
        return args.getBoolean("ARG_OpSuccess");
    }

    /**
     * Starts from the base class's business arguments and adds the success flag and the selected
     * TId, so the parent receives both under the same resultKey it registered.
     */
    private void returnResult() {
        Bundle returnArgs = buildBizArgs();
        returnArgs.putBoolean("ARG_OpSuccess", true);
        returnArgs.putInt("ARG_SelectedOrderTId", selectedTId);
        getParentFragmentManager().setFragmentResult(resultKey, returnArgs);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_pop_gua_dan;
    }

    @Override
    public void initData(View view) {
        view.findViewById(R.id.btnClose).setOnClickListener((btnClose) -> onCloseClick(btnClose));
        view.findViewById(R.id.btnConfirm).setOnClickListener((btnConfirm) -> onConfirmClick(btnConfirm));
    }

    @Override
    public void initViews(View view) {
        leftListView = view.findViewById(R.id.leftListView);
        rightListView = view.findViewById(R.id.rightListView);

        Button btnConfirm = view.findViewById(R.id.btnConfirm);
        applyButtonTheme(btnConfirm);

        // The presenter and adapters must exist before loadOrders, because the query runs on the
        // presenter and its result fills leftAdapter.
        initPresenter();
        initAdapters();
        loadOrders();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releasePresenter();
    }

    private void releasePresenter() {
        if (presenter != null) {
            presenter.onDestroy();
        }

    }

    private void confirmAndClose() {
        returnResult();
        dismiss();
    }

    /**
     * The loading indicator shown here is hidden in handleOrdersResult on both the success and
     * failure paths.
     */
    public final void loadOrders() {
        showLoading();
        presenter.queryGuaDanList();
    }

    /**
     * Builds one styled row per GuaDan, with a null list giving an empty left list. The three
     * arrays passed to createSpannable run in parallel: each text segment takes the size and color
     * at the same index, so labels are 16 and red while values are 20 and black.
     */
    public final void showOrderList() {
        List itemsSimple = new ArrayList();

        if (guaDanList != null) {
            for (GuaDan guaDan : (ArrayList<GuaDan>) guaDanList) {
                // Records without a table name get five segments (time, total, quantity);
                // otherwise two more segments append the table label and TableNameAndNo, making
                // seven.
                if (StringUtils.isBlank(guaDan.TableNameAndNo)) {
                    itemsSimple.add(UIHelper.createSpannable(getContext(),
                            new String[]{
                                    guaDan.CreateTime,
                                    "  " + getString(R.string.total_amt),
                                    guaDan.TotalAmt,
                                    "  " + getString(R.string.qty2),
                                    guaDan.TotalQty
                            },
                            new int[]{16, 16, 20, 16, 20},
                            new int[]{
                                    R.color.black,
                                    R.color.red,
                                    R.color.black,
                                    R.color.red,
                                    R.color.black
                            }));
                } else {
                    itemsSimple.add(UIHelper.createSpannable(getContext(),
                            new String[]{
                                    guaDan.CreateTime,
                                    "  " + getString(R.string.total_amt),
                                    guaDan.TotalAmt,
                                    "  " + getString(R.string.qty2),
                                    guaDan.TotalQty,
                                    "  " + getString(R.string.default_desk_name2),
                                    guaDan.TableNameAndNo
                            },
                            new int[]{16, 16, 20, 16, 20, 16, 20},
                            new int[]{
                                    R.color.black,
                                    R.color.red,
                                    R.color.black,
                                    R.color.red,
                                    R.color.black,
                                    R.color.red,
                                    R.color.black
                            }));
                }
            }
        }

        leftAdapter.replaceData(itemsSimple);
    }

    /**
     * Highlights the tapped row and records its TId before parsing products, so selectedTId
     * follows the tap even when parsing yields nothing.
     */
    public final void showOrderDetail(int position) {
        leftAdapter.setHighlightPosition(position);
        leftAdapter.notifyDataSetChanged();

        GuaDan guaDan = (GuaDan) guaDanList.get(position);
        selectedTId = guaDan.TId;
        List<ProductInfo> products = OrderManager.getInstance().parseFlatProducts(guaDan);

        // When parseFlatProducts returns null, the right list keeps whatever it showed before.
        if (products != null) {
            List itemsSimple = new ArrayList();
            for (ProductInfo p : products) {
                itemsSimple.add(p.orderTitleForShoppingcart(getContext(),
                        getString(R.string.currency_symbol),
                        getString(R.string.jia),
                        false,
                        getString(R.string.sellout)
                ));
            }

            rightAdapter.replaceData(itemsSimple);
        }
    }

    @Override
    public void runOnUi(Runnable callback) {
        runOnUi3(callback);
    }

    @Override
    public void onOrdersLoaded(boolean success, String msg, ArrayList orderList) {
        // The callback is forwarded through runOnUi because handleOrdersResult touches views and
        // adapters.
        runOnUi(() -> handleOrdersResult(success, msg, orderList));
    }

    /**
     * On failure the message is shown as a toast and the previous list stays. A null list is
     * ignored.
     */
    public final void handleOrdersResult(boolean success, String msg, ArrayList orderList) {
        hideLoading();
        if (!success) {
            showToast(msg);
            return;
        }

        if (orderList == null) {
            return;
        }

        guaDanList = orderList;

        showOrderList();

        // An empty list clears the left side without selecting anything, so the right list and
        // selectedTId keep their old values.
        if (guaDanList.size() > 0) {
            showOrderDetail(0);
        }
    }

    @Override
    public void onOrderDetailLoaded(boolean success, String msg, List products, DeskInfo desk, List salerList) {
    }

    @Override
    public void onPaymentDone(boolean isSuccess, String message, boolean isPaying) {
    }

    @Override
    public void onOrderCanceled(boolean isSuccess, String message) {
    }
}
