// Stand-in for Braintree's Samsung Pay module (com.braintreepayments.api:samsung-pay): Samsung Pay is reported unavailable.
package com.braintreepayments.api;

import com.braintreepayments.api.exceptions.BraintreeException;
import com.braintreepayments.api.interfaces.BraintreeResponseListener;
import com.braintreepayments.api.interfaces.SamsungPayCustomTransactionUpdateListener;
import com.samsung.android.sdk.samsungpay.v2.payment.CustomSheetPaymentInfo;
import com.samsung.android.sdk.samsungpay.v2.payment.PaymentManager;

/**
 * There is no Samsung Pay on this device, so every request ends with an error posted to the
 * fragment's error listeners and no response listener is called.
 */
public class SamsungPay {

    private SamsungPay() {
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
        postUnavailable(fragment);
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
