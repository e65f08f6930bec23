/*
 * Response wrapper whose data field holds a BXRootDataVariant. Callers reach the variants through
 * getData().getVariants(), and getData returns null when the field was not filled.
 */
package com.beltanix.model.variant;

import com.beltanix.model.BXBaseObject;

public final class BXVariantData extends BXBaseObject {

    // =============================================================================================
    // Fields
    // =============================================================================================

    private BXRootDataVariant data;


    // =============================================================================================
    // Accessors
    // =============================================================================================

    public BXRootDataVariant getData() {
        return data;
    }

}
