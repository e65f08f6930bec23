/*
 * Wraps a warehouse root object; with no setter, getData returns null until the field is filled by
 * other means.
 */
package com.beltanix.model.warehouse;

import com.beltanix.model.BXBaseObject;

public final class BXWarehouseData extends BXBaseObject
{
    private BXRootDataWarehouse data;
    
    public BXRootDataWarehouse getData()
    {
        return data;
    }
}
