/*
 * Shows a dialog that lists a bundle's variants below one summary row carrying the bundle's price.
 * Both row kinds share one List<Object>: a BXStore.StoreType marks the summary row, and every
 * other item is a BXBundleVariantEntity. The adapter chooses each view type by checking which kind
 * an item is. The popup keeps at most one dialog, and that reference is cleared when the dialog
 * detaches from its window.
 */
package com.beltanix.v2.ui.checkout.review;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltanix.R;
import com.beltanix.model.bundles.BXBundle;
import com.beltanix.model.bundles.BXBundleVariantEntity;
import com.beltanix.model.warehouse.BXStore;
import com.beltanix.util.PriceTemplate;
import com.beltanix.v2.ui.common.ListDividerItemDecorator;

import java.util.ArrayList;
import java.util.List;

final class BundlePopup {
    private final Context context;
    private final BXBundle bundle;
    private final PriceTemplate priceTemplate;
    private ListDialog dialog;

    public BundlePopup(Context context, BXBundle bundle, PriceTemplate priceTemplate) {
        this.context = context;
        this.bundle = bundle;
        this.priceTemplate = priceTemplate;
    }

    public void show() {
        // Throws while a previous dialog is still attached; isShown reports this.
        if (dialog != null) {
            throw new IllegalStateException("Already shown");
        }

        dialog = new ListDialog(context);
        dialog.show();
    }

    public boolean isShown() {
        return dialog != null;
    }


    /**
     * A plain holder; binding reads rows through itemView, either by child index or by casting to
     * CartPopupItemView.
     */
    private static final class Vh extends RecyclerView.ViewHolder {
        public Vh(View itemView) {
            super(itemView);
        }
    }

    private final class Adapter extends RecyclerView.Adapter<Vh> {
        private static final int TYPE_SUMMARY = 0;
        private static final int TYPE_VARIANT = 1;
        private final LayoutInflater inflater;
        private final List<Object> items;

        public Adapter(LayoutInflater inflater, List<Object> items) {
            this.inflater = inflater;
            this.items = items;
        }

        @Override
        public int getItemViewType(int position) {
            // Any StoreType counts as a summary row. Every other item is treated as a variant
            // entity and cast as one in onBindViewHolder.
            return items.get(position) instanceof BXStore.StoreType ? TYPE_SUMMARY : TYPE_VARIANT;
        }

        @Override
        public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (viewType == TYPE_SUMMARY) {
                view = inflater.inflate(R.layout.create_order_cart_summary_view, parent, false);
            } else {
                // The root of this layout must be a CartPopupItemView, since onBindViewHolder
                // casts the view to that type.
                view = inflater.inflate(R.layout.create_order_cart_itemview, parent, false);
            }

            return new Vh(view);
        }

        @Override
        public void onBindViewHolder(Vh holder, int position) {
            if (holder.getItemViewType() == TYPE_SUMMARY) {
                ViewGroup itemView = (ViewGroup) holder.itemView;
                Context context = itemView.getContext();
                BXStore.StoreType type = (BXStore.StoreType) items.get(position);
                // The tag records which store type's label a recycled row holds, so the label text
                // is only set again when the type changes.
                if (itemView.getTag() != type) {
                    TextView text = (TextView) itemView.getChildAt(0);
                    // Only WHOLESALE gets the standard label; any other type gets the express
                    // label.
                    text.setText(type == BXStore.StoreType.WHOLESALE ? context.getString(R.string.cart_section_total_standard) : context.getString(R.string.cart_section_total_express));
                }
                itemView.setTag(type);
                TextView priceLabel = (TextView) itemView.getChildAt(1);
                // The bundle's price is used whatever the store type, formatted by the price
                // template.
                double price = bundle.getPrice();
                priceLabel.setText(priceTemplate.toString(price));
            } else {
                BXBundleVariantEntity entity = (BXBundleVariantEntity) items.get(position);
                CartPopupItemView view = (CartPopupItemView) holder.itemView;
                // Shows the entity's variant and quantity; the fourth argument is true here, while
                // the cart popup passes false.
                view.bindTo(entity.getVariant(), entity.getQuantity(), priceTemplate, true, 0f);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    final class ListDialog extends AlertDialog {
        protected ListDialog(Context context) {
            super(context);
            View contentView = LayoutInflater.from(context).inflate(R.layout.checkout_order_review_cart_popup, null);
            setView(contentView);
            // The empty listener only makes the button appear. AlertDialog dismisses the dialog
            // after the click.
            setButton(BUTTON_POSITIVE, "Close", new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            RecyclerView recycler = (RecyclerView) findViewById(R.id.recycler);
            // No item animator; the list is set once and never changed afterwards.
            recycler.setItemAnimator(null);
            Context context = getContext();
            recycler.setLayoutManager(new LinearLayoutManager(context));
            recycler.addItemDecoration(ListDividerItemDecorator.defaultEdgeToEdge(context.getResources()));
            recycler.setAdapter(new Adapter(LayoutInflater.from(context), createItemsList(bundle)));
        }

        private List<Object> createItemsList(BXBundle bundle) {
            // Sized to the variant count, and adding the summary row makes the list one longer.
            // For example, 3 variants give [WHOLESALE, v1, v2, v3].
            List<Object> items = new ArrayList<>(bundle.getOrderVariants().size());
            items.add(BXStore.StoreType.WHOLESALE);
            items.addAll(bundle.getOrderVariants());
            return items;
        }

        @Override
        public void onDetachedFromWindow() {
            // Clears the outer reference after any dismissal so that show may be called again.
            super.onDetachedFromWindow();
            dialog = null;
        }
    }
}
