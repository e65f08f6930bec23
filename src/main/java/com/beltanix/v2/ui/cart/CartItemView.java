/*
 * A cart row that shows one BXCartVariant (name, info lines, price, quantity, badge and image) and
 * lets the user change its quantity or open the product. onFinishInflate injects services and
 * binds views. bindTo must run before any click, because it stores the cart item in the view tag,
 * and the quantity picker, the row click and the quantity callback all read it back from there.
 * Picking a quantity sends it to CartManager, shows the new price at once, tells the adapter's
 * listener, and logs an add or a remove based on the difference from the cart's previous quantity.
 */
package com.beltanix.v2.ui.cart;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.cart.CartManager;
import com.beltanix.config.ClientConfigProvider;
import com.beltanix.dagger.Injector;
import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.manager.BoxedPassManager;
import com.beltanix.model.cart.BXCartVariant;
import com.beltanix.model.clientconfig.BXClientConfig;
import com.beltanix.model.variant.BXInventory;
import com.beltanix.model.variant.BXVariant;
import com.beltanix.util.BXStringUtils;
import com.beltanix.util.ThumborHelper;
import com.beltanix.v2.product.ProductViewer;
import com.bumptech.glide.Glide;

import java.util.Collections;

import javax.inject.Inject;

final class CartItemView extends FrameLayout {
    /**
     * These fields are null until Injector.inject runs in onFinishInflate.
     */
    @Inject CartManager cartManager;
    @Inject ProductViewer productViewer;
    @Inject ThumborHelper thumborHelper;
    @Inject BXWarehouseManager warehouseManager;
    @Inject ClientConfigProvider configProvider;
    @Inject BoxedPassManager boxedPassManager;

    /**
     * These view fields are assigned by ButterKnife.bind in onFinishInflate.
     */
    @Bind(R.id.image) ImageView image;
    @Bind(R.id.brand_name) TextView brandName;
    @Bind(R.id.extended_info1) TextView extendedInfo1;
    @Bind(R.id.extended_info2) TextView extendedInfo2;
    @Bind(R.id.price) TextView price;
    @Bind(R.id.quantity) TextView quantity;
    @Bind(R.id.icon_image) ImageView iconImage;
    @Bind(R.id.oosCartTextView) TextView oosCartTextView;
    /**
     * Replaced on every bindTo and allowed to be null; the quantity callback checks it before use.
     */
    private CartAdapter.CartItemUpdateListener cartItemUpdateListener;

    public CartItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();

        // Injection must happen before any bindTo, because bindTo reads boxedPassManager,
        // configProvider, warehouseManager and thumborHelper.
        Injector.inject(getContext(), this);

        ButterKnife.bind(this);
    }

    /**
     * A single listener is shared by every popup this row opens. It reads the tag when the
     * quantity is chosen, so the change applies to whichever item the row is bound to at that
     * moment.
     */
    final private QuantityPopup.OnQuantitySelectedListener onQuantityChange = new QuantityPopup.OnQuantitySelectedListener() {
        @Override public void onQuantityChanged(int newQuantity) {
            if (cartItemUpdateListener != null) {
                // Any quantity of zero or less is reported to the listener as a deletion rather
                // than a change.
                if (newQuantity > 0) {
                    cartItemUpdateListener.quantityChanged();
                } else {
                    cartItemUpdateListener.itemDeleted();
                }
            }

            BXCartVariant variant = getBoundCartVariant().withQuantity(newQuantity);
            BXVariant v = variant.getVariant();

            // The old quantity is read before updateQuantity so the difference is measured against
            // the cart as it was. If the update were applied synchronously, reading it afterwards
            // would give a difference of 0.
            int originalQuantity = cartManager.latestCart().getVariantQuantity(v.getId());

            cartManager.cartUpdater().updateQuantity(Collections.singletonList(variant), false);

            // isChanged is true here, so a zero total shows empty text instead of "FREE".
            CartItemView.this.updatePrice(v, newQuantity, true);
            // For example, going from 3 to 5 logs an add of 2, and going from 3 to 1 passes -2 to
            // trackRemoveFromCart. An unchanged quantity logs nothing.
            int quantity = newQuantity - originalQuantity;
            if (quantity > 0) {
                BXAnalytics.AddToCartSourceObject sourceObject = new BXAnalytics.AddToCartSourceObject();
                sourceObject.sourceType = BXAnalytics.AddToCartSourceType.ADD_FROM_CART_SOURCE;
                sourceObject.sourceScreenName = "Cart";
                sourceObject.newTotalQuantity = newQuantity;
                BXAnalytics.trackAddToCart(v, quantity, sourceObject);
                // endAddToCart is called only on the add path.
                BXAnalytics.endAddToCart(null);
            } else if (quantity < 0) {
                BXAnalytics.AddToCartSourceObject sourceObject = new BXAnalytics.AddToCartSourceObject();
                sourceObject.sourceType = BXAnalytics.AddToCartSourceType.ADD_FROM_CART_SOURCE;
                sourceObject.sourceScreenName = "Cart";
                sourceObject.newTotalQuantity = newQuantity;
                BXAnalytics.trackRemoveFromCart(v, quantity, sourceObject);
            }
        }
    };

    @SuppressWarnings("unused")
    @OnClick(R.id.quantity) void showQuantityPicker() {
        BXVariant variant = getBoundVariant();
        BXCartVariant cartItem = cartManager.latestCart().findVariantById(variant.getId());
        // The third argument is 1 for product type 1 and for out-of-stock items. It is -1 only for
        // in-stock items of every other type.
        if (variant != null && variant.getProduct() != null && variant.getProduct().getProductType() == 1) {
            QuantityPopup.show(quantity, onQuantityChange, 1, cartItem.getQuantity());
        } else if (variant.isInStock()) {
            QuantityPopup.show(quantity, onQuantityChange, -1, cartItem.getQuantity());
        } else {
            QuantityPopup.show(quantity, onQuantityChange, 1, cartItem.getQuantity());
        }
    }

    @SuppressWarnings("unused")
    @OnClick void doClick() {
        BXAnalytics.AddToCartSourceObject sourceObject = new BXAnalytics.AddToCartSourceObject();
        sourceObject.sourceType = BXAnalytics.AddToCartSourceType.ADD_FROM_CART_SOURCE;
        sourceObject.sourceScreenName = "Cart";
        productViewer.openProductDetails(getBoundVariant(), sourceObject);
    }

    /**
     * Returns null until the first bindTo, because bindTo sets the tag as its final step.
     */
    private BXCartVariant getBoundCartVariant() {
        return (BXCartVariant) getTag();
    }

    private BXVariant getBoundVariant() {
        return getBoundCartVariant().getVariant();
    }

    public void bindTo(BXCartVariant cartItem, CartAdapter.CartItemUpdateListener cartItemUpdateListener) {
        // Visibility and alpha are reset first so that a view previously bound to an out-of-stock
        // item starts again from the normal state.
        oosCartTextView.setVisibility(View.GONE);
        brandName.setVisibility(View.VISIBLE);
        this.setAlpha(1f);

        this.cartItemUpdateListener = cartItemUpdateListener;

        BXVariant variant = cartItem.getVariant();
        int quantity = cartItem.getQuantity();
        this.quantity.setText(String.valueOf(quantity));

        // Despite its name, this variable holds the brand, which is joined to the entity name with
        // a space only when the brand is non-empty. For example, "Acme" and "Paper Towels" give
        // "Acme Paper Towels", while an empty brand gives just "Paper Towels".
        String color = variant.getBrand();

        if (variant.getEntityName() != null && !variant.getEntityName().isEmpty()) {
            if (!color.isEmpty()) {
                color += " ";
            }
            color += variant.getEntityName();
        }
        brandName.setText(color);

        if (variant.getExtendedInfo2() != null && !variant.getExtendedInfo2().isEmpty()) {
            extendedInfo2.setVisibility(View.VISIBLE);
            extendedInfo2.setText(variant.getExtendedInfo2());
        } else {
            extendedInfo2.setVisibility(View.GONE);
        }

        // While Boxed Pass is active, the ineligibility notice takes the place of the variant's
        // own first info line.
        if (boxedPassManager.isActive() && !variant.isBoxedPassEnabled()) {
            extendedInfo1.setVisibility(View.VISIBLE);
            extendedInfo1.setText("Not eligible for Boxed Pass");
        } else if (variant.getExtendedInfo1() != null && !variant.getExtendedInfo1().isEmpty()) {
            extendedInfo1.setVisibility(View.VISIBLE);
            extendedInfo1.setText(variant.getExtendedInfo1());
        } else {
            extendedInfo1.setVisibility(View.GONE);
        }
        // The badge is hidden by default and is shown only by one of the two branches below.
        iconImage.setVisibility(GONE);

        BXInventory inventory = variant.getVariantInventory();
        BXClientConfig bxClientConfig = configProvider.getLatestConfig();
        // The bonus badge takes precedence over the last-few badge. Each branch sets its own size
        // in dp converted to pixels, because the layout params may still hold the other branch's
        // size; at density 2.0, 33dp becomes 66px.
        if (boxedPassManager.isActive() && cartItem.hasBoxedPassBonus()) {
            iconImage.setImageResource(R.drawable.boxed_pass_ple_bonus_badge);
            iconImage.setVisibility(VISIBLE);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iconImage.getLayoutParams();
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            float iconWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 33, metrics);
            float iconHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 33, metrics);
            float iconMarginLeft = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, metrics);
            params.width = (int) iconWidth;
            params.height = (int) iconHeight;
            params.leftMargin = (int) iconMarginLeft;
            iconImage.setLayoutParams(params);
        } else if (inventory != null && bxClientConfig != null &&
                   inventory.getWarehouse() != null && !warehouseManager.isWarehouseIdExpress(inventory.getWarehouse()) &&
                   bxClientConfig.getLastFewBadgeTrigger() > 0 &&
                   inventory.getAvailableCount() <= bxClientConfig.getLastFewBadgeTrigger() &&
                   inventory.getAvailableCount() > 0) {
            iconImage.setImageResource(R.drawable.last_few_ple);
            iconImage.setVisibility(VISIBLE);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iconImage.getLayoutParams();
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            float iconWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, metrics);
            float iconHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, metrics);
            float iconMarginLeft = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, metrics);
            params.width = (int) iconWidth;
            params.height = (int) iconHeight;
            params.leftMargin = (int) iconMarginLeft;
            iconImage.setLayoutParams(params);
        }

        // isChanged is false here, so a zero total shows "FREE". This call also rewrites the
        // quantity text set above with the same value.
        updatePrice(variant, quantity, false);

        String imageUrl = thumborHelper.getSmallUrl(variant);

        // A null or empty URL loads the placeholder drawable directly instead of a remote image.
        if (imageUrl != null && !imageUrl.isEmpty()) {
            Glide.with(image)
                    .load(imageUrl)
                    .centerInside()
                    .placeholder(R.drawable.placeholder_photo)
                    .into(image);
        } else {
            Glide.with(image)
                    .load(R.drawable.placeholder_photo)
                    .into(image);
        }

        // An out-of-stock item overrides the visibility choices made above, showing only the
        // out-of-stock label and fading the row to 0.6 alpha. The badge keeps whatever state was
        // set above.
        if (!cartItem.getVariant().isInStock()) {
            brandName.setVisibility(View.GONE);
            extendedInfo1.setVisibility(View.GONE);
            extendedInfo2.setVisibility(View.GONE);
            oosCartTextView.setVisibility(View.VISIBLE);
            this.setAlpha(0.6f);
        }
        // The tag is set last and is the only place the click handlers and the quantity callback
        // find the item.
        setTag(cartItem);
    }

    /**
     * The total is the unit price times the quantity; a non-zero total is formatted as currency,
     * otherwise the text is "FREE" on bind and empty after a change. For example, 2.50 × 4 formats
     * 10.0, and a price of 0 falls back to the free text.
     */
    private void updatePrice(BXVariant variant, int quantity, boolean isChanged) {
        String priceStr = String.valueOf(quantity);
        String freeStr = isChanged ? "" : "FREE";
        double freePriceValue = variant.getPrice() * quantity;
        String priceValue = freePriceValue != 0 ? BXStringUtils.formatDoubleToCurrency(freePriceValue) : freeStr;

        this.quantity.setText(priceStr);
        this.price.setText(priceValue);
    }
}
