/*
 * Connects the enrollment dialog's logo, title, description and bottom button to the dialog's
 * fields, casting each to its widget type. Debounced clicks on the bottom button are routed to
 * confirmPressed. Each required lookup fails with its description if the id is missing from the
 * inflated layout. unbind clears all four fields.
 */
package com.beltanix.v2.ui.membership;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class MembershipEnrolledPopup$MembershipEnrolledDialog$$ViewBinder<T extends com.beltanix.v2.ui.membership.MembershipEnrolledPopup.MembershipEnrolledDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.logo, "field 'logo'");
    target.logo = (ImageView) finder.castView(view, R.id.logo, "field 'logo'");
    view = finder.findRequiredView(source, R.id.membership_title, "field 'title'");
    target.title = (TextView) finder.castView(view, R.id.membership_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.description, "field 'description'");
    target.description = (TextView) finder.castView(view, R.id.description, "field 'description'");
    // This lookup feeds both the field and the click listener, hence the combined description.
    view = finder.findRequiredView(source, R.id.bottom_button, "field 'bottomButton' and method 'confirmPressed'");
    target.bottomButton = (Button) finder.castView(view, R.id.bottom_button, "field 'bottomButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.confirmPressed();
        }
      });
  }

  @Override public void unbind(T target) {
    target.logo = null;
    target.title = null;
    target.description = null;
    target.bottomButton = null;
  }
}
