/*
 * Sale info holding per-item details, which InAppEvent.Builder copies into the event.
 */
package com.cj;

import java.util.List;

public class ItemizedSaleInfo extends AbstractSaleInfo {
    final List<LineItem> lineItems;

    public ItemizedSaleInfo(List<LineItem> lineItems) {
        this.lineItems = lineItems;
    }
}
