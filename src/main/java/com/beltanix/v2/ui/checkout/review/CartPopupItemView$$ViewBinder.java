/*
 * Connects CartPopupItemView's view fields to the child views of its inflated layout and releases
 * them again. bind looks up each required child by id and casts it to the field's type. unbind
 * clears the same seven fields, so the two methods must be kept in step when a field is added or
 * removed.
 */
package com.beltanix.v2.ui.checkout.review;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beltanix.R;

public class CartPopupItemView$$ViewBinder<T extends com.beltanix.v2.ui.checkout.review.CartPopupItemView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout, and the quoted field
    // description appears in that error, so a field is never left null without notice.
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = finder.castView(view, R.id.image, "field 'image'");
    view = finder.findRequiredView(source, R.id.icon_image, "field 'iconImage'");
    target.iconImage = finder.castView(view, R.id.icon_image, "field 'iconImage'");
    view = finder.findRequiredView(source, R.id.brand_name, "field 'brandName'");
    target.brandName = finder.castView(view, R.id.brand_name, "field 'brandName'");
    view = finder.findRequiredView(source, R.id.extended_info2, "field 'extendedInfo2'");
    target.extendedInfo2 = finder.castView(view, R.id.extended_info2, "field 'extendedInfo2'");
    view = finder.findRequiredView(source, R.id.extended_info1, "field 'extendedInfo1'");
    target.extendedInfo1 = finder.castView(view, R.id.extended_info1, "field 'extendedInfo1'");
    view = finder.findRequiredView(source, R.id.price, "field 'price'");
    target.price = finder.castView(view, R.id.price, "field 'price'");
    view = finder.findRequiredView(source, R.id.quantity, "field 'quantity'");
    target.quantity = finder.castView(view, R.id.quantity, "field 'quantity'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields drops the view's references to its children; bindTo on the target would
    // then hit null fields until bind runs again.
    target.image = null;
    target.iconImage = null;
    target.brandName = null;
    target.extendedInfo2 = null;
    target.extendedInfo1 = null;
    target.price = null;
    target.quantity = null;
  }
}
