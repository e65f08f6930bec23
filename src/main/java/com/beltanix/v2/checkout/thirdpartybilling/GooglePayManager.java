/*
 * Decides whether Google Pay can be offered. When the client config enables Google Pay,
 * checkGooglePayReady runs Braintree's GooglePayment.isReadyToPay in the background and stores the
 * answer, which googlePayAvailable later combines with the config flag. It also forwards activity
 * changes to the shared Braintree singleton and converts its shipping address into a BXAddress.
 * Because the readiness answer arrives asynchronously, googlePayAvailable returns false until that
 * callback has set googlePayReady.
 */
package com.beltanix.v2.checkout.thirdpartybilling;

import android.app.Activity;

import com.beltanix.config.ClientConfigProvider;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.model.address.BXAddress;
import com.beltanix.util.PriceTemplate;
import com.beltanix.v2.checkout.Address;
import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.GooglePayment;
import com.braintreepayments.api.interfaces.BraintreeResponseListener;
import com.google.android.gms.wallet.FullWallet;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentDataRequest;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Subscription;
import rx.schedulers.Schedulers;

@Singleton
public class GooglePayManager {

    private final Braintree braintree;
    private final ClientConfigProvider configProvider;
    private final PriceTemplate priceTemplate;

    private Subscription nonceRequest;

    private boolean googlePayChecked;
    private boolean googlePayReady;
    private FullWallet fullWallet;
    private PaymentData paymentData;

    private ThirdPartyBillingStatus latestValue;

    @Inject
    public GooglePayManager(Braintree braintree, ClientConfigProvider configProvider, PriceTemplate priceTemplate) {
        this.braintree = braintree;
        this.configProvider = configProvider;
        this.priceTemplate = priceTemplate;
    }

    public void checkGooglePayReady(String amountInUSD, final OnGooglePayReadyListener listener) {
        // The check is marked as done even when the config is missing and no readiness query runs.
        googlePayChecked = true;

        // With no config loaded, the query is skipped and googlePayReady keeps its previous value.
        if (configProvider.getLatestConfig() == null)
            return;

        if (configProvider.getLatestConfig().isGooglePayEnabled()) {
            // first() takes a single fragment and then completes. Because of subscribeOn(io), the
            // token fetch and fragment creation run off the calling thread.
            braintree.getBraintree().first().subscribeOn(Schedulers.io()).subscribe(new StubObserver<BraintreeFragment>() {
                @Override
                public void onNext(BraintreeFragment braintreeFragment) {

                    GooglePayment.isReadyToPay(braintreeFragment, new BraintreeResponseListener<Boolean>() {
                        @Override
                        public void onResponse(Boolean isReadyToPay) {
                            googlePayReady = isReadyToPay;

                        }
                    });
                }
            });
        }
    }

    public void setBraintreeActivity(Activity activity) {
        braintree.setActivity(activity);
    }

    public boolean googlePayAvailable() {
        if (configProvider.getLatestConfig() == null)
            return false;

        // Both conditions must hold; for example, a config that enables Google Pay while readiness
        // is still false yields false.
        return configProvider.getLatestConfig().isGooglePayEnabled() && googlePayReady;
    }

    public Address getGooglePayShippingAddress() {
        return braintree.getGooglePayShippingAddress();
    }

    public BXAddress getBXGooglePayShippingAddress() {
        Address address = getGooglePayShippingAddress();
        if (address == null) {
            return null;
        }
        BXAddress bxAddress = new BXAddress();
        bxAddress.setFirstName(address.firstName);
        bxAddress.setLastName(address.lastName);
        bxAddress.setAddressLine1(address.addressLine1);
        bxAddress.setAddressLine2(address.addressLine2);
        bxAddress.setCity(address.city);
        bxAddress.setPostalCode(address.postalCode);
        bxAddress.setState(address.state);
        // The country is always set to USA rather than taken from the address.
        bxAddress.setCountry("USA");
        return bxAddress;
    }

    /**
     * Only the wallet, the latest value and the nonce subscription are touched, so
     * googlePayChecked and googlePayReady keep their values across a reset.
     */
    public void reset() {
        fullWallet = null;
        latestValue = null;
        if (nonceRequest != null) {
            nonceRequest.unsubscribe();
        }
    }

    public interface OnGooglePayReadyListener {
        void onGooglePayReady(PaymentDataRequest paymentDataRequest);
    }
}
