/*
 * Featured entry that opens variant details. The variant's name is the tracked name, and the
 * variant goes to goToProductDetails.
 */
package com.beltanix.v2.category.featured.items;

import com.beltanix.model.variant.BXVariant;
import com.beltanix.util.Preconditions;

public final class FeaturedVariant extends FeaturedItem {

    public final BXVariant variant;

    public FeaturedVariant(Descriptor descriptor, BXVariant variant) {
        super(descriptor);

        this.variant = Preconditions.checkNotNull(variant);
    }
}
