/*
 * Outer envelope whose data field holds the home list entity wrapper.
 */
package com.beltanix.model.homelist;

import com.beltanix.model.BXBaseObject;

public final class BXHomeListEntityData extends BXBaseObject {

    public BXHomeListEntity getData() {
        return data;
    }

    private BXHomeListEntity data;
}
