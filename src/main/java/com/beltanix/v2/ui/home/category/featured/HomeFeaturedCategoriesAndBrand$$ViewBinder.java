/*
 * Binds the heading text, the view-all text and the horizontal list of
 * HomeFeaturedCategoriesAndBrand by resource id, and routes clicks on the view-all text to
 * viewAllButtonClicked. A missing or wrongly typed view makes bind fail with the quoted
 * description. unbind nulls the three fields but leaves the click listener on the view.
 */
package com.beltanix.v2.ui.home.category.featured;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class HomeFeaturedCategoriesAndBrand$$ViewBinder<T extends com.beltanix.v2.ui.home.category.featured.HomeFeaturedCategoriesAndBrand> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.categoriesBrandTextView, "field 'categoriesBrandTextView'");
    target.categoriesBrandTextView = (TextView) finder.castView(view, R.id.categoriesBrandTextView, "field 'categoriesBrandTextView'");
    // The resource id is spelled viewALLButtonTextView while the field is viewAllButtonTextView;
    // the description names both the field and the method because this one view serves both.
    view = finder.findRequiredView(source, R.id.viewALLButtonTextView, "field 'viewAllButtonTextView' and method 'viewAllButtonClicked'");
    target.viewAllButtonTextView = (TextView) finder.castView(view, R.id.viewALLButtonTextView, "field 'viewAllButtonTextView'");
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
    // thread, so a quick double tap calls the target once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.viewAllButtonClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.featuredCategoriesBrandsRecycler, "field 'featuredCategoriesBrandsRecycler'");
    target.featuredCategoriesBrandsRecycler = (RecyclerView) finder.castView(view, R.id.featuredCategoriesBrandsRecycler, "field 'featuredCategoriesBrandsRecycler'");
  }

  @Override public void unbind(T target) {
    target.categoriesBrandTextView = null;
    target.viewAllButtonTextView = null;
    target.featuredCategoriesBrandsRecycler = null;
  }
}
