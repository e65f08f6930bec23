/*
 * Fills CategoryProductItemView's pager, title, subtitle, text container and view-all label from
 * the inflated layout, and routes clicks on the view-all container to onClickViewAll. Each lookup
 * uses findRequiredView, so a missing id fails with the field or method name in the message.
 * unbind clears the five fields it set.
 */
package com.beltanix.v2.ui.home.category.featured;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;
import com.beltanix.v2.ui.product.pdp.ProductsPager;

/**
 * An view injecter automatically created by ButterKnife.  Can be mixed in to base Views to
 * provide view injection.
 */
public class CategoryProductItemView$$ViewBinder<T extends com.beltanix.v2.ui.home.category.featured.CategoryProductItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The field productsPager is bound to the view with id category_products, not to an id of the
    // same name.
    target.productsPager = finder.castView((View) finder.findRequiredView(source, R.id.category_products, "field 'productsPager'"), R.id.category_products, "field 'productsPager'");
    target.textViewTitle = finder.castView((View) finder.findRequiredView(source, R.id.textViewTitle, "field 'textViewTitle'"), R.id.textViewTitle, "field 'textViewTitle'");
    target.textViewSubtitle = finder.castView((View) finder.findRequiredView(source, R.id.textViewSubtitle, "field 'textViewSubtitle'"), R.id.textViewSubtitle, "field 'textViewSubtitle'");
    target.textContainer = finder.castView((View) finder.findRequiredView(source, R.id.text_container, "field 'textContainer'"), R.id.text_container, "field 'textContainer'");
    target.viewAll = finder.castView((View) finder.findRequiredView(source, R.id.view_all_text, "field 'viewAll'"), R.id.view_all_text, "field 'viewAll'");
    // This container is looked up only to attach the listener and is not kept as a field. It is
    // required, so a layout without it throws here.
    View view = finder.findRequiredView(source, R.id.view_all_container, "method 'onClickViewAll'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickViewAll(
          );
        }
      });
  }

  /**
   * The click listener on view_all_container is not removed; only the field references are
   * cleared.
   */
  @Override public void unbind(T target) {
    target.productsPager = null;
    target.textViewTitle = null;
    target.textViewSubtitle = null;
    target.textContainer = null;
    target.viewAll = null;
  }
}
