/*
 * Builds AddAddressActivity objects for Dagger 1 and fills their injected fields. The linker calls
 * attach first, which resolves the DeliveryTimeManager binding and the members binding of
 * BaseActivity. getDependencies then reports both as members-injection dependencies. After that,
 * get constructs an instance and injectMembers sets deliveryTimeManager before passing the object
 * on to the BaseActivity injector. attach must run before get or injectMembers, because both
 * binding fields stay null until it does.
 */
package com.beltanix.v2.ui.account.address;

import com.beltanix.v2.ui.cart.DeliveryTimeManager;
import com.beltanix.v2.ui.common.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that creates {@code com.beltanix.v2.ui.account.address.AddAddressActivity} instances
 * and injects their members.
 */
public final class AddAddressActivity$$InjectAdapter extends Binding<AddAddressActivity> implements Provider<AddAddressActivity>, MembersInjector<AddAddressActivity> {
  private Binding<DeliveryTimeManager> deliveryTimeManager;
  private Binding<BaseActivity> supertype;

  public AddAddressActivity$$InjectAdapter() {
    // The first key is the provide key and the second is the members key; false means the graph
    // does not cache one activity instance.
    super("com.beltanix.v2.ui.account.address.AddAddressActivity", "members/com.beltanix.v2.ui.account.address.AddAddressActivity", false, AddAddressActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    deliveryTimeManager = (Binding<DeliveryTimeManager>) linker.requestBinding("com.beltanix.v2.ui.cart.DeliveryTimeManager", AddAddressActivity.class, getClass().getClassLoader());
    // The false argument lets BaseActivity resolve even when it declares no injected members of
    // its own, and true marks the binding as a library binding.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.beltanix.v2.ui.common.BaseActivity", AddAddressActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(deliveryTimeManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public AddAddressActivity get() {
    AddAddressActivity result = new AddAddressActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AddAddressActivity object) {
    object.deliveryTimeManager = deliveryTimeManager.get();
    // Delegates to the BaseActivity members binding, so fields declared in the superclass are
    // filled after this class's own field.
    supertype.injectMembers(object);
  }

}
