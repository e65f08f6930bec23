/*
 * Binds MinNotMetDialog's two row containers and their text views from the dialog's layout with
 * ButterKnife, failing on any missing id; unbind clears those four fields.
 */
package com.beltanix.v2.ui.cart;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beltanix.R;

public class OrderMinimumPopup$MinNotMetDialog$$ViewBinder<T extends OrderMinimumPopup.MinNotMetDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wholesaleLayout, "field 'wholesaleLayout'");
    // The row containers are kept as plain View references because the dialog only changes their
    // visibility.
    target.wholesaleLayout = view;
    view = finder.findRequiredView(source, R.id.wholesale, "field 'wholesale'");
    target.wholesale = finder.<TextView>castView(view, R.id.wholesale, "field 'wholesale'");
    view = finder.findRequiredView(source, R.id.expressLayout, "field 'expressLayout'");
    target.expressLayout = view;
    view = finder.findRequiredView(source, R.id.express, "field 'express'");
    target.express = finder.<TextView>castView(view, R.id.express, "field 'express'");
  }

  @Override public void unbind(T target) {
    target.wholesaleLayout = null;
    target.wholesale = null;
    target.expressLayout = null;
    target.express = null;
  }
}
