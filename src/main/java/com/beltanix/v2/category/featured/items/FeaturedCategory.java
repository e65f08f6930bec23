/*
 * Featured entry that opens a category's products. openFeatured tracks it as a product category
 * or, for search categories, as search results.
 */
package com.beltanix.v2.category.featured.items;

import com.beltanix.util.Preconditions;
import com.beltanix.v2.category.Category;

public final class FeaturedCategory extends FeaturedItem {

    public final Category category;

    public FeaturedCategory(Descriptor descriptor, Category category) {
        super(descriptor);

        this.category = Preconditions.checkNotNull(category);
    }
}
