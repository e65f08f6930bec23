/*
 * Featured entry with no target of its own. openFeatured sends it to the samples screen when its
 * descriptor is marked as samples.
 */
package com.beltanix.v2.category.featured.items;

public final class FeaturedCustom extends FeaturedItem {

    public FeaturedCustom(final Descriptor descriptor) {
        super(descriptor);
    }
}
