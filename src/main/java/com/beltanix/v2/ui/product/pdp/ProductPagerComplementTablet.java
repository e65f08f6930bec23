/*
 * Shows one page of product cards. onFinishInflate collects the child cards and removes their
 * borders. bindTo fills the cards with one page of entities, giving each card its own copy of the
 * analytics source objects stamped with its position across all pages.
 */
package com.beltanix.v2.ui.product.pdp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.beltanix.analytics.BXAnalytics;
import com.beltanix.model.BXListEntity;
import com.beltanix.v2.ui.product.ProductCardView;

public class ProductPagerComplementTablet extends LinearLayout {

    private ProductCardView[] views;

    public BXAnalytics.AddToCartSourceObject sourceObject;
    public BXAnalytics.InteractActionSourceObject actionSourceObject;

    public ProductPagerComplementTablet(Context context) {
        super(context);
    }

    public ProductPagerComplementTablet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Every child must be a ProductCardView, since each one is cast without a check.
        views = new ProductCardView[getChildCount()];
        for (int i = 0; i < views.length; i++) {
            final ProductCardView view = (ProductCardView) getChildAt(i);
            view.removeBorder();
            views[i] = view;
        }
    }

    public void bindTo(int pageIndex, BXListEntity... entities) {
        final int size = entities.length;
        final int cardsPerPage = views.length;
        for (int i = 0; i < cardsPerPage; i++) {
            final ProductCardView view = views[i];
            if (sourceObject != null){
                // Positions count across pages: with 3 cards per page, page 2 slot 1 gets 3 * 2 +
                // 1 = 7. The shared object is changed before each copy, so afterwards it holds the
                // last slot's position.
                sourceObject.plePosition = (cardsPerPage * pageIndex) + i;
                view.sourceObject = sourceObject.copy();
                view.actionSourceObject = actionSourceObject != null ? actionSourceObject.copy() : null;
            }
            // Slots past the end of entities become INVISIBLE and keep their space, so a short
            // last page keeps its layout.
            if (size <= i) {
                view.setVisibility(View.INVISIBLE);
            } else {
                view.bindTo(entities[i]);
                view.setVisibility(View.VISIBLE);
            }
        }
    }


}
