/*
 * Presenter for the product list of one category: the shared list presenter loads through a
 * CategoryProductsLoader, and a category switcher changes the category by reconfiguring that
 * loader.
 */
package com.beltanix.v2.category;

import com.beltanix.v2.product.ProductListPresenter;

/**
 * The presenter for the products of a category.
 */
public class CategoryPresenter
        extends ProductListPresenter<ProductListPresenter.View>
        implements CategoriesListPresenter.CategorySwitcher {

    private final CategoryProductsLoader categoryLoader;

    public CategoryPresenter(CategoryProductsLoader categoryLoader) {
        super(categoryLoader);
        this.categoryLoader = categoryLoader;
    }

    @Override
    public void setActiveCategory(Category category) {
        // Reloads only when the loader accepted a different category. An equal category returns
        // false, and a fixed loader throws instead.
        if(categoryLoader.reconfigure(category)) {
            reload(true);
        }
    }

    @Override
    public boolean isCategoryReconfigureAllowed() {
        return categoryLoader.allowsReconfigure();
    }

    @Override
    public Category getActiveCategory() {
        return categoryLoader.getCategory();
    }
}
