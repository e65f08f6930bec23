/*
 * Connects DiffItemView's fields and click handlers to the inflated layout through ButterKnife.
 * bind looks up each required view by id, casts it to the field's type and assigns it. It also
 * wires the favorites icon to toggleFavoriteStatus and the replace button to replaceVariant.
 * unbind clears the same seven fields so the target stops referencing the views.
 */
package com.beltanix.v2.ui.cart;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class DiffItemView$$ViewBinder<T extends DiffItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field when the id is absent, so every id
    // here must exist in the row's layout.
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = finder.<ImageView>castView(view, R.id.image, "field 'image'");
    view = finder.findRequiredView(source, R.id.brand_name, "field 'brandName'");
    target.brandName = finder.<TextView>castView(view, R.id.brand_name, "field 'brandName'");
    view = finder.findRequiredView(source, R.id.extended_info1, "field 'extendedInfo1'");
    target.extendedInfo1 = finder.<TextView>castView(view, R.id.extended_info1, "field 'extendedInfo1'");
    view = finder.findRequiredView(source, R.id.explanation, "field 'explanation'");
    target.explanation = finder.<TextView>castView(view, R.id.explanation, "field 'explanation'");
    view = finder.findRequiredView(source, R.id.favorites, "field 'inFavorites' and method 'toggleFavoriteStatus'");
    target.inFavorites = finder.<ImageView>castView(view, R.id.favorites, "field 'inFavorites'");
    // The debouncing listener ignores repeated clicks delivered in quick succession, so a fast
    // double tap does not toggle the favorite twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toggleFavoriteStatus();
      }
    });
    view = finder.findRequiredView(source, R.id.replace, "field 'replace' and method 'replaceVariant'");
    target.replace = finder.<Button>castView(view, R.id.replace, "field 'replace'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.replaceVariant();
      }
    });
    view = finder.findRequiredView(source, R.id.progressBarAction, "field 'progressBarAction'");
    target.progressBarAction = finder.<ProgressBar>castView(view, R.id.progressBarAction, "field 'progressBarAction'");
  }

  /**
   * Only the fields are cleared; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.image = null;
    target.brandName = null;
    target.extendedInfo1 = null;
    target.explanation = null;
    target.inFavorites = null;
    target.replace = null;
    target.progressBarAction = null;
  }
}
