/*
 * Describes CheckoutReviewScreen.Module to the dependency graph at runtime: the member-injection
 * keys it serves, its empty lists of static injections and included modules, its flags, and how to
 * create an instance. The INJECTS keys must stay in step with the injects list on the module's
 * annotation, since each key names a class whose fields a graph holding this module may fill.
 */
package com.beltanix.v2.ui.checkout.review;

import dagger.internal.ModuleAdapter;

/**
 * A manifest of {@link dagger.Module} for class com.beltanix.v2.ui.checkout.review.CheckoutReviewScreen$Module.
 * Dagger module info [complete=false, overrides=false, entryPoints=[members/com.beltanix.v2.ui.checkout.review.CheckoutReviewView, members/com.beltanix.v2.ui.checkout.review.ShippingView, members/com.beltanix.v2.ui.checkout.review.BillingView, members/com.beltanix.v2.ui.checkout.review.PhoneView, members/com.beltanix.v2.ui.checkout.review.CheckoutCartView, members/com.beltanix.v2.ui.checkout.review.SmartCartView, members/com.beltanix.v2.ui.checkout.review.SmartCartItemView, members/com.beltanix.v2.ui.checkout.review.ExpressDeliveryView, members/com.beltanix.v2.ui.checkout.review.PromosView, members/com.beltanix.v2.ui.checkout.review.RewardsView, members/com.beltanix.v2.ui.checkout.review.CartPopupItemView, members/com.beltanix.v2.ui.checkout.review.CheckoutMembershipBanner, members/com.beltanix.v2.ui.membership.MembershipInfoView, members/com.beltanix.v2.ui.membership.MembershipEnrolledPopup]].
 *
 */
public final class CheckoutReviewScreen$Module$$ModuleAdapter extends ModuleAdapter<CheckoutReviewScreen.Module> {

  /**
   * Each "members/" key names a class whose fields can be injected through a graph that includes
   * this module, CheckoutMembershipBanner among them.
   */
  private static final String[] INJECTS = new String[] {
    "members/com.beltanix.v2.ui.checkout.review.CheckoutReviewView",
    "members/com.beltanix.v2.ui.checkout.review.ShippingView",
    "members/com.beltanix.v2.ui.checkout.review.BillingView",
    "members/com.beltanix.v2.ui.checkout.review.PhoneView",
    "members/com.beltanix.v2.ui.checkout.review.CheckoutCartView",
    "members/com.beltanix.v2.ui.checkout.review.SmartCartView",
    "members/com.beltanix.v2.ui.checkout.review.SmartCartItemView",
    "members/com.beltanix.v2.ui.checkout.review.ExpressDeliveryView",
    "members/com.beltanix.v2.ui.checkout.review.PromosView",
    "members/com.beltanix.v2.ui.checkout.review.RewardsView",
    "members/com.beltanix.v2.ui.checkout.review.CartPopupItemView",
    "members/com.beltanix.v2.ui.checkout.review.CheckoutMembershipBanner",
    "members/com.beltanix.v2.ui.membership.MembershipInfoView",
    "members/com.beltanix.v2.ui.membership.MembershipEnrolledPopup",
  };

  /**
   * Empty because the module requests no static field injection; the includes list below is empty
   * because it pulls in no other modules.
   */
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] {

  };

  private static final Class<?>[] INCLUDES = new Class<?>[] {

  };

  public CheckoutReviewScreen$Module$$ModuleAdapter() {
    // complete is false, so the module may rely on bindings such as UserManager that come from
    // other modules in the graph; overrides and library are both false.
    super(com.beltanix.v2.ui.checkout.review.CheckoutReviewScreen.Module.class, INJECTS, STATIC_INJECTIONS,
        false /*overrides*/, INCLUDES, false /*complete*/, false /*library*/);
  }

  @Override
  public CheckoutReviewScreen.Module newModule() {
    // Creates a fresh module each time, which holds no state since it declares no fields or
    // provider methods.
    return new CheckoutReviewScreen.Module();
  }
}
