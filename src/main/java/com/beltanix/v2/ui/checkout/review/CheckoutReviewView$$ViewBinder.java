/*
 * Connects a CheckoutReviewView to the child views named by its layout IDs and routes the checkout
 * button's clicks to the view. bind looks up each required child in source, casts it to the
 * field's type and stores it, while unbind clears those same fields so the child views are no
 * longer referenced. bind must run after the layout is inflated, since every lookup is required.
 */
package com.beltanix.v2.ui.checkout.review;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class CheckoutReviewView$$ViewBinder<T extends CheckoutReviewView> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails when the ID is missing, and castView fails when the found view is of
    // another type; the quoted text names the field in that error.
    target.membershipBanner = (CheckoutMembershipBanner) finder.castView(
        (View) finder.findRequiredView(
            source, R.id.membership_banner, "field 'membershipBanner'"), R.id.membership_banner, "field 'membershipBanner'");
    target.shipping = (ShippingView) finder.castView(
        (View) finder.findRequiredView(
            source, R.id.shipping, "field 'shipping'"), R.id.shipping, "field 'shipping'");
    target.billing = (BillingView) finder.castView(
        (View) finder.findRequiredView(
            source, R.id.billing, "field 'billing'"), R.id.billing, "field 'billing'");
    target.phone = (PhoneView) finder.castView(
        (View) finder.findRequiredView(
            source, R.id.phone, "field 'phone'"), R.id.phone, "field 'phone'");
    target.smartCart = (SmartCartView) finder.castView(
        (View) finder.findRequiredView(
            source, R.id.smart_cart, "field 'smartCart'"), R.id.smart_cart, "field 'smartCart'");
    target.express = (ExpressDeliveryView) finder.castView(
        (View) finder.findRequiredView(
            source, R.id.express, "field 'express'"), R.id.express, "field 'express'");
    target.priceReview = (PriceReviewView) finder.castView(
        (View) finder.findRequiredView(
            source, R.id.priceReview, "field 'priceReview'"), R.id.priceReview, "field 'priceReview'");
    target.totalCost = (TextView) finder.castView(
        (View) finder.findRequiredView(
            source, R.id.totalCost, "field 'totalCost'"), R.id.totalCost, "field 'totalCost'");
    target.cartView = (CheckoutCartView) finder.castView(
        (View) finder.findRequiredView(
            source, R.id.cart_details, "field 'cartView'"), R.id.cart_details, "field 'cartView'");
    ((View) finder.findRequiredView(source, R.id.checkout, "method 'checkout'"))
        .setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            // The debouncing listener drops taps that follow the previous one too closely, so
            // rapid repeat taps on checkout do not each start order creation.
            target.checkout();
          }
        });
  }

  @Override
  public void unbind(T target) {
    // Only fields are cleared; the click listener set in bind stays on the checkout view.
    target.membershipBanner = null;
    target.shipping = null;
    target.billing = null;
    target.phone = null;
    target.smartCart = null;
    target.express = null;
    target.priceReview = null;
    target.totalCost = null;
    target.cartView = null;
  }
}
