/*
 * Supplies the five injected fields of CheckoutMembershipBanner for the dependency graph. The
 * linker first calls attach to resolve one binding per dependency by key. getDependencies then
 * reports those bindings so the graph can be checked and linked, and injectMembers copies each
 * binding's current value into the banner. attach must run before injectMembers, since every
 * binding field starts out null.
 */
package com.beltanix.v2.ui.checkout.review;

import com.beltanix.cart.CartManager;
import com.beltanix.manager.MembershipManager;
import com.beltanix.manager.ThestralManager;
import com.beltanix.user.UserManager;
import com.beltanix.v2.checkout.CheckoutMembership;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding representing members injections for class com.beltanix.v2.ui.checkout.review.CheckoutMembershipBanner.
 */
public final class CheckoutMembershipBanner$$InjectAdapter extends Binding<CheckoutMembershipBanner>
    implements MembersInjector<CheckoutMembershipBanner> {

  /**
   * One binding per injected field of the banner, filled by attach and read by injectMembers.
   */
  private Binding<CheckoutMembership> checkoutMembership;
  private Binding<CartManager> cartManager;
  private Binding<MembershipManager> membershipManager;
  private Binding<ThestralManager> thestralManager;
  private Binding<UserManager> userManager;

  public CheckoutMembershipBanner$$InjectAdapter() {
    // A null provide key together with a "members/" key makes this a members-only binding that
    // never constructs a banner; false marks it as not a singleton.
    super(null, "members/com.beltanix.v2.ui.checkout.review.CheckoutMembershipBanner", false, CheckoutMembershipBanner.class);
  }

  @Override
  public void attach(Linker linker) {
    // Each request names the dependency by its fully qualified type key and passes the banner
    // class as the requester, so a missing binding is reported against the banner.
    checkoutMembership = (Binding<CheckoutMembership>) linker.requestBinding("com.beltanix.v2.checkout.CheckoutMembership", CheckoutMembershipBanner.class, getClass().getClassLoader());
    cartManager = (Binding<CartManager>) linker.requestBinding("com.beltanix.cart.CartManager", CheckoutMembershipBanner.class, getClass().getClassLoader());
    membershipManager = (Binding<MembershipManager>) linker.requestBinding("com.beltanix.manager.MembershipManager", CheckoutMembershipBanner.class, getClass().getClassLoader());
    thestralManager = (Binding<ThestralManager>) linker.requestBinding("com.beltanix.manager.ThestralManager", CheckoutMembershipBanner.class, getClass().getClassLoader());
    userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", CheckoutMembershipBanner.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All five go into the members set and none into the get set, because the banner receives them
    // as fields, not as constructor arguments.
    injectMembersBindings.add(checkoutMembership);
    injectMembersBindings.add(cartManager);
    injectMembersBindings.add(membershipManager);
    injectMembersBindings.add(thestralManager);
    injectMembersBindings.add(userManager);
  }

  @Override
  public void injectMembers(CheckoutMembershipBanner object) {
    // Writes straight into the banner's package-private fields, which is why this class sits in
    // the banner's package.
    object.checkoutMembership = checkoutMembership.get();
    object.cartManager = cartManager.get();
    object.membershipManager = membershipManager.get();
    object.thestralManager = thestralManager.get();
    object.userManager = userManager.get();
  }

}
