package com.beltanix.model.product.search;

import com.beltanix.model.product.BXProduct;
import com.beltanix.model.variant.BXVariant;

/**
 * One search suggestion: the product or variant it points at, by id and as the object itself
 * when the server includes it, with the names to show.
 */
public final class BXProductSearchEntity {

    private String name;
    private String extendedName;
    private String product;
    private String variant;
    private BXProduct productObject;
    private BXVariant variantObject;

    public String getName() {
        return name;
    }

    public String getExtendedName() {
        return extendedName;
    }

    /**
     * The id of the product, or null.
     */
    public String getProduct() {
        return product;
    }

    /**
     * The id of the variant, or null.
     */
    public String getVariant() {
        return variant;
    }

    public BXProduct getProductObject() {
        return productObject;
    }

    public BXVariant getVariantObject() {
        return variantObject;
    }
}
