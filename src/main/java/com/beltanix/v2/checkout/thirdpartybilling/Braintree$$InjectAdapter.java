/*
 * Supplies the Braintree singleton to the Dagger object graph. attach asks the linker for the
 * BoxedService binding, and getDependencies reports it so the linker can resolve it. get then
 * builds a Braintree from that service, so attach must run before get.
 */
package com.beltanix.v2.checkout.thirdpartybilling;

import com.beltanix.network.retrofit.BoxedService;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that constructs {@link Braintree} with its {@link BoxedService}.
 */
public final class Braintree$$InjectAdapter extends Binding<Braintree>
        implements Provider<Braintree> {
    private Binding<BoxedService> service;

    public Braintree$$InjectAdapter() {
        // The third argument, true, marks the binding as a singleton, which matches the @Singleton
        // annotation on Braintree.
        super("com.beltanix.v2.checkout.thirdpartybilling.Braintree",
                "members/com.beltanix.v2.checkout.thirdpartybilling.Braintree",
                true, Braintree.class);
    }

    @Override
    public void attach(Linker linker) {
        service = (Binding<BoxedService>) linker.requestBinding(
                "com.beltanix.network.retrofit.BoxedService",
                Braintree.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(
            Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(service);
    }

    @Override
    public Braintree get() {
        return new Braintree(service.get());
    }
}
