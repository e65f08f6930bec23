/*
 * Binds the delivery-times activity's toolbar and sticky-header list by id, and clears both on
 * unbind; a missing id makes findRequiredView throw, naming the field.
 */
package com.beltanix.v2.ui.home.express;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.beltanix.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ExpressDeliveryTimesActivity$$ViewBinder<T extends ExpressDeliveryTimesActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    // The layout id and the field name differ, and the description uses the field name, so an
    // error points at listView.
    view = finder.findRequiredView(source, R.id.delivery_times_list, "field 'listView'");
    target.listView = finder.castView(view, R.id.delivery_times_list, "field 'listView'");
  }

  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.listView = null;
  }
}
