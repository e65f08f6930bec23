/*
 * Dagger member injector for MembershipDetailsBrandView. attach asks the linker for the
 * CategoryManager binding, getDependencies reports it as a members dependency, and injectMembers
 * copies its current instance into the view's field. attach must run before injectMembers, because
 * the binding field stays null until then.
 */
package com.beltanix.v2.ui.membership;

import com.beltanix.v2.category.CategoryManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class MembershipDetailsBrandView$$InjectAdapter extends Binding<MembershipDetailsBrandView>
		implements MembersInjector<MembershipDetailsBrandView> {
	private Binding<CategoryManager> categoryManager;

	public MembershipDetailsBrandView$$InjectAdapter() {
		// No provide key is passed, so this binding only fills the fields of a view that already
		// exists and never creates one.
		super(null, "members/com.beltanix.v2.ui.membership.MembershipDetailsBrandView", false, MembershipDetailsBrandView.class);
	}

	@Override
	public void attach(Linker linker) {
		categoryManager = (Binding<CategoryManager>) linker.requestBinding("com.beltanix.v2.category.CategoryManager", MembershipDetailsBrandView.class, getClass().getClassLoader());
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		injectMembersBindings.add(categoryManager);
	}

	@Override
	public void injectMembers(MembershipDetailsBrandView object) {
		object.categoryManager = categoryManager.get();
	}
}
