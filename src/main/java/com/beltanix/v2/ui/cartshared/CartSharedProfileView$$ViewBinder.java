/*
 * Binds CartSharedProfileView's view fields to layout ids through ButterKnife's Finder and wires
 * four click handlers. For each field, bind calls findRequiredView, which throws when the id is
 * absent, and then castView, which throws when the view has the wrong type. The quoted
 * descriptions become part of those failure messages. Each click listener is a
 * DebouncingOnClickListener, so taps in quick succession are dropped, and each forwards to a
 * package-private method on the target.
 */
package com.beltanix.v2.ui.cartshared;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;
import com.beltanix.gui.widget.ButtonProgressLayout;
import com.beltanix.gui.widget.ContentViewAnimator;

/**
 * The type parameter lets the same binder serve CartSharedProfileView and any subclass of it.
 */
public class CartSharedProfileView$$ViewBinder<T extends CartSharedProfileView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cva, "field 'viewAnimator'");
    target.viewAnimator = finder.castView(view, R.id.cva, "field 'viewAnimator'");
    view = finder.findRequiredView(source, R.id.recycler, "field 'recycler'");
    target.recycler = finder.castView(view, R.id.recycler, "field 'recycler'");
    view = finder.findRequiredView(source, R.id.subtotal, "field 'subtotal'");
    target.subtotal = finder.castView(view, R.id.subtotal, "field 'subtotal'");
    // The checkout row, a ButtonProgressLayout, is the click target for bottomButtonClick. The
    // checkoutButton found next gets no listener here.
    view = finder.findRequiredView(source, R.id.checkout, "field 'checkout' and method 'bottomButtonClick'");
    target.checkout = finder.castView(view, R.id.checkout, "field 'checkout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bottomButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.checkout_button, "field 'checkoutButton'");
    target.checkoutButton = finder.castView(view, R.id.checkout_button, "field 'checkoutButton'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.text_empty_nonowner, "field 'emptyTextNonowner'");
    target.emptyTextNonowner = finder.castView(view, R.id.text_empty_nonowner, "field 'emptyTextNonowner'");
    // startShopping and shareButtonClick are each visible only for one kind of user, non-owners
    // and owners respectively, as set by the target after binding.
    view = finder.findRequiredView(source, R.id.start_shopping, "field 'startShoppingButton' and method 'startShopping'");
    target.startShoppingButton = finder.castView(view, R.id.start_shopping, "field 'startShoppingButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startShopping();
      }
    });
    view = finder.findRequiredView(source, R.id.text_empty_owner, "field 'emptyTextOwner'");
    target.emptyTextOwner = finder.castView(view, R.id.text_empty_owner, "field 'emptyTextOwner'");
    view = finder.findRequiredView(source, R.id.share_button, "field 'shareButton' and method 'shareButtonClick'");
    target.shareButton = finder.castView(view, R.id.share_button, "field 'shareButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.membership_layout, "field 'membershipLayout'");
    // membershipLayout is declared as a plain View, so it is assigned without a cast.
    target.membershipLayout = view;
    view = finder.findRequiredView(source, R.id.membership_icon, "field 'membershipIcon'");
    target.membershipIcon = finder.castView(view, R.id.membership_icon, "field 'membershipIcon'");
    view = finder.findRequiredView(source, R.id.membership_text, "field 'membershipText'");
    target.membershipText = finder.castView(view, R.id.membership_text, "field 'membershipText'");
    // The link text is the only membership view that gets a click handler.
    view = finder.findRequiredView(source, R.id.membership_link_text, "field 'membershipLinkText' and method 'membershipClicked'");
    target.membershipLinkText = finder.castView(view, R.id.membership_link_text, "field 'membershipLinkText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.membershipClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared. The click listeners set in bind stay on the views and
    // still point to the target.
    target.viewAnimator = null;
    target.recycler = null;
    target.subtotal = null;
    target.checkout = null;
    target.checkoutButton = null;
    target.progressBar = null;
    target.emptyTextNonowner = null;
    target.startShoppingButton = null;
    target.emptyTextOwner = null;
    target.shareButton = null;
    target.membershipLayout = null;
    target.membershipIcon = null;
    target.membershipText = null;
    target.membershipLinkText = null;
  }
}
