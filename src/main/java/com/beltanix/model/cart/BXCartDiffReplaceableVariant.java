/*
 * Pairs a variant id from a cart diff with the variants offered to replace it.
 */
package com.beltanix.model.cart;

import com.beltanix.model.variant.BXVariant;

import java.io.Serializable;
import java.util.List;

public class BXCartDiffReplaceableVariant implements Serializable {
    /**
     * This is an id string, not a BXVariant object.
     */
    private String variant;

    private List<BXVariant> replacements;

    public String getVariant() {
        return variant;
    }

    public List<BXVariant> getReplacements() {
        return replacements;
    }
}
