/*
 * Lets the Dagger object graph create an AddressListActivity and fill its injected fields. The
 * linker first calls attach to resolve the viewer, delivery-time and BaseActivity-members
 * bindings. getDependencies then reports all three as member-injection dependencies. Only after
 * that can injectMembers or get run, since both read the fields that attach sets.
 */
package com.beltanix.v2.ui.account.address;

import com.beltanix.v2.account.address.AddressListViewer;
import com.beltanix.v2.ui.cart.DeliveryTimeManager;
import com.beltanix.v2.ui.common.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding} of {@code com.beltanix.v2.ui.account.address.AddressListActivity}.
 */
@SuppressWarnings("propagates-non-static")
public final class AddressListActivity$$InjectAdapter extends Binding<AddressListActivity>
		implements Provider<AddressListActivity>, MembersInjector<AddressListActivity> {
	/**
	 * These stay null until attach runs; injectMembers dereferences them, so calling it earlier
	 * throws NullPointerException.
	 */
	private Binding<AddressListViewer> addressListViewer;
	private Binding<DeliveryTimeManager> deliveryTimeManager;
	private Binding<BaseActivity> supertype;

	public AddressListActivity$$InjectAdapter() {
		// The first key lets the graph provide a new instance, while the members/ key covers field
		// injection alone; false marks the binding as not singleton, so each get builds a fresh
		// activity.
		super("com.beltanix.v2.ui.account.address.AddressListActivity", "members/com.beltanix.v2.ui.account.address.AddressListActivity", false, com.beltanix.v2.ui.account.address.AddressListActivity.class);
	}

	/**
	 * Used internally to link bindings/providers together at run time
	 * according to their dependency graph.
	 */
	@Override
	public void attach(Linker linker) {
		addressListViewer = (Binding<AddressListViewer>)linker.requestBinding("com.beltanix.v2.account.address.AddressListViewer", com.beltanix.v2.ui.account.address.AddressListActivity.class, getClass().getClassLoader());
		deliveryTimeManager = (Binding<DeliveryTimeManager>)linker.requestBinding("com.beltanix.v2.ui.cart.DeliveryTimeManager", com.beltanix.v2.ui.account.address.AddressListActivity.class, getClass().getClassLoader());
		// The parent is requested under its members/ key, so only its field injection is linked,
		// never its construction.
		supertype = (Binding<BaseActivity>)linker.requestBinding("members/com.beltanix.v2.ui.common.BaseActivity", com.beltanix.v2.ui.account.address.AddressListActivity.class, getClass().getClassLoader(), false, true);
	}

	/**
	 * Used internally to collect dependencies for a given dependency
	 * graph.
	 */
	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		injectMembersBindings.add(addressListViewer);
		injectMembersBindings.add(deliveryTimeManager);
		injectMembersBindings.add(supertype);
	}

	/**
	 * Injects any {@code @Inject} annotated fields in the given instance,
	 * satisfying its dependencies.
	 */
	@Override
	public void injectMembers(com.beltanix.v2.ui.account.address.AddressListActivity object) {
		object.addressListViewer = addressListViewer.get();
		object.deliveryTimeManager = deliveryTimeManager.get();
		// Own fields are set first, then BaseActivity's injected fields are filled through the
		// parent binding.
		supertype.injectMembers(object);
	}

	/**
	 * Returns the binding for {@code com.beltanix.v2.ui.account.address.AddressListActivity}.
	 */
	@Override
	public com.beltanix.v2.ui.account.address.AddressListActivity get() {
		// Uses the no-argument constructor; every dependency arrives through fields afterwards.
		com.beltanix.v2.ui.account.address.AddressListActivity result = new com.beltanix.v2.ui.account.address.AddressListActivity();
		injectMembers(result);
		return result;
	}

}
