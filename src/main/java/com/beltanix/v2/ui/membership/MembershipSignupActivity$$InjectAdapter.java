package com.beltanix.v2.ui.membership;

import com.beltanix.manager.MembershipManager;
import com.beltanix.network.retrofit.CartService;
import com.beltanix.user.UserManager;
import com.beltanix.v2.ui.common.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link Binding} which provides {@link MembershipSignupActivity} and injects its
 * {@code @Inject} members; members of {@link BaseActivity} are injected through the
 * supertype binding.
 */
public final class MembershipSignupActivity$$InjectAdapter
    extends Binding<MembershipSignupActivity>
    implements Provider<MembershipSignupActivity>, MembersInjector<MembershipSignupActivity> {
  private Binding<MembershipManager> membershipManager;
  private Binding<CartService> cartService;
  private Binding<UserManager> userManager;
  private Binding<BaseActivity> supertype;

  /**
   * Provide key is the class name and the members key carries the "members/" prefix. false marks
   * the binding as not a singleton.
   */
  public MembershipSignupActivity$$InjectAdapter() {
    super("com.beltanix.v2.ui.membership.MembershipSignupActivity", "members/com.beltanix.v2.ui.membership.MembershipSignupActivity", false, MembershipSignupActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // Each key must match a binding available in the graph this module is added to, or linking
    // reports a missing binding.
    membershipManager = (Binding<MembershipManager>) linker.requestBinding("com.beltanix.manager.MembershipManager", MembershipSignupActivity.class, getClass().getClassLoader());
    cartService = (Binding<CartService>) linker.requestBinding("com.beltanix.network.retrofit.CartService", MembershipSignupActivity.class, getClass().getClassLoader());
    userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", MembershipSignupActivity.class, getClass().getClassLoader());
    // The supertype is requested by its members key. mustHaveInjections is false and library is
    // true, so BaseActivity may have no injectable fields.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.beltanix.v2.ui.common.BaseActivity", MembershipSignupActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Returns the binding for {@code MembershipSignupActivity}.
   */
  @Override
  public MembershipSignupActivity get() {
    MembershipSignupActivity result = new MembershipSignupActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * including fields on supertypes.
   */
  @Override
  public void injectMembers(MembershipSignupActivity object) {
    object.membershipManager = membershipManager.get();
    object.cartService = cartService.get();
    object.userManager = userManager.get();
    // Fields declared here are set before the supertype's members are injected.
    supertype.injectMembers(object);
  }

  /**
   * Registers the injectMembers dependencies with the given sets.
   *
   * @param getBindings          a set in which to store regular dependencies (if needed)
   * @param injectMembersBindings a set in which to store injectMembers dependencies (if needed)
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // getBindings stays empty because the no-argument constructor has no dependencies. Everything
    // needed is a members-injection dependency.
    injectMembersBindings.add(membershipManager);
    injectMembersBindings.add(cartService);
    injectMembersBindings.add(userManager);
    injectMembersBindings.add(supertype);
  }

}
