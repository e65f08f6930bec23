/*
 * Binds the three row views of the adapter's item holder: the time text, the price text and the
 * check image. bind looks up each required id in the inflated row and casts the view into the
 * matching field, and unbind nulls the same three fields. A missing id makes bind fail, with the
 * field name in the error message.
 */
package com.beltanix.v2.express;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beltanix.R;

public class DeliveryTimesPopupAdapter$ItemViewHolder$$ViewBinder<T extends DeliveryTimesPopupAdapter.ItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.delivery_item_time, "field 'time'");
    target.time = finder.castView(view, R.id.delivery_item_time, "field 'time'");
    view = finder.findRequiredView(source, R.id.delivery_item_price, "field 'price'");
    target.price = finder.castView(view, R.id.delivery_item_price, "field 'price'");
    view = finder.findRequiredView(source, R.id.delivery_item_check, "field 'check'");
    target.check = finder.castView(view, R.id.delivery_item_check, "field 'check'");
  }

  @Override public void unbind(T target) {
    target.time = null;
    target.price = null;
    target.check = null;
  }
}
