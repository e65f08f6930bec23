/*
 * Featured item carrying a Category, with the descriptor handled by FeaturedItem and the category
 * stored in a public final field once Preconditions.checkNotNull accepts it.
 */
package com.beltanix.v2.category.featured.items.featured_soft_categories;

import com.beltanix.util.Preconditions;
import com.beltanix.v2.category.Category;
import com.beltanix.v2.category.featured.items.FeaturedItem;

public final class FeaturedSoftCategoryUserGenerated extends FeaturedItem {

    public final Category category;

    public FeaturedSoftCategoryUserGenerated(Descriptor basicData, Category category) {
        super(basicData);
        this.category = Preconditions.checkNotNull(category);
    }
}
