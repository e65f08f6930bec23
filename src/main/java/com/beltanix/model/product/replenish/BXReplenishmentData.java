/*
 * Response envelope whose getData creates and keeps an empty BXReplenishmentVariant when data is
 * missing, so it never returns null.
 */
package com.beltanix.model.product.replenish;

import com.beltanix.model.BXBaseObject;

public class BXReplenishmentData extends BXBaseObject {
    private BXReplenishmentVariant data;

    public BXReplenishmentVariant getData() {
        if (data == null) {
            data = new BXReplenishmentVariant();
        }
        return data;
    }
}
