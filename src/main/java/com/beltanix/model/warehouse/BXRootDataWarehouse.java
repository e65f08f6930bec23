/*
 * Wraps a list of warehouses; with no setter or constructor, getWarehouses returns null until the
 * field is filled by other means.
 */
package com.beltanix.model.warehouse;

import com.beltanix.model.BXBaseObject;

import java.util.List;

public final class BXRootDataWarehouse extends BXBaseObject
{
    private List<BXWarehouse> warehouses;

    public List<BXWarehouse> getWarehouses()
    {
        return warehouses;
    }
}
