/*
 * Dagger members-injection binding that fills the two @Inject presenter fields of
 * CheckoutPaymentView. The linker calls attach first, which looks up a binding for each presenter
 * type by its key string. getDependencies then reports those bindings as members-injection
 * dependencies, and injectMembers copies each binding's get() result into the view. injectMembers
 * only works after attach, because the binding fields stay null until then.
 */
package com.beltanix.v2.ui.checkout.payment;

import com.beltanix.v2.account.payment.PaymentListPresenter;
import com.beltanix.v2.checkout.flow.CheckoutPaymentPresenter;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@link Binding} implementation for {@link com.beltanix.v2.ui.checkout.payment.CheckoutPaymentView}.
 * Injects the fields of any instance of {@link com.beltanix.v2.ui.checkout.payment.CheckoutPaymentView}
 * with the appropriate values.
 */
public final class CheckoutPaymentView$$InjectAdapter extends Binding<CheckoutPaymentView> implements MembersInjector<CheckoutPaymentView> {

    /**
     * Filled by attach and read by injectMembers, together with billingPresenter below.
     */
    private Binding<CheckoutPaymentPresenter> presenter;
    private Binding<PaymentListPresenter> billingPresenter;

    public CheckoutPaymentView$$InjectAdapter() {
        // The provide key is null, so this binding only injects members of existing views and
        // never creates them; false marks it as not a singleton.
        super(null, "members/com.beltanix.v2.ui.checkout.payment.CheckoutPaymentView", false,
            CheckoutPaymentView.class);
    }

    @Override public void attach(Linker linker) {
        // Each key is the fully qualified class name of the presenter type, and
        // CheckoutPaymentView is passed as the class that requires it.
        presenter = (Binding<CheckoutPaymentPresenter>) linker.requestBinding(
            "com.beltanix.v2.checkout.flow.CheckoutPaymentPresenter", CheckoutPaymentView.class,
            getClass().getClassLoader());

        billingPresenter = (Binding<PaymentListPresenter>) linker.requestBinding(
            "com.beltanix.v2.account.payment.PaymentListPresenter", CheckoutPaymentView.class,
            getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings,
        Set<Binding<?>> injectMembersBindings) {
        // Both go into the members set, because they are only needed when fields of an existing
        // instance are injected.
        injectMembersBindings.add(presenter);
        injectMembersBindings.add(billingPresenter);
    }

    @Override public void injectMembers(CheckoutPaymentView object) {
        // Fields are assigned directly, so they must be visible in this package.
        object.presenter = presenter.get();
        object.billingPresenter = billingPresenter.get();
    }
}
