/*
 * Binds the popup's recycler field to the required R.id.recycler view found in the source, failing
 * if that view is absent, and sets the field back to null on unbind.
 */
package com.beltanix.v2.ui.cart;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.beltanix.R;

public class CartDiffReplacementPopup$$ViewBinder<T extends com.beltanix.v2.ui.cart.CartDiffReplacementPopup> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler, "field 'recycler'");
    target.recycler = finder.castView(view, R.id.recycler, "field 'recycler'");
  }

  @Override
  public void unbind(T target) {
    target.recycler = null;
  }
}
