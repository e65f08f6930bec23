/*
 * Connects OrderDetailsView's recyclerView and empty fields to the views with ids recycler and
 * empty, casting each to the field's type, and nulls both on unbind. Butter Knife's
 * findRequiredView fails if either id is missing, so the layout must contain both.
 */
package com.beltanix.v2.ui.account.order.details;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.beltanix.R;

public class OrderDetailsView$$ViewBinder<T extends com.beltanix.v2.ui.account.order.details.OrderDetailsView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.recyclerView = finder.castView(finder.<View>findRequiredView(source, R.id.recycler, "field 'recyclerView'"), R.id.recycler, "field 'recyclerView'");
    target.empty = finder.castView(finder.<View>findRequiredView(source, R.id.empty, "field 'empty'"), R.id.empty, "field 'empty'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields stops the target from keeping references to the unbound view hierarchy.
    target.recyclerView = null;
    target.empty = null;
  }
}
