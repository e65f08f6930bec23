/*
 * Implements FeaturedViewer.Navigator by turning each navigation call into a screen launch.
 * Category listings, samples and web pages are started through static launchers on their
 * activities, using the stored context. Every product-details overload, with or without an
 * analytics source, is forwarded unchanged to ProductViewer.
 */
package com.beltanix.v2.ui;

import android.app.Activity;
import android.content.Context;

import com.beltanix.analytics.BXAnalytics;
import com.beltanix.model.product.BXProduct;
import com.beltanix.model.variant.BXVariant;
import com.beltanix.v2.category.Category;
import com.beltanix.v2.category.featured.FeaturedViewer;
import com.beltanix.v2.product.ProductViewer;
import com.beltanix.v2.ui.category.CategoryProductsActivity;
import com.beltanix.v2.ui.webview.WebviewActivity;

public class FeaturedActivityNavigator implements FeaturedViewer.Navigator {
    private final Context context;
    private final ProductViewer productViewer;

    /**
     * The constructor requires an Activity but keeps it only as a Context for the activity
     * launchers.
     */
    public FeaturedActivityNavigator(Activity context, ProductViewer productViewer) {
        this.context = context;
        this.productViewer = productViewer;
    }

    @Override
    public void goToCategoryProducts(Category category) {
        CategoryProductsActivity.showProductsFrom(context, category);
    }

    @Override
    public void goToFeaturedCategoryProducts(Category category, String hleCopy) {
        // The featured variant also passes the HLE copy text through unchanged.
        CategoryProductsActivity.showProductsFromFeatured(context, category, hleCopy);
    }

    @Override
    public void goToProductDetails(BXVariant variant) {
        // The product overloads never use the context. They hand the variant or product, plus any
        // source, to ProductViewer.
        productViewer.openProductDetails(variant);
    }
    @Override
    public void goToProductDetails(BXVariant variant, BXAnalytics.AddToCartSourceObject source) {
        productViewer.openProductDetails(variant,source);
    }

    @Override
    public void goToProductDetails(BXProduct product) {
        productViewer.openProductDetails(product);
    }

    @Override
    public void goToProductDetails(BXProduct product, BXAnalytics.AddToCartSourceObject source) {
        productViewer.openProductDetails(product, source);
    }

    @Override
    public void goToWebSite(String url, String title) {
        // The url and title go straight to the web view screen.
        WebviewActivity.start(context, url, title);
    }

    @Override
    public void goToSamples() {
        CategoryProductsActivity.showSamples(context);
    }
}
