/*
 * Binds and clears the title TextView of the adapter's header holder. bind looks up the required
 * id in the inflated header and casts it into titleView, and unbind sets titleView back to null.
 */
package com.beltanix.v2.express;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beltanix.R;

public class DeliveryTimesPopupAdapter$HeaderViewHolder$$ViewBinder<T extends DeliveryTimesPopupAdapter.HeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_view, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.text_view, "field 'titleView'");
  }

  @Override public void unbind(T target) {
    target.titleView = null;
  }
}
