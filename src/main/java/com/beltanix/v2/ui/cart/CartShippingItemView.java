/*
 * A cart row that shows how far the order total is from the checkout minimum and from the
 * free-shipping threshold. It does this with a message, an optional info line and a horizontal bar
 * drawn by CartShippingDrawable. onFinishInflate injects the managers, binds the child views and
 * installs the drawable, so bindTo only works after inflation. bindTo picks the bar fraction and
 * colour and hands the amounts to updateText. updateText chooses message resources by store type
 * and by flags from the user, boxed pass, membership, warehouse and delivery-time managers.
 */
package com.beltanix.v2.ui.cart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.dagger.Injector;
import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.manager.BoxedPassManager;
import com.beltanix.manager.MembershipManager;
import com.beltanix.model.warehouse.BXStore;
import com.beltanix.user.UserManager;
import com.beltanix.util.PriceTemplate;
import com.beltanix.util.Truss;

import javax.inject.Inject;

final class CartShippingItemView extends LinearLayout {

    /**
     * These constants are colour resource ids, not colours; CartShippingDrawable.setProgress
     * resolves them through ContextCompat.
     */
    private static final int PROGRESS_0 = R.color.cart_express_shipping_progress_0;
    private static final int PROGRESS_1 = R.color.cart_express_shipping_progress_1;
    private static final int PROGRESS_2 = R.color.cart_express_shipping_progress_2;
    private static final int ADA_PRIMARY_DARK = R.color.ada_primary_dark;

    @Inject PriceTemplate priceTemplate;
    @Inject DeliveryTimeManager deliveryTimeManager;
    @Inject UserManager userManager;
    @Inject MembershipManager membershipManager;
    @Inject BoxedPassManager boxedPassManager;
    @Inject BXWarehouseManager warehouseManager;

    @Bind(R.id.shipping_message) TextView shippingMesage;
    @Bind(R.id.shipping_progress) FrameLayout shippingProgress;
    @Bind(R.id.shipping_info_layout) LinearLayout shippingInfoLayout;
    @Bind(R.id.shipping_info) TextView shippingInfo;

    /**
     * This field is null until onFinishInflate, so calling bindTo before inflation finishes throws
     * a NullPointerException.
     */
    private CartShippingDrawable background;

    public CartShippingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Injection comes first, then view binding. The drawable is attached last because it needs
        // the shippingProgress field that ButterKnife.bind fills.
        Injector.inject(getContext(), this);
        ButterKnife.bind(this);
        background = new CartShippingDrawable(getContext());
        //noinspection deprecation
        shippingProgress.setBackgroundDrawable(background);
    }

    /**
     * All amounts are plain doubles in the same currency unit. total is compared against two
     * thresholds: minSpent for checkout and minSpentFreeShippingLimit for free shipping.
     */
    public void bindTo(BXStore.StoreType storeType, boolean freeShipping, boolean hasMinimumSpendShippingLimit, double minSpentFreeShippingLimit, double minSpent, double total, boolean hasMinSpentForCheckOut) {
        // With an active boxed pass and no free shipping flag, shipping is free once the limit is exceeded
        boolean hasFreeShipping = boxedPassManager.isActive() && !freeShipping ? total > minSpentFreeShippingLimit : freeShipping;
        // && binds tighter than ||, so this reads (hasFreeShipping &&
        // hasMinimumSpendShippingLimit) || total > limit. For example, a total of 40 against a
        // limit of 35 takes this branch whatever the flags are.
        if (hasFreeShipping && hasMinimumSpendShippingLimit || total > minSpentFreeShippingLimit) {
            // Passing 0 as the free-shipping amount means updateText can only show the
            // checkout-minimum message or a free-shipping message.
            double minSpentRequired = minSpent - total;
            updateText(storeType, 0D, minSpent - total);
            if (minSpentRequired > 0) {
                // The bar measures progress toward the checkout minimum. With minSpent 25 and
                // total 20, 5 is still required and the bar fills to 0.8.
                background.setProgress((float) (total / minSpent), storeType != BXStore.StoreType.WHOLESALE ? PROGRESS_2 : ADA_PRIMARY_DARK);
            } else {
                // Once the minimum is met, the bar is drawn full. The colour depends only on
                // whether the store is wholesale.
                background.setProgress(1, storeType != BXStore.StoreType.WHOLESALE ? PROGRESS_2 : ADA_PRIMARY_DARK);
            }
        } else {
            // This branch is reached only with total at or below the limit, so the fraction stays
            // within 0..1 when the limit is positive. For example, 15 of 50 gives 0.3.
            float freeShippingProgress = (float) (total / minSpentFreeShippingLimit);
            // Both shortfalls are passed on, and updateText gives the checkout shortfall priority
            // over the free-shipping one.
            updateText(storeType, minSpentFreeShippingLimit - total, minSpent - total);
            if (storeType == BXStore.StoreType.WHOLESALE) {
                background.setProgress(freeShippingProgress, ADA_PRIMARY_DARK);
            } else {
                // Non-wholesale bars switch colour once the checkout minimum has been reached.
                background.setProgress(freeShippingProgress, hasMinSpentForCheckOut ? PROGRESS_1 : PROGRESS_0);
            }
        }
    }

    /**
     * Fills the optional green info line and the main message. A positive amount means that much
     * must still be added to reach the threshold.
     */
    private void updateText(BXStore.StoreType storeType, double addToFreeShipping, double addToMinSpent) {
        Truss truss = new Truss().pushSpan(new StyleSpan(Typeface.BOLD));

        int addToFreeShippingMessage;
        int freeShippingMessage;
        // An active boxed pass suppresses both flags. The banner flag also accepts a logged-in
        // user's free-shipping perk, while isDeliveryFree looks only at the next-order flag.
        boolean hasFreeShippingBanner = !boxedPassManager.isActive() && (userManager.freeShippingOnNextOrder() || (userManager.loggedInUser() != null && userManager.loggedInUser().hasFreeShippingPerk()));
        boolean isDeliveryFree = !boxedPassManager.isActive() && userManager.freeShippingOnNextOrder();

        // Only WHOLESALE and EXPRESS are handled; any other store type throws
        // IllegalStateException.
        switch (storeType) {
            case WHOLESALE:
                addToFreeShippingMessage = R.string.cart_shipping_standard_add_for_free;
                freeShippingMessage = R.string.cart_shipping_standard_free;

                // The order-by/get-it-by variant also needs a logged-in user and no active boxed
                // pass. When it applies, the header text includes that user's selected postal
                // code.
                boolean next2hrDelivery = deliveryTimeManager != null && deliveryTimeManager.hasOrderByGetItBy();
                // Order-by / get-it-by messaging with the delivery postal code
                if (next2hrDelivery && (userManager != null && userManager.loggedInUser() != null && !boxedPassManager.isActive())) {
                    addToFreeShippingMessage = R.string.cart_shipping_standard_obgib_add_for_free;
                    freeShippingMessage = R.string.cart_shipping_standard_obgib_free;

                    if (hasFreeShippingBanner) {
                        // Inside the order-by variant, the banner text replaces the free message
                        // but not the add-for-free message.
                        freeShippingMessage = R.string.banner_free_shipping_obgib;
                    }
                    truss.pushSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.cart_section_header_text_green)))
                            .append(getResources().getString(R.string.cart_section_standard_header_obgib_delivery_text, userManager.loggedInUser().getSelectedPostalCode()));

                } else if (hasFreeShippingBanner){
                    freeShippingMessage = R.string.banner_free_shipping;
                }
                break;

            case EXPRESS:
                addToFreeShippingMessage = R.string.cart_shipping_express_add_for_free;
                freeShippingMessage = R.string.cart_shipping_express_free;
                // The free-delivery banner is set first, but a pickup warehouse overrides it with
                // the pickup message.
                if (isDeliveryFree) {
                    freeShippingMessage = R.string.banner_free_delivery;
                }
                if (warehouseManager.hasPickupWarehouse()) {
                    freeShippingMessage = R.string.cart_shipping_express_pickup_free;
                    truss.pushSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.cart_section_header_text_green)))
                            .append(getResources().getString(R.string.cart_section_express_header_pickup_text));
                } else {
                    // EXPRESS always appends a header line, so its info layout is always visible.
                    // WHOLESALE shows one only in the order-by variant.
                    truss.pushSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.cart_section_header_text_green)))
                            .append(getResources().getString(R.string.cart_section_express_header_delivery_text));
                }
                break;

            default:
                throw new IllegalStateException();
        }

        // Visibility depends on whether anything was appended after the bold span was pushed.
        if (truss.build().length() > 0) {
            shippingInfoLayout.setVisibility(VISIBLE);
            shippingInfo.setText(truss.build());
        } else {
            shippingInfoLayout.setVisibility(GONE);
        }

        // Messages are chosen in priority order: checkout shortfall, then free-shipping shortfall,
        // then the wholesale membership message, then the chosen free message. For example, with 5
        // short of checkout and 20 short of free shipping, only the checkout amount is shown,
        // formatted by priceTemplate.
        if (addToMinSpent > 0) {
            shippingMesage.setText(getResources().getString(R.string.cart_shipping_add_to_check_out, priceTemplate.toString(addToMinSpent)));
        } else if (addToFreeShipping > 0) {
            shippingMesage.setText(getResources().getString(addToFreeShippingMessage, priceTemplate.toString(addToFreeShipping)));
        } else if (storeType == BXStore.StoreType.WHOLESALE && membershipManager.isEnrolled()) {
            shippingMesage.setText(membershipManager.getFreeShippingMessage());
        } else {
            // This is the resource-id overload of setText, since freeShippingMessage holds a
            // string resource id.
            shippingMesage.setText(freeShippingMessage);
        }
    }

    /**
     * Draws a bar with two rectangles: the full-bounds background, then a filled part from the
     * left edge out to the progress fraction of the width.
     */
    private static final class CartShippingDrawable extends Drawable {
        /**
         * This paint is static, so every instance shares it. It is created once, with the colour
         * resolved from the first context that reaches the constructor.
         */
        private static Paint backgroundPaint;

        private final Context context;

        private final Paint paint;

        private float currentProgress;
        /**
         * This is the right edge in pixels, cached so draw does not recompute it. It is
         * recalculated whenever the progress or the bounds change.
         */
        private float progressRightBound;

        CartShippingDrawable(Context context) {
            // context is assigned before setProgress is called, because setProgress resolves the
            // colour through it.
            this.context = context;

            paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            // A new drawable starts as an empty bar in the first progress colour.
            this.setProgress(0, R.color.cart_express_shipping_progress_0);

            if (backgroundPaint == null)
                initBackgroundPaint(ContextCompat.getColor(context, R.color.cart_shipping_progress_background));
        }

        /**
         * Stores the fraction, resolves the colour resource, recomputes the right edge and
         * requests a redraw. A progress of 0.8 over a width of 500 gives a right edge of 400.
         */
        void setProgress(float progress, @ColorRes int progressColor) {
            this.currentProgress = progress;
            paint.setColor(ContextCompat.getColor(context, progressColor));
            updateProgressBounds();
            invalidateSelf();
        }

        private static void initBackgroundPaint(@ColorInt int backgroundColor) {
            backgroundPaint = new Paint();
            backgroundPaint.setStyle(Paint.Style.FILL);
            backgroundPaint.setColor(backgroundColor);
        }

        private void updateProgressBounds() {
            Rect bounds = getBounds();
            // Before layout the bounds are empty, so the edge is 0. onBoundsChange recomputes it
            // later, so progress set before layout is not lost.
            if (bounds.isEmpty()) {
                progressRightBound = 0;
            } else {
                progressRightBound = currentProgress * bounds.width();
            }
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();

            // The background is drawn first so the progress rectangle paints over it.
            canvas.drawRect(bounds, backgroundPaint);
            canvas.drawRect(bounds.left, bounds.top, progressRightBound, bounds.bottom, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            // Ignored
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            // Ignored
        }

        @Override
        public int getOpacity() {
            return PixelFormat.OPAQUE;
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            // The edge has to be recomputed here because it scales with the new width.
            super.onBoundsChange(bounds);
            updateProgressBounds();
        }
    }
}
