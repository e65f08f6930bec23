/*
 * Lets Dagger's runtime both build BoxTopsRegisterActivity instances and fill the injected fields
 * of existing ones. The linker first calls attach to resolve bindings for the box-tops manager,
 * register flow, event bus and the BaseActivity members binding. getDependencies then reports all
 * four as members-injection dependencies. injectMembers copies each resolved value into the
 * activity's fields and then passes the same object to the supertype binding, and get pairs a
 * no-argument construction with that injection.
 */
package com.beltanix.v2.ui.boxtops;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class BoxTopsRegisterActivity$$InjectAdapter extends Binding<com.beltanix.v2.ui.boxtops.BoxTopsRegisterActivity> implements Provider<com.beltanix.v2.ui.boxtops.BoxTopsRegisterActivity>, MembersInjector<com.beltanix.v2.ui.boxtops.BoxTopsRegisterActivity> {
  private Binding<com.beltanix.manager.BoxTopsManager> boxTopsManager;
  private Binding<com.beltanix.v2.boxtops.BoxTopsRegisterFlow> registerFlow;
  private Binding<de.greenrobot.event.EventBus> bus;
  private Binding<com.beltanix.v2.ui.common.BaseActivity> supertype;

  public BoxTopsRegisterActivity$$InjectAdapter() {
    // The plain key registers the activity as a provided type and the "members/" key as a
    // field-injection target; false marks the binding as not a singleton.
    super("com.beltanix.v2.ui.boxtops.BoxTopsRegisterActivity", "members/com.beltanix.v2.ui.boxtops.BoxTopsRegisterActivity", false, com.beltanix.v2.ui.boxtops.BoxTopsRegisterActivity.class);
  }

  /**
   * Used internally to link bindings/provides together.
   */
  @Override
  public void attach(Linker linker) {
    boxTopsManager = (Binding<com.beltanix.manager.BoxTopsManager>) linker.requestBinding("com.beltanix.manager.BoxTopsManager", com.beltanix.v2.ui.boxtops.BoxTopsRegisterActivity.class, getClass().getClassLoader());
    registerFlow = (Binding<com.beltanix.v2.boxtops.BoxTopsRegisterFlow>) linker.requestBinding("com.beltanix.v2.boxtops.BoxTopsRegisterFlow", com.beltanix.v2.ui.boxtops.BoxTopsRegisterActivity.class, getClass().getClassLoader());
    bus = (Binding<de.greenrobot.event.EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", com.beltanix.v2.ui.boxtops.BoxTopsRegisterActivity.class, getClass().getClassLoader());
    // The extra flags make this a members-only request for the superclass that need not carry
    // injections of its own and is flagged as a library binding, unlike the three plain requests
    // above.
    supertype = (Binding<com.beltanix.v2.ui.common.BaseActivity>) linker.requestBinding("members/com.beltanix.v2.ui.common.BaseActivity", com.beltanix.v2.ui.boxtops.BoxTopsRegisterActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally get dependencies for bindings and injections/
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(boxTopsManager);
    injectMembersBindings.add(registerFlow);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public com.beltanix.v2.ui.boxtops.BoxTopsRegisterActivity get() {
    com.beltanix.v2.ui.boxtops.BoxTopsRegisterActivity result = new com.beltanix.v2.ui.boxtops.BoxTopsRegisterActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(com.beltanix.v2.ui.boxtops.BoxTopsRegisterActivity object) {
    // Each field binding must already be attached, or these get calls fail on null bindings.
    object.boxTopsManager = boxTopsManager.get();
    object.registerFlow = registerFlow.get();
    object.bus = bus.get();
    // BaseActivity's fields are filled last, after this class's own three fields.
    supertype.injectMembers(object);
  }

}
