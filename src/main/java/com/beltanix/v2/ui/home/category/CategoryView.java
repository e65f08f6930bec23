/*
 * A home-screen layout that shows a categories list driven by CategoriesListPresenter, and treats
 * the first category it receives as the all-products entry for the header and shop-all views.
 * onFinishInflate binds and injects fields, extends the object graph with Module, and adds header
 * and footer views chosen by the shop-tab variant. From onAttachedToWindow until
 * onDetachedFromWindow the presenter holds the view callbacks and the view listens on the
 * EventBus. Saved state passes to the presenter through ViewStateUtil bundles.
 */
package com.beltanix.v2.ui.home.category;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.beltanix.BXApplication;
import com.beltanix.R;
import com.beltanix.dagger.BoxedModule;
import com.beltanix.dagger.Injector;
import com.beltanix.manager.ThestralManager;
import com.beltanix.v2.ViewPresenter;
import com.beltanix.v2.ViewPresenterScope;
import com.beltanix.v2.category.CategoriesListPresenter;
import com.beltanix.v2.category.Category;
import com.beltanix.v2.ui.ViewStateUtil;
import com.beltanix.v2.ui.category.CategoryProductsActivity;
import com.beltanix.v2.ui.home.category.featured.CategoryShopListSpaceView;
import com.beltanix.v2.ui.product.ProductCardView;

import dagger.ObjectGraph;
import dagger.Provides;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public final class CategoryView extends LinearLayout {
    private ObjectGraph objectGraph;

    /**
     * These presenter callbacks use views built in onFinishInflate, so they depend on inflation
     * running before takeView in onAttachedToWindow.
     */
    private final CategoriesListPresenter.View categoriesPresenterView = new CategoriesListPresenter.View() {
        @Override
        public CategoriesListPresenter.CategorySwitcher getCategorySwitcher() {
            // No switcher is offered, so the presenter receives null.
            return null;
        }

        @Override
        public void showCategories(List<Category> categories) {
            // The first category is split off as the all-products entry: for [All, Shoes, Bags]
            // the shop-all and header views get All and the list gets [Shoes, Bags]. A null or
            // empty list goes to the list unchanged.
            if (categories != null && categories.size() > 0) {
                // The first entry is removed from a copy, so the presenter's list is left
                // untouched.
                ArrayList<Category> categoriesMutable = new ArrayList<>(categories);
                shopAllView.setCategory(categoriesMutable.get(0), false);
                headerView.allCategory = categoriesMutable.get(0) ;
                // allProductsBottomView exists only if onFinishInflate also saw variant B, so this
                // check has to agree with that one.
                if(thestralManager.shopTabVariant().equals("B")){
                    allProductsBottomView.allCategory = categoriesMutable.get(0) ;
                    allProductsBottomView.loadBottomPLEs();
                }
                categoriesMutable.remove(0);
                categoriesList.setCategories(categoriesMutable);
            } else{
                categoriesList.setCategories(categories);
            }
        }

        @Override
        public void showActiveCategory(Category category) {
            categoriesList.setActiveCategory(category);
        }

        @Override
        public void showLoadingProgress(boolean show) {
            categoriesList.showLoadingProgress(show);
        }
    };


    /**
     * Both listeners open CategoryProductsActivity, and the sub-category argument is ignored.
     */
    private final CategoriesListView.OnCategorySelectedListener onCategorySelectedListener =
            (category, subCategory) -> {
                CategoryProductsActivity.showProductsFrom(getContext(), category);
            };

    private final CategoriesListView.OnFeaturedBrandSelectedListener onFeaturedBrandSelectedListener =
            brand -> {
                CategoryProductsActivity.showFeaturedBrand(getContext(), brand);
            };

    @Inject
    ThestralManager thestralManager;

    @Inject
    CategoriesListPresenter categoriesListPresenter;
    /**
     * Bound to categories_list by CategoryView$$ViewBinder through ButterKnife.bind.
     */
    CategoriesListView categoriesList;

    private CategoryHeaderView headerView;

    private CategoryShopAllView shopAllView;

    private CategoryAllProductsBottomView allProductsBottomView;

    private Category allCategory;

    @SuppressWarnings("unused")
    public CategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ViewPresenterScope activityScope;

    @Override protected void onFinishInflate() {
        super.onFinishInflate();

        ButterKnife.bind(this);
        Injector.inject(getContext(), this);

        // Extends the application graph with Module, whose provider returns this view's own
        // categoriesListPresenter field, so classes injected through objectGraph share that
        // presenter.
        objectGraph = Injector.obtain(BXApplication.getInstance().getApplicationContext())
                .plus(new CategoryView.Module());
        objectGraph.inject(this);

        categoriesList.setIsExpress(false);
        categoriesList.setOnCategorySelectedListener(onCategorySelectedListener);
        categoriesList.setOnFeaturedBrandSelectedListener(onFeaturedBrandSelectedListener);

        // Inflated without a parent and added as the first list header; a CategoryHeaderEvent
        // removes it later.
        headerView = (CategoryHeaderView) LayoutInflater.from(getContext()).inflate(R.layout.home_shop_header_view, null);
        headerView.allCategory = allCategory ;
        categoriesList.addHeaderView(headerView);

        shopAllView = (CategoryShopAllView) LayoutInflater.from(getContext()).inflate(R.layout.home_shop_all_product_view, null);

        // Variant B hides the header title and the shop-all view, pads the list with space views
        // above and below, and adds the all-products bottom view as the last footer. Other
        // variants add the shop-all view and a title row as headers.
        if(thestralManager.shopTabVariant().equals("B")){
            headerView.findViewById(R.id.title_view).setVisibility(GONE);
            shopAllView.setVisibility(GONE);
            CategoryShopListSpaceView spaceView= (CategoryShopListSpaceView) LayoutInflater.from(getContext()).inflate(R.layout.home_category_list_space_view, null);
            categoriesList.addHeaderView(spaceView);
            CategoryShopListSpaceView bottomSpaceView= (CategoryShopListSpaceView) LayoutInflater.from(getContext()).inflate(R.layout.home_category_list_space_view, null);
            categoriesList.addFooterView(bottomSpaceView);
            allProductsBottomView = (CategoryAllProductsBottomView) LayoutInflater.from(getContext()).inflate(R.layout.home_shop_all_products_bottom_view, null);
            categoriesList.addFooterView(allProductsBottomView);
        } else{
            categoriesList.addHeaderView(shopAllView);
            categoriesList.addHeaderView(LayoutInflater.from(getContext()).inflate(R.layout.home_shop_header_title, null));
        }

        categoriesList.setOnGroupExpandListener(groupPosition -> {
        });
        categoriesList.setUpAdapter();
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        EventBus.getDefault().register(this);
        // Paired with dropView in onDetachedFromWindow. Between the two calls the presenter may
        // call categoriesPresenterView.
        categoriesListPresenter.takeView(categoriesPresenterView);
    }

    @Override protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(ViewStateUtil.getSuperState(state));
        // If the bundle holds no presenter state, only the superclass state is restored.
        if (!ViewStateUtil.hasViewState(state)) {
            return;
        }
        ViewPresenter.load(categoriesListPresenter, categoriesPresenterView, (Bundle) state);
    }

    @Override protected Parcelable onSaveInstanceState() {
        // Wraps the superclass state in a Bundle and adds the presenter's state to it, which is
        // the form onRestoreInstanceState reads back.
        final Bundle viewState =
                ViewStateUtil.forViewWithSuperState(super.onSaveInstanceState());
        ViewPresenter.save(categoriesListPresenter, categoriesPresenterView, viewState);
        return viewState;
    }

    @Override protected void onDetachedFromWindow() {
        // Undoes both registrations from onAttachedToWindow before the superclass detaches.
        EventBus.getDefault().unregister(this);
        categoriesListPresenter.dropView(categoriesPresenterView);
        super.onDetachedFromWindow();
    }

    /**
     * EventBus delivers each CategoryHeaderEvent here on the main thread. The null check covers an
     * event that arrives before the header has been inflated.
     */
    public void onEventMainThread(CategoryHeaderEvent event) {
        if (headerView != null) {
            categoriesList.removeHeaderView(headerView);
        }
    }


    @dagger.Module(
            addsTo = BoxedModule.class,
            injects = {
                    CategoriesListPresenter.class,
                    CategoryView.class,
                    CategoryAllProductsRecyclerView.class,
                    CategoryAllProductsBottomView.class,
                    ProductCardView.class
            }
    )
    class Module {
        // Returns the enclosing view's current presenter field rather than building a new one.
        @Provides CategoriesListPresenter provideCategoriesListPresenter() {
            return categoriesListPresenter;
        }
    }
}
