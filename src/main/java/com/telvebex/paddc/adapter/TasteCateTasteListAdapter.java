/*
 * Shows the tastes of one taste category as a RecyclerView list. Tastes that do not allow
 * multiples get a checkbox-style row, and those that do get an add/remove row. getItemViewType,
 * onCreateViewHolder and onBindViewHolder all branch on the same allowMultiple test, so the holder
 * created for a row matches the cast made when binding it. Each holder stores its bound position,
 * and its click handlers use it to look up the taste in the adapter's current list and pass it to
 * the listener.
 */
package com.telvebex.paddc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telvebex.paddc.R;
import com.telvebex.paddc.model.config.AppConfig;
import com.telvebex.paddc.model.config.ThemeStyleManager;
import com.telvebex.paddc.model.menu.ProductTasteCat;
import com.telvebex.paddc.model.menu.ProductTasteInfo;

import java.util.List;

public class TasteCateTasteListAdapter extends RecyclerView.Adapter<TasteCateTasteListAdapter.BaseCellHolder> {
    /**
     * Each callback receives the row position, the taste at that position and the category's full
     * taste list. onSelect comes from single-choice rows, and onAdd and onRemove come from
     * add/remove rows.
     */
    public interface TasteCateTasteListAdapterListener {
        void onSelect(int position, ProductTasteInfo tasteInfo, List<ProductTasteInfo> tasteInfos);
        void onAdd(int position, ProductTasteInfo tasteInfo, List<ProductTasteInfo> tasteInfos);
        void onRemove(int position, ProductTasteInfo tasteInfo, List<ProductTasteInfo> tasteInfos);
    }

    public Context context;
    public AppConfig appConfig;
    public TasteCateTasteListAdapterListener listener;

    /**
     * Category whose TasteList backs the rows. A null category, or a null TasteList, gives an
     * empty list.
     */
    public ProductTasteCat tasteCat;

    public TasteCateTasteListAdapter(Context context, AppConfig appConfig, TasteCateTasteListAdapterListener listener) {
        this.context = context;
        this.appConfig = appConfig;
        this.listener = listener;
    }

    public class BaseCellHolder extends RecyclerView.ViewHolder {
        public BaseCellHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class CellHolder extends BaseCellHolder {
        public TextView nameView;
        public ImageView addImage;
        /**
         * Row index written by onBindViewHolder and read by the click handler when the row is
         * tapped. It must be refreshed on every bind of a recycled holder.
         */
        public int position;


        public CellHolder(View view, TasteCateTasteListAdapterListener listener) {
            super(view);

            nameView = view.findViewById(R.id.tvName);
            addImage = view.findViewById(R.id.imgAdd);
            addImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The list is read through the adapter when the click happens rather than
                    // captured earlier, so the category last given to setTasteCat is the one
                    // indexed.
                    List<ProductTasteInfo> tasteList = getTasteCat(TasteCateTasteListAdapter.this).TasteList;
                    ProductTasteInfo tasteInfo = tasteList.get(position);

                    listener.onSelect(position, tasteInfo, tasteList);
                }
            });
        }
    }

    /**
     * Row for tastes that allow multiples, with separate buttons that report to onAdd and
     * onRemove.
     */
    public class CellHolderAddRemove extends BaseCellHolder {
        public TextView nameView;
        public Button addButton;
        public Button removeButton;
        public TextView countView;
        public int position;

        public CellHolderAddRemove(View view, TasteCateTasteListAdapterListener listener) {
            super(view);

            nameView = view.findViewById(R.id.tvName);
            addButton = view.findViewById(R.id.btnAdd);
            removeButton = view.findViewById(R.id.btnRemove);
            countView = view.findViewById(R.id.tvCount);

            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    List<ProductTasteInfo> tasteList = getTasteCat(TasteCateTasteListAdapter.this).TasteList;
                    ProductTasteInfo tasteInfo = tasteList.get(position);

                    listener.onAdd(position, tasteInfo, tasteList);
                }
            });

            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    List<ProductTasteInfo> tasteList = getTasteCat(TasteCateTasteListAdapter.this).TasteList;
                    ProductTasteInfo tasteInfo = tasteList.get(position);

                    listener.onRemove(position, tasteInfo, tasteList);
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull TasteCateTasteListAdapter.BaseCellHolder holder, final int position) {
        // The position is taken from the holder rather than the parameter, and is stored in the
        // cell for its click handlers.
        final int p = holder.getAbsoluteAdapterPosition();

        ProductTasteInfo tasteInfo = tasteCat.TasteList.get(p);
        // This must mirror the test in getItemViewType, or the cast below would meet the other
        // holder class and throw a ClassCastException.
        if (tasteInfo.Taste.allowMultiple()) {
            CellHolderAddRemove cell = (CellHolderAddRemove) holder;
            cell.position = p;
            cell.nameView.setText(tasteInfo.nameWithPrice(context.getString(R.string.currency_symbol)));
            ThemeStyleManager.getInstance().applyButtonStyle(cell.addButton, appConfig, ThemeStyleManager.ButtonType.ADD);
            ThemeStyleManager.getInstance().applyButtonStyle(cell.removeButton, appConfig, ThemeStyleManager.ButtonType.REMOVE);
        } else {
            CellHolder cell = (CellHolder) holder;
            cell.position = p;
            cell.nameView.setText(tasteInfo.nameWithPrice(context.getString(R.string.currency_symbol)));
            // The checkbox image is set in both branches so a recycled row does not keep the image
            // of a previously bound taste.
            if (tasteInfo.Selected) {
                cell.addImage.setBackground(context.getResources().getDrawable(R.drawable.cb_checked));
            } else {
                cell.addImage.setBackground(context.getResources().getDrawable(R.drawable.cb_uncheck));
            }
        }
    }

    @Override
    public int getItemCount() {
        // A missing category and a missing list both count as zero rows.
        if (tasteCat == null) {
            return 0;
        }

        if (tasteCat.TasteList == null) {
            return 0;
        }
        return tasteCat.TasteList.size();
    }

    @NonNull
    @Override
    public BaseCellHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 101: single-select cell, 102: add/remove cell
        if (viewType == 101) {
            View cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.taste_info_cell, parent, false);
            return new CellHolder(cell, listener);
        } else {
            View cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.taste_info_cell_add_remove, parent, false);
            return new CellHolderAddRemove(cell, listener);
        }
    }

    /**
     * Only the reference is swapped and nothing here notifies the adapter, so visible rows change
     * only once the caller notifies it.
     */
    public void setTasteCat(ProductTasteCat tasteCat) {
        this.tasteCat = tasteCat;
    }

    @Override
    public int getItemViewType(int position) {
        ProductTasteCat tasteCat = getTasteCat(TasteCateTasteListAdapter.this);
        ProductTasteInfo tasteInfo = tasteCat.TasteList.get(position);
        if (tasteInfo.Taste.allowMultiple()) {
            return 102;
        }

        return 101;
    }

    /**
     * Static accessor the inner holders use to reach the adapter's current category.
     */
    public static ProductTasteCat getTasteCat(TasteCateTasteListAdapter adapter) {
        return adapter.tasteCat;
    }
}
