/*
 * Connects OrderDetailsFooterView's widget fields to the views in its inflated layout, and later
 * releases them. bind looks up each id in source, casts the view to the field's declared type and
 * stores it on the target. unbind sets the same nine fields back to null, so the two methods must
 * stay in step whenever a field is added or removed.
 */
package com.beltanix.v2.ui.account.order.details;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.gui.widget.GradientBorderCircleLayout;

public class OrderDetailsFooterView$$ViewBinder<T extends OrderDetailsFooterView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If the id is missing from source, findRequiredView fails the binding, and the quoted
    // description names the field in that failure message. castView then checks the view against
    // the field's type.
    view = finder.findRequiredView(source, R.id.order_summary, "field 'orderSummary'");
    target.orderSummary = finder.castView(view, R.id.order_summary, "field 'orderSummary'");
    view = finder.findRequiredView(source, R.id.fees_container, "field 'feesContainer'");
    target.feesContainer = finder.castView(view, R.id.fees_container, "field 'feesContainer'");
    view = finder.findRequiredView(source, R.id.order_total, "field 'orderTotalView'");
    target.orderTotalView = finder.castView(view, R.id.order_total, "field 'orderTotalView'");
    view = finder.findRequiredView(source, R.id.circles_layout, "field 'circlesLayout'");
    target.circlesLayout = finder.castView(view, R.id.circles_layout, "field 'circlesLayout'");
    view = finder.findRequiredView(source, R.id.rewards_circle, "field 'rewardsCircle'");
    target.rewardsCircle = finder.castView(view, R.id.rewards_circle, "field 'rewardsCircle'");
    view = finder.findRequiredView(source, R.id.promo_codes_circle, "field 'promoCodesCircle'");
    target.promoCodesCircle = finder.castView(view, R.id.promo_codes_circle, "field 'promoCodesCircle'");
    view = finder.findRequiredView(source, R.id.reward_deduction, "field 'rewardDeduction'");
    target.rewardDeduction = finder.castView(view, R.id.reward_deduction, "field 'rewardDeduction'");
    view = finder.findRequiredView(source, R.id.coupons, "field 'coupons'");
    target.coupons = finder.castView(view, R.id.coupons, "field 'coupons'");
    view = finder.findRequiredView(source, R.id.coupon_value, "field 'couponValue'");
    target.couponValue = finder.castView(view, R.id.coupon_value, "field 'couponValue'");
  }

  @Override public void unbind(T target) {
    // Clearing each reference lets the views be released once the target is unbound; any later use
    // of these fields sees null.
    target.orderSummary = null;
    target.feesContainer = null;
    target.orderTotalView = null;
    target.circlesLayout = null;
    target.rewardsCircle = null;
    target.promoCodesCircle = null;
    target.rewardDeduction = null;
    target.coupons = null;
    target.couponValue = null;
  }
}
