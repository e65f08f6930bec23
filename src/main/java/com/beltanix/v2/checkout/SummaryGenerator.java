/*
 * Builds a CheckoutSummary snapshot from the checkout source (a cart, a shared cart or a bundle)
 * and the latest values of the checkout components, and publishes it to subscribers. start() waits
 * for checkout info, then rebuilds the summary each time the component registry reports a value
 * update; stop() ends that. The source decides which sections apply: wholesale and express fields
 * are filled only when the source supports those checkout kinds. latestSummary() gives a
 * synchronous snapshot for callers that do not listen to the stream.
 */
package com.beltanix.v2.checkout;

import com.beltanix.cart.Cart;
import com.beltanix.cartshared.CartShared;
import com.beltanix.data.rx.StubSubscriber;
import com.beltanix.data.rx.funcs.Funcs;
import com.beltanix.model.bundles.BXBundle;
import com.beltanix.model.checkout.BXCheckoutInfo;
import com.beltanix.model.order.BXPriceInfo;
import com.beltanix.v2.checkout.express.ExpressOptions;
import com.beltanix.v2.checkout.thirdpartybilling.GooglePayManager;
import com.beltanix.v2.checkout.thirdpartybilling.ThirdPartyBillingOptions;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

import timber.log.Timber;

final class SummaryGenerator {

    private final ComponentsRegistry components;
    private final BehaviorSubject<CheckoutSummary> updatesSubject;
    /**
     * Each constructor assigns just one of cart, cartShared and bundle; the other two stay null.
     */
    private Cart cart;
    private GooglePayManager googlePayManager;
    private CartShared cartShared;
    private BXBundle bundle;

    private Subscription subscription;
    /**
     * EMPTY doubles as the "not yet generated" marker for latestSummary().
     */
    private CheckoutSummary latestSummary = CheckoutSummary.EMPTY;

    public SummaryGenerator(ComponentsRegistry components, Cart cart, GooglePayManager googlePayManager) {
        this.components = components;
        this.cart = cart;
        this.updatesSubject = BehaviorSubject.create();
        this.googlePayManager = googlePayManager;
    }

    public SummaryGenerator(ComponentsRegistry components, CartShared cartShared, GooglePayManager googlePayManager) {
        this.components = components;
        this.cartShared = cartShared;
        this.updatesSubject = BehaviorSubject.create();
        this.googlePayManager = googlePayManager;
    }

    public SummaryGenerator(ComponentsRegistry components, BXBundle bundle, GooglePayManager googlePayManager) {
        this.components = components;
        this.bundle = bundle;
        this.updatesSubject = BehaviorSubject.create();
        this.googlePayManager = googlePayManager;
    }

    @SuppressWarnings("unchecked")
    public void start() {
        if (subscription != null) {
            return;
        }
        // Checkout info is requested on the io scheduler, and an error becomes a null emission, so
        // the chain still goes on to listen for updates.
        subscription = components
                        .getCheckoutInfo()
                        .latest()
                        .subscribeOn(Schedulers.io())
                        .onErrorReturn(Funcs.<BXCheckoutInfo>onErrorReturnNull())
                        .map(new Func1<BXCheckoutInfo, Void>() {
                            @Override
                            public Void call(BXCheckoutInfo checkoutInfo) {
                                return null;
                            }
                        })
                        .flatMap(new Func1<Void, Observable<Void>>() {
                            @Override
                            public Observable<Void> call(Void aVoid) {
                                // From here on, each component value update triggers a rebuild on
                                // the io scheduler.
                                return components.valueUpdates().observeOn(Schedulers.io());
                            }
                        })
                        .subscribe(new StubSubscriber<Void>() {
                            @Override
                            public void onError(Throwable e) {
                                Timber.e(e, "Summary generator stream interrupted");
                            }
                            @Override
                            public void onNext(Void aVoid) {
                                // A failed build is logged and skipped, which keeps the
                                // subscription alive and leaves latestSummary unchanged.
                                try {
                                    latestSummary = generateSummary();
                                    updatesSubject.onNext(latestSummary);
                                } catch (Exception e) {
                                    Timber.e(e, "Failed to generate checkout summary.");
                                }
                            }
                        });
    }

    public void stop() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    public Cart cart() {
        return cart;
    }

    public CartShared cartShared() {
        return cartShared;
    }

    public boolean hasExpressVariants() {
        if (cartShared != null) {
            return cartShared.canCheckoutExpress();
        }
        // Precedence is cartShared, then bundle, then cart, and a bundle never counts as express
        // or wholesale; hasWholesaleVariants() follows the same order.
        return bundle != null ? false : cart.canCheckoutExpress();
    }

    public boolean hasWholesaleVariants() {
        if (cartShared != null) {
            return cartShared.canCheckoutWholesale();
        }
        return bundle != null ? false : cart.canCheckoutWholesale();
    }

    public Observable<CheckoutSummary> updates() {
        return updatesSubject;
    }

    public CheckoutSummary latestSummary() {
        // If no summary has been built yet, one is generated synchronously on the caller's thread
        // and cached; later calls return the cached value until the stream replaces it.
        return (latestSummary != CheckoutSummary.EMPTY) ? latestSummary : (latestSummary = generateSummary());
    }

    private CheckoutSummary generateSummary() {
        // Component values are read as last results, so the summary reflects whatever each
        // component last loaded rather than a fresh fetch.
        BXCheckoutInfo checkoutInfo = components.getCheckoutInfo().lastValueUpdateResult();
        CheckoutSummary summary = new CheckoutSummary();
        // The nested sections are created up front because setShippingFields() writes into
        // wholesaleSummary even when the wholesale fields are skipped.
        summary.wholesaleSummary = new CheckoutSummary.Wholesale();
        summary.expressSummary = new CheckoutSummary.Express();

        setCartFields(summary, checkoutInfo);
        setDeliveryFields(summary, components.getComponent(DeliveryOptions.class));
        setBillingFields(summary, components.getComponent(BillingOptions.class));
        setThirdPartyBillingFields(summary, components.getComponent(ThirdPartyBillingOptions.class));
        setShippingFields(summary, components.getComponent(ShippingOptions.class));
        setRewardPointFields(summary, components.getComponent(RewardPoints.class));
        setPromoCodeFields(summary, components.getComponent(PromoCodes.class));

        // Without wholesale variants, wholesaleSummary holds only the shipping option; without
        // express variants, expressSummary keeps its initial state.
        if (hasWholesaleVariants()) {
            setWholesaleFields(summary.wholesaleSummary, checkoutInfo);
        }
        if (hasExpressVariants()) {
            setExpressFields(summary.expressSummary, components.getComponent(ExpressOptions.class), checkoutInfo);
        }

        setSmartVariants(summary);

        return summary;
    }

    private void setDeliveryFields(CheckoutSummary summary, DeliveryOptions addresses) {
        summary.address = Address.getFirstDefaultAddress(addresses.lastValueUpdateResult());
    }

    private void setBillingFields(CheckoutSummary summary, BillingOptions billings) {
        summary.billing = BillingInfo.getFirstDefaultBillingInfo(billings.lastValueUpdateResult());
    }

    private void setThirdPartyBillingFields(CheckoutSummary summary, ThirdPartyBillingOptions billings) {
        summary.thirdPartyBilling = billings.lastValueUpdateResult();
    }

    private void setShippingFields(CheckoutSummary summary, ShippingOptions shippings) {
        // The shipping option is stored in the wholesale section, yet it is set for every source.
        summary.wholesaleSummary.shippingOption = shippings.lastValueUpdateResult();
    }

    private void setRewardPointFields(CheckoutSummary summary, RewardPoints points) {
        summary.rewardPoints = points.lastValueUpdateResult();
    }

    private void setPromoCodeFields(CheckoutSummary summary, PromoCodes promoCodes) {
        summary.appliedPromoCodes = promoCodes.lastValueUpdateResult();
    }

    private void setCartFields(CheckoutSummary summary, BXCheckoutInfo checkoutInfo) {

        summary.hasExpressVariants = hasExpressVariants();
        summary.hasWholesaleVariants = hasWholesaleVariants();

        // The source object goes into the matching summary field, using the same precedence as
        // hasExpressVariants().
        if (cartShared != null) {
            summary.cartShared = cartShared;
        }
        else if (bundle != null) {
            summary.bundle = bundle;
        }
        else {
            summary.cart = cart;
        }

        // A null checkoutInfo throws here; start() logs that failure and emits no summary.
        BXPriceInfo priceInfo = checkoutInfo.getPricingInfo();
        // All totals are copied from the checkout's pricing info; nothing is summed here.
        summary.subtotal = priceInfo.getVariantsSubtotalPrice();
        summary.totalPrice = priceInfo.getTotalPrice();
        summary.deliveryCosts = priceInfo.getShippingPriceTotal();
        summary.salesTaxCosts = priceInfo.getTaxAmount();
        summary.totalDiscount = priceInfo.getDeductionsTotal();
        summary.creditDeduction = priceInfo.getCreditDeduction();
        summary.bottleDepositAmount = priceInfo.getBottleDepositAmount();
        summary.pricingDisplay = checkoutInfo.getPricingDisplay();
        summary.priceModifiers = priceInfo.getPriceModifiers();
    }

    private void setExpressFields(CheckoutSummary.Express expressSummary, ExpressOptions expressOptions, BXCheckoutInfo checkoutInfo) {
        ExpressOptions.ExpressValues expressValues = expressOptions.lastValueUpdateResult();
        double expressSubtotal;
        // The express subtotal comes from the source's own express part, while the delivery price
        // comes from the checkout pricing.
        if (cartShared != null) {
           expressSubtotal = cartShared.express().totalPrice();
        }
        else if (bundle != null) {
            expressSubtotal = bundle.getPrice();
        }
        else {
            expressSubtotal = cart.express().totalPrice();
        }
        expressSummary.subtotal = expressSubtotal;
        expressSummary.tip = expressValues.tip;
        expressSummary.instructions = expressValues.instructions;
        expressSummary.phoneNumber = expressValues.phone;
        expressSummary.deliveryPrice = checkoutInfo.getPricingInfo().getExpressDeliveryPrice();
        // StatusGenerator compares this value against DeliveryTime.EMPTY to flag a missing
        // delivery time.
        expressSummary.deliveryTime = expressValues.deliveryTimes.getSelectedDeliveryTime();
    }

    private void setWholesaleFields(CheckoutSummary.Wholesale wholesaleSummary, BXCheckoutInfo checkoutInfo) {
        double wholesaleSubtotal;

        // Uses the same source precedence as the express subtotal; a bundle contributes its whole
        // price.
        if (cartShared != null) {
            wholesaleSubtotal = cartShared.wholesale().totalPrice();
        }
        else if (bundle != null) {
            wholesaleSubtotal = bundle.getPrice();
        }
        else {
            wholesaleSubtotal = cart.wholesale().totalPrice();
        }
        wholesaleSummary.subtotal = wholesaleSubtotal;
        wholesaleSummary.shippingPrice = checkoutInfo.getPricingInfo().getShippingPrice();
        wholesaleSummary.estimatedDeliveryTime = checkoutInfo.getEstimatedShippingTimeText();
    }

    private void setSmartVariants(CheckoutSummary summary) {
        // Smart variants are copied only when the checkout info component exposes a list;
        // otherwise the field keeps its initial value.
        if (components.getCheckoutInfo() != null && components.getCheckoutInfo().getSmartCartVariants() != null) {
            summary.smartCartVariants = components.getCheckoutInfo().getSmartCartVariants();
        }
    }
}
