package com.beltanix.v2.ui.checkout.review;

import com.beltanix.user.UserManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

/**
 * A binding representing an object's inject fields.
 */
public final class PhoneView$$InjectAdapter extends Binding<PhoneView> implements MembersInjector<PhoneView> {
  private Binding<UserManager> userManager;
  private Binding<EventBus> bus;

  public PhoneView$$InjectAdapter() {
    // Members-only binding: it fills an existing view's fields and never constructs one.
    super(null, "members/com.beltanix.v2.ui.checkout.review.PhoneView", false, PhoneView.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // Keys are the fully qualified type names and must track any rename of UserManager or
    // EventBus.
    userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", PhoneView.class, getClass().getClassLoader());
    bus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", PhoneView.class, getClass().getClassLoader());
  }

  /**
   * Used internally to gather dependencies at run time.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(userManager);
    injectMembersBindings.add(bus);
  }

  /**
   * Injects any member fields annotated with @Inject with our dependencies.
   */
  @Override public void injectMembers(PhoneView object) {
    // attach must have run first. bus is needed before onAttachedToWindow, which registers with
    // it.
    object.userManager = userManager.get();
    object.bus = bus.get();
  }
}
