/*
 * Shows one cart line item. bindTo fills the image, brand, extra info, quantity, stock badges and
 * price from a cart variant, then stores that variant as the view's tag for the click handlers to
 * read back. Tapping the item opens product details, and tapping the quantity opens a picker. The
 * picker's callback writes the new quantity to the current shared cart, or to the regular cart if
 * there is none, then refreshes the price and logs an add or remove for the difference. The
 * services arrive by injection in onFinishInflate, so bindTo works only after inflation completes.
 */
package com.beltanix.v2.ui.cartshared;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.cart.CartManager;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.config.ClientConfigProvider;
import com.beltanix.dagger.Injector;
import com.beltanix.manager.BXWarehouseManager;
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

final class CartSharedItemView extends FrameLayout {

    ImageView image;
    TextView brandName;
    TextView extendedInfo1;
    TextView extendedInfo2;
    TextView price;
    TextView quantity;
    TextView quantityFixed;
    TextView iconImage;
    TextView oosCartTextView;
    @Inject
    ThumborHelper thumborHelper;
    @Inject
    CartSharedManager cartSharedManager;
    @Inject
    ProductViewer productViewer;
    @Inject
    CartManager cartManager;
    @Inject
    BXWarehouseManager warehouseManager;
    @Inject
    ClientConfigProvider configProvider;

    public CartSharedItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Injection runs before view binding, and both run after inflation so the children exist;
        // bindTo relies on the injected managers.
        Injector.inject(getContext(), this);
        ButterKnife.bind(this);
    }

    void showQuantityPicker() {
        BXVariant variant = getBoundVariant();
        // Reads the tag set by bindTo. For product type 1, or for an out-of-stock variant, the
        // picker gets an extra argument of 1; otherwise it opens with its default arguments.
        if(variant != null && variant.getProduct() != null && variant.getProduct().getProductType() == 1) {
            CartSharedQuantityPopup.show(quantity, onCartSharedQuantityChanged, 1);
        } else if(!variant.isInStock()) {
            CartSharedQuantityPopup.show(quantity, onCartSharedQuantityChanged, 1);
        } else {
            CartSharedQuantityPopup.show(quantity, onCartSharedQuantityChanged);
        }
    }

    void doClick() {
        BXAnalytics.AddToCartSourceObject sourceObject = new BXAnalytics.AddToCartSourceObject();
        sourceObject.sourceType = BXAnalytics.AddToCartSourceType.ADD_FROM_CART_SOURCE;
        sourceObject.sourceScreenName = "Cart";
        productViewer.openProductDetails(getBoundVariant(), sourceObject);
    }

    /**
     * Returns whatever bindTo last stored with setTag; the tag is unset until the first bindTo.
     */
    private BXCartVariant getBoundCartVariant() {
        return (BXCartVariant) getTag();
    }

    private BXVariant getBoundVariant() {
        return getBoundCartVariant().getVariant();
    }

    public void bindTo(BXCartVariant variant) {
        // Visibility and alpha are reset first so that rebinding this view to another item does
        // not carry over hidden fields or the fade of an out-of-stock item.
        oosCartTextView.setVisibility(GONE);
        brandName.setVisibility(VISIBLE);
        setAlpha(1f);
        BXVariant variantObject = variant.getVariant();

        int qty = variant.getQuantity();

        // Editable lines show a tappable quantity; the others show a fixed label, such as "Qt: 3"
        // for quantity 3.
        if (cartSharedManager.isCartVariantEditable(variant)) {
            quantityFixed.setVisibility(GONE);
            quantity.setVisibility(VISIBLE);
            quantity.setText(String.valueOf(qty));
        } else {
            quantity.setVisibility(GONE);
            quantityFixed.setVisibility(VISIBLE);
            quantityFixed.setText("Qt: " + String.valueOf(qty));
        }

        String brand = variantObject.getBrand();

        // Brand and entity name are joined with one space only when both are non-empty: "Acme" and
        // "Shirt" give "Acme Shirt", while "" and "Shirt" give "Shirt".
        if (variantObject.getEntityName() != null && !variantObject.getEntityName().isEmpty()) {
            if (!brand.isEmpty()) {
                brand = brand + " ";
            }
            brand = brand + variantObject.getEntityName();
        }

        brandName.setText(brand);

        if (variantObject.getExtendedInfo2() != null && !variantObject.getExtendedInfo2().isEmpty()) {
            extendedInfo2.setVisibility(VISIBLE);
            extendedInfo2.setText(variantObject.getExtendedInfo2());
        } else {
            extendedInfo2.setVisibility(GONE);
        }

        if (variantObject.getExtendedInfo1() != null && !variantObject.getExtendedInfo1().isEmpty()) {
            extendedInfo1.setVisibility(VISIBLE);
            extendedInfo1.setText(variantObject.getExtendedInfo1());
        } else {
            extendedInfo1.setVisibility(GONE);
        }

        // The badge starts hidden. It shows only for a non-express warehouse when the trigger is
        // positive and stock is between 1 and the trigger; with trigger 3, available 2 shows it,
        // while available 0 or 4 does not.
        iconImage.setVisibility(GONE);
        BXInventory inventory = variantObject.getVariantInventory();
        BXClientConfig config = configProvider.getLatestConfig();
        if (inventory != null && config != null && inventory.getWarehouse() != null && !warehouseManager.isWarehouseIdExpress(inventory.getWarehouse())) {
            if ((config.getLastFewBadgeTrigger() > 0 && inventory.getAvailableCount() <= config.getLastFewBadgeTrigger()) && inventory.getAvailableCount() > 0) {
                // Show the "last few" badge in bold
                SpannableString string = new SpannableString(iconImage.getText());
                string.setSpan(new StyleSpan(1), 0, string.length(), 0);
                iconImage.setText(string);
                iconImage.setVisibility(VISIBLE);
            }
        }

        // Passing false makes a zero total show as "FREE" at bind time.
        updatePrice(variantObject, qty, false);

        // Without a usable small image URL the placeholder is loaded directly, so a previous
        // item's image does not stay in the view.
        String imageUrl = thumborHelper.getSmallUrl(variantObject);
        if (imageUrl != null && !imageUrl.isEmpty()) {
            Glide.with(image).load(imageUrl).centerCrop().placeholder(R.drawable.placeholder_photo).into(image);
        } else {
            Glide.with(image).load(R.drawable.placeholder_photo).into(image);
        }

        // This check runs after the other visibility settings so the out-of-stock state wins,
        // hiding the text fields and fading the row.
        if(!variant.getVariant().isInStock()) {
            brandName.setVisibility(GONE);
            extendedInfo1.setVisibility(GONE);
            extendedInfo2.setVisibility(GONE);
            oosCartTextView.setVisibility(VISIBLE);

            setAlpha(0.6f);
        }

        // The tag is set last and is the only link the click handlers have back to the bound item.
        setTag(variant);
    }


    private final CartSharedQuantityPopup.OnCartSharedQuantitySelectedListener onCartSharedQuantityChanged = new CartSharedQuantityPopup.OnCartSharedQuantitySelectedListener() {
        @Override
        public void onCartSharedQuantityChanged(final int newQuantity) {

            BXCartVariant boundVariant = getBoundCartVariant();
            // The result of withQuantity(newQuantity) is what both branches send to a cart and
            // what the price is computed from.
            BXCartVariant boundCartVariant = boundVariant.withQuantity(newQuantity);
            BXVariant boundCartVariantVariant = boundCartVariant.getVariant();

            int prevQuantity;

            if (cartSharedManager.haveCurrentCartShared()) {
                // The previous quantity is read before the update so the difference reflects the
                // change just made.
                prevQuantity = cartSharedManager.getCartShared().getVariantQuantity(boundCartVariantVariant.getId());

                cartSharedManager.updateCartVariant(boundCartVariant, newQuantity);
            } else {
                prevQuantity = cartManager.latestCart().getVariantQuantity(boundCartVariantVariant.getId());

                cartManager.cartUpdater().updateQuantity(Collections.singletonList(boundCartVariant));
            }
            updatePrice(boundCartVariantVariant, newQuantity, true);

            // Going from 2 to 5 logs an add of 3; going from 5 to 2 passes -3 to the remove
            // tracker; an unchanged quantity logs nothing.
            int quantityAdded = newQuantity - prevQuantity;

            if (quantityAdded > 0) {
                BXAnalytics.AddToCartSourceObject sourceObject = new BXAnalytics.AddToCartSourceObject();
                sourceObject.sourceType = BXAnalytics.AddToCartSourceType.ADD_FROM_CART_SOURCE;
                sourceObject.sourceScreenName = "Cart";
                sourceObject.newTotalQuantity = newQuantity;
                BXAnalytics.trackAddToCart(boundCartVariantVariant, quantityAdded, sourceObject);
                BXAnalytics.endAddToCart(null);
            } else if (quantityAdded < 0) {
                BXAnalytics.AddToCartSourceObject sourceObject = new BXAnalytics.AddToCartSourceObject();
                sourceObject.sourceType = BXAnalytics.AddToCartSourceType.ADD_FROM_CART_SOURCE;
                sourceObject.sourceScreenName = "Cart";
                sourceObject.newTotalQuantity = newQuantity;
                BXAnalytics.trackRemoveFromCart(boundCartVariantVariant, quantityAdded, sourceObject);
            }
        }
    };

    /**
     * Writes the quantity text and the line total, price times quantity, formatted as currency
     * when non-zero. A zero total shows "FREE" at bind time and an empty string after a quantity
     * change. For price 2.5 and quantity 4, the total is 10.0.
     */
    private void updatePrice(BXVariant variant, int quantity, boolean quantityChanged) {
        final String qty = String.valueOf(quantity);
        String p = quantityChanged ? "" : "FREE";
        double priceD = variant.getPrice() * quantity;
        if (priceD != 0) {
            p = BXStringUtils.formatDoubleToCurrency(priceD);
        }
        this.quantity.setText(qty);
        price.setText(p);
    }

}
