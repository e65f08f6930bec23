/*
 * Featured entry that opens product details. The product's name is the tracked name, and the
 * product goes to goToProductDetails.
 */
package com.beltanix.v2.category.featured.items;

import com.beltanix.model.product.BXProduct;
import com.beltanix.util.Preconditions;

public final class FeaturedProduct extends FeaturedItem {

    public final BXProduct product;

    public FeaturedProduct(Descriptor descriptor, BXProduct product) {
        super(descriptor);

        this.product = Preconditions.checkNotNull(product);
    }
}
