/*
 * Binds one page of product entities to the layout's child cards. Each card gets its own copy of
 * the analytics source objects with its absolute position, and card borders are removed on
 * request.
 */
package com.beltanix.v2.ui.product.pdp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.beltanix.analytics.BXAnalytics;
import com.beltanix.model.BXListEntity;
import com.beltanix.v2.ui.product.ProductCardView;

final class ProductsPageViewCard extends LinearLayout {

    private ProductCardView[] cards;

    public BXAnalytics.AddToCartSourceObject sourceObject;
    public BXAnalytics.InteractActionSourceObject actionSourceObject;

    public ProductsPageViewCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        cards = new ProductCardView[getChildCount()];
        for (int i = 0; i < cards.length; i++) {
            final ProductCardView view = (ProductCardView) getChildAt(i);
            cards[i] = view;
        }
    }

    /**
     * sourceObject is used here without a null check, so it must be set before the first call.
     */
    public void bindTo(boolean showCardViewBorders, int pageIndex, BXListEntity... entities) {
        final int size = entities.length;
        final int cardsPerPage = cards.length;
        for (int i = 0; i < cardsPerPage; i++) {
            final ProductCardView view = cards[i];

            // With 2 cards per page, slot 1 on page 3 gets 2 * 3 + 1 = 7.
            sourceObject.plePosition = (cardsPerPage * pageIndex) + i;
            view.sourceObject = sourceObject.copy();
            view.actionSourceObject = actionSourceObject != null ? actionSourceObject.copy() : null;

            if (size <= i) {
                view.setVisibility(View.INVISIBLE);
            } else {
                view.bindTo(entities[i]);
                view.setVisibility(View.VISIBLE);

                // Borders are removed only on cards that are shown. Passing true leaves the cards
                // as they are.
                if (!showCardViewBorders) {
                    view.removeBorder();
                }
            }
        }
    }


}
