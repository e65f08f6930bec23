/*
 * Fills the injected fields of an AddressListView that the view system has already constructed.
 * attach resolves the viewer, presenter, user manager, zip code and ContentViewAnimator-members
 * bindings. getDependencies reports all five as member-injection dependencies. injectMembers then
 * copies each resolved instance into the view and lets the parent binding inject the superclass
 * fields.
 */
package com.beltanix.v2.ui.account.address;

import com.beltanix.gui.widget.ContentViewAnimator;
import com.beltanix.user.UserManager;
import com.beltanix.v2.account.address.AddressListPresenter;
import com.beltanix.v2.account.address.AddressListViewer;
import com.beltanix.v2.checkout.ZipCode;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binding} of {@code com.beltanix.v2.ui.account.address.AddressListView}.
 */
@SuppressWarnings("propagates-non-static")
public final class AddressListView$$InjectAdapter extends Binding<AddressListView>
		implements MembersInjector<AddressListView> {
	private Binding<AddressListViewer> addressListViewer;
	private Binding<AddressListPresenter> presenter;
	private Binding<UserManager> userManager;
	private Binding<ZipCode> zipCode;
	/**
	 * Links only ContentViewAnimator's field injection, requested under its members/ key in
	 * attach.
	 */
	private Binding<ContentViewAnimator> supertype;

	public AddressListView$$InjectAdapter() {
		// A null provide key means the graph can never create this view itself, only inject one
		// handed to it, which is why no Provider or get method exists here.
		super(null, "members/com.beltanix.v2.ui.account.address.AddressListView", false, com.beltanix.v2.ui.account.address.AddressListView.class);
	}

	/**
	 * Used internally to link bindings/providers together at run time
	 * according to their dependency graph.
	 */
	@Override
	public void attach(Linker linker) {
		addressListViewer = (Binding<AddressListViewer>)linker.requestBinding("com.beltanix.v2.account.address.AddressListViewer", com.beltanix.v2.ui.account.address.AddressListView.class, getClass().getClassLoader());
		// When AddressListScreen.Module is in the graph, this resolves to its singleton presenter,
		// so the view shares one instance with anything else injecting it there.
		presenter = (Binding<AddressListPresenter>)linker.requestBinding("com.beltanix.v2.account.address.AddressListPresenter", com.beltanix.v2.ui.account.address.AddressListView.class, getClass().getClassLoader());
		userManager = (Binding<UserManager>)linker.requestBinding("com.beltanix.user.UserManager", com.beltanix.v2.ui.account.address.AddressListView.class, getClass().getClassLoader());
		zipCode = (Binding<ZipCode>)linker.requestBinding("com.beltanix.v2.checkout.ZipCode", com.beltanix.v2.ui.account.address.AddressListView.class, getClass().getClassLoader());
		supertype = (Binding<ContentViewAnimator>)linker.requestBinding("members/com.beltanix.gui.widget.ContentViewAnimator", com.beltanix.v2.ui.account.address.AddressListView.class, getClass().getClassLoader(), false, true);
	}

	/**
	 * Used internally to collect dependencies for a given dependency
	 * graph.
	 */
	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		injectMembersBindings.add(addressListViewer);
		injectMembersBindings.add(presenter);
		injectMembersBindings.add(userManager);
		injectMembersBindings.add(zipCode);
		injectMembersBindings.add(supertype);
	}

	/**
	 * Injects any {@code @Inject} annotated fields in the given instance,
	 * satisfying its dependencies.
	 */
	@Override
	public void injectMembers(com.beltanix.v2.ui.account.address.AddressListView object) {
		// Own fields are assigned before the superclass fields, and every field the view's
		// callbacks read is set by the time injectMembers returns.
		object.addressListViewer = addressListViewer.get();
		object.presenter = presenter.get();
		object.userManager = userManager.get();
		object.zipCode = zipCode.get();
		supertype.injectMembers(object);
	}

}
