/*
 * Exposes the checkout's delivery addresses as a component by mapping each BXCheckoutInfo snapshot
 * from CheckoutInfo into Address lists. Address edits, verification and zip-code changes go
 * straight to CheckoutInfo. Only the valueUpdates stream records the last emitted list in
 * latestValue; getAll and getDefault leave it untouched. lastValueUpdateResult reads that cache.
 * reset clears the cache but keeps the built stream, so later subscribers are seeded with an empty
 * list until the next update arrives.
 */
package com.beltanix.v2.checkout;

import com.beltanix.data.rx.StubObserver;
import com.beltanix.model.address.BXAddress;
import com.beltanix.model.address.BXAddressData;
import com.beltanix.model.address.BXRootAddress;
import com.beltanix.model.checkout.BXCheckoutInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Func1;

final class DefaultDeliveryOptions implements DeliveryOptions {

    private final CheckoutInfo checkoutInfo;

    /**
     * Last list seen by the valueUpdates stream; null until its first emission and again after
     * reset.
     */
    private List<Address> latestValue;
    /**
     * Built on the first valueUpdates call and reused, so every caller shares one upstream
     * subscription.
     */
    private Observable<List<Address>> valueUpdates;

    public DefaultDeliveryOptions(CheckoutInfo checkoutInfo) {this.checkoutInfo = checkoutInfo;}

    @Override public Observable<List<Address>> getAll() {
        return checkoutInfo.latest().map(new Func1<BXCheckoutInfo, List<Address>>() {
            @Override
            public List<Address> call(BXCheckoutInfo checkoutInfo) {
                return Address.allFrom(checkoutInfo);
            }
        });
    }

    @Override public Observable<Address> getDefault() {
        return checkoutInfo.latest().map(new Func1<BXCheckoutInfo, Address>() {
            @Override
            public Address call(BXCheckoutInfo checkoutInfo) {
                return Address.defaultFrom(checkoutInfo);
            }
        });
    }

    @Override public Observable<Address> setDefault(Address address) {
        return checkoutInfo.setDefaultAddress(address);
    }

    @Override public Observable<Address> remove(Address address) {
        return checkoutInfo.removeAddress(address);
    }

    @Override public Observable<List<Address>> verify(Address address) {
        return checkoutInfo.verifyAndCreateAddress(address, true).map(new Func1<BXAddressData, List<Address>>() {
            @Override
            public List<Address> call(BXAddressData addressData) {
                // Falls back to a fresh empty list when the creation result is null or its
                // validation list is null or empty, and otherwise converts each returned address;
                // for example a null creation result gives an empty list.
                BXRootAddress addressCreationResult = addressData.getData().getAddressCreationResult();
                List<BXAddress> addresses = addressCreationResult == null ? null : addressCreationResult.getValidationAddresses();
                return addresses == null || addresses.isEmpty() ? new ArrayList<Address>() :  Address.allFrom(addresses);
            }
        });
    }

    @Override public Observable<Address> create(Address address) {
        return checkoutInfo.createAddress(address);
    }

    @Override public Observable<List<Address>> valueUpdates() {
        if (valueUpdates != null) {
            return valueUpdates;
        }

        // Order matters here. doOnEach records each list before share, so the cache is written
        // once per upstream update rather than once per subscriber. startWith then seeds each new
        // subscriber with the cache, which fromCallable reads at subscribe time.
        // distinctUntilChanged, applied per subscriber, drops an update equal to that seed.
        valueUpdates = checkoutInfo
                .valueUpdates()
                .map(new Func1<BXCheckoutInfo, List<Address>>() {
                    @Override
                    public List<Address> call(BXCheckoutInfo value) {
                        return Address.allFrom(value);
                    }
                })
                .doOnEach(new StubObserver<List<Address>>() {
                    @Override
                    public void onNext(List<Address> addresses) {
                        latestValue = addresses;
                    }
                })
                .share()
                .startWith(Observable.fromCallable(new Callable<List<Address>>() {
                    @Override
                    public List<Address> call() throws Exception {
                        return lastValueUpdateResult();
                    }
                }))
                .distinctUntilChanged();

        return valueUpdates;
    }

    @Override public List<Address> lastValueUpdateResult() {
        List<Address> result = latestValue;
        // Gives an immutable empty list instead of null before any update or after reset.
        return result == null ? Collections.<Address>emptyList() : result;
    }

    @Override public Observable<ZipCode> setZipCode(String zipCode) {
        return checkoutInfo.setZipCode(zipCode);
    }

    @Override public void updateZipCodeTo(String zipCode) {
        checkoutInfo.updateZipCodeTo(zipCode);
    }

    @Override public ZipCode getZipCode() {
        return checkoutInfo.getZipCode();
    }

    @Override public void attachTo(Checkout.ComponentManager manager) {

    }

    @Override public void detachFrom(Checkout.ComponentManager manager) {

    }

    @Override public void reset() {
        latestValue = null;
    }

}
