/*
 * Describes the post-checkout thank-you screen by its layout resource and a per-screen Dagger
 * module that carries the order summary. The module's provider hands
 * ViewPresenterScope.getOrCreate a factory that builds a ThankYouPresenter from the invites
 * manager and that summary, which keeps presenter creation under the scope.
 */
package com.beltanix.v2.ui.cart.thankyou;

import android.content.Context;

import com.beltanix.manager.BoxedInvites;
import com.beltanix.v2.ViewPresenterScope;
import com.beltanix.v2.checkout.flow.OrderSummary;
import com.beltanix.v2.ui.Screen;

import dagger.Provides;

import javax.inject.Singleton;

import rx.functions.Func0;

public class ThankYouScreen implements Screen.FromLayout, Screen.WithModule {

    private final OrderSummary orderSummary;

    public ThankYouScreen(OrderSummary orderSummary) {
        this.orderSummary = orderSummary;
    }

    @Override
    public Object module() {
        // Each call wraps the same summary in a new Module.
        return new Module(orderSummary);
    }

    @Override
    public int screenLayout(Context context) {
        return com.beltanix.R.layout.thank_you_view;
    }

    @dagger.Module(
            injects = {ThankYouView.class},
            complete = false
    )
    static class Module {
        private final OrderSummary orderSummary;

        public Module(OrderSummary orderSummary) {
            this.orderSummary = orderSummary;
        }

        @Provides
        @Singleton
        ThankYouPresenter providePresenter(ViewPresenterScope scope, final BoxedInvites boxedInvites) {
            // The anonymous Func0 captures boxedInvites, which is why it is final, and the
            // module's orderSummary field.
            return scope.getOrCreate(ThankYouPresenter.class, new Func0<ThankYouPresenter>() {
                @Override
                public ThankYouPresenter call() {
                    return new ThankYouPresenter(boxedInvites, orderSummary);
                }
            });
        }
    }
}
