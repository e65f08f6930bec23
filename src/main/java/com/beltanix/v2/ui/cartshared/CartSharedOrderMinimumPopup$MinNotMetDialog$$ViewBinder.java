/*
 * Binds the minimum-spend dialog's two sections: each section's layout is stored as a plain View
 * and its amount TextView is cast. unbind clears all four fields.
 */
package com.beltanix.v2.ui.cartshared;

import android.view.View;

import butterknife.ButterKnife;

import com.beltanix.R;

public class CartSharedOrderMinimumPopup$MinNotMetDialog$$ViewBinder<T extends CartSharedOrderMinimumPopup.MinNotMetDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wholesaleLayout, "field 'wholesaleLayout'");
    // The layouts are kept as plain View, so only the amount text views need a cast.
    target.wholesaleLayout = view;
    view = finder.findRequiredView(source, R.id.wholesale, "field 'wholesale'");
    target.wholesale = finder.castView(view, R.id.wholesale, "field 'wholesale'");
    view = finder.findRequiredView(source, R.id.expressLayout, "field 'expressLayout'");
    target.expressLayout = view;
    view = finder.findRequiredView(source, R.id.express, "field 'express'");
    target.express = finder.castView(view, R.id.express, "field 'express'");
  }

  @Override
  public void unbind(T target) {
    target.wholesaleLayout = null;
    target.wholesale = null;
    target.expressLayout = null;
    target.express = null;
  }
}
