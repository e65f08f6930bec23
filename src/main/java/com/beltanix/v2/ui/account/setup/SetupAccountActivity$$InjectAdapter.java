/*
 * Supplies SetupAccountActivity instances and fills their injected fields for the Dagger object
 * graph. attach looks up the CartSharedManager binding and the members binding of BaseActivity.
 * getDependencies reports both so the linker can check them. injectMembers sets cartSharedManager
 * and then hands the object to the BaseActivity binding for the superclass fields. attach must run
 * before get or injectMembers, because both read the bindings it stores.
 */
package com.beltanix.v2.ui.account.setup;

import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.v2.ui.common.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SetupAccountActivity$$InjectAdapter extends Binding<SetupAccountActivity> implements Provider<SetupAccountActivity>, MembersInjector<SetupAccountActivity> {
	private Binding<CartSharedManager> cartSharedManager;
	private Binding<BaseActivity> supertype;

	public SetupAccountActivity$$InjectAdapter() {
		// The false argument marks the binding as not a singleton, and get builds a new activity
		// on every call in any case.
		super("com.beltanix.v2.ui.account.setup.SetupAccountActivity", "members/com.beltanix.v2.ui.account.setup.SetupAccountActivity", false, SetupAccountActivity.class);
	}

	@Override
	public void attach(Linker linker) {
		cartSharedManager = (Binding<CartSharedManager>) linker.requestBinding("com.beltanix.cartshared.CartSharedManager", SetupAccountActivity.class, getClass().getClassLoader());
		// The trailing false and true ask for members injection of the superclass without
		// requiring it to have injected fields, and allow that binding to be a library binding.
		supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.beltanix.v2.ui.common.BaseActivity", SetupAccountActivity.class, getClass().getClassLoader(), false, true);
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		// Both go into the members set because only injectMembers uses them; construction in get
		// needs neither.
		injectMembersBindings.add(cartSharedManager);
		injectMembersBindings.add(supertype);
	}

	@Override
	public SetupAccountActivity get() {
		SetupAccountActivity result = new SetupAccountActivity();
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(SetupAccountActivity object) {
		object.cartSharedManager = cartSharedManager.get();
		supertype.injectMembers(object);
	}
}
