// Stand-in for the Samsung Pay SDK's SheetControl (com.samsung.android.sdk.samsungpay.v2.payment.sheet): a control on a payment sheet, found by its id.
package com.samsung.android.sdk.samsungpay.v2.payment.sheet;

public abstract class SheetControl {

    final String controlId;

    SheetControl(String controlId) {
        this.controlId = controlId;
    }
}
