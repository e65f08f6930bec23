// Stand-in for the Samsung Pay SDK's SheetItemType (com.samsung.android.sdk.samsungpay.v2.payment.sheet).
package com.samsung.android.sdk.samsungpay.v2.payment.sheet;

public enum SheetItemType {
    BILLING_ADDRESS
}
