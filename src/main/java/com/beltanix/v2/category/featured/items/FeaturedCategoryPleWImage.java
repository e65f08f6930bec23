/*
 * Featured entry that opens a category's products and is tracked as a list entity. It holds the
 * same data as FeaturedCategoryPleWOImage and differs only in type.
 */
package com.beltanix.v2.category.featured.items;

import com.beltanix.util.Preconditions;
import com.beltanix.v2.category.Category;

public final class FeaturedCategoryPleWImage extends FeaturedItem {

    public final Category category;

    public FeaturedCategoryPleWImage(Descriptor descriptor, Category category) {
        super(descriptor);

        this.category = Preconditions.checkNotNull(category);
    }
}
