/*
 * Runs third-party payment activation (PayPal, Google Pay, Samsung Pay) for a checkout through a
 * Braintree wrapper and publishes each step as a ThirdPartyBillingStatus. attachTo must come
 * before activate or deactivate, because both methods fail while no component manager is set.
 * activate cancels any pending request and asks Braintree for a payment nonce based on the
 * checkout summary. A NonceObservable subscriber then reports IN_PROGRESS, followed by ACTIVATED,
 * ERROR or DEACTIVATED. Every status goes through emitStatusChange, which records it in
 * latestValue and pushes it into a BehaviorSubject that valueUpdates exposes.
 */
package com.beltanix.v2.checkout.thirdpartybilling;

import com.beltanix.cart.CartManager;
import com.beltanix.config.ClientConfigProvider;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.util.PriceTemplate;
import com.beltanix.v2.checkout.BillingMethod;
import com.beltanix.v2.checkout.Checkout;
import com.beltanix.v2.checkout.CheckoutSummary;
import com.beltanix.v2.checkout.OrderRequestBillingConfigurator;
import com.beltanix.v2.ui.checkout.AndroidPayCheckoutPopup;
import com.braintreepayments.api.interfaces.BraintreeResponseListener;
import com.braintreepayments.api.models.PaymentMethodNonce;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

import static com.beltanix.v2.checkout.thirdpartybilling.ThirdPartyBillingStatus.STATUS_ACTIVATED;
import static com.beltanix.v2.checkout.thirdpartybilling.ThirdPartyBillingStatus.STATUS_DEACTIVATED;
import static com.beltanix.v2.checkout.thirdpartybilling.ThirdPartyBillingStatus.STATUS_ERROR;
import static com.beltanix.v2.checkout.thirdpartybilling.ThirdPartyBillingStatus.STATUS_IN_PROGRESS;

final class ThirdPartyBillingOptionsImpl implements ThirdPartyBillingOptions {

    /**
     * The method is left null here. The ThirdPartyBillingStatus constructor allows a null method
     * only together with STATUS_DEACTIVATED.
     */
    private static final ThirdPartyBillingStatus EMPTY_STATUS = new ThirdPartyBillingStatus.Builder()
            .statusCode(STATUS_DEACTIVATED)
            .build();

    private final Braintree braintree;
    private final ClientConfigProvider configProvider;
    private final PriceTemplate priceTemplate;
    private final BehaviorSubject<ThirdPartyBillingStatus> updatesSubject;
    private final Observable<ThirdPartyBillingStatus> updatesObservable;

    private Checkout.ComponentManager manager;
    private List<BillingMethod> enabledBillingMethods;
    private Subscription nonceRequest;
    private Subscription googleReadyRequest;
    private Subscription samsungReadyRequest;
    /**
     * Holds the last status given to emitStatusChange. reset sets it to null, and
     * lastValueUpdateResult then reports EMPTY_STATUS.
     */
    private ThirdPartyBillingStatus latestValue;
    private AndroidPayCheckoutPopup googlePayCheckoutPopup;
    private boolean googlePayReady;
    private boolean samsungPayReady;

    private GooglePayManager googlePayManager;
    private SamsungPayManager samsungPayManager;
    private CartManager cartManager;

    @Inject
    public ThirdPartyBillingOptionsImpl(Braintree braintree,
                                        ClientConfigProvider configProvider,
                                        PriceTemplate priceTemplate,
                                        GooglePayManager googlePayManager,
                                        SamsungPayManager samsungPayManager,
                                        CartManager cartManager) {
        this.braintree = braintree;
        this.configProvider = configProvider;
        this.priceTemplate = priceTemplate;
        this.updatesSubject = BehaviorSubject.create(EMPTY_STATUS);
        this.googlePayManager = googlePayManager;
        this.samsungPayManager = samsungPayManager;
        this.cartManager = cartManager;
        // share() multicasts the subject, so subscribers after the first do not get its replayed
        // value. startWith fills that gap by evaluating lastValueUpdateResult when each
        // subscription is made. distinctUntilChanged then drops consecutive equal statuses using
        // ThirdPartyBillingStatus.equals. For example, the first subscriber to a fresh instance
        // gets EMPTY_STATUS from startWith and again from the subject's replay, but sees it only
        // once.
        updatesObservable = updatesSubject
                .share()
                .startWith(Observable.fromCallable(this::lastValueUpdateResult))
                .distinctUntilChanged();
    }

    @Override
    public void activate(BillingMethod billingMethod) {
        // Both checks throw before any state changes: IllegalStateException when not attached,
        // UnsupportedOperationException when the method is not in the freshly computed enabled
        // list.
        checkIsAttached();
        checkIsSupportedForActivation(billingMethod);
        // Unsubscribing the earlier subscriber stops its callbacks, so a stale nonce cannot
        // overwrite the status of the new request.
        if (nonceRequest != null) {
            nonceRequest.unsubscribe();
        }
        double priceRequested = manager.parentCheckout().summary().totalPrice();

        if(billingMethod == BillingMethod.PAYPAL) {
            nonceRequest = getPayPalNonce(priceRequested);
        } else if(billingMethod == BillingMethod.GOOGLE_PAY) {
            nonceRequest = getGooglePayNonce(priceRequested);
        } else if(billingMethod == BillingMethod.SAMSUNG_PAY) {
            // When Samsung Pay cannot build payment info, no request starts and no status is
            // emitted, so valueUpdates keeps its previous value.
            if(samsungPayManager.canCreatePaymentInfo()) {
                nonceRequest = getSamsungPayNonce(manager.parentCheckout().summary());
            } else {
                samsungPayManager.samsungPayNeedsUpdates();
            }
        }

    }

    private Subscription getPayPalNonce(double priceRequested) {
        // Creating the subscriber runs the NonceObservable constructor at once, which emits
        // IN_PROGRESS on the calling thread before the io-scheduled request begins.
        return braintree.getPayPalNonce(priceTemplate.toStringNoCurrencyCode(priceRequested))
                .subscribeOn(Schedulers.io())
                .subscribe(new PayPalNonceObservable());
    }

    private Subscription getGooglePayNonce(double priceRequested) {
        return braintree.getGooglePayNonce(priceTemplate.toLocaleStringNoCurrencyCode(priceRequested))
                .subscribeOn(Schedulers.io())
                .subscribe(new GooglePayNonceObservable());
    }

    private Subscription getSamsungPayNonce(CheckoutSummary checkoutSummary) {
        // Samsung Pay receives the whole checkout summary rather than a formatted price string.
        return braintree.getSamsungPayNonce(checkoutSummary)
                .subscribeOn(Schedulers.io())
                .subscribe(new SamsungPayNonceObservable());
    }

    @Override
    public void deactivate() {
        checkIsAttached();
        // Unsubscribing here means the subscriber's onCompleted never runs, so deactivate emits
        // the deactivated status itself.
        if (null != nonceRequest) {
            nonceRequest.unsubscribe();
            nonceRequest = null;
        }
        if (null != googleReadyRequest) {
            googleReadyRequest.unsubscribe();
            googleReadyRequest = null;
        }
        // Nothing is emitted after reset (latestValue is null) or when already deactivated.
        if (latestValue != null && latestValue.statusCode != STATUS_DEACTIVATED) {
            emitStatusChange(EMPTY_STATUS);
        }
    }

    private void emitStatusChange(final ThirdPartyBillingStatus status) {
        // latestValue is updated at once, even when the subject emission below is delayed by
        // device-data collection.
        latestValue = status;

        BillingMethod method = status.method;
        // For a third-party method whose braintreePaymentType is 0, the status is held until
        // Braintree's device-data call reports back. It is emitted from that call's onNext or
        // onError. Any other status is emitted on the calling thread.
        if (method != null && method.thirdParty && method.braintreePaymentType == 0) {
            // The collected device data is written onto the BillingMethod carried by the status.
            BraintreeResponseListener<String> listener = deviceData -> method.deviceData = deviceData;
            braintree.collectDeviceData(listener)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new StubObserver<Void>() {

                        @Override public void onNext(Void value) {
                            updatesSubject.onNext(status);
                        }

                        @Override public void onError(Throwable throwable) {
                            // Failed, emit without DeviceData
                            updatesSubject.onNext(status);
                        }
                    });
        }
        else {
            updatesSubject.onNext(status);
        }
    }

    private void checkIsAttached() {
        if (manager == null) {
            throw new IllegalStateException("Not attached.");
        }
    }

    private void checkIsSupportedForActivation(BillingMethod billingMethod) {
        if (!enabledBillingMethods().contains(billingMethod)) {
            // The message prints the list that enabledBillingMethods() just cached.
            throw new UnsupportedOperationException("BillingMethod not supported for activation. Currently supported " + enabledBillingMethods);
        }
    }

    @Override public List<BillingMethod> enabledBillingMethods() {
        // A null cart counts as having no marketplace variants.
        boolean hasMarketplaceVariants = cartManager.latestCart() != null && cartManager.latestCart().hasMarketplaceVariant();
        List<BillingMethod> billingMethods = new ArrayList<>();
        // The order is fixed as PayPal, Google Pay, Samsung Pay. Example: PayPal is enabled in
        // config, the cart has a marketplace variant, and Google Pay is enabled and available,
        // giving [GOOGLE_PAY].
        if (configProvider.getLatestConfig().isPayPalEnabled() && !hasMarketplaceVariants) {
            billingMethods.add(BillingMethod.PAYPAL);
        }
        if(configProvider.getLatestConfig().isAndroidPayEnabled() && googlePayManager.googlePayAvailable()) {
            billingMethods.add((BillingMethod.GOOGLE_PAY));
        }
        if(samsungPayManager.samsungPayAvailable()) {
            billingMethods.add(BillingMethod.SAMSUNG_PAY);
        }
        return enabledBillingMethods = Collections.unmodifiableList(billingMethods);
    }

    @Override public void attachTo(Checkout.ComponentManager componentManager) {
        // Resetting first clears the previous checkout's status before the new manager is set.
        reset();
        this.manager = componentManager;
        braintree.attachTo(componentManager.controller().activity(), componentManager.controller().manager(), googlePayManager, samsungPayManager);
    }

    @Override public void detachFrom(Checkout.ComponentManager componentManager) {
        braintree.detachFrom(componentManager.controller().activity());
        // manager is cleared after detaching, so checkIsAttached() fails until attached again.
        this.manager = null;
    }

    @Override public Observable<ThirdPartyBillingStatus> valueUpdates() {
        return updatesObservable;
    }

    @Override public ThirdPartyBillingStatus lastValueUpdateResult() {
        return latestValue == null ? EMPTY_STATUS : latestValue;
    }

    @Override public void reset() {
        latestValue = null;
        // EMPTY_STATUS goes straight to the subject, skipping emitStatusChange and its device-data
        // step.
        updatesSubject.onNext(EMPTY_STATUS);
    }

    private final class PayPalNonceObservable extends NonceObservable<PaymentMethodNonce> {

        public PayPalNonceObservable() {
            super(BillingMethod.PAYPAL);
        }

        @Override protected OrderRequestBillingConfigurator getConfigurator() {
            return new PayPalOrderConfigurator(nonce, method);
        }

        @Override protected PaymentMethodNonce getNonce(PaymentMethodNonce nonce) {
            return nonce;
        }
    }

    private final class GooglePayNonceObservable extends NonceObservable<PaymentMethodNonce> {

        public GooglePayNonceObservable() {
            super(BillingMethod.GOOGLE_PAY);
        }

        @Override protected OrderRequestBillingConfigurator getConfigurator() {
            // The latest config is read when the nonce arrives, not when the request starts.
            return new GooglePayOrderConfigurator(nonce, method, configProvider.getLatestConfig());
        }

        @Override protected PaymentMethodNonce getNonce(PaymentMethodNonce nonce) {
            return nonce;
        }
    }

    private final class SamsungPayNonceObservable extends NonceObservable<PaymentMethodNonce> {

        public SamsungPayNonceObservable() {
            super(BillingMethod.SAMSUNG_PAY);
        }

        @Override protected OrderRequestBillingConfigurator getConfigurator() {
            // The billing address is read from the Samsung Pay manager at the moment the nonce
            // arrives.
            return new SamsungPayOrderConfigurator(nonce, method, configProvider.getLatestConfig(), samsungPayManager.getBillingAddress());
        }

        @Override protected PaymentMethodNonce getNonce(PaymentMethodNonce nonce) {
            return nonce;
        }
    }

    /**
     * One instance serves each nonce request. Every later status it emits is a copy of
     * billingStatus that keeps its method, so the status constructor's null-method check passes.
     */
    private abstract class NonceObservable<T> extends Subscriber<T> {

        protected final BillingMethod method;
        private final ThirdPartyBillingStatus billingStatus;
        protected PaymentMethodNonce nonce;
        protected T object;

        public NonceObservable(BillingMethod method) {
            this.method = method;
            this.billingStatus = ThirdPartyBillingStatus.newBuilder()
                    .statusCode(STATUS_IN_PROGRESS)
                    .method(method)
                    .build();
            emitStatusChange(billingStatus);
        }

        @Override
        public void onCompleted() {
            nonceRequest = null;
            // A request that completes without any item ends as DEACTIVATED for this method. After
            // a nonce, the ACTIVATED status from onNext stays in place.
            if (null == nonce) {
                emitStatusChange(billingStatus.buildUpon().statusCode(STATUS_DEACTIVATED).build());
            }
        }

        @Override
        public void onError(Throwable throwable) {
            // The throwable is wrapped in a ThirdPartyBillingException and carried on the ERROR
            // status.
            nonceRequest = null;
            emitStatusChange(billingStatus.buildUpon()
                    .statusCode(STATUS_ERROR)
                    .error(new ThirdPartyBillingException(throwable))
                    .build());
        }

        @Override
        public void onNext(T object) {
            this.object = object;
            // The nonce must be stored before getConfigurator runs, because the configurators read
            // the nonce field. The ACTIVATED build throws if the configurator is null or its
            // billingMethod differs from method.
            this.nonce = getNonce(object);
            emitStatusChange(billingStatus.buildUpon()
                    .statusCode(STATUS_ACTIVATED)
                    .configurator(getConfigurator())
                    .build());
        }

        protected abstract OrderRequestBillingConfigurator getConfigurator();

        /**
         * Maps the emitted item to its nonce. All three subclasses return the item unchanged.
         */
        protected abstract PaymentMethodNonce getNonce(T object);
    }
}
