/*
 * Holds the single product carried inside a product search response.
 */
package com.beltanix.model.product.search;

import com.beltanix.model.product.BXProduct;

public final class BXRootSearchProduct {

    private BXProduct product;

    public BXProduct getProduct() {
        return product;
    }

}
