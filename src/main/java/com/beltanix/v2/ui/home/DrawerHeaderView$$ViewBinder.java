/*
 * Connects DrawerHeaderView's annotated fields to views inside its inflated layout and wires its
 * click handlers. bind looks up each view by resource id and casts it to the field's type. It also
 * attaches click listeners that call the view's handler methods. unbind clears the same ten fields
 * so the target no longer holds the views.
 */
package com.beltanix.v2.ui.home;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class DrawerHeaderView$$ViewBinder<T extends com.beltanix.v2.ui.home.DrawerHeaderView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is missing, so every view
    // named here must be in the layout.
    view = finder.findRequiredView(source, R.id.frameLayout, "field 'frameLayout' and method 'frameLayoutClick'");
    target.frameLayout = finder.castView(view, R.id.frameLayout, "field 'frameLayout'");
    // The debouncing listener drops a second tap that comes right after the first, so a double tap
    // does not open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.frameLayoutClick();
      }
    });
    view = finder.findRequiredView(source, R.id.ic_logo_large, "field 'logo' and method 'logoClick'");
    target.logo = finder.castView(view, R.id.ic_logo_large, "field 'logo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.logoClick();
      }
    });
    // These four views only receive fields; they get no click handler.
    view = finder.findRequiredView(source, R.id.shoppingIn, "field 'shoppingIn'");
    target.shoppingIn = finder.castView(view, R.id.shoppingIn, "field 'shoppingIn'");
    view = finder.findRequiredView(source, R.id.shipping_separator, "field 'shippingSeparator'");
    target.shippingSeparator = finder.castView(view, R.id.shipping_separator, "field 'shippingSeparator'");
    view = finder.findRequiredView(source, R.id.deliveryDays, "field 'deliveryDays'");
    target.deliveryDays = finder.castView(view, R.id.deliveryDays, "field 'deliveryDays'");
    view = finder.findRequiredView(source, R.id.freeShipping, "field 'freeShipping'");
    target.freeShipping = finder.castView(view, R.id.freeShipping, "field 'freeShipping'");
    // The email label is both a field and a click target; it calls the same address flow as the
    // frame layout.
    view = finder.findRequiredView(source, R.id.userEmail, "field 'userEmailLabel' and method 'userEmailClick'");
    target.userEmailLabel = finder.castView(view, R.id.userEmail, "field 'userEmailLabel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.userEmailClick();
      }
    });
    view = finder.findRequiredView(source, R.id.membership_layout, "field 'membershipLayout'");
    target.membershipLayout = finder.castView(view, R.id.membership_layout, "field 'membershipLayout'");
    view = finder.findRequiredView(source, R.id.membership_text, "field 'membershipText'");
    target.membershipText = finder.castView(view, R.id.membership_text, "field 'membershipText'");
    view = finder.findRequiredView(source, R.id.membership_link_text, "field 'membershipLinkText' and method 'membershipLinkPressed'");
    target.membershipLinkText = finder.castView(view, R.id.membership_link_text, "field 'membershipLinkText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.membershipLinkPressed();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared here; the click listeners stay set on the views themselves.
    target.frameLayout = null;
    target.logo = null;
    target.shoppingIn = null;
    target.shippingSeparator = null;
    target.deliveryDays = null;
    target.freeShipping = null;
    target.userEmailLabel = null;
    target.membershipLayout = null;
    target.membershipText = null;
    target.membershipLinkText = null;
  }
}
