/*
 * Featured item holding a Category: the constructor hands the descriptor to FeaturedItem and
 * stores the category only after Preconditions.checkNotNull has checked it.
 */
package com.beltanix.v2.category.featured.items.featured_soft_categories;

import com.beltanix.util.Preconditions;
import com.beltanix.v2.category.Category;
import com.beltanix.v2.category.featured.items.FeaturedItem;

public final class FeaturedSoftCategorySamples extends FeaturedItem {

    public final Category category;

    public FeaturedSoftCategorySamples(Descriptor basicData, Category category) {
        super(basicData);
        this.category = Preconditions.checkNotNull(category);
    }
}
