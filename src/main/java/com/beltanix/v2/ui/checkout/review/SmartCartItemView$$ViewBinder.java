/*
 * Connects SmartCartItemView's nine view fields to the inflated layout and sends add button taps
 * to buttonPressed. Each field is looked up as a required view and cast to the field's type. A
 * missing id or a wrong widget type therefore fails at bind time, with the field named in the
 * error message. unbind nulls the same nine fields.
 */
package com.beltanix.v2.ui.checkout.review;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class SmartCartItemView$$ViewBinder<T extends SmartCartItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.image = finder.castView((View) finder.findRequiredView(source, R.id.image, "field 'image'"), R.id.image, "field 'image'");
    target.brand = finder.castView((View) finder.findRequiredView(source, R.id.brand, "field 'brand'"), R.id.brand, "field 'brand'");
    target.productName = finder.castView((View) finder.findRequiredView(source, R.id.product_name, "field 'productName'"), R.id.product_name, "field 'productName'");
    target.extendedInfo2 = finder.castView((View) finder.findRequiredView(source, R.id.extended_info2, "field 'extendedInfo2'"), R.id.extended_info2, "field 'extendedInfo2'");
    target.extendedInfo1 = finder.castView((View) finder.findRequiredView(source, R.id.extended_info1, "field 'extendedInfo1'"), R.id.extended_info1, "field 'extendedInfo1'");
    target.standardProductPrice = finder.castView((View) finder.findRequiredView(source, R.id.standard_product_price, "field 'standardProductPrice'"), R.id.standard_product_price, "field 'standardProductPrice'");
    target.productPrice = finder.castView((View) finder.findRequiredView(source, R.id.product_price, "field 'productPrice'"), R.id.product_price, "field 'productPrice'");
    View view;
    // The add button's lookup is kept in a local so the same view can receive both the field and
    // the click listener.
    view = (View) finder.findRequiredView(source, R.id.addButton, "field 'addButton' and method 'buttonPressed'");
    target.addButton = finder.castView(view, R.id.addButton, "field 'addButton'");
    // The debouncing listener collapses rapid repeated taps so a double tap does not call
    // buttonPressed twice in a row; the server-wait check inside buttonPressed covers slower
    // repeats.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.buttonPressed();
      }
    });
    target.progress = finder.castView((View) finder.findRequiredView(source, R.id.progressbar, "field 'progress'"), R.id.progressbar, "field 'progress'");
  }

  /**
   * Only the field references are cleared; the click listener stays attached to the button view.
   */
  @Override public void unbind(T target) {
    target.image = null;
    target.brand = null;
    target.productName = null;
    target.extendedInfo2 = null;
    target.extendedInfo1 = null;
    target.standardProductPrice = null;
    target.productPrice = null;
    target.addButton = null;
    target.progress = null;
  }
}
