/*
 * Injects the three dependencies of InviteFriendsView through Dagger's Binding API. attach looks
 * up a binding for each dependency by its key. getDependencies reports those bindings as
 * member-injection dependencies so the linker can check the graph. injectMembers then copies an
 * instance from each binding into the view's package-visible fields. attach has to run before the
 * other two methods, because the binding fields stay null until it does.
 */
package com.beltanix.v2.ui.account;

import com.beltanix.config.ClientConfigProvider;
import com.beltanix.user.UserManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class InviteFriendsView$$InjectAdapter extends Binding<InviteFriendsView> implements MembersInjector<InviteFriendsView> {
  private Binding<InviteFriendsPresenter> presenter;
  private Binding<ClientConfigProvider> configProvider;
  private Binding<UserManager> userManager;

  public InviteFriendsView$$InjectAdapter() {
    // No provide key is passed, so this binding can only fill the fields of a view that already
    // exists and cannot construct one. The false flag marks it as not a singleton.
    super(null, "members/com.beltanix.v2.ui.account.InviteFriendsView", false, InviteFriendsView.class);
  }

  @Override
  public void attach(Linker linker) {
    presenter = (Binding<InviteFriendsPresenter>)linker.requestBinding("com.beltanix.v2.ui.account.InviteFriendsPresenter", InviteFriendsView.class, getClass().getClassLoader());
    configProvider = (Binding<ClientConfigProvider>)linker.requestBinding("com.beltanix.config.ClientConfigProvider", InviteFriendsView.class, getClass().getClassLoader());
    userManager = (Binding<UserManager>)linker.requestBinding("com.beltanix.user.UserManager", InviteFriendsView.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three bindings go into the members set and none into the get set, because this adapter
    // never constructs the view.
    injectMembersBindings.add(presenter);
    injectMembersBindings.add(configProvider);
    injectMembersBindings.add(userManager);
  }

  @Override
  public void injectMembers(InviteFriendsView object) {
    object.presenter = presenter.get();
    object.configProvider = configProvider.get();
    object.userManager = userManager.get();
  }

}
