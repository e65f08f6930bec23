// Stand-in for the Samsung Pay SDK's SheetUpdatedListener (com.samsung.android.sdk.samsungpay.v2.payment.sheet).
package com.samsung.android.sdk.samsungpay.v2.payment.sheet;

public interface SheetUpdatedListener {

    void onResult(String updatedControlId, CustomSheet customSheet);
}
