/*
 * Describes the checkout review screen: the layout it inflates and a module that lets its views,
 * including the membership banner, be injected.
 */
package com.beltanix.v2.ui.checkout.review;

import android.content.Context;

import com.beltanix.R;
import com.beltanix.v2.ui.Screen;
import com.beltanix.v2.ui.membership.MembershipEnrolledPopup;
import com.beltanix.v2.ui.membership.MembershipInfoView;

public final class CheckoutReviewScreen implements Screen.FromLayout, Screen.WithModule {
    @Override public int screenLayout(Context context) {
        return R.layout.checkout_order_review_view;
    }

    @Override public Object module() {
        return new Module();
    }

    /**
     * All instances are equal and share the class hash, so any two review screens count as the
     * same screen.
     */
    @Override public boolean equals(Object o) {
        return (this == o || (o != null && this.getClass() == o.getClass()));
    }

    @Override public int hashCode() {
        return getClass().hashCode();
    }

    /**
     * complete = false lets this module list injection targets whose dependencies are bound in a
     * parent graph.
     */
    @dagger.Module(complete = false, injects = {
        CheckoutReviewView.class,
        ShippingView.class,
        BillingView.class,
        PhoneView.class,
        CheckoutCartView.class,
        SmartCartView.class,
        SmartCartItemView.class,
        ExpressDeliveryView.class,
        PromosView.class,
        RewardsView.class,
        CartPopupItemView.class,
        CheckoutMembershipBanner.class,
        MembershipInfoView.class,
        MembershipEnrolledPopup.class
    })
    static class Module {
    }
}
