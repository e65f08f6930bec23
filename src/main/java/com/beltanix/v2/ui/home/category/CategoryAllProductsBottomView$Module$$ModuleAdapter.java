/*
 * Describes CategoryAllProductsBottomView.Module to the object graph. It lists the three types
 * whose members the module may inject, keyed by their members strings, with no static injections
 * and no included modules.
 */
package com.beltanix.v2.ui.home.category;

import dagger.internal.ModuleAdapter;

public final class CategoryAllProductsBottomView$Module$$ModuleAdapter extends ModuleAdapter<CategoryAllProductsBottomView.Module> {
    private static final String[] INJECTS = { "members/com.beltanix.v2.ui.home.category.CategoryAllProductsBottomView", "members/com.beltanix.v2.ui.home.category.CategoryAllProductsRecyclerView", "members/com.beltanix.v2.ui.product.ProductCardView", };
    private static final Class<?>[] STATIC_INJECTIONS = { };
    private static final Class<?>[] INCLUDES = { };

    public CategoryAllProductsBottomView$Module$$ModuleAdapter() {
        super(CategoryAllProductsBottomView.Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
    }
}
