// Stand-in for the Samsung Pay SDK's PaymentManager (com.samsung.android.sdk.samsungpay.v2.payment).
package com.samsung.android.sdk.samsungpay.v2.payment;

import com.samsung.android.sdk.samsungpay.v2.payment.sheet.CustomSheet;

/**
 * Samsung Pay is not available here, so no payment sheet is ever open to update.
 */
public final class PaymentManager {

    public PaymentManager() {
    }

    public void updateSheet(CustomSheet sheet) {
        throw new IllegalStateException("No Samsung Pay payment sheet is open");
    }
}
