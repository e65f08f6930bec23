/*
 * Implements ProductViewer.Navigator by passing each product-details request to the matching
 * ProductDetailsActivity launcher. Requests can name a product id, a variant id or a list entity,
 * and each carries an analytics source. The Activity given to the constructor serves as the
 * context for all of them.
 */
package com.beltanix.v2.ui;

import android.app.Activity;
import android.content.Context;

import com.beltanix.analytics.BXAnalytics;
import com.beltanix.model.BXListEntity;
import com.beltanix.v2.product.ProductViewer;
import com.beltanix.v2.ui.product.pdp.ProductDetailsActivity;

public class ProductActivityNavigator implements ProductViewer.Navigator {
    private final Context context;

    /**
     * The Activity is held as a Context for as long as this navigator lives.
     */
    public ProductActivityNavigator(Activity context) {
        this.context = context;
    }

    @Override
    public void goToProductDetailsWithProductId(String productId, BXAnalytics.AddToCartSourceObject source) {
        ProductDetailsActivity.showForProductWithId(context, productId, source);
    }

    @Override
    public void goToProductDetailsWithVariantId(String variantId, BXAnalytics.AddToCartSourceObject source) {
        ProductDetailsActivity.showForVariantWithId(context, variantId, source);
    }

    @Override
    public void goToProductDetailsWithEntity(BXListEntity entity, BXAnalytics.AddToCartSourceObject source) {
        ProductDetailsActivity.showForListEntity(context, entity, source);
    }
}
