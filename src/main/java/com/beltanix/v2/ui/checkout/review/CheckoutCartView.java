/*
 * Shows an expandable checkout summary that lists the items of a cart, a bundle or a shared cart
 * in a non-scrolling RecyclerView. Each bind method builds a flat list that mixes store headers,
 * per-actor headers and variant rows, and adds up cartViewHeight in dp as it goes. After the next
 * global layout, updateRecycler sets the recycler's height from that total, and tapping the header
 * switches between that height and zero. The Adapter reads the shared isBundle, bundleDiscount and
 * priceTemplate fields, so the most recent bind call decides how every row is drawn.
 */
package com.beltanix.v2.ui.checkout.review;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.cart.Cart;
import com.beltanix.cartshared.CartShared;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.dagger.Injector;
import com.beltanix.model.bundles.BXBundle;
import com.beltanix.model.bundles.BXBundleVariantEntity;
import com.beltanix.model.cart.BXCartVariant;
import com.beltanix.model.cartshared.BXCartSharedActorLineItem;
import com.beltanix.model.warehouse.BXStore;
import com.beltanix.util.PriceTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CheckoutCartView extends LinearLayout {

    RecyclerView recycler;
    ImageView arrow;
    TextView title;
    /**
     * These dp row heights are used only to work out the expanded recycler height. Because the
     * recycler cannot scroll, heights that differ from the real layouts leave the expanded list
     * cut off or padded with a gap.
     */
    private static final float CART_ITEM_HEIGHT = 96.0f;
    private static final float CART_ITEM_HEADER_HEIGHT = 48.0f;
    /**
     * Total expanded height in dp, recomputed by the list builders and converted to pixels in
     * updateRecycler.
     */
    private float cartViewHeight = 0.0f;
    /**
     * Current expand state; every bind method starts the view expanded.
     */
    private boolean recyclerExpanded = false;

    private Cart cart;
    private CartShared cartShared;
    private boolean isBundle;
    private BXBundle bundle;
    private PriceTemplate priceTemplate;
    /**
     * Percentage of each variant price shown on bundle rows; only bindToBundle sets it, and it is
     * passed on to CartPopupItemView.bindTo.
     */
    private float bundleDiscount = 0f;
    private Adapter adapter;

    public CheckoutCartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * onFinishInflate must already have bound title and recycler. createItemsList runs before the
     * layout callback is registered, so cartViewHeight is ready when updateRecycler runs.
     */
    public void bindToCart(Cart cart, PriceTemplate priceTemplate) {
        this.isBundle = false;
        this.cart = cart;
        this.priceTemplate = priceTemplate;

        recyclerExpanded = true;
        title.setText(R.string.cart_details);

        RecyclerLayoutManager recyclerLayoutManager = new RecyclerLayoutManager(getContext());
        recycler.setLayoutManager(recyclerLayoutManager);
        adapter = new Adapter(LayoutInflater.from(getContext()), createItemsList(cart));
        recycler.setAdapter(adapter);
        // The height is applied once, after the next layout pass. The listener removes itself
        // first because updateRecycler calls requestLayout, which would otherwise cause another
        // global layout and call it again.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                updateRecycler(recyclerExpanded);
            }
        });
    }

    /**
     * Setting isBundle makes the adapter cast variant rows to BXBundleVariantEntity and price them
     * with bundleDiscount.
     */
    public void bindToBundle(BXBundle bundle, PriceTemplate priceTemplate) {
        this.isBundle = true;
        this.bundle = bundle;
        // The bundle price divided by the unbundled price, scaled by 100, so every item's shown
        // price is reduced in the same ratio as the whole bundle.
        this.bundleDiscount = bundle.getPrice() / bundle.getNoBundlePrice() * 100f;
        this.priceTemplate = priceTemplate;

        recyclerExpanded = true;
        title.setText(R.string.bundle_details);

        RecyclerLayoutManager recyclerLayoutManager = new RecyclerLayoutManager(getContext());
        recycler.setLayoutManager(recyclerLayoutManager);
        adapter = new Adapter(LayoutInflater.from(getContext()), createBundleList(bundle));
        recycler.setAdapter(adapter);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                updateRecycler(recyclerExpanded);
            }
        });
    }

    /**
     * cartShared may be null, which gives an empty list; cartSharedManager supplies the actor
     * captions.
     */
    public void bindToCartShared(CartSharedManager cartSharedManager, CartShared cartShared, PriceTemplate priceTemplate) {
        this.isBundle = false;
        this.cartShared = cartShared;
        this.priceTemplate = priceTemplate;

        recyclerExpanded = true;
        title.setText(R.string.cartshared_details);

        RecyclerLayoutManager recyclerLayoutManager = new RecyclerLayoutManager(getContext());
        recycler.setLayoutManager(recyclerLayoutManager);
        adapter = new Adapter(LayoutInflater.from(getContext()), createCartSharedList(cartSharedManager, cartShared));
        recycler.setAdapter(adapter);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                updateRecycler(recyclerExpanded);
            }
        });
    }

    /**
     * Converts dp to pixels using the display density, rounding to the nearest pixel. For example,
     * 3 variant rows give 288 dp, and at density 2.0 that is (int)(576 + 0.5) = 576 px. Collapsing
     * sets the height to 0 instead of hiding the view. requestLayout is needed because changing
     * the layout params alone does not start a new layout. The arrow icon follows the state.
     */
    private void updateRecycler(boolean isExpanded){
        final float scale = getContext().getResources().getDisplayMetrics().density;
        if (isExpanded){
            recyclerExpanded = true;
            recycler.getLayoutParams().height = (int) (cartViewHeight * scale + 0.5f);
            recycler.requestLayout();
            arrow.setImageResource(R.drawable.arrow_up);
        }
        else{
            recyclerExpanded = false;
            recycler.getLayoutParams().height = 0;
            recycler.requestLayout();
            arrow.setImageResource(R.drawable.arrow_down);
        }
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        // The fields are bound here, so none of the bind methods may be called before inflation
        // finishes.
        ButterKnife.bind(this);
        Injector.inject(getContext(), this);
    }

    /**
     * Resets cartViewHeight and then adds to it alongside each list entry. A mixed cart gets a
     * WHOLESALE header and an EXPRESS header, each 48 dp, before that section's variants; a
     * single-store cart lists its variants with no header. For 2 wholesale variants and 1 express
     * variant in a mixed cart: 48 + 2*96 + 48 + 96 = 384 dp. If none of the three checks passes,
     * the list is empty and the height stays 0.
     */
    private List<Object> createItemsList(Cart cart) {
        cartViewHeight = 0.0f;
        List<Object> list = new ArrayList<Object>(cart.variantsInCart());
        if (cart.canCheckoutMixedCart()) {
            list.add(BXStore.StoreType.WHOLESALE);
            list.addAll(cart.wholesale().variants());
            cartViewHeight += CART_ITEM_HEADER_HEIGHT + (cart.wholesale().variants().size() * CART_ITEM_HEIGHT);

            list.add(BXStore.StoreType.EXPRESS);
            list.addAll(cart.express().variants());
            cartViewHeight += CART_ITEM_HEADER_HEIGHT + (cart.express().variants().size() * CART_ITEM_HEIGHT);
        } else if (cart.canCheckoutWholesale()) {
            list.addAll(cart.wholesale().variants());
            cartViewHeight += cart.wholesale().variants().size() * CART_ITEM_HEIGHT;
        } else if (cart.canCheckoutExpress()) {
            list.addAll(cart.express().variants());
            cartViewHeight += cart.express().variants().size() * CART_ITEM_HEIGHT;
        }
        return list;
    }

    /**
     * The height is one 48 dp header allowance plus 96 dp per variant, so 3 variants give 48 + 288
     * = 336 dp. No header row is added to the list itself.
     */
    private List<Object> createBundleList(BXBundle bxBundle) {
        cartViewHeight = 0.0f;
        List<Object> list = new ArrayList<>(bxBundle.getOrderVariants().size());
        list.addAll(bxBundle.getOrderVariants());
        cartViewHeight += CART_ITEM_HEADER_HEIGHT + (bxBundle.getOrderVariants().size() * CART_ITEM_HEIGHT);
        return list;
    }

    private List<Object> createCartSharedList(CartSharedManager cartSharedManager, CartShared cartShared) {
        // For a null cartShared, an empty list is returned and cartViewHeight is left unchanged.
        if (cartShared == null) {
            return new ArrayList<Object>(0);
        }
        // Actor groups follow the order of this key list. A key with no entry in a section's map
        // is skipped, so an actor gets a header only in sections where it has items.
        ArrayList<String> actorKeyList = cartShared.getActorKeyList();
        cartViewHeight = 0.0f;
        List<Object> list = new ArrayList<Object>(cartShared.variantsInCart());
        // A mixed cart adds a store header for each section. Then, for each actor, it adds a
        // BXCartSharedActorLineItem header holding the possessive caption and that actor's
        // subtotal, followed by the actor's variants. Example: wholesale actor A with 2 items and
        // express actor B with 1 item give 48 + (48 + 192) + 48 + (48 + 96) = 480 dp.
        if (cartShared.canCheckoutMixedCart()) {
            list.add(BXStore.StoreType.WHOLESALE);
            cartViewHeight += CART_ITEM_HEADER_HEIGHT;

            HashMap<String, ArrayList<BXCartVariant>> cartVariantMap = cartShared.getWholesaleVariantListMap();
            for (int i = 0; i < actorKeyList.size(); i++) {
                String actorKey = actorKeyList.get(i);
                if (cartVariantMap.containsKey(actorKey)) {
                    String actorCaption = cartSharedManager.getActorItemPossessive(actorKey);
                    double actorCaptionSubtotal = CartShared.getCartVariantSubtotal(cartVariantMap.get(actorKey));
                    list.add(new BXCartSharedActorLineItem(actorKey, actorCaption, actorCaptionSubtotal));

                    cartViewHeight += CART_ITEM_HEADER_HEIGHT;

                    list.addAll(cartVariantMap.get(actorKey));
                    int actorVariantListSize = cartVariantMap.get(actorKey).size();
                    cartViewHeight += actorVariantListSize * CART_ITEM_HEIGHT;
                }
            }

            list.add(BXStore.StoreType.EXPRESS);
            cartViewHeight += CART_ITEM_HEADER_HEIGHT;

            cartVariantMap = cartShared.getExpressVariantListMap();
            for (int i = 0; i < actorKeyList.size(); i++) {
                String actorKey = actorKeyList.get(i);
                if (cartVariantMap.containsKey(actorKey)) {
                    String actorCaption = cartSharedManager.getActorItemPossessive(actorKey);
                    double actorCaptionSubtotal = CartShared.getCartVariantSubtotal(cartVariantMap.get(actorKey));
                    list.add(new BXCartSharedActorLineItem(actorKey, actorCaption, actorCaptionSubtotal));

                    cartViewHeight += CART_ITEM_HEADER_HEIGHT;

                    list.addAll(cartVariantMap.get(actorKey));
                    int actorVariantListSize = cartVariantMap.get(actorKey).size();
                    cartViewHeight += actorVariantListSize * CART_ITEM_HEIGHT;
                }
            }
        } else if (cartShared.canCheckoutWholesale()) {
            HashMap<String, ArrayList<BXCartVariant>> cartVariantMap = cartShared.getWholesaleVariantListMap();
            for (int i = 0; i < actorKeyList.size(); i++) {
                String actorKey = actorKeyList.get(i);
                if (cartVariantMap.containsKey(actorKey)) {
                    String actorCaption = cartSharedManager.getActorItemPossessive(actorKey);
                    double actorCaptionSubtotal = CartShared.getCartVariantSubtotal(cartVariantMap.get(actorKey));
                    list.add(new BXCartSharedActorLineItem(actorKey, actorCaption, actorCaptionSubtotal));

                    cartViewHeight += CART_ITEM_HEADER_HEIGHT;

                    list.addAll(cartVariantMap.get(actorKey));
                    int actorVariantListSize = cartVariantMap.get(actorKey).size();
                    cartViewHeight += actorVariantListSize * CART_ITEM_HEIGHT;
                }
            }
        } else if (cartShared.canCheckoutExpress()) {
            HashMap<String, ArrayList<BXCartVariant>> cartVariantMap = cartShared.getExpressVariantListMap();
            for (int i = 0; i < actorKeyList.size(); i++) {
                String actorKey = actorKeyList.get(i);
                if (cartVariantMap.containsKey(actorKey)) {
                    String actorCaption = cartSharedManager.getActorItemPossessive(actorKey);
                    double actorCaptionSubtotal = CartShared.getCartVariantSubtotal(cartVariantMap.get(actorKey));
                    list.add(new BXCartSharedActorLineItem(actorKey, actorCaption, actorCaptionSubtotal));

                    cartViewHeight += CART_ITEM_HEADER_HEIGHT;

                    list.addAll(cartVariantMap.get(actorKey));
                    int actorVariantListSize = cartVariantMap.get(actorKey).size();
                    cartViewHeight += actorVariantListSize * CART_ITEM_HEIGHT;
                }
            }
        }
        return list;
    }


    /**
     * Called from the header click; switches between the full computed height and zero.
     */
    void toggleCartView() {
        updateRecycler(!recyclerExpanded);
    }

    /**
     * Plain holder; each row is reached through itemView and its kind through getItemViewType.
     */
    private static final class Vh extends RecyclerView.ViewHolder {
        public Vh(View itemView) {
            super(itemView);
        }
    }

    /**
     * The row type comes from the runtime class of each item: StoreType entries are store headers,
     * BXCartSharedActorLineItem entries are actor headers, and anything else is treated as a
     * variant row.
     */
    private final class Adapter extends RecyclerView.Adapter<Vh> {
        private static final int TYPE_STORE = 0;
        private static final int TYPE_ACTOR = 1;
        private static final int TYPE_VARIANT = 2;

        private final LayoutInflater inflater;
        private final List<Object> items;

        public Adapter(LayoutInflater inflater, List<Object> items) {
            this.inflater = inflater;
            this.items = items;
        }

        @Override public int getItemViewType(int position) {
            if (items.get(position) instanceof BXStore.StoreType) {
                return TYPE_STORE;
            }
            if (items.get(position) instanceof BXCartSharedActorLineItem) {
                return TYPE_ACTOR;
            }
            // Variant rows must be BXBundleVariantEntity when isBundle is set and BXCartVariant
            // otherwise, or the cast in onBindViewHolder fails.
            return TYPE_VARIANT;
        }

        @Override public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            if (viewType == TYPE_STORE) {
                // The layouts must match the casts in onBindViewHolder. Both header layouts need a
                // TextView as their first child, the actor layout needs a second TextView, and the
                // item layout's root must be a CartPopupItemView.
                view = inflater.inflate(R.layout.create_order_cart_summary_view, parent, false);
            } else if (viewType == TYPE_ACTOR) {
                view = inflater.inflate(R.layout.create_order_cart_actor_view, parent, false);
            } else {
                view = inflater.inflate(R.layout.create_order_cart_itemview, parent, false);
            }
            return new Vh(view);
        }

        @Override public void onBindViewHolder(Vh vh, int position) {
            if (vh.getItemViewType() == TYPE_STORE) {
                ViewGroup header = (ViewGroup) vh.itemView;

                Context context = header.getContext();
                BXStore.StoreType storeType = (BXStore.StoreType) items.get(position);
                // The tag holds the item last drawn in this header, and the text is rewritten only
                // when a different object arrives, compared by identity. WHOLESALE shows the
                // standard total label, and any other type shows the express one.
                if (header.getTag() != storeType) {
                    ((TextView) header.getChildAt(0))
                            .setText(storeType == BXStore.StoreType.WHOLESALE
                                    ? context.getString(R.string.cart_section_total_standard)
                                    : context.getString(R.string.cart_section_total_express));
                }

                header.setTag(storeType);
            } else if (vh.getItemViewType() == TYPE_ACTOR) {
                ViewGroup header = (ViewGroup) vh.itemView;

                Context context = header.getContext();
                BXCartSharedActorLineItem actorLineItem = (BXCartSharedActorLineItem) items.get(position);
                // Child 0 shows the label followed by the actor noun string, and child 1 shows the
                // subtotal formatted with the current priceTemplate.
                if (header.getTag() != actorLineItem) {
                    //Label + Noun String
                    ((TextView) header.getChildAt(0)).setText(actorLineItem.getLabel() + " " + context.getString(R.string.cartshared_header_actor_noun));
                    ((TextView) header.getChildAt(1)).setText(priceTemplate.toString(actorLineItem.getSubtotal()));
                }

                header.setTag(actorLineItem);
            } else {
                // Bundle rows pass bundleDiscount. Cart rows pass no discount and may add the
                // bonus badge, which has to come after bindTo because bindTo hides the icon when
                // it redraws a row.
                if (isBundle) {
                    BXBundleVariantEntity variant = (BXBundleVariantEntity) items.get(position);
                    ((CartPopupItemView) vh.itemView).bindTo(variant.getVariant(), variant.getQuantity(), priceTemplate, true, bundleDiscount);
                } else {
                    BXCartVariant variant = (BXCartVariant) items.get(position);
                    ((CartPopupItemView) vh.itemView).bindTo(variant.getVariant(), variant.getQuantity(), priceTemplate, false, 0.0f);
                    if (variant.hasBoxedPassBonus()) {
                        ((CartPopupItemView) vh.itemView).showBoxedPassBonusBadge();
                    }
                }
            }
        }

        @Override public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Turns off scrolling in both directions, so the recycler shows rows only within the height
     * set by updateRecycler.
     */
    public static class RecyclerLayoutManager extends LinearLayoutManager {

        private boolean isScrollEnabled = true;

        public RecyclerLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean canScrollHorizontally() {
            return false;
        }

        @Override
        public boolean canScrollVertically() {
            // Scrolling is disabled
            return false;
        }
    }
}
