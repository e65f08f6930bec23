/*
 * Supplies GooglePayManager to the Dagger object graph. attach requests the Braintree,
 * ClientConfigProvider and PriceTemplate bindings from the linker. getDependencies reports those
 * three so the linker can resolve them. get reads each binding to construct a GooglePayManager, so
 * it relies on attach having run first.
 */
package com.beltanix.v2.checkout.thirdpartybilling;

import com.beltanix.config.ClientConfigProvider;
import com.beltanix.util.PriceTemplate;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that constructs {@link GooglePayManager} with its dependencies.
 */
public final class GooglePayManager$$InjectAdapter extends Binding<GooglePayManager>
        implements Provider<GooglePayManager> {
    private Binding<Braintree> braintree;
    private Binding<ClientConfigProvider> configProvider;
    private Binding<PriceTemplate> priceTemplate;

    public GooglePayManager$$InjectAdapter() {
        // The third argument, true, marks the binding as a singleton, in line with @Singleton on
        // GooglePayManager. The members key is registered here, but getDependencies adds nothing
        // to injectMembersBindings.
        super("com.beltanix.v2.checkout.thirdpartybilling.GooglePayManager",
                "members/com.beltanix.v2.checkout.thirdpartybilling.GooglePayManager",
                true, GooglePayManager.class);
    }

    @Override
    public void attach(Linker linker) {
        // Each request names a dependency by its fully qualified class key, records
        // GooglePayManager as the class that requires it, and resolves through this adapter's
        // class loader.
        braintree = (Binding<Braintree>) linker.requestBinding(
                "com.beltanix.v2.checkout.thirdpartybilling.Braintree",
                GooglePayManager.class, getClass().getClassLoader());
        configProvider = (Binding<ClientConfigProvider>) linker.requestBinding(
                "com.beltanix.config.ClientConfigProvider",
                GooglePayManager.class, getClass().getClassLoader());
        priceTemplate = (Binding<PriceTemplate>) linker.requestBinding(
                "com.beltanix.util.PriceTemplate",
                GooglePayManager.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(
            Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(braintree);
        getBindings.add(configProvider);
        getBindings.add(priceTemplate);
    }

    @Override
    public GooglePayManager get() {
        return new GooglePayManager(braintree.get(), configProvider.get(), priceTemplate.get());
    }
}
