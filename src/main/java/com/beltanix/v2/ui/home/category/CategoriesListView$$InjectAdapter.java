/*
 * Dagger members injector for CategoriesListView that fills its one injected field,
 * thestralManager. attach asks the linker for the ThestralManager binding by its key, and
 * getDependencies reports that binding as a member dependency. injectMembers then copies the bound
 * instance into the field, so attach must run before any injection.
 */
package com.beltanix.v2.ui.home.category;

import com.beltanix.manager.ThestralManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class CategoriesListView$$InjectAdapter extends Binding<CategoriesListView> implements MembersInjector<CategoriesListView> {
  private Binding<ThestralManager> thestralManager;

  public CategoriesListView$$InjectAdapter() {
    // A null provide key, a members key and false make this an injector that is not a singleton,
    // used only for field injection of the given class.
    super(null, "members/com.beltanix.v2.ui.home.category.CategoriesListView", false, CategoriesListView.class);
  }

  @Override
  public void attach(Linker linker) {
    thestralManager = (Binding<ThestralManager>) linker.requestBinding("com.beltanix.manager.ThestralManager", CategoriesListView.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The binding is listed only as a members dependency, since the view is never constructed
    // through Dagger.
    injectMembersBindings.add(thestralManager);
  }

  @Override
  public void injectMembers(CategoriesListView object) {
    object.thestralManager = thestralManager.get();
  }
}
