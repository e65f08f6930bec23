// Stand-in for the Samsung Pay SDK's CustomSheet (com.samsung.android.sdk.samsungpay.v2.payment.sheet).
package com.samsung.android.sdk.samsungpay.v2.payment.sheet;

import java.util.ArrayList;
import java.util.List;

/**
 * The controls of a payment sheet, in the order added.
 */
public class CustomSheet {

    private final List<SheetControl> controls = new ArrayList<>();

    public void addControl(SheetControl control) {
        controls.add(control);
    }

    /**
     * Null when no control has that id.
     */
    public SheetControl getSheetControl(String controlId) {
        for (SheetControl control : controls) {
            if (control.controlId.equals(controlId)) {
                return control;
            }
        }
        return null;
    }
}
