/*
 * A RecyclerView adapter for the cart screen that holds a mixed list of cart variants and section
 * summary items. It hands view creation and binding to a ViewBinderAdapter that holds three
 * binders. The list changes only through the CartSection.Adapter methods, and each of them tells
 * the RecyclerView which positions were affected. Variant rows go to CartItemView together with
 * the update listener. Summary items are split by their type field into a shipping row and a total
 * row, and both read their figures from the Cart they carry.
 */
package com.beltanix.v2.ui.cart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltanix.R;
import com.beltanix.cart.Cart;
import com.beltanix.model.cart.BXCartVariant;
import com.beltanix.model.warehouse.BXStore;
import com.beltanix.util.PriceTemplate;

import java.util.ArrayList;
import java.util.List;

import mk.webfactory.viewbinderadapter.BinderViewHolder;
import mk.webfactory.viewbinderadapter.DynamicTypeViewBinder;
import mk.webfactory.viewbinderadapter.SupportedTypes;
import mk.webfactory.viewbinderadapter.TypeViewBinder;
import mk.webfactory.viewbinderadapter.ViewBinderAdapter;

/**
 * An {@link RecyclerView.Adapter} that holds the cart items.
 */
final class CartAdapter extends RecyclerView.Adapter<BinderViewHolder> implements CartSection.Adapter {

    /**
     * Formats the section total price in SectionTotalBinder.
     */
    private final PriceTemplate priceTemplate;
    /**
     * Maps each item to a view type and builds and binds its holder; the item's class, or for
     * summary items its type field, picks the binder.
     */
    private final ViewBinderAdapter binderAdapter;
    /**
     * Rows in display order; the positions passed to the add, update and remove methods index this
     * list directly.
     */
    private final ArrayList<Object> items;
    private final CartItemUpdateListener cartItemUpdateListener;

    public CartAdapter(PriceTemplate priceTemplate, CartItemUpdateListener cartItemUpdateListener) {
        this.priceTemplate = priceTemplate;

        binderAdapter = new ViewBinderAdapter()
                .addViewBinder(new CartVariantBinder())
                .addViewBinder(new SectionShippingBinder())
                .addViewBinder(new SectionTotalBinder());

        items = new ArrayList<>(8);
        this.cartItemUpdateListener = cartItemUpdateListener;
    }

    /**
     * Inserts one row and notifies just that position; a position equal to the current size
     * appends.
     */
    @Override
    public void addAt(int position, Object item) {
        items.add(position, item);
        notifyItemInserted(position);
    }

    @Override
    public void addAt(int position, List<?> items) {
        // Inserts the items one by one at consecutive positions, each with its own notification,
        // so they keep the given order: inserting [a, b] at 2 puts a at 2 and b at 3.
        for (int a = 0; a < items.size(); a++) {
            addAt(position + a, items.get(a));
        }
    }

    @Override
    public void updateAt(int position, Object item) {
        // Replaces the row in place; the position must already exist.
        items.set(position, item);
        notifyItemChanged(position);
    }

    @Override
    public void removeAt(int position) {
        // Positions at or past the end are ignored instead of throwing.
        if (position < items.size()) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public void removeRange(int position, int count) {
        // Removing at the same position count times works because each removal shifts the next row
        // into it; position 2 with count 3 removes the rows that started at 2, 3 and 4.
        for (int a = position; a < position + count; a++) {
            items.remove(position);
        }

        // A single range notification covers all the removed rows.
        notifyItemRangeRemoved(position, count);
    }

    /**
     * For each variant row, finds an incoming variant with the same non-null id and replaces the
     * row only when the quantity differs; rows with no match or an equal quantity are not rebound.
     */
    @Override
    public void updateQuantities(List<BXCartVariant> cartVariants) {
        for (int a = 0; a < getItemCount(); a++) {
            Object object = items.get(a);

            if (object instanceof BXCartVariant) {
                BXCartVariant itemVariant = (BXCartVariant) object;

                for (BXCartVariant cartVariant : cartVariants) {
                    if (cartVariant.getVariantId() != null && cartVariant.getVariantId().equals(itemVariant.getVariantId())) {
                        if (cartVariant.getQuantity() != itemVariant.getQuantity()) {
                            updateAt(a, cartVariant);
                            // Stops after the first match whose quantity differs; a match with an
                            // equal quantity lets the search go on.
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Delegating here keeps the type choice consistent with the binder that later creates and
        // binds the holder.
        return binderAdapter.getItemViewType(items.get(position));
    }

    @Override
    public BinderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return binderAdapter.createViewHolder(parent, viewType, null);
    }

    @Override
    public void onBindViewHolder(BinderViewHolder holder, int position) {
        binderAdapter.bindViewHolder(holder, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Inner rather than static, because binding needs the adapter's cartItemUpdateListener.
     */
    private final class CartVariantBinder implements TypeViewBinder<BinderViewHolder, BXCartVariant> {
        @Override
        public SupportedTypes<? extends BXCartVariant> getSupportedTypes() {
            return SupportedTypes.newBuilder().add(BXCartVariant.class).build();
        }

        @Override
        public BinderViewHolder createViewHolder(ViewGroup parent, LayoutInflater inflater) {
            View itemView = inflater.inflate(R.layout.cart_itemview, parent, false);
            BinderViewHolder holder = new BinderViewHolder(itemView);
            return holder;
        }

        @Override
        public void bindViewHolder(BinderViewHolder holder, BXCartVariant cartVariant) {
            CartItemView cartItemView = (CartItemView) holder.itemView;
            cartItemView.bindTo(cartVariant, cartItemUpdateListener);
        }
    }

    /**
     * Static because it uses only the item; it binds only summary items of TYPE_SHIPPING.
     */
    private static final class SectionShippingBinder implements DynamicTypeViewBinder<BinderViewHolder, CartSection.SummaryItem> {
        @Override
        public <S extends CartSection.SummaryItem> boolean isSupportedForBind(S item) {
            return item.type == CartSection.SummaryItem.TYPE_SHIPPING;
        }

        @Override
        public BinderViewHolder createViewHolder(ViewGroup parent, LayoutInflater inflater) {
            View itemView = inflater.inflate(R.layout.cart_section_shipping_itemview, parent, false);
            BinderViewHolder holder = new BinderViewHolder(itemView);
            return holder;
        }

        @Override
        public void bindViewHolder(BinderViewHolder holder, CartSection.SummaryItem item) {
            BXStore.StoreType storeType = item.storeType;
            Cart cart = item.cart;

            CartShippingItemView cartShippingItemView = (CartShippingItemView) holder.itemView;
            // Every shipping figure is asked of the cart for this row's store type, so one view
            // class serves each store type.
            cartShippingItemView.bindTo(
                    storeType,
                    cart.qualifiesForFreeShipping(storeType),
                    cart.isMinSpentForFreeShippingSet(storeType),
                    cart.minSpentForFreeShipping(storeType),
                    cart.minSpent(storeType),
                    cart.totalPrice(storeType),
                    cart.minMet(storeType)
            );
        }
    }

    /**
     * Inner because it reads priceTemplate and the items list.
     */
    private final class SectionTotalBinder implements DynamicTypeViewBinder<BinderViewHolder, CartSection.SummaryItem> {
        @Override
        public <S extends CartSection.SummaryItem> boolean isSupportedForBind(S item) {
            return item.type == CartSection.SummaryItem.TYPE_TOTAL;
        }

        @Override
        public BinderViewHolder createViewHolder(ViewGroup parent, LayoutInflater inflater) {
            View itemView = inflater.inflate(R.layout.cart_section_total_itemview, parent, false);
            BinderViewHolder holder = new BinderViewHolder(itemView);
            return holder;
        }

        @Override
        public void bindViewHolder(BinderViewHolder holder, CartSection.SummaryItem item) {
            ViewGroup viewGroup = (ViewGroup) holder.itemView;
            Context context = viewGroup.getContext();

            View divider = viewGroup.findViewById(R.id.divider);
            // Hidden first because holders are reused; only the non-wholesale branch can show it
            // again.
            divider.setVisibility(View.GONE);
            TextView title = (TextView) viewGroup.findViewById(R.id.title_text);
            if (item.storeType == BXStore.StoreType.WHOLESALE) {
                // Wholesale rows use the standard count string with the wholesale quantity; any
                // other store type uses the express string.
                title.setText(context.getString(R.string.cart_section_total_num_standard, "" + item.cart.wholesaleQuantityInCart()));
            }
            else {
                title.setText(context.getString(R.string.cart_section_total_num_express, "" + item.cart.expressQuantityInCart()));

                // The divider shows only on a non-wholesale total row, and only when the list has
                // more than one row.
                if (items != null && items.size() > 1) {
                    divider.setVisibility(View.VISIBLE);
                }
            }

            viewGroup.setTag(item.storeType);
            TextView total = (TextView) viewGroup.findViewById(R.id.total_text);
            // Only EXPRESS takes the express total; any other store type reads the wholesale
            // total.
            double totalPrice = item.storeType == BXStore.StoreType.EXPRESS ? item.cart.express().totalPrice() : item.cart.wholesale().totalPrice();
            total.setText(priceTemplate.toString(totalPrice));
        }
    }

    /**
     * A callback that will be called when some cart change occurs
     */
    public interface CartItemUpdateListener {
        void quantityChanged();
        void itemDeleted();
    }
}
