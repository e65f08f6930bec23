/*
 * Dagger members injector for BoxedPassHomeFeaturedView: attach resolves a BoxedPassManager
 * binding and the ConstraintLayout members binding, getDependencies reports both for members
 * injection, and injectMembers fills the view's manager field before running the supertype's
 * injection. attach must be called first, since both bindings stay null until then.
 */
package com.beltanix.v2.ui.boxedpass;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.beltanix.manager.BoxedPassManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class BoxedPassHomeFeaturedView$$InjectAdapter
    extends Binding<BoxedPassHomeFeaturedView> implements MembersInjector<BoxedPassHomeFeaturedView> {
  private Binding<BoxedPassManager> boxedPassManager;
  private Binding<ConstraintLayout> supertype;

  public BoxedPassHomeFeaturedView$$InjectAdapter() {
    // The null provide key and the members/ prefix make this a members-only binding, so it never
    // supplies new view instances.
    super(null, "members/com.beltanix.v2.ui.boxedpass.BoxedPassHomeFeaturedView", false,
        BoxedPassHomeFeaturedView.class);
  }

  @Override
  public void attach(Linker linker) {
    boxedPassManager = (Binding<BoxedPassManager>) linker.requestBinding("com.beltanix.manager.BoxedPassManager", BoxedPassHomeFeaturedView.class,
        getClass().getClassLoader());
    supertype = (Binding<ConstraintLayout>) linker.requestBinding("members/androidx.constraintlayout.widget.ConstraintLayout", BoxedPassHomeFeaturedView.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(boxedPassManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(BoxedPassHomeFeaturedView object) {
    object.boxedPassManager = boxedPassManager.get();
    // Runs after the field is set, so the ConstraintLayout injection works on the same object.
    supertype.injectMembers(object);
  }
}
