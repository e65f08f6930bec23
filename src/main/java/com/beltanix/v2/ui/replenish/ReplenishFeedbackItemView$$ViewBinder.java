/*
 * Binds eight views of the replenish feedback item layout to the view's package-private fields by
 * id, and unbind nulls the same eight. Each lookup uses findRequiredView, so a missing id stops
 * binding with an error that names the field. castView then casts the view to the field's declared
 * type, so an id pointing at the wrong widget type fails there. Any field added to bind also has
 * to be cleared in unbind, or the view keeps a reference after unbinding.
 */
package com.beltanix.v2.ui.replenish;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.beltanix.R;

public class ReplenishFeedbackItemView$$ViewBinder<T extends ReplenishFeedbackItemView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target,
      Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = finder.castView(view, R.id.image, "field 'image'");
    view = finder.findRequiredView(source, R.id.brand, "field 'brand'");
    target.brand = finder.castView(view, R.id.brand, "field 'brand'");
    view = finder.findRequiredView(source, R.id.product_name, "field 'productName'");
    target.productName = finder.castView(view, R.id.product_name, "field 'productName'");
    view = finder.findRequiredView(source, R.id.extended_info1, "field 'extendedInfo1'");
    target.extendedInfo1 = finder.castView(view, R.id.extended_info1, "field 'extendedInfo1'");
    view = finder.findRequiredView(source, R.id.extended_info2, "field 'extendedInfo2'");
    target.extendedInfo2 = finder.castView(view, R.id.extended_info2, "field 'extendedInfo2'");
    view = finder.findRequiredView(source, R.id.separator, "field 'separator'");
    target.separator = finder.castView(view, R.id.separator, "field 'separator'");
    view = finder.findRequiredView(source, R.id.product_price, "field 'productPrice'");
    target.productPrice = finder.castView(view, R.id.product_price, "field 'productPrice'");
    // recycler is the list that ReplenishFeedbackItemView fills with one row per feedback option.
    view = finder.findRequiredView(source, R.id.recycler, "field 'recycler'");
    target.recycler = finder.castView(view, R.id.recycler, "field 'recycler'");
  }

  @Override
  public void unbind(T target) {
    target.image = null;
    target.brand = null;
    target.productName = null;
    target.extendedInfo1 = null;
    target.extendedInfo2 = null;
    target.separator = null;
    target.productPrice = null;
    target.recycler = null;
  }
}
