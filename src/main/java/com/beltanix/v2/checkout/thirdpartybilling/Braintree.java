/*
 * Wraps one BraintreeFragment for the current activity and exposes Braintree payment flows as Rx
 * observables. attachTo records the activity and its collaborators, and it must run before any
 * nonce request, because fragment creation and the nonce methods throw IllegalStateException when
 * no activity is set. The client token is fetched once from BoxedService and cached in token. The
 * fragment is cached in braintree, and setActivity and detachFrom drop it, so the next
 * getBraintree builds a new one from the cached token. Each nonce method passes a start action to
 * getNonce, which runs it through a NonceRequestExecutor bound to the fragment.
 */
package com.beltanix.v2.checkout.thirdpartybilling;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.beltanix.data.rx.Observables;
import com.beltanix.model.braintree.BraintreeToken;
import com.beltanix.network.retrofit.BoxedService;
import com.beltanix.util.Preconditions;
import com.beltanix.v2.checkout.Address;
import com.beltanix.v2.checkout.CheckoutSummary;
import com.beltanix.v2.checkout.OnActivityResultManager;
import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.DataCollector;
import com.braintreepayments.api.GooglePayment;
import com.braintreepayments.api.PayPal;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeResponseListener;
import com.braintreepayments.api.models.GooglePaymentRequest;
import com.braintreepayments.api.models.PayPalRequest;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wallet.TransactionInfo;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.functions.Func1;

@Singleton
final class Braintree {

    private final BoxedService service;

    private OnActivityResultManager manager;
    private Subscription activateRequest;
    /**
     * Holds the client token once the first fetch succeeds. It survives activity changes, so a
     * reattach can rebuild the fragment without another network call.
     */
    private BraintreeToken token;
    /**
     * Holds the fragment for the current activity. It is null until getOrCreateBraintree stores
     * one, and it is cleared whenever the activity changes.
     */
    private BraintreeFragment braintree;
    private Activity activity;
    private Address googlePayShippingAddress;

    private GoogleApiClient googleApiClient;
    private GooglePayManager googlePayManager;
    private SamsungPayManager samsungPayManager;
    private NonceRequestExecutor googlePayExecutor;
    private NonceRequestExecutor samsungPayExecutor;

    @Inject
    public Braintree(BoxedService service) {
        this.service = service;
    }

    public void attachTo(Activity activity, OnActivityResultManager manager,
                         GooglePayManager googlePayManager, SamsungPayManager samsungPayManager) {
        this.manager = Preconditions.checkNotNull(manager);
        this.activity = Preconditions.checkNotNull(activity);
        this.googlePayManager = googlePayManager;
        this.samsungPayManager = samsungPayManager;
        // When a token is already cached, the fragment is rebuilt at once for the new activity;
        // otherwise creation waits for the first getBraintree call.
        if (this.token != null) {
            getOrCreateBraintree(token);
        }
    }

    public void setActivity(Activity activity) {
        this.activity = Preconditions.checkNotNull(activity);
        // Clearing the fragment makes the next getBraintree create one bound to the new activity.
        braintree = null;
    }

    public void detachFrom(Activity activity) {
        // The activity is cleared only when it is the one being detached, so a late detach from an
        // older activity leaves a newer attachment in place.
        if (this.activity == activity) {
            this.activity = null;
        }
        activateRequest = Observables.unsubscribe(activateRequest);
        braintree = null;
        googleApiClient = null;
        googlePayManager = null;
    }

    public Observable<Void> collectDeviceData(final BraintreeResponseListener<String> onDeviceDataCollected) {
        // The map returns null, so subscribers get a single null item once collection has started;
        // the device data itself arrives through onDeviceDataCollected.
        return getBraintree().map(braintreeFragment -> {
            DataCollector.collectDeviceData(braintreeFragment, onDeviceDataCollected);
            return null;
        });
    }

    public Observable<BraintreeFragment> getBraintree() {
        // Falls back in order: the cached fragment, then the cached token, then a BoxedService
        // fetch. In the last two cases the fragment is created inside map, on whichever thread
        // delivers the token.
        return (braintree != null) ? Observable.just(braintree) : getToken().map(this::getOrCreateBraintree);
    }

    private Observable<BraintreeToken> getToken() {
        // The map both stores the fetched token in the field and emits it, so later calls return
        // the cached value without a request.
        return (this.token != null) ? Observable.just(this.token) : service.getBraintreeToken().map(data -> this.token = data.data);
    }

    /**
     * Needs an attached activity and casts it to AppCompatActivity. The checked
     * InvalidArgumentException is rethrown unchecked so it can pass through the Rx map that calls
     * this method.
     */
    private BraintreeFragment getOrCreateBraintree(BraintreeToken token) {
        checkIsAttached();
        try {
            return braintree = BraintreeFragment.newInstance((AppCompatActivity) activity, token.clientToken);
        } catch (InvalidArgumentException cause) {
            throw new RuntimeException(cause);
        }
    }

    private void checkIsAttached() {
        if (activity == null) {
            throw new IllegalStateException("Not attached.");
        }
    }

    public Observable<PaymentMethodNonce> getPayPalNonce(final String amountInUSD) {
        checkIsAttached();
        // Uses the braintree field rather than the emitted fragment; getBraintree has already
        // stored the fragment in that field by the time the executor runs this start action.
        return getNonce(() -> PayPal.requestBillingAgreement(braintree, new PayPalRequest().localeCode("US")));
    }

    public Observable<PaymentMethodNonce> getGooglePayNonce(final String amountInUSD) {
        checkIsAttached();
        return getNonce(() -> {
            // The payment request is built inside the start action, so nothing reaches Google Pay
            // until the executor's observable is subscribed.
            GooglePaymentRequest request = new GooglePaymentRequest()
                .transactionInfo(TransactionInfo.newBuilder()
                    .setCurrencyCode("USD")
                    .setTotalPrice(amountInUSD)
                    .setTotalPriceStatus(3)
                    .build());
            GooglePayment.requestPayment(braintree, request);
        });
    }

    public Observable<PaymentMethodNonce> getSamsungPayNonce(final CheckoutSummary summary) {
        checkIsAttached();
        // Delegates the start to samsungPayManager, which only attachTo sets.
        return getNonce(() -> samsungPayManager.createPaymentInfo(summary));
    }


    /**
     * Each emitted fragment gets a fresh executor, whose listeners stay registered only while its
     * observable is subscribed.
     */
    private Observable<PaymentMethodNonce> getNonce(final NonceRequestExecutor.Request request) {
        return getBraintree()
            .flatMap(new Func1<BraintreeFragment, Observable<PaymentMethodNonce>>() {
                @Override
                public Observable<PaymentMethodNonce> call(BraintreeFragment braintreeFragment) {
                    return NonceRequestExecutor.create(braintreeFragment, request).getNonce();
                }
            });
    }

    /**
     * Emits nothing; completes once the Braintree fragment is available.
     */
    public Observable<BraintreeFragment> checkAndroidPayReady() {
        checkIsAttached();
        return getBraintree().flatMap(frag -> Observable.create((Observable.OnSubscribe<BraintreeFragment>) Observer::onCompleted));
    }

    /**
     * Returns the cached fragment without creating one. It is null before the first getBraintree
     * and after setActivity or detachFrom.
     */
    public BraintreeFragment getBraintreeFragment() {
        return braintree;
    }

    public Address getGooglePayShippingAddress() {
        return null;
    }

}
