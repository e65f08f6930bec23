/*
 * Shows the checkout review screen: shipping, billing, phone, express, price and cart sections,
 * plus the order total and a checkout button. Once inflated it gets its services injected and its
 * child views bound, and while attached it serves as the presenter's view and listens on the event
 * bus. The presenter pushes a summary through showSummaryReview, which feeds every section and
 * keeps the summary for later use on attach and on delivery-time refresh events. checkout hands
 * order creation back to the presenter.
 */
package com.beltanix.v2.ui.checkout.review;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltanix.R;
import com.beltanix.cart.CartUpdater;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.config.ClientConfigProvider;
import com.beltanix.dagger.Injector;
import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.manager.SmartCartManager;
import com.beltanix.model.smartcart.BXSmartCart;
import com.beltanix.util.PriceTemplate;
import com.beltanix.v2.checkout.flow.CheckoutSummaryPresenter;
import com.beltanix.v2.checkout.flow.SummaryReview;
import com.beltanix.v2.ui.cart.DeliveryTimeManager;
import com.beltanix.v2.ui.cart.DeliveryTimeManagerEvents;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

public final class CheckoutReviewView extends LinearLayout implements CheckoutSummaryPresenter.View {
    @Inject CheckoutSummaryPresenter presenter;
    @Inject PriceTemplate priceTemplate;
    @Inject ClientConfigProvider configProvider;
    @Inject SmartCartManager smartCartManager;
    @Inject CartSharedManager cartSharedManager;
    @Inject
    DeliveryTimeManager deliveryTimeManager;
    @Inject
    BXWarehouseManager warehouseManager;
    @Inject
    EventBus bus;
    @Inject CartUpdater cartUpdater;
    @Bind(R.id.membership_banner) CheckoutMembershipBanner membershipBanner;
    @Bind(R.id.shipping) ShippingView shipping;
    @Bind(R.id.billing) BillingView billing;
    @Bind(R.id.phone) PhoneView phone;
    @Bind(R.id.smart_cart) SmartCartView smartCart;
    @Bind(R.id.express) ExpressDeliveryView express;
    @Bind(R.id.priceReview) PriceReviewView priceReview;
    @Bind(R.id.totalCost) TextView totalCost;
    @Bind(R.id.cart_details) CheckoutCartView cartView;
    /**
     * Last summary passed to showSummaryReview; read again when the view attaches and on
     * delivery-time refreshes.
     */
    private SummaryReview summaryReview;

    public CheckoutReviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        // Injection and binding both happen here, so injected and bound fields are usable only
        // after inflation finishes.
        Injector.inject(getContext(), this);
        ButterKnife.bind(this);
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        presenter.takeView(this);
        // The first non-null source wins, checked in the order cart, shared cart, bundle; if all
        // three are null the cart section is left unbound.
        if (summaryReview.cart() != null) {
            cartView.bindToCart(summaryReview.cart(), priceTemplate);
        } else if (summaryReview.cartShared() != null) {
            cartView.bindToCartShared(cartSharedManager, summaryReview.cartShared(), priceTemplate);
        } else if (summaryReview.bundle() != null) {
            cartView.bindToBundle(summaryReview.bundle(), priceTemplate);
        }
        // greenrobot EventBus throws if the same subscriber is registered twice, so the check
        // avoids that failure when the view is attached again.
        if (bus!= null && !bus.isRegistered(this)) {
            bus.register(this);
        }
    }

    /**
     * Redraws the shipping section when delivery times refresh, except in the case where
     * showSummaryReview hid it: a pickup warehouse with no wholesale items.
     */
    public void onEventMainThread (DeliveryTimeManagerEvents.DeliveryTimeManagerRefreshed event) {
        if(warehouseManager.hasPickupWarehouse() && !summaryReview.hasWholesale()){
            // shipping stays hidden for pickup-only orders
        }else{
            shipping.bindTo(summaryReview);
        }
    }

    @Override protected void onDetachedFromWindow() {
        presenter.dropView(this);
        super.onDetachedFromWindow();
        if (bus != null && bus.isRegistered(this)) {
            bus.unregister(this);
        }
    }

    @SuppressWarnings("UnusedDeclaration") @OnClick(R.id.checkout) void checkout() {
        presenter.createOrder(cartUpdater);
    }

    @Override public void showSummaryReview(SummaryReview summary) {
        membershipBanner.bindTo(summary);
        // Shipping is hidden only when there is a pickup warehouse and the summary has no
        // wholesale items; for example, a pickup warehouse together with wholesale items still
        // shows and binds it.
        if(warehouseManager.hasPickupWarehouse() && !summary.hasWholesale()){
            shipping.setVisibility(View.GONE);
        }else {
            shipping.setVisibility(View.VISIBLE);
            shipping.bindTo(summary);
        }
        phone.bindTo(summary);
        billing.bindTo(summary);
        express.bindTo(summary);
        priceReview.bindTo(summary);
        this.summaryReview = summary;
        totalCost.setText(summary.totalCost());
    }

    @Override public void updateSmartCart(BXSmartCart bxSmartCart) {
        smartCart.bindTo(bxSmartCart);
    }
}
