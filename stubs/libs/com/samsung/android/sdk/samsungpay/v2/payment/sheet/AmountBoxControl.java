// Stand-in for the Samsung Pay SDK's AmountBoxControl (com.samsung.android.sdk.samsungpay.v2.payment.sheet).
package com.samsung.android.sdk.samsungpay.v2.payment.sheet;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The price lines of the sheet and their total.
 */
public class AmountBoxControl extends SheetControl {

    private final String currencyCode;
    private final Map<String, Double> items = new LinkedHashMap<>();
    private double amountTotal;
    private String amountTotalFormat;

    public AmountBoxControl(String controlId, String currencyCode) {
        super(controlId);
        this.currencyCode = currencyCode;
    }

    /**
     * Adding an item id a second time replaces its price.
     */
    public void addItem(String id, String title, double price, String extraPrice) {
        items.put(id, price);
    }

    public void setAmountTotal(double amountTotal, String format) {
        this.amountTotal = amountTotal;
        this.amountTotalFormat = format;
    }
}
