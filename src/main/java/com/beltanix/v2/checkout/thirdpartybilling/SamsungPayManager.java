/*
 * Tracks whether Samsung Pay can be used through Braintree, then runs a Samsung Pay payment sheet
 * for a checkout. checkSamsungPayReady starts an asynchronous check. Its listener sets
 * availabilityType, and on a ready answer it asks for a PaymentManager, which arrives in a second
 * callback. createPaymentInfo stores the summary and requests a builder. The builder's listener
 * builds the custom sheet from that summary and starts the payment. When the sheet's address
 * control changes, receivedBillingAddress fills billingAddress, which getBillingAddress returns.
 * All of this state is held in fields that the callbacks change.
 */
package com.beltanix.v2.checkout.thirdpartybilling;

import android.app.Activity;
import android.os.Bundle;

import com.beltanix.config.ClientConfigProvider;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.model.order.BXPricingDisplayLineItem;
import com.beltanix.util.PriceTemplate;
import com.beltanix.v2.checkout.Address;
import com.beltanix.v2.checkout.CheckoutSummary;
import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.SamsungPay;
import com.braintreepayments.api.SamsungPayAvailability;
import com.braintreepayments.api.interfaces.BraintreeResponseListener;
import com.braintreepayments.api.interfaces.SamsungPayCustomTransactionUpdateListener;
import com.samsung.android.sdk.samsungpay.v2.payment.CardInfo;
import com.samsung.android.sdk.samsungpay.v2.payment.CustomSheetPaymentInfo;
import com.samsung.android.sdk.samsungpay.v2.payment.PaymentManager;
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.AddressControl;
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.AmountBoxControl;
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.CustomSheet;
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.SheetItemType;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.schedulers.Schedulers;

@Singleton
public class SamsungPayManager {
    private final Braintree braintree;
    private final ClientConfigProvider configProvider;
    private final PriceTemplate priceTemplate;
    /**
     * Null until mPaymentManagerListener sets it after a ready answer. createPaymentInfo and the
     * sheet update calls do nothing while it is null.
     */
    private PaymentManager mPaymentManager;
    /**
     * Filled from the sheet's billing-address control by receivedBillingAddress. It is null before
     * then, or when the control held no address.
     */
    private Address billingAddress;

    public enum SamsungPayAvailabilityType {
        SAMSUNGPAY_UNKNOWN,
        SAMSUNGPAY_READY,
        SAMSUNGPAY_NEEDUPDATE,
        SAMSUNGPAY_NOTCOMPLETE,
        SAMSUNGPAY_UNAVAILABLE
    }

    /**
     * Changes only in mSamsungPayAvailabilityListener. A status or reason that the listener does
     * not handle leaves the earlier value in place.
     */
    private SamsungPayAvailabilityType availabilityType = SamsungPayAvailabilityType.SAMSUNGPAY_UNKNOWN;
    /**
     * Set true only by samsungPayNeedsUpdates when it opens the update or setup page. The
     * constructor and every checkSamsungPayReady call clear it.
     */
    public boolean redirectedToSamsungPay = false;

    @Inject
    public SamsungPayManager(Braintree braintree, ClientConfigProvider configProvider, PriceTemplate priceTemplate) {
        this.braintree = braintree;
        this.configProvider = configProvider;
        this.priceTemplate = priceTemplate;
        redirectedToSamsungPay = false;
    }

    /**
     * Returns before the check finishes. availabilityType and mPaymentManager change later, in the
     * listeners, so reading them right after this call can still give the old values.
     */
    public void checkSamsungPayReady() {
        redirectedToSamsungPay = false;

        // The answer reaches mSamsungPayAvailabilityListener. subscribeOn(io) moves any token fetch
        // off the caller's thread.
        braintree.getBraintree().first().subscribeOn(Schedulers.io()).subscribe(new StubObserver<BraintreeFragment>() {
            @Override
            public void onNext(BraintreeFragment braintreeFragment) {
                SamsungPay.isReadyToPay(braintreeFragment, mSamsungPayAvailabilityListener);
            }
        });
    }

    public void setBraintreeActivity(Activity activity) {
        braintree.setActivity(activity);
    }

    /**
     * True only after a READY answer and the PaymentManager callback. READY alone is not enough,
     * because the manager arrives in a later, separate callback.
     */
    public boolean canCreatePaymentInfo() {
        return availabilityType == SamsungPayAvailabilityType.SAMSUNGPAY_READY && (mPaymentManager != null);
    }


    /**
     * Offered when ready, and when Samsung Pay needs an update or its setup, which
     * samsungPayNeedsUpdates opens when the method is chosen.
     */
    public boolean samsungPayAvailable() {
        return availabilityType == SamsungPayAvailabilityType.SAMSUNGPAY_READY
                || availabilityType == SamsungPayAvailabilityType.SAMSUNGPAY_NEEDUPDATE
                || availabilityType == SamsungPayAvailabilityType.SAMSUNGPAY_NOTCOMPLETE;
    }

    /**
     * Blocks the calling thread until braintree gives a fragment. NEEDUPDATE opens the update page
     * and NOTCOMPLETE opens setup. Every other state does nothing and leaves
     * redirectedToSamsungPay unchanged.
     */
    public void samsungPayNeedsUpdates() {
        BraintreeFragment braintreeFragment = braintree.getBraintree().toBlocking().first();

        switch (availabilityType) {
            case SAMSUNGPAY_NEEDUPDATE:
                redirectedToSamsungPay = true;
                SamsungPay.goToUpdatePage(braintreeFragment);
                break;
            case SAMSUNGPAY_NOTCOMPLETE:
                redirectedToSamsungPay = true;
                SamsungPay.activateSamsungPay(braintreeFragment);
                break;
            default:
                break;

        }
    }

    /**
     * Does nothing when mPaymentManager is null, so callers check canCreatePaymentInfo first.
     */
    public void createPaymentInfo(final CheckoutSummary summary) {
        if (mPaymentManager != null) {
            // Stored before the request because getCustomSheet reads it later, inside
            // mPaymentInfoListener.
            this.checkoutSummary = summary;
            BraintreeFragment braintreeFragment = braintree.getBraintree().toBlocking().first();
            SamsungPay.createPaymentInfo(braintreeFragment, mPaymentInfoListener);
        }
    }


    /**
     * The last summary given to createPaymentInfo. getCustomSheet adds the amount box only when
     * this is non-null.
     */
    private CheckoutSummary checkoutSummary;

    /**
     * Maps Braintree's availability status onto availabilityType. Status 2 marks the state ready
     * and at once asks for a PaymentManager. Status 1 records one of two reasons. Any other status
     * changes nothing.
     */
    private BraintreeResponseListener<SamsungPayAvailability> mSamsungPayAvailabilityListener =
            new BraintreeResponseListener<SamsungPayAvailability>() {
                @Override
                public void onResponse(SamsungPayAvailability samsungPayAvailability) {
                    // Fetched for every answer, though only the ready branch uses it. It blocks
                    // the callback until a fragment is available.
                    BraintreeFragment braintreeFragment = braintree.getBraintree().toBlocking().first();

                    int status = samsungPayAvailability.getStatus();

                    switch (status) {
                        // not ready: record why
                        case 1:
                            Integer reason = samsungPayAvailability.getReason();
                            if (reason == -357) {
                                // Samsung Pay app needs an update
                                availabilityType = SamsungPayAvailabilityType.SAMSUNGPAY_NEEDUPDATE;
                            } else if (reason == -356) {
                                // Samsung Pay setup not completed
                                availabilityType = SamsungPayAvailabilityType.SAMSUNGPAY_NOTCOMPLETE;
                            }
                            // A status 1 reason other than the two handled codes falls through to
                            // here and keeps the earlier availabilityType.
                            break;

                        // ready
                        case 2:
                            availabilityType = SamsungPayAvailabilityType.SAMSUNGPAY_READY;
                            // Until mPaymentManagerListener fires, availabilityType is READY but
                            // canCreatePaymentInfo still returns false.
                            SamsungPay.createPaymentManager(braintreeFragment, mPaymentManagerListener);
                            break;
                    }
                }
            };

    private BraintreeResponseListener<PaymentManager> mPaymentManagerListener =
            new BraintreeResponseListener<PaymentManager>() {
                @Override
                public void onResponse(PaymentManager paymentManager) {
                    mPaymentManager = paymentManager;
                }
            };


    /**
     * Finishes the request that createPaymentInfo started. It asks Samsung Pay to collect the
     * billing address, sets the fixed order number "unknown", attaches the sheet built from
     * checkoutSummary, and starts the payment.
     */
    private BraintreeResponseListener<CustomSheetPaymentInfo.Builder> mPaymentInfoListener =
            new BraintreeResponseListener<CustomSheetPaymentInfo.Builder>() {
                @Override
                public void onResponse(CustomSheetPaymentInfo.Builder builder) {
                    BraintreeFragment braintreeFragment = braintree.getBraintree().toBlocking().first();
                    CustomSheetPaymentInfo customSheetPaymentInfo = builder
                            .setAddressInPaymentSheet(CustomSheetPaymentInfo.AddressInPaymentSheet.NEED_BILLING_SPAY)
                            .setOrderNumber("unknown")
                            .setCustomSheet(getCustomSheet())
                            .build();

                    // Passes the current mPaymentManager. createPaymentInfo sent the request only
                    // when that field was non-null.
                    SamsungPay.requestPayment(braintreeFragment, mPaymentManager, customSheetPaymentInfo,
                            new SamsungPayCustomTransactionUpdateListener() {
                                @Override
                                public void onCardInfoUpdated(CardInfo cardInfo, CustomSheet customSheet) {
                                    AmountBoxControl amount = (AmountBoxControl) customSheet.getSheetControl("amountID");

                                    // After a card change, the sheet is returned unchanged through
                                    // updateSheet. This step is skipped while there is no manager.
                                    if (mPaymentManager != null) {
                                        mPaymentManager.updateSheet(customSheet);
                                    }
                                }

                                @Override
                                public void onSuccess(CustomSheetPaymentInfo customSheetPaymentInfo, Bundle extraPaymentData) {
                                    // This local name hides the billingAddress field. The field is
                                    // set only by receivedBillingAddress, from the sheet listener.
                                    AddressControl billingAddress = (AddressControl) customSheetPaymentInfo.getCustomSheet().getSheetControl("billingAddressId");
                                }
                            });
                }
            };


    /**
     * Builds a sheet with a billing-address control. When checkoutSummary is set, it also adds a
     * USD amount box with the summary's line items and total.
     */
    private CustomSheet getCustomSheet() {
        CustomSheet customSheet = new CustomSheet();

        AddressControl billingAddressControl = new AddressControl("billingAddressId", SheetItemType.BILLING_ADDRESS);
        billingAddressControl.setAddressTitle("Billing Address");
        // Runs on each change to the address control. It captures the address when the id is
        // billingAddressId, then hands the sheet back through updateSheet whenever a manager
        // exists.
        billingAddressControl.setSheetUpdatedListener((controlId1, customSheet1) -> {
            switch (controlId1) {
                case "billingAddressId":
                    receivedBillingAddress(controlId1, customSheet1);
            }
            if (mPaymentManager != null) {
                mPaymentManager.updateSheet(customSheet1);
            }
        });
        customSheet.addControl(billingAddressControl);

        if (checkoutSummary != null) {
            // onCardInfoUpdated looks up this same control id, amountID.
            AmountBoxControl amountBoxControl = new AmountBoxControl("amountID", "USD");
            if (checkoutSummary.hasPricingDisplay()) {
                for (BXPricingDisplayLineItem item : checkoutSummary.getPricingDisplay().getLineItems()) {
                    if (item.getDisplay() != null) {
                        // Matching ignores case, so "Order Total" and "ORDER TOTAL" both count as
                        // the total line and are left out of the items.
                        boolean isPriceTotal = item.getDisplay().toLowerCase().equals("order total");
                        // Zero-amount lines are also left out. The display text is used as both
                        // the item id and its title.
                        if (item.getAmount() != 0 && !isPriceTotal) {
                            amountBoxControl.addItem(item.getDisplay(), item.getDisplay(), item.getAmount(), null);
                        }
                    }
                }
            }
            // The total comes from totalPrice() and not from the listed items. For example, items
            // of 10 and 5 with a totalPrice of 16 show 16.
            amountBoxControl.setAmountTotal(checkoutSummary.totalPrice(), "_price_only_");
            customSheet.addControl(amountBoxControl);
        }
        return customSheet;
    }

    /**
     * A missing control returns early and keeps the old address. A control with no address clears
     * billingAddress to null instead of keeping the previous one.
     */
    protected void receivedBillingAddress(String controlId, CustomSheet customSheet) {
        AddressControl addressControl = (AddressControl) customSheet.getSheetControl(controlId);
        if (addressControl == null) {
            return;
        }

        CustomSheetPaymentInfo.Address samsungAddress = addressControl.getAddress();
        billingAddress = null;

        if (samsungAddress != null) {
            billingAddress = new Address.Builder()
                    .addressLine1(samsungAddress.getAddressLine1())
                    .addressLine2(samsungAddress.getAddressLine2())
                    .city(samsungAddress.getCity())
                    .state(samsungAddress.getState())
                    .postalCode(samsungAddress.getPostalCode())
                    .build();
        }
    }

    /**
     * Null until the sheet reports a billing address, and reset by each later report.
     */
    public Address getBillingAddress() {
        return billingAddress;
    }


}
