/*
 * Renders the price breakdown at the bottom of an order's details from an OrderDetailsSummary.
 * ButterKnife fills the widget fields when inflation finishes, so setOrderSummary must be called
 * after onFinishInflate. The first setOrderSummary call draws everything: it toggles the rewards
 * and promo-code circles, adds one inflated row per price to feesContainer, and sets the grand
 * total and heading. Later calls only replace the stored summary.
 */
package com.beltanix.v2.ui.account.order.details;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.gui.widget.GradientBorderCircleLayout;
import com.beltanix.model.checkout.PromoCode;

import java.util.List;

public class OrderDetailsFooterView extends LinearLayout {

  /**
   * Created from the constructor's context and used to inflate one fee row per price.
   */
  private LayoutInflater inflater;

  TextView orderSummary;
  LinearLayout feesContainer;
  TextView orderTotalView;
  ViewGroup circlesLayout;
  GradientBorderCircleLayout rewardsCircle;
  GradientBorderCircleLayout promoCodesCircle;
  TextView rewardDeduction;
  TextView coupons;
  TextView couponValue;

  private OrderDetailsSummary summary;
  /**
   * Guards updateUi so rows are appended to feesContainer only once; a second run would add a
   * duplicate row for every price.
   */
  private boolean isUiSetup;

  public OrderDetailsFooterView(Context context, AttributeSet attrs) {
    super(context, attrs);
    inflater = LayoutInflater.from(context);
    isUiSetup = false;
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    ButterKnife.bind(this);
  }

  public void setOrderSummary(OrderDetailsSummary summary) {
    this.summary = summary;

    if (!isUiSetup) {
      updateUi();
      isUiSetup = true;
    }
  }

  private void updateUi() {
    setupCircles();
    for (OrderDetailsSummary.Price price : summary.prices) {
      addPrice(price);
    }
    orderTotalView.setText(summary.grandTotal);
    // A shared cart selects the group heading; a null order falls through to the plain heading.
    if(summary.order != null && summary.order.getCartShared() != null){
      orderSummary.setText(R.string.order_details_summary_cartshared);
    }else{
      orderSummary.setText(R.string.order_details_summary);
    }
  }

  private void setupCircles() {
    // The circles container is hidden only when neither circle applies, so it is never shown as an
    // empty frame.
    boolean showCircles = summary.hasRewardDeduction || summary.hasPromoCodes;
    circlesLayout.setVisibility(showCircles ? View.VISIBLE : View.GONE);
    rewardsCircle.setVisibility(summary.hasRewardDeduction ? View.VISIBLE : View.GONE);
    if (summary.hasRewardDeduction) setupRewardsCircle();
    promoCodesCircle.setVisibility(summary.hasPromoCodes ? View.VISIBLE : View.GONE);
    if (summary.hasPromoCodes) setupPromoCodesCircle(summary.promoCodes);
  }

  private void setupRewardsCircle() {
    rewardDeduction.setText(summary.rewardDeduction);
  }

  private void setupPromoCodesCircle(List<PromoCode> promoCodes) {
    String coupon = "";
    // Exactly one code shows that code plus the discount value. Zero or several codes hide the
    // value and list the codes one per line: codes A and B give A, then B on the next line, and an
    // empty list gives empty text.
    if (promoCodes.size() == 1) {
      coupon = promoCodes.get(0).code;
      couponValue.setVisibility(View.VISIBLE);
      couponValue.setText(summary.promoDiscount);
    } else {
      couponValue.setVisibility(View.GONE);
      for (int i = 0; i < promoCodes.size(); i++) {
        PromoCode promoCode = promoCodes.get(i);
        if (i > 0) coupon += "\n";
        coupon += promoCode.code;
      }
    }
    coupons.setText(coupon);
  }

  private void addPrice(OrderDetailsSummary.Price price) {
    // Inflating with attachToRoot false and then calling addView takes the layout params from
    // feesContainer while adding the row exactly once.
    View feeItemView = inflater.inflate(R.layout.fee_item, feesContainer, false);
    feesContainer.addView(feeItemView);

    TextView title = (TextView) feeItemView.findViewById(R.id.title);
    TextView value = (TextView) feeItemView.findViewById(R.id.value);
    // A label equal to total or order total, ignoring case, gets the 16sp bold dark style. Any
    // other label, including null, gets 14sp normal text with a black title and a gray value.
    if (price.label != null && (price.label.toLowerCase().equals("total") || price.label.toLowerCase().equals("order total"))) {
      title.setTextColor(getResources().getColor(R.color.ada_primary_dark));
      title.setTextSize(16);
      title.setTypeface(title.getTypeface(), Typeface.BOLD);

      value.setTextColor(getResources().getColor(R.color.ada_primary_dark));
      value.setTextSize(16);
      value.setTypeface(value.getTypeface(), Typeface.BOLD);
    } else {
      title.setTextColor(getResources().getColor(R.color.boxed_black));
      title.setTextSize(14);
      title.setTypeface(title.getTypeface(), Typeface.NORMAL);

      value.setTextColor(getResources().getColor(R.color.boxed_gray));
      value.setTextSize(14);
      value.setTypeface(value.getTypeface(), Typeface.NORMAL);
    }
    title.setText(price.label);
    value.setText(price.value);
  }
}
