/*
 * Keeps one app-wide copy of the logged-in user's checkout info and publishes it to subscribers.
 * refresh fetches the info from CartService, choosing a bundle, shared-cart or regular-cart
 * endpoint from the attached checkout and adding any applied smart-cart variants. Every refresh
 * result passes through the onEach observer, which caches it, stores the default address's postal
 * code and pushes it on a BehaviorSubject. The mutating calls (addresses, billing, tip, shipping
 * speed, promo codes, reward points, delivery time, orders) first call BoxedService,
 * CartSharedService or CartSharedManager and then refresh; several of them patch the cached info
 * locally when that refresh fails. A static block exposes setTip, setDeliveryTime and the cached
 * value through Internal.
 */
package com.beltanix.v2.checkout;

import com.beltanix.cartshared.CartShared;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.data.rx.funcs.Funcs;
import com.beltanix.model.BXError;
import com.beltanix.model.BaseData;
import com.beltanix.model.address.BXAddress;
import com.beltanix.model.address.BXAddressData;
import com.beltanix.model.address.BXGooglePayAddress;
import com.beltanix.model.address.BXGooglePayAddressData;
import com.beltanix.model.billing.BXBillingData;
import com.beltanix.model.billing.BXRootBillingInfo;
import com.beltanix.model.bundles.BXBundle;
import com.beltanix.model.bundles.BXBundleVariantEntity;
import com.beltanix.model.cart.BXCartData;
import com.beltanix.model.cart.BXExpressDeliveryTimes;
import com.beltanix.model.cart.BXRootCart;
import com.beltanix.model.cart.PromoCodeResponse;
import com.beltanix.model.checkout.BXCheckoutData;
import com.beltanix.model.checkout.BXCheckoutInfo;
import com.beltanix.model.checkout.PromoCode;
import com.beltanix.model.order.BXCreateOrder;
import com.beltanix.model.postal.BXPostalCodeData;
import com.beltanix.model.smartcart.BXSmartVariant;
import com.beltanix.model.user.BXUserData;
import com.beltanix.network.request.type.BXBillingRequestAccessType;
import com.beltanix.network.request.type.BXPromoCodeAddRequest;
import com.beltanix.network.request.type.OrderBody;
import com.beltanix.network.retrofit.ApiErrors;
import com.beltanix.network.retrofit.BoxedService;
import com.beltanix.network.retrofit.CartService;
import com.beltanix.network.retrofit.CartSharedService;
import com.beltanix.network.retrofit.EmptyBody;
import com.beltanix.network.util.BXNetworkUtil;
import com.beltanix.user.UserManager;
import com.beltanix.util.BXStringUtils;
import com.beltanix.v2.checkout.thirdpartybilling.GooglePayManager;
import com.beltanix.v2.express.DeliveryTime;
import com.beltanix.v2.express.DeliveryTimesHolder;

import dagger.Lazy;

import java.io.IOException;
import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

import timber.log.Timber;

/**
 * A single instance is shared across the graph, so checkoutInfo, smartCartVariants and
 * componentsManager are state seen by every caller of this component.
 */
@Singleton
public final class CheckoutInfo implements Checkout.Component<BXCheckoutInfo> {


    private final CartService service;
    private final BoxedService boxedService;
    private final Lazy<UserManager> userManager;
    private final Lazy<CartSharedManager> cartSharedManager;
    private final CartSharedService cartSharedService;
    private final ZipCodeUpdater zipCode;
    private final Lazy<DeliveryTimesHolder> deliveryTimesHolder;
    private final GooglePayManager googlePayManager;

    /**
     * The subject is created with BXCheckoutInfo.EMPTY as its seed, so a new subscriber to
     * valueUpdates gets a value at once: either EMPTY or the last info that was pushed.
     */
    private final BehaviorSubject<BXCheckoutInfo> updatesSubject;
    /**
     * Emits null purely as a signal. As a PublishSubject it only delivers signals sent after the
     * subscriber joined.
     */
    private final PublishSubject<Void> verificationRequestSubject;
    /**
     * Holds the smart-cart variants currently applied. Their ids go with every non-bundle refresh
     * and with promo code requests. addSmartCartVariant keeps out duplicates by variant id.
     */
    private ArrayList<BXSmartVariant> smartCartVariants;

    /**
     * This is null while detached. refresh then uses the regular-cart endpoints with a null
     * single-of-mixed warehouse id, and no cart verification signals are sent.
     */
    private Checkout.ComponentManager componentsManager;
    /**
     * Holds the result of the last refresh that succeeded while a user was logged in. Null means
     * nothing is loaded, which makes latest() go to the network. reset, setInCheckout and a
     * logged-out onEach result all clear it.
     */
    private BXCheckoutInfo checkoutInfo;

    /**
     * This flag is only stored and read back. Setting it also clears the cache.
     */
    private boolean inCheckout;
    /**
     * Attached through doOnEach to every refresh. Only onNext is overridden here, so an error or
     * completion does not change the cache or the subject.
     */
    private final StubObserver<BXCheckoutInfo> onEach = new StubObserver<BXCheckoutInfo>() {

        @Override
        public void onNext(BXCheckoutInfo checkoutInfo) {
            // Login is checked when the result arrives, not when the request was made. If the user
            // logged out in between, the result is thrown away and subscribers see EMPTY instead.
            if (!userManager.get().isUserLoggedIn()) {
                CheckoutInfo.this.checkoutInfo = null;
                updatesSubject.onNext(BXCheckoutInfo.EMPTY);
            } else if (checkoutInfo != null) {
                CheckoutInfo.this.checkoutInfo = checkoutInfo;
                // The zip code is saved before the emission, so subscribers reacting to the new
                // info already find the updated ZipCodeUpdater value.
                saveZipCodeOfDefaultAddress(checkoutInfo);
                updatesSubject.onNext(checkoutInfo);
            }
        }
    };

    private boolean isUserLoggedIn() {
        return userManager.get().isUserLoggedIn();
    }

    /**
     * Acts only on a non-empty postal code. It stores the code and then tells the shared-cart
     * manager about the address. With no default address, or a null or empty code, nothing
     * happens.
     */
    private void saveZipCodeOfDefaultAddress(BXCheckoutInfo checkoutInfo) {
        BXAddress address = checkoutInfo.getDefaultAddress();
        String postalCode = address != null ? address.getPostalCode() : null;
        if (postalCode != null && !postalCode.isEmpty()) {
            zipCode.set(postalCode);
            cartSharedManager.get().handleAddressChange(address);
        }
    }

    @Inject
    public CheckoutInfo(CartService service,
                        BoxedService boxedService,
                        Lazy<UserManager> userManager,
                        Lazy<CartSharedManager> cartSharedManager,
                        CartSharedService cartSharedService,
                        ZipCodeUpdater zipCodeProvider,
                        Lazy<DeliveryTimesHolder> deliveryHolder,
                        GooglePayManager googlePayManager) {
        super();
        this.boxedService = boxedService;
        this.service = service;
        this.userManager = userManager;
        this.cartSharedManager = cartSharedManager;
        this.cartSharedService = cartSharedService;
        this.zipCode = zipCodeProvider;
        this.deliveryTimesHolder = deliveryHolder;
        this.googlePayManager = googlePayManager;
        updatesSubject = BehaviorSubject.create(BXCheckoutInfo.EMPTY);
        verificationRequestSubject = PublishSubject.create();
        smartCartVariants = new ArrayList<>();
        inCheckout = false;
    }

    /**
     * Drops the cached info and the applied smart variants, then pushes EMPTY. The ZipCodeUpdater
     * value and the attached ComponentManager are left as they are.
     */
    @Override
    public void reset() {
        checkoutInfo = null;
        smartCartVariants.clear();
        updatesSubject.onNext(BXCheckoutInfo.EMPTY);
    }

    public boolean getInCheckout() {
        return this.inCheckout;
    }

    /**
     * Clearing the cache makes the next latest() refresh instead of returning info fetched before
     * the flag changed.
     */
    public void setInCheckout(boolean inCheckout) {
        this.inCheckout = inCheckout;
        checkoutInfo = null;
    }

    /**
     * Reads the attached checkout each time it is called, and returns false while detached; the
     * same holds for isCartSharedCheckout.
     */
    public boolean isBundleCheckout() {
        return componentsManager != null && componentsManager.parentCheckout().getBundle() != null;
    }

    public boolean isCartSharedCheckout() {
        return componentsManager != null && componentsManager.parentCheckout().getCartShared() != null;
    }

    /**
     * The login check and the endpoint choice happen when refresh() is called, not on
     * subscription; latest() defers the call so they run at subscription time instead. Without a
     * logged-in user it returns an IllegalStateException error and sends no request.
     */
    Observable<BXCheckoutInfo> refresh() {
        if (!userManager.get().isUserLoggedIn()) {
            return Observable.error(new IllegalStateException("No user found"));
        }

        Observable<BXCheckoutData> call;

        BXBundle bundle = null;
        CartShared cartShared = null;

        String singleOfMixedWarehouseId = null;

        if (componentsManager != null) {
            bundle = componentsManager.parentCheckout().getBundle();
            cartShared = componentsManager.parentCheckout().getCartShared();

            // The single-of-mixed warehouse id is only looked up when there is no bundle. It comes
            // from the shared cart if one is attached, otherwise from the summary's cart.
            if (bundle == null) {
                if (cartShared != null) {
                    singleOfMixedWarehouseId = cartShared.singleOfMixedCartCheckoutWarehouseId();
                } else {
                    singleOfMixedWarehouseId = componentsManager.parentCheckout().summary().cart.singleOfMixedCartCheckoutWarehouseId();
                }
            }
        }

        // A bundle with an empty order-variant list skips this branch. It then falls to the
        // shared-cart branch if one exists, otherwise to the regular cart, and
        // singleOfMixedWarehouseId stays null in both cases.
        if (bundle != null && bundle.getOrderVariants().size() > 0) {
            // The warehouse is taken from the first order variant only.
            String warehouseId = bundle.getOrderVariants().get(0).getVariant().getVariantInventory().getWarehouse();
            call = service.bundleCheckoutInfo(bundle.getId(), warehouseId);
        } else if (cartShared != null) {
            String warehouseId = null;
            String variantList = "";
            // Variant ids are joined with commas; for example, ids a, b and c become "a,b,c". The
            // warehouse comes from the first variant that has inventory data and stays null when
            // none has.
            if (smartCartVariants != null && smartCartVariants.size() > 0) {
                for (BXSmartVariant variant : smartCartVariants) {
                    if (!variantList.isEmpty()) {
                        variantList = variantList + ",";
                    }
                    variantList = variantList + variant.getVariant().getId();
                    if (warehouseId == null && variant.getVariant().getVariantInventory() != null) {
                        warehouseId = variant.getVariant().getVariantInventory().getWarehouse();
                    }
                }
                call = service.cartSharedCheckoutInfoWithSmartVariants(cartShared.getToken(), singleOfMixedWarehouseId, variantList, warehouseId);
            } else {
                call = service.cartSharedCheckoutInfo(cartShared.getToken(), singleOfMixedWarehouseId);
            }
        } else {
            String warehouseId = null;
            String variantList = "";
            // Uses the same id joining and warehouse choice as the shared-cart branch, sent to the
            // regular-cart endpoints without a cart token.
            if (smartCartVariants != null && smartCartVariants.size() > 0) {
                for (BXSmartVariant variant : smartCartVariants) {
                    if (!variantList.isEmpty()) {
                        variantList = variantList + ",";
                    }
                    variantList = variantList + variant.getVariant().getId();
                    if (warehouseId == null && variant.getVariant().getVariantInventory() != null) {
                        warehouseId = variant.getVariant().getVariantInventory().getWarehouse();
                    }
                }
                call = service.checkoutInfoWithSmartVariants(singleOfMixedWarehouseId, variantList, warehouseId);
            } else {
                call = service.checkoutInfo(singleOfMixedWarehouseId);
            }

        }
        // EXTRACT_MAPPER turns the response into BXCheckoutInfo. onEach then caches and publishes
        // each result before the caller's subscriber receives it.
        return call.map(BXCheckoutData.EXTRACT_MAPPER).doOnEach(onEach);
    }

    /**
     * The check is deferred so the cache is read at subscription. A cached info is emitted without
     * any request; otherwise refresh runs, which fails if no user is logged in.
     */
    public Observable<BXCheckoutInfo> latest() {
        return Observable.defer(new Func0<Observable<BXCheckoutInfo>>() {
            @Override
            public Observable<BXCheckoutInfo> call() {
                if (checkoutInfo != null) {
                    return Observable.just(checkoutInfo);
                }
                return refresh();
            }
        });
    }

    /**
     * Runs a refresh on the io scheduler without handing back a result. New data reaches listeners
     * only through onEach and valueUpdates, and the outcome goes to StubObserver's shared
     * instance.
     */
    public void forceRefresh() {
        refresh().subscribeOn(Schedulers.io()).subscribe(StubObserver.<BXCheckoutInfo>instance());
    }

    /**
     * A null manager is ignored. Attaching a second manager replaces the first without detaching
     * it, and only logs both uids. The cached checkoutInfo is not cleared here.
     */
    @Override
    public void attachTo(Checkout.ComponentManager componentsManager) {
        if (componentsManager == null) {
            Timber.i("Attach request ignored, null ComponentManager.");
            return;
        }
        if (this.componentsManager != null) {
            Timber.i("Detaching from '%s' to attach to '%s' checkout .",
                    this.componentsManager.parentCheckout().uid(),
                    componentsManager.parentCheckout().uid());
        }
        this.componentsManager = componentsManager;
    }

    /**
     * Managers are compared by identity, so only the currently attached instance is detached. Any
     * other instance is ignored with a log line.
     */
    @Override
    public void detachFrom(Checkout.ComponentManager componentsManager) {

        if (this.componentsManager == componentsManager) {
            this.componentsManager = null;
        } else {
            Timber.i("Ignoring detach request, not attached to received ComponentManager.");
        }
    }

    @Override
    public Observable<BXCheckoutInfo> valueUpdates() {
        return updatesSubject;
    }

    /**
     * Never returns null: an empty cache gives EMPTY.
     */
    @Override
    public BXCheckoutInfo lastValueUpdateResult() {
        return checkoutInfo == null ? BXCheckoutInfo.EMPTY : checkoutInfo;
    }

    public Observable<Void> cartVerificationRequests() {
        return verificationRequestSubject;
    }

    /**
     * Sends the signal only while attached. An exception thrown during onNext is logged so it does
     * not break the caller's chain.
     */
    private void requestCartVerificationIfNeeded() {
        if (componentsManager == null) {
            // Not attached to a checkout yet.
            return;
        }

        try {
            verificationRequestSubject.onNext(null);
        } catch (Exception e) {
            Timber.e(e, "Failed to emit verification request.");
        }
    }


    /* package */ Observable<BillingInfo> createBillingInfo(BXBillingRequestAccessType creditCard) {

        // Creates the billing info on the server, refreshes, and returns the default billing info
        // of the refreshed data. If the refresh fails, the created record is added to the cache
        // and made the default, but the error still reaches the subscriber because doOnError does
        // not recover.
        return boxedService.createBillingInfo(creditCard).flatMap(new Func1<BXBillingData, Observable<BillingInfo>>() {
            @Override
            public Observable<BillingInfo> call(final BXBillingData data) {
                return refresh().doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Refresh failed: apply the created billing info locally.
                        if (checkoutInfo == null) {
                            return;
                        }

                        BXRootBillingInfo billingInfo = data.getData().getBillingInfo();
                        checkoutInfo.addBillingInfo(billingInfo);
                        checkoutInfo.setDefaultBillingInfoId(billingInfo.getId());
                    }
                }).map(new Func1<BXCheckoutInfo, BillingInfo>() {
                    @Override
                    public BillingInfo call(BXCheckoutInfo checkoutInfo) {
                        return BillingInfo.defaultFrom(checkoutInfo);
                    }
                });
            }
        });
    }

    /* package */ Observable<Address> setDefaultAddress(final Address address) {
        // The request carries the cached default billing id, or null when nothing is cached,
        // together with the new address's server id.
        return updateUserDefaults(checkoutInfo == null ? null : checkoutInfo.getDefaultBillingInfoId(), address.serverId())
                .map(new Func1<BXCheckoutInfo, Address>() {
                    @Override
                    public Address call(BXCheckoutInfo checkoutInfo) {
                        // Sends the cart verification signal for each successful result, after the
                        // defaults have been updated and refreshed.
                        requestCartVerificationIfNeeded();

                        Address defaultAddress = Address.defaultFrom(checkoutInfo);
                        // Fall back to the given address when the checkout info has no default.
                        if (defaultAddress != null) {
                            return defaultAddress;
                        }

                        return address.buildUpon().isDefault(true).build();
                    }
                });
    }

    /* package */ Observable<BXCheckoutInfo> setDefaultBilling(final String billingId) {
        // A shipping address id is sent only when a cached default address exists and is not
        // commercial. Otherwise the billing id goes with a null address id.
        String shippingAddressId = null;
        if (checkoutInfo != null && checkoutInfo.getDefaultAddress() != null && !checkoutInfo.getDefaultAddress().isCommercialAddress()) {
            shippingAddressId = checkoutInfo.getDefaultShippingAddress();
        }
        return updateUserDefaults(billingId, shippingAddressId);
    }


    /**
     * Sets both defaults on the server, then refreshes. If the refresh fails, the cache is patched
     * with the two ids exactly as sent, nulls included, and returned in place of the error.
     * Subscribers then receive null when nothing was cached.
     */
    private Observable<BXCheckoutInfo> updateUserDefaults(final String billingId, final String addressId) {
        return boxedService.setUserDefaults(billingId, addressId).flatMap(new Func1<BaseData, Observable<BXCheckoutInfo>>() {

            @Override
            public Observable<BXCheckoutInfo> call(final BaseData data) {
                return refresh().doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (checkoutInfo == null) {
                            return;
                        }

                        checkoutInfo.setDefaultBillingInfoId(billingId);
                        checkoutInfo.setDefaultShippingAddress(addressId);
                    }
                }).onErrorReturn(new Func1<Throwable, BXCheckoutInfo>() {
                    @Override
                    public BXCheckoutInfo call(Throwable throwable) {
                        return checkoutInfo;
                    }
                });
            }
        });
    }

    /* package */ Observable<Address> removeAddress(final Address address) {
        // After the server removes the address, a failed refresh becomes the cached info with that
        // address removed locally. In either case the caller gets back the Address it passed in.
        return boxedService.removeAddress(address.serverId()).flatMap(new Func1<BaseData, Observable<Address>>() {
            @Override
            public Observable<Address> call(BaseData data) {
                return refresh().onErrorReturn(new Func1<Throwable, BXCheckoutInfo>() {
                    @Override
                    public BXCheckoutInfo call(Throwable throwable) {
                        if (checkoutInfo != null) {
                            checkoutInfo.removeShippingAddress(address.serverEntity());
                        }
                        return checkoutInfo;
                    }
                }).map(new Func1<BXCheckoutInfo, Address>() {
                    @Override
                    public Address call(BXCheckoutInfo checkoutInfo) {
                        return address;
                    }
                });
            }
        });
    }

    /* package */ Observable<Address> createAddress(Address address) {
        // Verifies and creates the address in one call by passing false for onlyVerify. The
        // verification signal is sent before the refresh starts. A failed refresh adds the created
        // address to the cache and makes it the default, while the error is still passed on.
        return verifyAndCreateAddress(address, false)
                .flatMap(new Func1<BXAddressData, Observable<Address>>() {
                    @Override
                    public Observable<Address> call(final BXAddressData data) {
                        requestCartVerificationIfNeeded();

                        return refresh().doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Refresh failed: apply the created address locally.
                                if (checkoutInfo == null) {
                                    return;
                                }

                                BXAddress address = data.getData().getAddress();
                                checkoutInfo.addShippingAddress(address);
                                checkoutInfo.setDefaultShippingAddress(address.getId());
                            }
                        }).map(new Func1<BXCheckoutInfo, Address>() {
                            @Override
                            public Address call(BXCheckoutInfo checkoutInfo) {
                                return Address.defaultFrom(checkoutInfo);
                            }
                        });
                    }
                });
    }

    /* package */ Observable<BXAddressData> verifyAndCreateAddress(Address address, boolean onlyVerify) {
        // Passes the address fields straight through. onlyVerify is also passed unchanged, and
        // createAddress always sends false.
        return boxedService.verifyAndCreateAddress(address.firstName,
                address.lastName,
                address.addressLine1,
                address.addressLine2,
                address.city,
                address.country,
                address.state,
                address.postalCode,
                onlyVerify);
    }

    /* package */ Observable<ZipCode> setZipCode(final String newZipCode) {
        // Deferred so the login state and the cache are read at subscription. A null or blank
        // input emits the current ZipCodeUpdater unchanged. A guest's code is only validated. For
        // a logged-in user the code is sent to the account only when the checkout has no default
        // address with a non-empty id; otherwise the current value is kept, since onEach already
        // stores that address's postal code.
        return Observable.defer(new Func0<Observable<ZipCode>>() {
            @Override
            public Observable<ZipCode> call() {
                if (newZipCode == null || newZipCode.trim().isEmpty()) {
                    return Observable.just(zipCode);
                }
                if (!isUserLoggedIn()) {
                    return validateAndSaveZipCode(newZipCode);
                }

                return latest().flatMap(new Func1<BXCheckoutInfo, Observable<ZipCode>>() {
                    @Override
                    public Observable<ZipCode> call(BXCheckoutInfo checkoutInfo) {
                        BXAddress address = checkoutInfo.getDefaultAddress();
                        if (address != null && !BXStringUtils.isNullOrEmpty(address.getId())) {
                            return Observable.just(zipCode);
                        }

                        return updateUserAndSaveZipCode(newZipCode);
                    }
                });
            }
        });

    }

    /* package */ void updateZipCodeTo(String zipCode) {
        // Null or empty values are ignored. The parameter shadows the field, which is why
        // this.zipCode is used.
        if (zipCode != null && !zipCode.isEmpty()) {
            this.zipCode.set(zipCode);
        }
    }

    /**
     * Builds a request with payment method 2 and the shipping address from googlePayManager, and
     * returns the raw response. It does not pass through onEach, so neither the cache nor
     * valueUpdates changes.
     */
    public Observable<BXCheckoutData> refreshWithAndroidPayAddress() {
        BXGooglePayAddressData addressData = new BXGooglePayAddressData();
        addressData.setPaymentMethod(2);
        BXGooglePayAddress googlePayAddress = new BXGooglePayAddress();
        googlePayAddress.setShippingAddress(googlePayManager.getBXGooglePayShippingAddress());
        addressData.setGoogleWalletData(googlePayAddress);
        return service.androidPayCheckoutInfo(addressData);
    }

    /**
     * On success the code is stored locally and the user is refreshed. No error reaches the
     * subscriber: an IOException still stores the code locally, an invalid-postal-code API error
     * is only logged, and any other error is dropped. Every path emits the ZipCodeUpdater.
     */
    private Observable<ZipCode> updateUserAndSaveZipCode(final String zipCode) {
        final CheckoutInfo self = this;
        return boxedService.updateZipCode(zipCode).map(new Func1<BXUserData, ZipCode>() {
            @Override
            public ZipCode call(BXUserData data) {
                self.zipCode.set(zipCode);
                userManager.get().refreshUser();
                return self.zipCode;
            }
        }).onErrorReturn(new Func1<Throwable, ZipCode>() {
            @Override
            public ZipCode call(Throwable throwable) {
                BXError error = BXNetworkUtil.parseErrorMessage(throwable);
                if (throwable instanceof IOException) {
                    self.zipCode.set(zipCode);
                } else if (ApiErrors.postalCodeIsInvalid(error)) {
                    Timber.e(throwable, "Failed to update zipCode, error %s", error);
                }
                return self.zipCode;
            }
        });
    }

    /**
     * The code is stored only when the response carries data; the updater is emitted either way,
     * so a rejected code leaves the old value. Service errors are not caught here.
     */
    private Observable<ZipCode> validateAndSaveZipCode(final String zipCodeString) {
        final CheckoutInfo self = this;
        return boxedService.validateZipCode(zipCodeString).map(new Func1<BXPostalCodeData, ZipCode>() {
            @Override
            public ZipCode call(BXPostalCodeData zipCodeData) {
                if (zipCodeData != null && zipCodeData.getData() != null) {
                    self.zipCode.set(zipCodeString);
                }
                return self.zipCode;
            }
        });
    }

    /* package */ ZipCode getZipCode() {
        return zipCode;
    }

    /* package */ Observable<BillingInfo> removeBillingInfo(final BillingInfo billingInfo) {
        // The server entity is captured up front, and its id is sent for removal. A failed refresh
        // removes that entity from the cache but still passes the error on. On success the caller
        // receives the new default billing info, not the removed one.
        final BXRootBillingInfo info = billingInfo.getServerEntity();
        return boxedService.removeBillingInfo(info.getId())
                .flatMap(new Func1<BXBillingData, Observable<BillingInfo>>() {
                    @Override
                    public Observable<BillingInfo> call(final BXBillingData data) {
                        return refresh()
                                .doOnError(new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        if (checkoutInfo != null) {
                                            checkoutInfo.removeBillingInfo(info);
                                        }
                                    }
                                })
                                .map(new Func1<BXCheckoutInfo, BillingInfo>() {
                                    @Override
                                    public BillingInfo call(BXCheckoutInfo checkoutInfo) {
                                        return BillingInfo.defaultFrom(checkoutInfo);
                                    }
                                });
                    }
                });
    }

    /* package */ Observable<BXCheckoutInfo> setTip(double tipValue) {
        // The owner of the current shared cart sets the tip through CartSharedManager, everyone
        // else through BoxedService. Both send String.valueOf of the amount, so 5.0 is sent as
        // "5.0" and 2.5 as "2.5". Both then refresh, and refresh errors are passed on.
        if (cartSharedManager.get().isCurrentCartSharedOwner()) {
            return cartSharedManager.get().setTip(String.valueOf(tipValue)).flatMap(new Func1<CartShared, Observable<BXCheckoutInfo>>() {
                @Override
                public Observable<BXCheckoutInfo> call(CartShared cartShared) {
                    return refresh();
                }
            });
        } else {
            return boxedService.setTip(String.valueOf(tipValue)).flatMap(new Func1<BXCartData, Observable<BXCheckoutInfo>>() {
                @Override
                public Observable<BXCheckoutInfo> call(BXCartData cartData) {
                    return refresh();
                }
            });
        }
    }

    /* package */ Observable<ShippingOption> setDefaultShippingOption(final ShippingOption option) {
        // A failed refresh sets the option's type id as the cached default speed and passes the
        // error on. Success returns the default option read back from the refreshed info rather
        // than the argument.
        return boxedService.setShippingSpeed(option.typeId)
                .flatMap(new Func1<BXCartData, Observable<ShippingOption>>() {
                    @Override
                    public Observable<ShippingOption> call(BXCartData cartData) {
                        return refresh()
                                .doOnError(new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        if (checkoutInfo != null) {
                                            checkoutInfo.setDefaultShippingSpeedOptionType(option.typeId);
                                        }
                                    }
                                })
                                .map(new Func1<BXCheckoutInfo, ShippingOption>() {
                                    @Override
                                    public ShippingOption call(BXCheckoutInfo baseCheckoutData) {
                                        return ShippingOption.defaultFrom(baseCheckoutData);
                                    }
                                });
                    }
                });
    }

    /* package */ Observable<BXCheckoutInfo> applyAllRewardPoints() {
        // Sends an empty body. A failed refresh is replaced by the cached info, which is null when
        // nothing is cached.
        return boxedService.applyRewardPointToCheckout(EmptyBody.get())
                .flatMap(new Func1<BXCartData, Observable<BXCheckoutInfo>>() {
                    @Override
                    public Observable<BXCheckoutInfo> call(BXCartData cartData) {
                        return refresh().onErrorReturn(new Func1<Throwable, BXCheckoutInfo>() {
                            @Override
                            public BXCheckoutInfo call(Throwable throwable) {
                                return checkoutInfo;
                            }
                        });
                    }
                });
    }

    /* package */ Observable<BXCheckoutInfo> removeAllRewardPoints() {
        // Follows the same flow as applyAllRewardPoints, using the removal endpoint.
        return boxedService.removeRewardPointFromCheckout(EmptyBody.get())
                .flatMap(new Func1<BXCartData, Observable<BXCheckoutInfo>>() {
                    @Override
                    public Observable<BXCheckoutInfo> call(BXCartData cartData) {
                        return refresh().onErrorReturn(new Func1<Throwable, BXCheckoutInfo>() {
                            @Override
                            public BXCheckoutInfo call(Throwable throwable) {
                                return checkoutInfo;
                            }
                        });
                    }
                });
    }

    /* package */ Observable<PromoCode> addPromoCode(final String promoCode) {
        // The request carries the applied smart variants. The shared-cart endpoint is used only
        // when the user owns the current shared cart and that cart is non-null; otherwise the
        // request goes to BoxedService.
        BXPromoCodeAddRequest promoCodeAddRequest = new BXPromoCodeAddRequest(promoCode, null, smartCartVariants);
        String cartToken = null;
        if (cartSharedManager.get().isCurrentCartSharedOwner()) {
            CartShared cartShared = cartSharedManager.get().getCartShared();
            if (cartShared != null) {
                cartToken = cartShared.getToken();
            }
        }
        if (cartToken != null) {
            return cartSharedService.addPromoCode(cartToken, promoCodeAddRequest).flatMap(new Func1<BaseData<PromoCodeResponse>, Observable<PromoCode>>() {
                @Override
                public Observable<PromoCode> call(BaseData<PromoCodeResponse> response) {
                    // When the response reports the code as not added, the call fails with a
                    // CheckoutException holding the server's message, and no refresh runs.
                    if (!response.data.didAddPromoCode) {
                        return Observable.error(new CheckoutException(response.data.addFailedMessage));
                    }
                    return refresh().doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            if (checkoutInfo != null) {
                                // The local fallback builds a PromoCode from the typed text alone,
                                // with a null first argument and the code passed twice. The
                                // refresh error is still passed on.
                                checkoutInfo.addPromoCode(new PromoCode(null, promoCode, promoCode));
                            }
                        }
                    }).map(new Func1<BXCheckoutInfo, PromoCode>() {
                        @Override
                        public PromoCode call(BXCheckoutInfo checkoutInfo) {
                            // The added code is looked up in the refreshed info by the text the
                            // user typed.
                            return PromoCode.getFromCheckout(checkoutInfo, promoCode);
                        }
                    });
                }
            });
        } else {
            // Same flow as the shared-cart branch, sent through BoxedService without a cart token.
            return boxedService.addPromoCode(promoCodeAddRequest).flatMap(new Func1<BaseData<PromoCodeResponse>, Observable<PromoCode>>() {
                @Override
                public Observable<PromoCode> call(BaseData<PromoCodeResponse> response) {
                    if (!response.data.didAddPromoCode) {
                        return Observable.error(new CheckoutException(response.data.addFailedMessage));
                    }
                    return refresh().doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            if (checkoutInfo != null) {
                                checkoutInfo.addPromoCode(new PromoCode(null, promoCode, promoCode));
                            }
                        }
                    }).map(new Func1<BXCheckoutInfo, PromoCode>() {
                        @Override
                        public PromoCode call(BXCheckoutInfo checkoutInfo) {
                            return PromoCode.getFromCheckout(checkoutInfo, promoCode);
                        }
                    });
                }
            });
        }
    }

    /* package */ Observable<PromoCode> removePromoCode(final PromoCode promoCode) {
        // The endpoint is chosen the same way as in addPromoCode. The response content is not
        // checked, and after a successful refresh the caller gets back the PromoCode it passed. A
        // failed refresh removes the code from the cache and passes the error on.
        String cartToken = null;
        if (cartSharedManager.get().isCurrentCartSharedOwner()) {
            CartShared cartShared = cartSharedManager.get().getCartShared();
            if (cartShared != null) {
                cartToken = cartShared.getToken();
            }
        }
        if (cartToken != null) {
            return cartSharedService.removePromoCode(cartToken, promoCode.code).flatMap(new Func1<BaseData<PromoCodeResponse>, Observable<PromoCode>>() {
                @Override
                public Observable<PromoCode> call(BaseData<PromoCodeResponse> response) {
                    return refresh()
                            .doOnError(new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    if (checkoutInfo != null) {
                                        checkoutInfo.removePromoCode(promoCode);
                                    }
                                }
                            })
                            .map(new Func1<BXCheckoutInfo, PromoCode>() {
                                @Override
                                public PromoCode call(BXCheckoutInfo ci) {
                                    return promoCode;
                                }
                            });
                }
            });
        } else {
            return boxedService.removePromoCode(promoCode.code).flatMap(new Func1<BaseData<PromoCodeResponse>, Observable<PromoCode>>() {
                @Override
                public Observable<PromoCode> call(BaseData<PromoCodeResponse> response) {
                    return refresh()
                            .doOnError(new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    if (checkoutInfo != null) {
                                        checkoutInfo.removePromoCode(promoCode);
                                    }
                                }
                            })
                            .map(new Func1<BXCheckoutInfo, PromoCode>() {
                                @Override
                                public PromoCode call(BXCheckoutInfo ci) {
                                    return promoCode;
                                }
                            });
                }
            });
        }
    }

    /* package */ Observable<BXCreateOrder> createOrder(OrderBody orderBody) {
        // The order response first goes through CreateOrderResponseIssuesFinder. The refresh that
        // follows has its failure turned into null and its result ignored, so once creation and
        // mapping succeed, the caller always receives the order response.
        return boxedService.createOrder(orderBody)
                .map(new CreateOrderResponseIssuesFinder())
                .flatMap(new Func1<BXCreateOrder, Observable<BXCreateOrder>>() {
                    @Override
                    public Observable<BXCreateOrder> call(final BXCreateOrder response) {
                        return refresh().onErrorReturn(Funcs.<BXCheckoutInfo>onErrorReturnNull())
                                .map(new Func1<BXCheckoutInfo, BXCreateOrder>() {
                                    @Override
                                    public BXCreateOrder call(BXCheckoutInfo info) {
                                        return response;
                                    }
                                });
                    }
                });
    }


    /* package */ Observable<Void> setDeliveryTime(final DeliveryTime deliveryTime) {
        // The owner of the current shared cart goes through CartSharedManager; everyone else goes
        // through BoxedService with the slot's warehouse id, shipping price and start time. After
        // a successful refresh, the first express delivery time of the returned cart becomes the
        // selected one in DeliveryTimesHolder, or null when that list is empty.
        if (cartSharedManager.get().isCurrentCartSharedOwner()) {
            return cartSharedManager.get().setDeliveryTime(deliveryTime).flatMap(new Func1<CartShared, Observable<Void>>() {
                @Override
                public Observable<Void> call(final CartShared cartShared) {
                    return refresh().doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            BXCheckoutInfo info = checkoutInfo;
                        }
                    }).map(new Func1<BXCheckoutInfo, Void>() {
                        @Override
                        public Void call(BXCheckoutInfo ci) {
                            BXExpressDeliveryTimes expressDeliveryTime = null;
                            if (cartShared.getExpressDeliveryTimes().size() > 0) {
                                expressDeliveryTime = cartShared.getExpressDeliveryTimes().get(0);
                            }
                            deliveryTimesHolder.get().setSelectedDeliveryTime(expressDeliveryTime);
                            return null;
                        }
                    });
                }

            });
        }
        // This branch is reached only when the user does not own the current shared cart, because
        // the branch above returns.
        return boxedService.setExpressDeliveryTime(deliveryTime.warehouseId, deliveryTime.shippingPrice, deliveryTime.startTime).flatMap(new Func1<BaseData<BXRootCart>, Observable<Void>>() {
            @Override
            public Observable<Void> call(final BaseData<BXRootCart> response) {
                return refresh().doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        BXCheckoutInfo info = checkoutInfo;
                    }
                }).map(new Func1<BXCheckoutInfo, Void>() {
                    @Override
                    public Void call(BXCheckoutInfo ci) {
                        BXExpressDeliveryTimes expressDeliveryTime = null;
                        if (response.data.getCart().getExpressDeliveryTimes().size() > 0) {
                            expressDeliveryTime = response.data.getCart().getExpressDeliveryTimes().get(0);
                        }
                        deliveryTimesHolder.get().setSelectedDeliveryTime(expressDeliveryTime);
                        return null;
                    }
                });
            }
        });
    }

    /* package */ Observable<BXCheckoutInfo> addSmartCartVariant(final BXSmartVariant smartVariant) {
        // A variant already applied by id returns the cache without a request, which is null when
        // nothing is cached. Otherwise the variant is added before the refresh so the request
        // includes it. On refresh failure it stays in the list and the cached info is emitted.
        if (isSmartCartVariantApplied(smartVariant)) {
            return Observable.just(checkoutInfo);
        }
        smartCartVariants.add(smartVariant);
        return refresh().doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        }).onErrorReturn(new Func1<Throwable, BXCheckoutInfo>() {
            @Override
            public BXCheckoutInfo call(Throwable throwable) {
                return checkoutInfo;
            }
        });
    }

    /* package */ Observable<BXCheckoutInfo> removeSmartCartVariant(final BXSmartVariant smartVariant) {
        // Nothing is sent unless a variant with the same id is applied. The list removal happens
        // before the refresh, and a failed refresh emits the cached info.
        if (!isSmartCartVariantApplied(smartVariant)) {
            return Observable.just(checkoutInfo);
        }
        smartCartVariants.remove(smartVariant);
        return refresh().doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        }).onErrorReturn(new Func1<Throwable, BXCheckoutInfo>() {
            @Override
            public BXCheckoutInfo call(Throwable throwable) {
                return checkoutInfo;
            }
        });
    }

    /**
     * Returns the live list, not a copy. Changes made by callers affect the next refresh and the
     * next promo code request.
     */
    public ArrayList<BXSmartVariant> getSmartCartVariants() {
        return smartCartVariants;
    }

    /* package */ boolean isSmartCartVariantApplied(BXSmartVariant smartVariant) {
        // Matching is by variant id. A null list, argument or argument variant gives false, and
        // existing entries with a null variant or id are skipped. If the argument's id is null
        // nothing matches, because equals is called on the existing entry's id.
        if (smartCartVariants == null || smartVariant == null || smartVariant.getVariant() == null) {
            return false;
        }
        String smartVariantId = smartVariant.getVariant().getId();
        for (BXSmartVariant existingVariant : smartCartVariants) {
            if (existingVariant.getVariant() != null &&
                    existingVariant.getVariant().getId() != null &&
                    existingVariant.getVariant().getId().equals(smartVariantId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Empties the list without a refresh or an emission, unlike reset.
     */
    public void clearSmartCartVariants() {
        smartCartVariants.clear();
    }

    static {
        // Runs when the class is initialised and installs the Internal accessor. Through it, code
        // holding an Internal can call setTip and setDeliveryTime. Its latest reads
        // lastValueUpdateResult, which never returns null and makes no request.
        Internal.instance = new Internal() {
            @Override
            public Observable<BXCheckoutInfo> setTip(CheckoutInfo cInfo, double tipAmount) {
                return cInfo.setTip(tipAmount);
            }

            @Override
            public Observable<Void> setDeliveryTime(CheckoutInfo cInfo, DeliveryTime deliveryTime) {
                return cInfo.setDeliveryTime(deliveryTime);
            }

            @Override
            public BXCheckoutInfo latest(CheckoutInfo cInfo) {
                return cInfo.lastValueUpdateResult();
            }
        };
    }
}
