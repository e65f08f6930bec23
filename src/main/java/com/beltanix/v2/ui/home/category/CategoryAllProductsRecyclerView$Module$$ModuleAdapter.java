/*
 * Describes CategoryAllProductsRecyclerView.Module to the object graph. It lists the same three
 * injectable types as the bottom view's module, with no static injections and no included modules.
 */
package com.beltanix.v2.ui.home.category;

import dagger.internal.ModuleAdapter;

public final class CategoryAllProductsRecyclerView$Module$$ModuleAdapter extends ModuleAdapter<CategoryAllProductsRecyclerView.Module> {
    private static final String[] INJECTS = { "members/com.beltanix.v2.ui.home.category.CategoryAllProductsBottomView", "members/com.beltanix.v2.ui.home.category.CategoryAllProductsRecyclerView", "members/com.beltanix.v2.ui.product.ProductCardView", };
    private static final Class<?>[] STATIC_INJECTIONS = { };
    private static final Class<?>[] INCLUDES = { };

    public CategoryAllProductsRecyclerView$Module$$ModuleAdapter() {
        super(CategoryAllProductsRecyclerView.Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
    }
}
