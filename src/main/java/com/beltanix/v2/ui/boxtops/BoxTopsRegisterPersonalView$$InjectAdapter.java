/*
 * Supplies BoxTopsRegisterPersonalView with its presenter, BoxTopsManager and EventBus through
 * Dagger's members-injection binding. attach must run first: it resolves the three bindings from
 * the Linker. getDependencies then reports them so the graph can link them, and injectMembers
 * copies their current values into the view's package-visible fields.
 */
package com.beltanix.v2.ui.boxtops;

import com.beltanix.manager.BoxTopsManager;
import com.beltanix.v2.boxtops.BoxTopsRegisterPersonalPresenter;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

public final class BoxTopsRegisterPersonalView$$InjectAdapter extends Binding<BoxTopsRegisterPersonalView> implements MembersInjector<BoxTopsRegisterPersonalView> {
  private Binding<BoxTopsRegisterPersonalPresenter> presenter;
  private Binding<BoxTopsManager> boxTopsManager;
  private Binding<EventBus> bus;

  public BoxTopsRegisterPersonalView$$InjectAdapter() {
    // Registers only a members key, with no provide key and no singleton scoping, so this binding
    // can fill an existing view but never construct one.
    super(null, "members/com.beltanix.v2.ui.boxtops.BoxTopsRegisterPersonalView", false, BoxTopsRegisterPersonalView.class);
  }

  @Override public void attach(Linker linker) {
    presenter = (Binding<BoxTopsRegisterPersonalPresenter>) linker.requestBinding("com.beltanix.v2.boxtops.BoxTopsRegisterPersonalPresenter", BoxTopsRegisterPersonalView.class, getClass().getClassLoader());
    boxTopsManager = (Binding<BoxTopsManager>) linker.requestBinding("com.beltanix.manager.BoxTopsManager", BoxTopsRegisterPersonalView.class, getClass().getClassLoader());
    bus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", BoxTopsRegisterPersonalView.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(presenter);
    injectMembersBindings.add(boxTopsManager);
    injectMembersBindings.add(bus);
  }

  @Override public void injectMembers(BoxTopsRegisterPersonalView object) {
    // Each get() relies on attach having set the binding; if injectMembers runs before attach,
    // these binding fields are still null.
    object.presenter = presenter.get();
    object.boxTopsManager = boxTopsManager.get();
    object.bus = bus.get();
  }
}
