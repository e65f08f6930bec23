/*
 * Lays out a fixed set of product cards as one page and binds a slice of entities to them. The
 * cards are gathered and their borders removed once inflation finishes. Each bindTo gives every
 * card a fresh copy of the analytics source objects along with the entity for its slot.
 */
package com.beltanix.v2.ui.product.pdp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.beltanix.analytics.BXAnalytics;
import com.beltanix.model.BXListEntity;
import com.beltanix.v2.ui.product.ProductCardView;

public final class ProductsPageView extends LinearLayout {

    private ProductCardView[] views;

    public BXAnalytics.AddToCartSourceObject sourceObject;
    public BXAnalytics.InteractActionSourceObject actionSourceObject;

    public ProductsPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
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
                // For example, with 4 cards per page, slot 0 of page 1 gets position 4. No
                // analytics objects are attached while sourceObject is null.
                sourceObject.plePosition = (cardsPerPage * pageIndex) + i;
                view.sourceObject = sourceObject.copy();
                view.actionSourceObject = actionSourceObject != null ? actionSourceObject.copy() : null;
            }
            // Extra slots are hidden but still take space. Entities beyond the card count are
            // ignored.
            if (size <= i) {
                view.setVisibility(View.INVISIBLE);
            } else {
                view.bindTo(entities[i]);
                view.setVisibility(View.VISIBLE);
            }
        }
    }


}
