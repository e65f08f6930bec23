/*
 * Shows variant options as a row of text views, each tagged with its VariantOption, and opens a
 * popup list for picking among a picker's options. The public onClick listener passes the option
 * of a tapped view to the registered OnOptionClickListener. showPicker creates the popup and its
 * adapter on first use, then reuses them and reloads the options each time. Choosing an item
 * dismisses the popup and calls setActive on that picker.
 */
package com.beltanix.v2.ui.product.pdp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import com.beltanix.R;
import com.beltanix.v2.product.pdp.ProductDetailsPresenter;
import com.beltanix.v2.product.pdp.model.SelectableVariantOption;
import com.beltanix.v2.product.pdp.model.VariantOption;
import com.beltanix.v2.product.pdp.model.VariantOptionType;

import java.util.ArrayList;
import java.util.List;

final class OptionsLayout extends LinearLayout {

    public interface OnOptionClickListener {

        void onVariantOptionClick(VariantOption variantOption);
    }

    /**
     * Reports a click only when a listener is set and the clicked view carries a VariantOption
     * tag. Any other click is ignored.
     */
    public final View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (listener != null && view.getTag() != null && view.getTag() instanceof VariantOption) {
                listener.onVariantOptionClick((VariantOption) view.getTag());
            }
        }
    };

    private OnOptionClickListener listener;

    /**
     * Only setOption records this value; setOptions leaves the earlier value in place.
     */
    private VariantOption variantOption;

    private Adapter adapter;
    private final LayoutInflater inflater;
    private ListPopupWindow popup;

    public OptionsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
    }

    public void setOnOptionClickListener(OnOptionClickListener listener) {
        this.listener = listener;
    }

    /**
     * Clears the row and adds one view per option in list order. An empty list leaves the row
     * empty.
     */
    public void setOptions(List<VariantOption> optionsTypes) {
        removeAllViews();
        for (int i = 0; i < optionsTypes.size(); i++) {
            addView(viewForOption(optionsTypes.get(i)));
        }
    }

    public void setOption(VariantOption optionsType) {
        this.variantOption = optionsType;
        removeAllViews();
        addView(viewForOption(optionsType));
    }

    public VariantOption getVariantOption() {
        return variantOption;
    }

    /**
     * Inflates without attaching, so the caller adds the view itself. The tag is what onClick and
     * findViewForOption read back to get the option.
     */
    private TextView viewForOption(VariantOption option) {
        TextView view = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.pdp_option_view, this, false);
        view.setTag(option);
        view.setText(option.name);
        return view;
    }

    private class Adapter extends BaseAdapter {

        private ProductDetailsPresenter.VariantOptionsPicker picker;
        private final ArrayList<SelectableVariantOption> options = new ArrayList<>(8);

        public Adapter() {
        }

        /**
         * Copies the picker's options into the list and tells the popup list to redraw. The list
         * is cleared first so rows from an earlier picker don't remain.
         */
        void set(ProductDetailsPresenter.VariantOptionsPicker picker) {
            this.picker = picker;
            options.clear();
            options.addAll(picker.options());
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return options.size();
        }

        @Override
        public SelectableVariantOption getItem(int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Closes the popup, then activates the option that getView stored in the row's tag. popup
         * is set whenever this adapter exists, because showPicker creates both together.
         */
        private final View.OnClickListener onItemClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                if (picker != null) {
                    picker.setActive((SelectableVariantOption) v.getTag());
                }
            }
        };

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only newly inflated rows get the click listener; a recycled row already has it.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.pdp_option_itemview, parent, false);
                convertView.setOnClickListener(onItemClick);
            }
            final SelectableVariantOption option = getItem(position);
            // The tag is set on every call because a recycled row may still hold another option.
            convertView.setTag(option);
            final ViewGroup container = (ViewGroup) convertView;
            // The row layout must have two TextView children; the second is always hidden.
            final TextView primary = (TextView) container.getChildAt(0);
            primary.setText(option.name);
            final TextView secondary = (TextView) container.getChildAt(1);
            secondary.setVisibility(View.GONE);
            return convertView;
        }
    }

    public void showPicker(ProductDetailsPresenter.VariantOptionsPicker productPicker, View anchor) {
        if (popup == null) {
            final Context context = getContext();
            popup = new ListPopupWindow(context);
            popup.setListSelector(null);
            popup.setModal(true);
            adapter = new Adapter();
            popup.setAdapter(adapter);
        } else {
            popup.dismiss();
        }
        // The adapter is loaded before any width is measured, because the measurement reads its
        // rows.
        adapter.set(productPicker);

        // With an anchor, the popup is as wide as the anchor. Without one, it anchors to the row
        // view for the picker's type, falling back to this layout, and is as wide as its widest
        // row.
        if (anchor != null) {
            popup.setContentWidth(anchor.getWidth());
        } else {
            anchor = findViewForOption(productPicker.type());

            popup.setContentWidth(measureContentWidth(adapter));
        }
        popup.setAnchorView(anchor != null ? anchor : this);

        popup.show();

    }

    /**
     * Returns the first child whose tagged option has the given type, or null if none does.
     */
    private View findViewForOption(VariantOptionType type) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (type.equals(((VariantOption) child.getTag()).type)) {
                return child;
            }
        }
        return null;
    }

    /**
     * Returns the width of the widest row when measured with no limits. An empty adapter gives 0.
     */
    private int measureContentWidth(Adapter listAdapter) {
        int maxWidth = 0;
        View itemView = null;
        FrameLayout measureParent = null;
        int itemType = 0;
        final int widthMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int count = listAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // BaseAdapter reports type 0 for every row and Adapter keeps that, so one row view is
            // reused for the whole measurement.
            final int positionType = listAdapter.getItemViewType(i);
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }

            if (measureParent == null) {
                measureParent = new FrameLayout(getContext());
            }

            itemView = listAdapter.getView(i, itemView, measureParent);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);

            final int itemWidth = itemView.getMeasuredWidth();

            if (itemWidth > maxWidth) {
                maxWidth = itemWidth;
            }
        }

        return maxWidth;
    }

}
