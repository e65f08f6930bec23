/*
 * Lets Dagger's linker build LazyComponentsRegistry. attach looks up a binding for CheckoutInfo
 * and a Lazy binding for each of the seven checkout components, getDependencies reports all eight
 * to the linker, and get passes their values to the registry constructor. attach must run before
 * getDependencies or get, since both read the fields it fills.
 */
package com.beltanix.v2.checkout;

import com.beltanix.v2.checkout.express.ExpressOptions;
import com.beltanix.v2.checkout.thirdpartybilling.ThirdPartyBillingOptions;

import dagger.Lazy;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<LazyComponentsRegistry>} implementation which satisfies
 * Dagger's infrastructure requirements for constructing {@link LazyComponentsRegistry}.
 * @see javax.inject.Provider
 */
public final class LazyComponentsRegistry$$InjectAdapter extends Binding<LazyComponentsRegistry>
    implements Provider<LazyComponentsRegistry> {

    /**
     * One binding per constructor parameter; all are null until attach runs.
     */
    private Binding<CheckoutInfo>                                checkoutInfo;
    private Binding<Lazy<BillingOptions>>                        billing;
    private Binding<Lazy<DeliveryOptions>>                       delivery;
    private Binding<Lazy<ThirdPartyBillingOptions>>              thirdPartyBilling;
    private Binding<Lazy<PromoCodes>>                            promoCodes;
    private Binding<Lazy<RewardPoints>>                          rewardCodes;
    private Binding<Lazy<ShippingOptions>>                       shipping;
    private Binding<Lazy<ExpressOptions>>                        express;

    public LazyComponentsRegistry$$InjectAdapter() {
        // The first key lets the type be injected and the second its members; true marks the
        // binding as a singleton, matching the registry's @Singleton, and the class is reported as
        // the requester.
        super("com.beltanix.v2.checkout.LazyComponentsRegistry", "members/com.beltanix.v2.checkout.LazyComponentsRegistry",
                true, LazyComponentsRegistry.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        // Keys are canonical type strings and must match what the graph provides exactly.
        // Requesting dagger.Lazy keys makes the linker hand back wrappers, so no component is
        // built while linking.
        checkoutInfo     = (Binding<CheckoutInfo>) linker.requestBinding("com.beltanix.v2.checkout.CheckoutInfo", LazyComponentsRegistry.class, getClass().getClassLoader());
        billing          = (Binding<Lazy<BillingOptions>>) linker.requestBinding("dagger.Lazy<com.beltanix.v2.checkout.BillingOptions>", LazyComponentsRegistry.class, getClass().getClassLoader());
        delivery         = (Binding<Lazy<DeliveryOptions>>) linker.requestBinding("dagger.Lazy<com.beltanix.v2.checkout.DeliveryOptions>", LazyComponentsRegistry.class, getClass().getClassLoader());
        thirdPartyBilling         = (Binding<Lazy<ThirdPartyBillingOptions>>) linker.requestBinding("dagger.Lazy<com.beltanix.v2.checkout.thirdpartybilling.ThirdPartyBillingOptions>", LazyComponentsRegistry.class, getClass().getClassLoader());
        promoCodes       = (Binding<Lazy<PromoCodes>>) linker.requestBinding("dagger.Lazy<com.beltanix.v2.checkout.PromoCodes>", LazyComponentsRegistry.class, getClass().getClassLoader());
        rewardCodes      = (Binding<Lazy<RewardPoints>>) linker.requestBinding("dagger.Lazy<com.beltanix.v2.checkout.RewardPoints>", LazyComponentsRegistry.class, getClass().getClassLoader());
        shipping         = (Binding<Lazy<ShippingOptions>>) linker.requestBinding("dagger.Lazy<com.beltanix.v2.checkout.ShippingOptions>", LazyComponentsRegistry.class, getClass().getClassLoader());
        express          = (Binding<Lazy<ExpressOptions>>) linker.requestBinding("dagger.Lazy<com.beltanix.v2.checkout.express.ExpressOptions>", LazyComponentsRegistry.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Only constructor dependencies are listed; injectMembersBindings stays empty because the
        // registry has no injected fields.
        getBindings.add(checkoutInfo);
        getBindings.add(billing);
        getBindings.add(delivery);
        getBindings.add(thirdPartyBilling);
        getBindings.add(promoCodes);
        getBindings.add(rewardCodes);
        getBindings.add(shipping);
        getBindings.add(express);
    }

    @SuppressWarnings("unchecked")
    @Override public LazyComponentsRegistry get() {
        // Each get on a Lazy binding yields a wrapper rather than the component, so building the
        // registry still creates none of the components.
        return new LazyComponentsRegistry(
                checkoutInfo.get(),
                billing.get(),
                delivery.get(),
                thirdPartyBilling.get(),
                promoCodes.get(),
                rewardCodes.get(),
                shipping.get(),
                express.get());
    }
}
