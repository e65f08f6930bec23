/*
 * Describes one variant's difference between client and server: its price pair, its quantity pair,
 * whether it was removed, and possible replacements. setVariantIfMissing fills in the cart line
 * for this diff by looking up the diff's variantId in a list of cart lines.
 */
package com.beltanix.model.cart;

import com.beltanix.model.variant.BXVariant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class BXDiff implements Serializable {
    private String variantId;
    private BXCartVariant variant;
    private BXPrice price;
    private BXQuantity quantity;
    private boolean removed;
    /**
     * Starts as an empty list rather than null.
     */
    private ArrayList<BXVariant> replaceableVariants = new ArrayList<>();

    public String getVariantId() {
        return variantId;
    }

    public void setVariantId(String variantId) {
        this.variantId = variantId;
    }

    public BXCartVariant getVariant() {
        return variant;
    }

    public void setVariant(BXCartVariant variant) {
        this.variant = variant;
    }

    public BXPrice getPrice() {
        return price;
    }

    public void setPrice(BXPrice price) {
        this.price = price;
    }

    public BXQuantity getQuantity() {
        return quantity;
    }

    public void setQuantity(BXQuantity quantity) {
        this.quantity = quantity;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    /**
     * Returns true if a line was already set or one is found now. It scans the list in order and
     * takes the first line whose variant id equals variantId. A null list, an empty list or no
     * match returns false and leaves the variant null.
     */
    public boolean setVariantIfMissing(List<BXCartVariant> variants) {
        if (variant != null) {
            return true;
        }

        if (variants != null && !variants.isEmpty()) {
            for (int i = 0; i < variants.size(); i++) {
                BXCartVariant cartVariant = variants.get(i);
                if (cartVariant.hasVariantWithId(variantId)) {
                    setVariant(cartVariant);
                    return true;
                }
            }
        }

        return false;
    }

    public ArrayList<BXVariant> getReplaceableVariants() {
        return replaceableVariants;
    }

}
