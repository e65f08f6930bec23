/*
 * Connects MembershipInfoView's five widget fields and its button click to views found in the
 * inflated layout. bind looks up each id as required, so a missing view or one of the wrong type
 * stops binding with an error naming the field. The bottom button also gets a click listener that
 * forwards to bottomButtonPressed. unbind nulls the same five fields, after which the view must
 * not touch them until it is bound again.
 */
package com.beltanix.v2.ui.membership;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class MembershipInfoView$$ViewBinder<T extends com.beltanix.v2.ui.membership.MembershipInfoView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.logo, "field 'logo'");
    target.logo = (ImageView) finder.castView(view, R.id.logo, "field 'logo'");
    view = (View) finder.findRequiredView(source, R.id.membership_title, "field 'title'");
    target.title = (TextView) finder.castView(view, R.id.membership_title, "field 'title'");
    view = (View) finder.findRequiredView(source, R.id.description_layout, "field 'descriptionLayout'");
    target.descriptionLayout = (LinearLayout) finder.castView(view, R.id.description_layout, "field 'descriptionLayout'");
    // The description names both the field and the method because this one lookup serves both of
    // them.
    view = (View) finder.findRequiredView(source, R.id.bottom_button, "field 'bottomButton' and method 'bottomButtonPressed'");
    target.bottomButton = (Button) finder.castView(view, R.id.bottom_button, "field 'bottomButton'");
    // The debouncing listener ignores repeat clicks that arrive before the main thread has run its
    // reset, so a quick double tap calls bottomButtonPressed once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bottomButtonPressed();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.membership_extra_info_text, "field 'membershipExtraText'");
    target.membershipExtraText = (TextView) finder.castView(view, R.id.membership_extra_info_text, "field 'membershipExtraText'");
  }

  @Override
  public void unbind(T target) {
    target.logo = null;
    target.title = null;
    target.descriptionLayout = null;
    target.bottomButton = null;
    target.membershipExtraText = null;
  }
}
