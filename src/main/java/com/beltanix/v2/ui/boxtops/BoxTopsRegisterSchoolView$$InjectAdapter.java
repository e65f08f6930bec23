/*
 * Supplies the presenter, manager and event bus to the school search view's injected fields.
 * attach resolves one binding per field from the linker, getDependencies reports those bindings as
 * member-injection dependencies, and injectMembers copies each binding's value into the view.
 * attach must run before injectMembers, because the three binding fields start out null.
 */
package com.beltanix.v2.ui.boxtops;

import com.beltanix.manager.BoxTopsManager;
import com.beltanix.v2.boxtops.BoxTopsRegisterSchoolPresenter;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

public final class BoxTopsRegisterSchoolView$$InjectAdapter extends Binding<BoxTopsRegisterSchoolView> implements MembersInjector<BoxTopsRegisterSchoolView> {
  private Binding<BoxTopsRegisterSchoolPresenter> presenter;
  private Binding<BoxTopsManager> boxTopsManager;
  private Binding<EventBus> bus;

  public BoxTopsRegisterSchoolView$$InjectAdapter() {
    // Only a members key is passed, with no provides key and no singleton flag, so this binding
    // fills fields of an existing view rather than supplying new instances.
    super(null, "members/com.beltanix.v2.ui.boxtops.BoxTopsRegisterSchoolView", false, com.beltanix.v2.ui.boxtops.BoxTopsRegisterSchoolView.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // Each request is keyed by the fully qualified type name, records the view class as the
    // requester, and uses this adapter's class loader.
    presenter = (Binding<BoxTopsRegisterSchoolPresenter>) linker.requestBinding("com.beltanix.v2.boxtops.BoxTopsRegisterSchoolPresenter", com.beltanix.v2.ui.boxtops.BoxTopsRegisterSchoolView.class, getClass().getClassLoader());
    boxTopsManager = (Binding<BoxTopsManager>) linker.requestBinding("com.beltanix.manager.BoxTopsManager", com.beltanix.v2.ui.boxtops.BoxTopsRegisterSchoolView.class, getClass().getClassLoader());
    bus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", com.beltanix.v2.ui.boxtops.BoxTopsRegisterSchoolView.class, getClass().getClassLoader());
  }

  /**
   * Only the members set is filled; getBindings stays untouched because the view is never
   * constructed through this binding.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(presenter);
    injectMembersBindings.add(boxTopsManager);
    injectMembersBindings.add(bus);
  }

  @Override public void injectMembers(com.beltanix.v2.ui.boxtops.BoxTopsRegisterSchoolView object) {
    // get() is called at injection time, so each field receives whatever its binding yields at
    // that moment.
    object.presenter = presenter.get();
    object.boxTopsManager = boxTopsManager.get();
    object.bus = bus.get();
  }
}
