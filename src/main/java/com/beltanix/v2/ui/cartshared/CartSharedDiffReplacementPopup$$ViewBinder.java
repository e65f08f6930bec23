/*
 * Binds the popup's recycler field to the view with id recycler in the source, failing with the
 * quoted field name when that view is absent, and sets the field back to null on unbind.
 */
package com.beltanix.v2.ui.cartshared;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.beltanix.R;

public class CartSharedDiffReplacementPopup$$ViewBinder<T extends com.beltanix.v2.ui.cartshared.CartSharedDiffReplacementPopup> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler, "field 'recycler'");
    target.recycler = (RecyclerView) finder.castView(view, R.id.recycler, "field 'recycler'");
  }

  @Override public void unbind(T target) {
    target.recycler = null;
  }
}
