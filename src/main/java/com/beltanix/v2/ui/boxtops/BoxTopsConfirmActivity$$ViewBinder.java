/*
 * Wires BoxTopsConfirmActivity's views from the inflated layout: bind looks up the toolbar and
 * shop button by id, failing if either is absent, casts them into the target's fields, and routes
 * debounced shop-button clicks to shopButtonClick.
 */
package com.beltanix.v2.ui.boxtops;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class BoxTopsConfirmActivity$$ViewBinder<T extends BoxTopsConfirmActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.button_shop, "field 'shopButton' and method 'shopButtonClick'");
    target.shopButton = (Button) finder.castView(view, R.id.button_shop, "field 'shopButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.shopButtonClick();
      }
    });
  }

  /**
   * Only the field references are dropped; the click listener stays attached to the button view.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.shopButton = null;
  }
}
