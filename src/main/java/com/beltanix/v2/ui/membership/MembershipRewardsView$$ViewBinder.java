/*
 * Connects MembershipRewardsView to its layout: five views are stored in fields, and two views get
 * click handlers that call shopPressed and expirationInfoPressed. Each lookup fails if the id is
 * missing, and each cast fails on a wrong view type. unbind clears the five fields but leaves the
 * click listeners on the views.
 */
package com.beltanix.v2.ui.membership;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class MembershipRewardsView$$ViewBinder<T extends MembershipRewardsView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.reward_amount, "field 'rewardAmount'");
    target.rewardAmount = (TextView) finder.castView(view, R.id.reward_amount, "field 'rewardAmount'");
    view = (View) finder.findRequiredView(source, R.id.expiration_layout, "field 'expirationLayout'");
    target.expirationLayout = (LinearLayout) finder.castView(view, R.id.expiration_layout, "field 'expirationLayout'");
    view = (View) finder.findRequiredView(source, R.id.expiration_date, "field 'expirationDate'");
    target.expirationDate = (TextView) finder.castView(view, R.id.expiration_date, "field 'expirationDate'");
    view = (View) finder.findRequiredView(source, R.id.rewards_note, "field 'rewardsNote'");
    target.rewardsNote = (TextView) finder.castView(view, R.id.rewards_note, "field 'rewardsNote'");
    // One lookup serves both the shopButton field and its click handler, which is why the message
    // names both.
    view = (View) finder.findRequiredView(source, R.id.shop_button, "field 'shopButton' and method 'shopPressed'");
    target.shopButton = (Button) finder.castView(view, R.id.shop_button, "field 'shopButton'");
    // DebouncingOnClickListener drops a repeat click that arrives before it re-enables itself, so
    // a fast double tap does not call shopPressed twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.shopPressed();
      }
    });
    // This view is needed only for its click, so no field is assigned and unbind has nothing to
    // clear for it.
    view = (View) finder.findRequiredView(source, R.id.expiration_date_info, "method 'expirationInfoPressed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.expirationInfoPressed();
      }
    });
  }

  @Override public void unbind(T target) {
    target.rewardAmount = null;
    target.expirationLayout = null;
    target.expirationDate = null;
    target.rewardsNote = null;
    target.shopButton = null;
  }
}
