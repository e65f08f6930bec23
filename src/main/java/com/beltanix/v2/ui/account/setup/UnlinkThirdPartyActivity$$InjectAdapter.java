package com.beltanix.v2.ui.account.setup;

import com.beltanix.user.UserManager;
import com.beltanix.v2.ui.common.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<UnlinkThirdPartyActivity>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * 
 * <ul>
 * <li>Implementing Provider<UnlinkThirdPartyActivity> so that Dagger can provide
 * instances on-demand, and
 * <li>Delegating injectMembers(UnlinkThirdPartyActivity) invocations on instances of
 * UnlinkThirdPartyActivity to the field and method injections defined by the
 * class and its superclasses.
 * </ul>
 *
 * @see Provider
 */
public final class UnlinkThirdPartyActivity$$InjectAdapter extends Binding<UnlinkThirdPartyActivity> implements Provider<UnlinkThirdPartyActivity>, MembersInjector<UnlinkThirdPartyActivity> {
  /**
   * Resolved in attach; read in injectMembers.
   */
  private Binding<UserManager> userManager;
  private Binding<BaseActivity> supertype;

  public UnlinkThirdPartyActivity$$InjectAdapter() {
    // The provide key, then the members key. false marks the binding as not a singleton.
    super("com.beltanix.v2.ui.account.setup.UnlinkThirdPartyActivity", "members/com.beltanix.v2.ui.account.setup.UnlinkThirdPartyActivity", false, UnlinkThirdPartyActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // Unqualified key, so it matches an unannotated UserManager binding.
    userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", UnlinkThirdPartyActivity.class, getClass().getClassLoader());
    // Requested with mustHaveInjections false, so it links even if BaseActivity declares no
    // injected members.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.beltanix.v2.ui.common.BaseActivity", UnlinkThirdPartyActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both are members-injection dependencies; none are needed to construct the instance.
    injectMembersBindings.add(userManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public UnlinkThirdPartyActivity get() {
    // Uses the no-argument constructor, then fills fields the same way injectMembers does.
    UnlinkThirdPartyActivity result = new UnlinkThirdPartyActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(UnlinkThirdPartyActivity object) {
    // This class's field is set first, then BaseActivity's members.
    object.userManager = userManager.get();
    supertype.injectMembers(object);
  }

}
