// Stand-in for the Samsung Pay SDK's AddressControl (com.samsung.android.sdk.samsungpay.v2.payment.sheet).
package com.samsung.android.sdk.samsungpay.v2.payment.sheet;

import com.samsung.android.sdk.samsungpay.v2.payment.CustomSheetPaymentInfo;

/**
 * An address section of the sheet. The address stays null until the user enters one on the sheet.
 */
public class AddressControl extends SheetControl {

    private final SheetItemType sheetItemType;
    private String addressTitle;
    private SheetUpdatedListener sheetUpdatedListener;
    private CustomSheetPaymentInfo.Address address;

    public AddressControl(String controlId, SheetItemType sheetItemType) {
        super(controlId);
        this.sheetItemType = sheetItemType;
    }

    public void setAddressTitle(String addressTitle) {
        this.addressTitle = addressTitle;
    }

    public void setSheetUpdatedListener(SheetUpdatedListener listener) {
        this.sheetUpdatedListener = listener;
    }

    public CustomSheetPaymentInfo.Address getAddress() {
        return address;
    }
}
