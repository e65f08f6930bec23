/*
 * Adds the warehouse, whose store type decides which adjusted totals this entry affects.
 */
package com.beltanix.model.order;

import com.beltanix.model.warehouse.BXWarehouse;

public final class BXOrderWarehousePricingInfo extends BXWarehousePricingInfo
{
    private BXWarehouse warehouse;

    public BXWarehouse getWarehouse() {
        return warehouse;
    }
}
