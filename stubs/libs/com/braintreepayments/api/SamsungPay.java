// Stand-in for Braintree's Samsung Pay module (com.braintreepayments.api:samsung-pay): Samsung Pay is reported unavailable.
package com.braintreepayments.api;

import android.os.Handler;
import android.os.Looper;

import com.braintreepayments.api.exceptions.BraintreeException;
import com.braintreepayments.api.interfaces.BraintreeResponseListener;
import com.braintreepayments.api.interfaces.SamsungPayCustomTransactionUpdateListener;
import com.samsung.android.sdk.samsungpay.v2.payment.CustomSheetPaymentInfo;
import com.samsung.android.sdk.samsungpay.v2.payment.PaymentManager;

/**
 * There is no Samsung Pay on this device: availability is "not supported" (status 0, reason -350,
 * not a Samsung device), and every other request ends with an error posted to the fragment's error
 * listeners. Tests alone may set Samsung Pay ready ({@link #setReady}); then availability is ready
 * and a payment manager is handed out, while the payment sheet still cannot open.
 */
public class SamsungPay {

    private static volatile boolean ready;

    private SamsungPay() {
    }

    /** Whether the device's Samsung Pay is set up and ready; false unless a test sets it. */
    public static void setReady(boolean isReady) {
        ready = isReady;
    }

    /** The listener runs on the main thread. */
    public static void isReadyToPay(BraintreeFragment fragment,
                                    BraintreeResponseListener<SamsungPayAvailability> listener) {
        SamsungPayAvailability availability = ready ? new SamsungPayAvailability(2, null)
                : new SamsungPayAvailability(0, -350);
        new Handler(Looper.getMainLooper()).post(() -> listener.onResponse(availability));
    }

    public static void goToUpdatePage(BraintreeFragment fragment) {
        postUnavailable(fragment);
    }

    public static void activateSamsungPay(BraintreeFragment fragment) {
        postUnavailable(fragment);
    }

    public static void createPaymentInfo(BraintreeFragment fragment,
                                         BraintreeResponseListener<CustomSheetPaymentInfo.Builder> listener) {
        postUnavailable(fragment);
    }

    public static void createPaymentManager(BraintreeFragment fragment,
                                            BraintreeResponseListener<PaymentManager> listener) {
        if (ready) {
            listener.onResponse(new PaymentManager());
        } else {
            postUnavailable(fragment);
        }
    }

    public static void requestPayment(BraintreeFragment fragment, PaymentManager paymentManager,
                                      CustomSheetPaymentInfo paymentInfo,
                                      SamsungPayCustomTransactionUpdateListener listener) {
        postUnavailable(fragment);
    }

    private static void postUnavailable(BraintreeFragment fragment) {
        fragment.postCallback(new BraintreeException("Samsung Pay is not available on this device"));
    }
}
