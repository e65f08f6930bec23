/*
 * Lets Dagger build SamsungPayManager: attach looks up bindings for the three constructor
 * arguments by key, getDependencies reports them to the linker, and get constructs the manager
 * from their values. attach must run before get, because the three binding fields stay null until
 * then.
 */
package com.beltanix.v2.checkout.thirdpartybilling;

import com.beltanix.config.ClientConfigProvider;
import com.beltanix.util.PriceTemplate;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SamsungPayManager$$InjectAdapter extends Binding<SamsungPayManager> implements Provider<SamsungPayManager> {
	private Binding<Braintree> braintree;
	private Binding<ClientConfigProvider> configProvider;
	private Binding<PriceTemplate> priceTemplate;
	public SamsungPayManager$$InjectAdapter() {
		// The third argument, true, marks the binding as a singleton, which matches the @Singleton
		// on SamsungPayManager.
		super("com.beltanix.v2.checkout.thirdpartybilling.SamsungPayManager", "members/com.beltanix.v2.checkout.thirdpartybilling.SamsungPayManager", true, SamsungPayManager.class);
	}
	@Override
	public void attach(Linker linker) {
		braintree = (Binding<Braintree>) linker.requestBinding("com.beltanix.v2.checkout.thirdpartybilling.Braintree", SamsungPayManager.class, getClass().getClassLoader());
		configProvider = (Binding<ClientConfigProvider>) linker.requestBinding("com.beltanix.config.ClientConfigProvider", SamsungPayManager.class, getClass().getClassLoader());
		priceTemplate = (Binding<PriceTemplate>) linker.requestBinding("com.beltanix.util.PriceTemplate", SamsungPayManager.class, getClass().getClassLoader());
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		getBindings.add(braintree);
		getBindings.add(configProvider);
		getBindings.add(priceTemplate);
	}

	@Override
	public SamsungPayManager get() {
		// Arguments are passed in the constructor's order: braintree, then configProvider, then
		// priceTemplate.
		return new SamsungPayManager(braintree.get(), configProvider.get(), priceTemplate.get());
	}

}
