/*
 * Screen for choosing a payment method during checkout. It inflates the payment layout and
 * supplies a Dagger module that builds the PaymentListPresenter with the standard payment source.
 * Every instance equals every other, so the screen counts as one place whichever object is used.
 */
package com.beltanix.v2.ui.checkout.payment;

import android.content.Context;

import com.beltanix.R;
import com.beltanix.manager.BoxedPassManager;
import com.beltanix.manager.MembershipManager;
import com.beltanix.user.UserManager;
import com.beltanix.v2.account.payment.PaymentListPresenter;
import com.beltanix.v2.checkout.BillingOptions;
import com.beltanix.v2.ui.Screen;
import com.beltanix.v2.ui.account.payment.PaymentListActivity;

import dagger.Provides;

import javax.inject.Singleton;

public class CheckoutPaymentScreen implements Screen.FromLayout, Screen.WithModule {

    @Override
    public Object module() {
        return new Module();
    }

    @Override
    public int screenLayout(Context context) {
        return R.layout.checkout_payment_view;
    }

    @Override
    public boolean equals(Object other) {
        // Equality is by class alone, so any two CheckoutPaymentScreen objects compare equal;
        // hashCode follows the same rule to stay consistent.
        return this == other || other != null && getClass() == other.getClass();
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }

    @dagger.Module(
            injects = {CheckoutPaymentView.class, PaymentListPresenter.class},
            complete = false
    )
    static class Module {

        // @Singleton keeps one presenter per graph built with this module, so every injection
        // point in that graph receives the same instance.
        @Provides @Singleton
        PaymentListPresenter providePresenter(BillingOptions billingOptions, UserManager userManager, MembershipManager membershipManager,
                                              BoxedPassManager boxedPassManager) {
            return new PaymentListPresenter(billingOptions, userManager, membershipManager, boxedPassManager,
                    PaymentListActivity.PaymentSource.PAYMENT_SOURCE_STANDARD);
        }
    }
}
