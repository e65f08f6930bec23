/*
 * Shows a dialog listing the cart's contents grouped by store type, with a summary row carrying
 * each group's total above its variants. Both row kinds share one List<Object>: BXStore.StoreType
 * entries mark summary rows, and the other items are BXCartVariant entries. Only groups the cart
 * can check out are added. At most one dialog exists at a time, and its reference is cleared when
 * it detaches from its window.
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
import com.beltanix.cart.Cart;
import com.beltanix.model.cart.BXCartVariant;
import com.beltanix.model.warehouse.BXStore;
import com.beltanix.util.PriceTemplate;
import com.beltanix.v2.ui.common.ListDividerItemDecorator;

import java.util.ArrayList;
import java.util.List;

final class CartPopup {
    private final Context context;
    private final Cart cart;
    private final PriceTemplate priceTemplate;
    private ListDialog dialog;

    public CartPopup(Context context, Cart cart, PriceTemplate priceTemplate) {
        this.context = context;
        this.cart = cart;
        this.priceTemplate = priceTemplate;
    }

    public void show() {
        // Throws while the previous dialog is still attached; check isShown first.
        if (dialog != null) {
            throw new IllegalStateException("Already shown");
        }

        dialog = new ListDialog(context);
        dialog.show();
    }

    public boolean isShown() {
        return dialog != null;
    }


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
            // A StoreType marks a summary row; anything else is cast to BXCartVariant when bound.
            return items.get(position) instanceof BXStore.StoreType ? TYPE_SUMMARY : TYPE_VARIANT;
        }

        @Override
        public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (viewType == TYPE_SUMMARY) {
                view = inflater.inflate(R.layout.create_order_cart_summary_view, parent, false);
            } else {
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
                // The tag remembers which store type's label a recycled row holds, so the label is
                // only set again when the type changes.
                if (itemView.getTag() != type) {
                    TextView text = (TextView) itemView.getChildAt(0);
                    // Only WHOLESALE gets the standard label; any other type gets the express
                    // label.
                    text.setText(type == BXStore.StoreType.WHOLESALE ? context.getString(R.string.cart_section_total_standard) : context.getString(R.string.cart_section_total_express));
                }
                itemView.setTag(type);
                TextView priceLabel = (TextView) itemView.getChildAt(1);
                // Each summary row shows its own group's total: EXPRESS uses the express total,
                // and any other type uses the wholesale total.
                double price = type == BXStore.StoreType.EXPRESS ? cart.express().totalPrice() : cart.wholesale().totalPrice();
                priceLabel.setText(priceTemplate.toString(price));
            } else {
                BXCartVariant variant = (BXCartVariant) items.get(position);
                CartPopupItemView view = (CartPopupItemView) holder.itemView;
                // The fourth argument is false for every cart row, and the last one is 0f.
                view.bindTo(variant.getVariant(), variant.getQuantity(), priceTemplate, false, 0f);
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
            // The empty listener only makes the Close button appear. AlertDialog itself dismisses
            // the dialog after the click.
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
            // No item animator; the list is built once and then left unchanged.
            recycler.setItemAnimator(null);
            Context context = getContext();
            recycler.setLayoutManager(new LinearLayoutManager(context));
            recycler.addItemDecoration(ListDividerItemDecorator.defaultEdgeToEdge(context.getResources()));
            recycler.setAdapter(new Adapter(LayoutInflater.from(context), createItemsList(cart)));
        }

        private List<Object> createItemsList(Cart cart) {
            List<Object> items = new ArrayList<>(cart.variantsInCart());
            // Each group that can be checked out adds its summary row followed by its variants,
            // with wholesale before express. For example, a cart with 2 wholesale variants and 1
            // express variant adds WHOLESALE, w1, w2, EXPRESS, e1.
            if (cart.canCheckoutWholesale()) {
                items.add(BXStore.StoreType.WHOLESALE);
                items.addAll(cart.wholesale().variants());
            }
            if (cart.canCheckoutExpress()) {
                items.add(BXStore.StoreType.EXPRESS);
                items.addAll(cart.express().variants());
            }

            return items;
        }

        @Override
        public void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            // Clears the outer reference after any dismissal, which lets show run again.
            dialog = null;
        }
    }
}
