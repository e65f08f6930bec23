/*
 * Dagger members injector for BoxedPassTierView: attach resolves the BoxedPassManager binding,
 * getDependencies reports it, and injectMembers assigns it to the view. No supertype binding is
 * requested, so that one field is all it sets.
 */
package com.beltanix.v2.ui.boxedpass;

import com.beltanix.manager.BoxedPassManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class BoxedPassTierView$$InjectAdapter
    extends Binding<BoxedPassTierView> implements MembersInjector<BoxedPassTierView> {
  private Binding<BoxedPassManager> boxedPassManager;

  public BoxedPassTierView$$InjectAdapter() {
    super(null, "members/com.beltanix.v2.ui.boxedpass.BoxedPassTierView", false,
        BoxedPassTierView.class);
  }

  @Override
  public void attach(Linker linker) {
    boxedPassManager = (Binding<BoxedPassManager>) linker.requestBinding("com.beltanix.manager.BoxedPassManager", BoxedPassTierView.class,
        getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(boxedPassManager);
  }

  @Override
  public void injectMembers(BoxedPassTierView object) {
    // Needs attach to have run first, or the binding is still null here.
    object.boxedPassManager = boxedPassManager.get();
  }
}
