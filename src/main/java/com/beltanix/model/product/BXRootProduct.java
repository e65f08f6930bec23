/*
 * Wraps a list of products, returned as stored.
 */
package com.beltanix.model.product;

import java.util.List;

public final class BXRootProduct {

    private List<BXProduct> products;

    public List<BXProduct> getProducts() {
        return products;
    }

}
