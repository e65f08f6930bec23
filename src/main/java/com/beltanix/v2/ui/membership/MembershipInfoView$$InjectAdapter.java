/*
 * Supplies the three manager fields of MembershipInfoView through the Dagger linker. attach must
 * run first: it looks up each manager by its type-name key and keeps the returned bindings.
 * getDependencies reports those bindings as members-injection needs so the graph can check them.
 * injectMembers then reads each binding and writes the result into the view's package-private
 * fields, which this class can reach because it shares the view's package.
 */
package com.beltanix.v2.ui.membership;

import com.beltanix.cart.CartManager;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.manager.MembershipManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class MembershipInfoView$$InjectAdapter extends Binding<MembershipInfoView> implements MembersInjector<MembershipInfoView> {
  private Binding<MembershipManager> membershipManager;
  private Binding<CartManager> cartManager;
  private Binding<CartSharedManager> cartSharedManager;

  public MembershipInfoView$$InjectAdapter() {
    // The members/ key with a null provide key names a binding that fills fields of an existing
    // view rather than providing instances under the plain type.
    super(null, "members/com.beltanix.v2.ui.membership.MembershipInfoView", false, MembershipInfoView.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    membershipManager = (Binding<MembershipManager>) linker.requestBinding("com.beltanix.manager.MembershipManager", MembershipInfoView.class, getClass().getClassLoader());
    cartManager = (Binding<CartManager>) linker.requestBinding("com.beltanix.cart.CartManager", MembershipInfoView.class, getClass().getClassLoader());
    cartSharedManager = (Binding<CartSharedManager>) linker.requestBinding("com.beltanix.cartshared.CartSharedManager", MembershipInfoView.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(membershipManager);
    injectMembersBindings.add(cartManager);
    injectMembersBindings.add(cartSharedManager);
  }

  @Override
  public void injectMembers(MembershipInfoView object) {
    // Calling this before attach would fail, as each binding field is still null.
    object.membershipManager = membershipManager.get();
    object.cartManager = cartManager.get();
    object.cartSharedManager = cartSharedManager.get();
  }
}
