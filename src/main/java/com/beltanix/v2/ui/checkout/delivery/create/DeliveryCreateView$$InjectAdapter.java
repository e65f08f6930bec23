/*
 * Injects the fabOwner field of DeliveryCreateView for Dagger. attach looks up the FabOwner
 * binding from the linker, getDependencies declares it as a members-injection dependency, and
 * injectMembers assigns the resolved instance. attach must run before injectMembers, because the
 * binding stays null until then.
 */
package com.beltanix.v2.ui.checkout.delivery.create;

import com.beltanix.v2.ui.common.FabOwner;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class DeliveryCreateView$$InjectAdapter extends Binding<DeliveryCreateView> implements MembersInjector<DeliveryCreateView> {
  private Binding<FabOwner> fabOwner;

  public DeliveryCreateView$$InjectAdapter() {
    // There is no provision key, since the view is built by layout inflation and only receives
    // fields.
    super(null, "members/com.beltanix.v2.ui.checkout.delivery.create.DeliveryCreateView", false, com.beltanix.v2.ui.checkout.delivery.create.DeliveryCreateView.class);
  }

  @Override
  public void attach(Linker linker) {
    fabOwner = (Binding<FabOwner>) linker.requestBinding("com.beltanix.v2.ui.common.FabOwner", DeliveryCreateView.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(fabOwner);
  }

  @Override
  public void injectMembers(DeliveryCreateView object) {
    object.fabOwner = fabOwner.get();
  }

}
