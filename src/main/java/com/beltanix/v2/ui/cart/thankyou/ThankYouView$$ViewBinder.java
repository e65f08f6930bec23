/*
 * Connects ThankYouView's @Bind fields and @OnClick methods to the views of its layout. bind looks
 * up each id in source, casts the found view to the field's declared type and stores it on the
 * target. For clickable ids it also installs a listener that calls the matching method on the
 * target. unbind clears the same fields again. Every lookup is required, so a layout that lacks
 * any listed id fails inside bind, with the quoted description naming the field or method
 * involved. bind must therefore finish before ThankYouView reads any of these fields.
 */
package com.beltanix.v2.ui.cart.thankyou;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

/**
 * Fields and handler methods are reached directly on target, so in ThankYouView they must stay
 * non-private and must keep the names used here.
 */
public class ThankYouView$$ViewBinder<T extends com.beltanix.v2.ui.cart.thankyou.ThankYouView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One variable is reused for every lookup. Each found view is consumed by its cast and its
    // listener before the next find overwrites it.
    View view;
    // findRequiredView throws instead of returning null when the id is missing, which is why no
    // null checks follow. castView then checks the view against the field's type and reports a
    // mismatch with the same description, so the error surfaces at bind time.
    view = finder.findRequiredView(source, R.id.order_title, "field 'orderTitle'");
    target.orderTitle = finder.castView(view, R.id.order_title, "field 'orderTitle'");
    view = finder.findRequiredView(source, R.id.order_number, "field 'orderNumber'");
    target.orderNumber = finder.castView(view, R.id.order_number, "field 'orderNumber'");
    view = finder.findRequiredView(source, R.id.standard_delivery_layout, "field 'standardLayout'");
    target.standardLayout = finder.castView(view, R.id.standard_delivery_layout, "field 'standardLayout'");
    view = finder.findRequiredView(source, R.id.standard_title_text, "field 'standardTitleText'");
    target.standardTitleText = finder.castView(view, R.id.standard_title_text, "field 'standardTitleText'");
    view = finder.findRequiredView(source, R.id.shipping_time, "field 'standardShippingTime'");
    target.standardShippingTime = finder.castView(view, R.id.shipping_time, "field 'standardShippingTime'");
    view = finder.findRequiredView(source, R.id.express_delivery_layout, "field 'expressLayout'");
    target.expressLayout = finder.castView(view, R.id.express_delivery_layout, "field 'expressLayout'");
    view = finder.findRequiredView(source, R.id.delivery_time, "field 'expressDeliveryTime'");
    target.expressDeliveryTime = finder.castView(view, R.id.delivery_time, "field 'expressDeliveryTime'");
    view = finder.findRequiredView(source, R.id.share_layout, "field 'shareLayout'");
    target.shareLayout = finder.castView(view, R.id.share_layout, "field 'shareLayout'");
    view = finder.findRequiredView(source, R.id.share_text, "field 'shareText'");
    target.shareText = finder.castView(view, R.id.share_text, "field 'shareText'");
    view = finder.findRequiredView(source, R.id.rewards_layout, "field 'rewardsLayout'");
    target.rewardsLayout = finder.castView(view, R.id.rewards_layout, "field 'rewardsLayout'");
    view = finder.findRequiredView(source, R.id.rewards_text, "field 'rewardsText'");
    target.rewardsText = finder.castView(view, R.id.rewards_text, "field 'rewardsText'");
    view = finder.findRequiredView(source, R.id.questions_layout, "field 'questionsLayout'");
    target.questionsLayout = finder.castView(view, R.id.questions_layout, "field 'questionsLayout'");
    view = finder.findRequiredView(source, R.id.questions_text, "field 'questionsText'");
    target.questionsText = finder.castView(view, R.id.questions_text, "field 'questionsText'");
    view = finder.findRequiredView(source, R.id.membership_layout, "field 'membershipLayout'");
    target.membershipLayout = finder.castView(view, R.id.membership_layout, "field 'membershipLayout'");
    view = finder.findRequiredView(source, R.id.membership_title, "field 'membershipTitle'");
    target.membershipTitle = finder.castView(view, R.id.membership_title, "field 'membershipTitle'");
    view = finder.findRequiredView(source, R.id.membership_desc, "field 'membershipDesc'");
    target.membershipDesc = finder.castView(view, R.id.membership_desc, "field 'membershipDesc'");
    view = finder.findRequiredView(source, R.id.membership_notes, "field 'membershipNotes'");
    target.membershipNotes = finder.castView(view, R.id.membership_notes, "field 'membershipNotes'");
    // This id both fills a field and gets a click handler, hence the combined description. The
    // anonymous listener captures the final target parameter and calls back into it.
    view = finder.findRequiredView(source, R.id.membership_button, "field 'membershipButton' and method 'membershipButtonPressed'");
    target.membershipButton = finder.castView(view, R.id.membership_button, "field 'membershipButton'");
    // DebouncingOnClickListener ignores a click that arrives before its re-enable step has run on
    // the main thread. A rapid double tap therefore runs membershipButtonPressed once rather than
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.membershipButtonPressed();
      }
    });
    view = finder.findRequiredView(source, R.id.membership_foot_note, "field 'membershipFootNote'");
    target.membershipFootNote = finder.castView(view, R.id.membership_foot_note, "field 'membershipFootNote'");
    view = finder.findRequiredView(source, R.id.layout_cancel_order, "field 'layoutCancelOrder'");
    target.layoutCancelOrder = finder.castView(view, R.id.layout_cancel_order, "field 'layoutCancelOrder'");
    view = finder.findRequiredView(source, R.id.boxtops_layout, "field 'boxTopsLayout'");
    target.boxTopsLayout = finder.castView(view, R.id.boxtops_layout, "field 'boxTopsLayout'");
    view = finder.findRequiredView(source, R.id.boxtops_textview1, "field 'boxTopsTextView1'");
    target.boxTopsTextView1 = finder.castView(view, R.id.boxtops_textview1, "field 'boxTopsTextView1'");
    view = finder.findRequiredView(source, R.id.boxtops_textview2, "field 'boxTopsTextView2'");
    target.boxTopsTextView2 = finder.castView(view, R.id.boxtops_textview2, "field 'boxTopsTextView2'");
    view = finder.findRequiredView(source, R.id.boxtops_haveacct, "field 'boxTopsHaveAcct'");
    target.boxTopsHaveAcct = finder.castView(view, R.id.boxtops_haveacct, "field 'boxTopsHaveAcct'");
    // The three box-tops buttons are wired in the same way. Which of them is visible is decided
    // later by updateBoxTopsView, not here.
    view = finder.findRequiredView(source, R.id.boxtops_button_register, "field 'boxTopsRegisterButton' and method 'boxTopsRegisterButtonPressed'");
    target.boxTopsRegisterButton = finder.castView(view, R.id.boxtops_button_register, "field 'boxTopsRegisterButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.boxTopsRegisterButtonPressed();
      }
    });
    view = finder.findRequiredView(source, R.id.boxtops_button_login, "field 'boxTopsLoginButton' and method 'boxTopsLoginButtonPressed'");
    target.boxTopsLoginButton = finder.castView(view, R.id.boxtops_button_login, "field 'boxTopsLoginButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.boxTopsLoginButtonPressed();
      }
    });
    view = finder.findRequiredView(source, R.id.boxtops_button_viewnow, "field 'boxTopsViewButton' and method 'boxTopsViewButtonPressed'");
    target.boxTopsViewButton = finder.castView(view, R.id.boxtops_button_viewnow, "field 'boxTopsViewButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.boxTopsViewButtonPressed();
      }
    });
    view = finder.findRequiredView(source, R.id.boxtops_bottom_separator, "field 'boxTopsBottomSeparator'");
    // The separator's field is declared as a plain View, so the found view is stored without a
    // cast.
    target.boxTopsBottomSeparator = view;
    // The remaining four ids only receive click handlers and have no field, so unbind has nothing
    // to clear for them.
    view = finder.findRequiredView(source, R.id.share_button, "method 'onShareInviteCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onShareInviteCode();
      }
    });
    view = finder.findRequiredView(source, R.id.rewards_button, "method 'onViewRewards'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewRewards();
      }
    });
    view = finder.findRequiredView(source, R.id.questions_button, "method 'onDropUsALine'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDropUsALine();
      }
    });
    view = finder.findRequiredView(source, R.id.cancel_your_order, "method 'cancelOrder'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.cancelOrder();
      }
    });
  }

  /**
   * Nulls every field that bind assigned. Click listeners set on the views stay in place, and
   * injected fields are untouched. Any code running after unbind sees these view fields as null.
   */
  @Override public void unbind(T target) {
    target.orderTitle = null;
    target.orderNumber = null;
    target.standardLayout = null;
    target.standardTitleText = null;
    target.standardShippingTime = null;
    target.expressLayout = null;
    target.expressDeliveryTime = null;
    target.shareLayout = null;
    target.shareText = null;
    target.rewardsLayout = null;
    target.rewardsText = null;
    target.questionsLayout = null;
    target.questionsText = null;
    target.membershipLayout = null;
    target.membershipTitle = null;
    target.membershipDesc = null;
    target.membershipNotes = null;
    target.membershipButton = null;
    target.membershipFootNote = null;
    target.layoutCancelOrder = null;
    target.boxTopsLayout = null;
    target.boxTopsTextView1 = null;
    target.boxTopsTextView2 = null;
    target.boxTopsHaveAcct = null;
    target.boxTopsRegisterButton = null;
    target.boxTopsLoginButton = null;
    target.boxTopsViewButton = null;
    target.boxTopsBottomSeparator = null;
  }
}
