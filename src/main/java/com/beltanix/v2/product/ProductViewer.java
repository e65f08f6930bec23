/*
 * Routes requests to open a product details page to the attached Navigator and picks the
 * navigation call from the kind of data passed. A search entity yields its variant ID or, failing
 * that, its product ID; a variant yields its ID; a list entity is passed through whole.
 * ViewerModule supplies it as a singleton, so callers share one instance. Taking or dropping the
 * view does nothing else.
 */
package com.beltanix.v2.product;

import com.beltanix.analytics.BXAnalytics.AddToCartSourceObject;
import com.beltanix.model.BXListEntity;
import com.beltanix.model.product.search.BXProductSearchEntity;
import com.beltanix.model.variant.BXVariant;
import com.beltanix.v2.ViewPresenter;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * Helper class to open product details page, no matter what product data is passed in.
 */
public final class ProductViewer extends ViewPresenter<ProductViewer.Navigator> {

    /**
     * Implemented by the screen that navigates; addToCartSourceObject may be null, since the
     * shorter overloads pass null.
     */
    public interface Navigator {
        void goToProductDetailsWithVariantId(String variantId, AddToCartSourceObject addToCartSourceObject);
        void goToProductDetailsWithProductId(String productId, AddToCartSourceObject addToCartSourceObject);
        void goToProductDetailsWithEntity(BXListEntity bxListEntity, AddToCartSourceObject addToCartSourceObject);
    }

    @Module(
            library = true
    )
    public static class ViewerModule {
        @Provides
        @Singleton
        ProductViewer provideViewer() {
            return new ProductViewer();
        }
    }

    @Override
    protected void onTakeView(Navigator view) {

    }

    @Override
    protected void onDropView() {

    }

    public void openProductDetailsWithSearchEntity(BXProductSearchEntity searchEntity) {
        // Passes null for both query and source, so navigation proceeds without source
        // information.
        openProductDetailsWithSearchEntity(searchEntity, null, null);
    }
    
    public void openProductDetailsWithSearchEntity(BXProductSearchEntity searchEntity, String query, AddToCartSourceObject addToCartSourceObject) {
        if (searchEntity != null && hasView()) {
            // Variant takes precedence over product. An entity with neither is ignored, and query
            // is not used.
            if (searchEntity.getVariant() != null) {
                getView().goToProductDetailsWithVariantId(searchEntity.getVariant(), addToCartSourceObject);
            } else if (searchEntity.getProduct() != null) {
                getView().goToProductDetailsWithProductId(searchEntity.getProduct(), addToCartSourceObject);
            }
        }
    }

    public void openProductDetailsWithVariant(BXVariant variant, AddToCartSourceObject addToCartSourceObject) {
        // Requires a non-null variant and an attached view; neither is checked here.
        getView().goToProductDetailsWithVariantId(variant.getId(), addToCartSourceObject);
    }

    public void openProductDetails(BXListEntity listEntity) {
        if (listEntity != null && hasView()) {
            // Null entity or no attached view means nothing happens; this overload passes no
            // add-to-cart source.
            getView().goToProductDetailsWithEntity(listEntity, null);
        }
    }

    public void openProductDetails(BXListEntity listEntity, AddToCartSourceObject addToCartSourceObject) {
        if (listEntity != null && hasView()) {
            getView().goToProductDetailsWithEntity(listEntity, addToCartSourceObject);
        }
    }
}
