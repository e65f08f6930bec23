/*
 * Binds CartSharedDiffItemView's widgets and click handlers by resource id. bind looks up each
 * required view in the source, casts it into the matching target field, and attaches debounced
 * click listeners for the favorites icon and the replace button. unbind clears the fields
 * afterward. The description strings name the field and method so that a missing id produces a
 * readable error.
 */
package com.beltanix.v2.ui.cartshared;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class CartSharedDiffItemView$$ViewBinder<T extends CartSharedDiffItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout instead of leaving the field
    // null.
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = finder.castView(view, R.id.image, "field 'image'");
    view = finder.findRequiredView(source, R.id.brand_name, "field 'brandName'");
    target.brandName = finder.castView(view, R.id.brand_name, "field 'brandName'");
    view = finder.findRequiredView(source, R.id.extended_info1, "field 'extendedInfo1'");
    target.extendedInfo1 = finder.castView(view, R.id.extended_info1, "field 'extendedInfo1'");
    view = finder.findRequiredView(source, R.id.explanation, "field 'explanation'");
    target.explanation = finder.castView(view, R.id.explanation, "field 'explanation'");
    // One lookup serves both the inFavorites field and the toggleFavoriteStatus click handler, so
    // the description names both.
    view = finder.findRequiredView(source, R.id.favorites, "field 'inFavorites' and method 'toggleFavoriteStatus'");
    target.inFavorites = finder.castView(view, R.id.favorites, "field 'inFavorites'");
    // DebouncingOnClickListener ignores clicks that arrive before an earlier click has been
    // handled, so a rapid double tap toggles only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.toggleFavoriteStatus();
      }
    });
    // The same pattern links the replace button to replaceVariant.
    view = finder.findRequiredView(source, R.id.replace, "field 'replace' and method 'replaceVariant'");
    target.replace = finder.castView(view, R.id.replace, "field 'replace'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.replaceVariant();
      }
    });
    view = finder.findRequiredView(source, R.id.progressBarAction, "field 'progressBarAction'");
    target.progressBarAction = finder.castView(view, R.id.progressBarAction, "field 'progressBarAction'");
  }

  @Override public void unbind(T target) {
    // Only the fields are cleared; the click listeners remain set on the views themselves.
    target.image = null;
    target.brandName = null;
    target.extendedInfo1 = null;
    target.explanation = null;
    target.inFavorites = null;
    target.replace = null;
    target.progressBarAction = null;
  }
}
