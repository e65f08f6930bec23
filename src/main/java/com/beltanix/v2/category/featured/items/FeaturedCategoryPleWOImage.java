/*
 * Featured entry handled like FeaturedCategoryPleWImage: openFeatured opens the category's
 * products, titled by the descriptor text.
 */
package com.beltanix.v2.category.featured.items;

import com.beltanix.util.Preconditions;
import com.beltanix.v2.category.Category;

public final class FeaturedCategoryPleWOImage extends FeaturedItem {

    public final Category category;

    public FeaturedCategoryPleWOImage(Descriptor descriptor, Category category) {
        super(descriptor);

        this.category = Preconditions.checkNotNull(category);
    }
}
