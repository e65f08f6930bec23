/*
 * Holds the data for a pricing display: a currency code and the line items it applies to, both
 * exposed read-only through getters.
 */
package com.beltanix.model.order;

import java.io.Serializable;
import java.util.List;

/**
 * Top level holder of the pricing display information.
 */
public class BXPricingDisplay implements Serializable {

    private String currencyCode;
    private List<BXPricingDisplayLineItem> lineItems;

    public String getCurrencyCode() {
        return currencyCode;
    }

    public List<BXPricingDisplayLineItem> getLineItems() {
        return lineItems;
    }
}
