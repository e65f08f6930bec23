/*
 * Variant linked to its product, which feeds the extended name, age gating and the entity product
 * used by list screens. It reports itself as its own entity variant and marks marketplace items
 * from the product request classification and source.
 */
package com.beltanix.model.variant;

import com.beltanix.model.product.BXProduct;
import com.beltanix.util.BXStringUtils;

import java.io.Serializable;

public final class BXVariant extends BXAbstractVariant implements Serializable {

    // =============================================================================================
    // Constants
    // =============================================================================================

    private static final long serialVersionUID = 2637815402072310547L;

    // =============================================================================================
    // Fields
    // =============================================================================================

    protected BXProduct product;


    // =============================================================================================
    // Accessors
    // =============================================================================================

    public BXProduct getProduct() {
        return product;
    }

    public void setProduct(BXProduct product) {
        this.product = product;
    }

    @Override
    public String getEntityExtendedName() {
        // Its own extended name wins when non-empty, then the product's, then an empty string when
        // there is no product.
        if (!BXStringUtils.isNullOrEmpty(extendedName)) return extendedName;
        return getProduct() != null ? getProduct().getEntityExtendedName() : "";
    }

    @Override
    public BXProduct getEntityProduct() {
        return product;
    }

    public boolean isOnSale() {
        return salePrice > 0;
    }

    public boolean isMarketplaceVariant() {
        // A missing product request gives -1, so the result is false; a classification of 8 or 9
        // also needs a non-empty source.
        int productRequestClassification = getProductRequestClassification();
        // Classifications 8 and 9 are marketplace product requests
        return (productRequestClassification == 8
                || productRequestClassification == 9)
                && (source != null && source.length() > 0);
    }

    @Override
    public BXVariant getEntityVariant() {
        return this;
    }
}
