/*
 * Describes the add-payment screen for Screen: its layout id, and a Dagger module that supplies
 * AddPaymentView with an AddPaymentPresenter. The presenter is built for the screen's payment
 * source and obtained through the presenter scope.
 */
package com.beltanix.v2.ui.account.payment;

import android.content.Context;

import com.beltanix.R;
import com.beltanix.config.ClientConfigProvider;
import com.beltanix.manager.BoxedPassManager;
import com.beltanix.manager.MembershipManager;
import com.beltanix.util.StringFetcher;
import com.beltanix.v2.ViewPresenterScope;
import com.beltanix.v2.account.payment.AddPaymentPresenter;
import com.beltanix.v2.checkout.BillingOptions;
import com.beltanix.v2.checkout.DeliveryOptions;
import com.beltanix.v2.ui.Screen;

import dagger.Provides;

import javax.inject.Singleton;

import rx.functions.Func0;

public class AddPaymentScreen implements Screen.FromLayout, Screen.WithModule {

    /**
     * The inner Module reads this field whenever its factory builds a presenter.
     */
    private PaymentListActivity.PaymentSource source;

    public AddPaymentScreen(PaymentListActivity.PaymentSource source) {
        this.source = source;
    }

    @Override
    public Object module() {
        return new Module();
    }

    @Override
    public int screenLayout(Context context) {
        return R.layout.add_payment_view;
    }

    /**
     * The class is inner and not static, so it can reach the enclosing screen's source. It is
     * marked complete = false because the scope, options, fetcher, config provider and managers
     * are not provided here.
     */
    @dagger.Module(complete = false, injects = {AddPaymentView.class})
    class Module {
        @Provides
        @Singleton
        AddPaymentPresenter providePresenter(ViewPresenterScope scope,
                                             final BillingOptions billingOption,
                                             final DeliveryOptions deliveryOptions,
                                             final StringFetcher fetcher,
                                             final ClientConfigProvider configProvider,
                                             final MembershipManager membershipManager,
                                             final BoxedPassManager boxedPassManager) {
            Func0<AddPaymentPresenter> factory = new Func0<AddPaymentPresenter>() {
                @Override
                public AddPaymentPresenter call() {
                    return new AddPaymentPresenter(billingOption, deliveryOptions, fetcher, configProvider, membershipManager, boxedPassManager, source);
                }
            };

            // The scope is asked for a presenter keyed by its class and is given the factory as
            // the way to build one. The factory defers construction, so a presenter, with this
            // screen's source, is built only if the scope invokes it.
            return scope.getOrCreate(AddPaymentPresenter.class, factory);
        }
    }
}
