/*
 * Member injector for MembershipDetailsView. attach resolves the MembershipManager and UserManager
 * bindings, getDependencies reports both as members dependencies, and injectMembers assigns their
 * current instances to the view's fields. attach has to run first, or both binding fields are
 * still null when injectMembers reads them.
 */
package com.beltanix.v2.ui.membership;

import com.beltanix.manager.MembershipManager;
import com.beltanix.user.UserManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class MembershipDetailsView$$InjectAdapter extends Binding<MembershipDetailsView>
		implements MembersInjector<MembershipDetailsView> {
	private Binding<MembershipManager> membershipManager;
	private Binding<UserManager> userManager;

	public MembershipDetailsView$$InjectAdapter() {
		// With no provide key, this binding fills the fields of a view that the layout has already
		// created rather than constructing one.
		super(null, "members/com.beltanix.v2.ui.membership.MembershipDetailsView", false, MembershipDetailsView.class);
	}

	@Override
	public void attach(Linker linker) {
		membershipManager = (Binding<MembershipManager>) linker.requestBinding("com.beltanix.manager.MembershipManager", MembershipDetailsView.class, getClass().getClassLoader());
		userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", MembershipDetailsView.class, getClass().getClassLoader());
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		injectMembersBindings.add(membershipManager);
		injectMembersBindings.add(userManager);
	}

	@Override
	public void injectMembers(MembershipDetailsView object) {
		object.membershipManager = membershipManager.get();
		object.userManager = userManager.get();
	}
}
