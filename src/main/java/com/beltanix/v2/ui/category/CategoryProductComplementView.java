/*
 * Card showing a pager of complementary products under a product in a category list, with a title,
 * a divider, a close icon and an arrow pointing back at the parent product. Views are injected and
 * bound in onFinishInflate, which must come before bindToComplement. bindToComplement fills the
 * pager, positions the arrow and keeps the CategoryProductsBaseView.Adapter, which closeAffinity
 * later asks to clear the complement.
 */
package com.beltanix.v2.ui.category;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.ButterKnife;

import com.beltanix.analytics.BXAnalytics;
import com.beltanix.dagger.Injector;
import com.beltanix.model.variant.BXVariant;
import com.beltanix.v2.ui.product.pdp.ProductsPager;

import java.util.List;

public class CategoryProductComplementView extends CardView {

    ProductsPager productsPager;
    TextView textViewTitle;
    ImageView dividerTop;
    ImageView closeaffinity;
    ImageView arrowToParentProduct;

    private CategoryProductsBaseView.Adapter callbackToCategoryProductBaseViewAdapter;

    /**
     * Reads the display width in pixels from system resources, not from this view's context.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public CategoryProductComplementView(Context context) {
        super(context);
    }

    public CategoryProductComplementView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CategoryProductComplementView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void bindToComplement(
            List<BXVariant> productList,
            CategoryProductsBaseView.Adapter adapter,
            View parentProduct,
            int adapterPosition,
            int adapterParentPosition,
            BXAnalytics.AddToCartSourceObject sourceObject,
            BXAnalytics.InteractActionSourceObject actionSourceObject) {

        dividerTop.setVisibility(VISIBLE);
        closeaffinity.setVisibility(VISIBLE);
        textViewTitle.setText("You might also like");
        callbackToCategoryProductBaseViewAdapter = adapter;
        // The cast requires the arrow's parent to be a RelativeLayout; the left margin is what
        // moves the arrow under the parent product.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)arrowToParentProduct.getLayoutParams();

        if (parentProduct != null) {
            // The arrow's left margin is the parent's horizontal center.
            // For example, left 200 and right 400 give 300.
            lp.setMargins((parentProduct.getLeft() + parentProduct.getRight())/2, 0, 0, 0);
        } else {
            // Without a parent view, the arrow is placed from screen width alone: a quarter of the
            // width, plus half more when this position is one past the parent's. A 1080-pixel
            // screen gives 270, or 810 in the shifted case.
            int centerInRecyclerView = (getScreenWidth()/2);
            int pixelsShiftRight = adapterPosition - adapterParentPosition == 1 ? centerInRecyclerView : 0;
            lp.setMargins(centerInRecyclerView/2 + pixelsShiftRight,0, 0, 0);
        }
        arrowToParentProduct.setLayoutParams(lp);
        productsPager.sourceObject = sourceObject;
        productsPager.actionSourceObject = actionSourceObject;

        productsPager.bindTo(productList);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        Injector.inject(getContext(), this);
        ButterKnife.bind(this);
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void closeAffinity() {

        // Does nothing until bindToComplement has stored an adapter.
        if (callbackToCategoryProductBaseViewAdapter != null) {
            callbackToCategoryProductBaseViewAdapter.clearComplementView();
        }
    }
}
