/*
 * Defines the categories home screen: its title string, its layout resource, and a Dagger module
 * that supplies the list and header presenters to the views inside that layout. Each provider
 * passes the ViewPresenterScope a presenter class together with a lambda that builds the presenter
 * from CategoryManager.
 */
package com.beltanix.v2.ui.home.category;

import android.content.Context;

import com.beltanix.R;
import com.beltanix.v2.ViewPresenterScope;
import com.beltanix.v2.category.CategoriesListPresenter;
import com.beltanix.v2.category.CategoryHeaderPresenter;
import com.beltanix.v2.category.CategoryManager;
import com.beltanix.v2.ui.Screen;
import com.beltanix.v2.ui.product.ProductCardView;

import dagger.Provides;

import javax.inject.Singleton;

public final class CategoryScreen implements Screen.FromLayout, Screen.HasTitle, Screen.WithModule {
    @Override public String screenTitle(Context context) {
        return context.getString(R.string.home_categories);
    }

    @Override public Object module() {
        // Each call returns a new module instance.
        return new Module();
    }

    @Override public int screenLayout(Context context) {
        return R.layout.home_category_view;
    }

    /**
     * complete = false because ViewPresenterScope and CategoryManager are not provided here and
     * must come from another module in the graph.
     */
    @dagger.Module(
            complete = false,
            injects = {
                    CategoryView.class,
                    CategoryHeaderView.class,
                    CategoryShopAllView.class,
                    CategoriesListView.class,
                    CategoryAllProductsBottomView.class,
                    CategoryAllProductsRecyclerView.class,
                    ProductCardView.class
            })
    static class Module {

        @Provides
        @Singleton CategoriesListPresenter provideListPresenter(ViewPresenterScope scope, CategoryManager categoryManager) {
            // The lambda runs only if the scope invokes it; the scope receives it together with
            // the presenter class object.
            return scope.getOrCreate(CategoriesListPresenter.class,
                    () -> new CategoriesListPresenter(categoryManager));
        }

        @Provides
        @Singleton CategoryHeaderPresenter provideHeaderPresenter(ViewPresenterScope scope, CategoryManager categoryManager) {
            return scope.getOrCreate(CategoryHeaderPresenter.class,
                    () -> new CategoryHeaderPresenter(categoryManager));
        }
    }
}
