/*
 * Binds CategoryProductComplementView's view fields by id when ButterKnife.bind runs and clears
 * them on unbind. bind looks up each required child in the source, casts it to the field's type,
 * and gives the close icon a debounced click listener that calls closeAffinity. unbind only nulls
 * the fields; the listener stays on the view.
 */
package com.beltanix.v2.ui.category;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;
import com.beltanix.v2.ui.product.pdp.ProductsPager;

public class CategoryProductComplementView$$ViewBinder<T extends CategoryProductComplementView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout, and the quoted text names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.category_products_complement, "field 'productsPager'");
    target.productsPager = finder.castView(view, R.id.category_products_complement, "field 'productsPager'");
    view = finder.findRequiredView(source, R.id.complement_textViewTitle, "field 'textViewTitle'");
    target.textViewTitle = finder.castView(view, R.id.complement_textViewTitle, "field 'textViewTitle'");
    view = finder.findRequiredView(source, R.id.product_divider_top, "field 'dividerTop'");
    target.dividerTop = finder.castView(view, R.id.product_divider_top, "field 'dividerTop'");
    view = finder.findRequiredView(source, R.id.complement_close_affinity, "field 'closeaffinity' and method 'closeAffinity'");
    target.closeaffinity = finder.castView(view, R.id.complement_close_affinity, "field 'closeaffinity'");
    // Butter Knife's debouncing listener drops clicks that arrive in quick succession, so a double
    // tap calls closeAffinity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.closeAffinity();
      }
    });
    view = finder.findRequiredView(source, R.id.complement_arrow_parent_product, "field 'arrowToParentProduct'");
    target.arrowToParentProduct = finder.castView(view, R.id.complement_arrow_parent_product, "field 'arrowToParentProduct'");
  }

  @Override
  public void unbind(T target) {
    target.productsPager = null;
    target.textViewTitle = null;
    target.dividerTop = null;
    target.closeaffinity = null;
    target.arrowToParentProduct = null;
  }
}
