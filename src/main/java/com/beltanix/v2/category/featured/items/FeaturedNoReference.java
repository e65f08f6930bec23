/*
 * Featured entry with nothing to open. openFeatured ignores it and sends no analytics event.
 */
package com.beltanix.v2.category.featured.items;

public final class FeaturedNoReference extends FeaturedItem {

    public FeaturedNoReference(final Descriptor descriptor) {
        super(descriptor);
    }
}
