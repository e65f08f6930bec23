/*
 * Wraps the list of variants from a response. getVariants never returns null: on the first call it
 * creates and stores an empty list with capacity 2, so additions to the returned list persist in
 * this object.
 */
package com.beltanix.model.variant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class BXRootDataVariant implements Serializable{

    // =============================================================================================
    // Constants
    // =============================================================================================

    private static final long serialVersionUID = -8872090470431660667L;


    // =============================================================================================
    // Fields
    // =============================================================================================

    private List<BXVariant> variants;


    // =============================================================================================
    // Accessors
    // =============================================================================================

    public List<BXVariant> getVariants() {
        if (variants == null) {
            // Created lazily so a missing JSON array still yields a usable list.
            variants = new ArrayList<BXVariant>(2);
        }

        return this.variants;
    }
}
