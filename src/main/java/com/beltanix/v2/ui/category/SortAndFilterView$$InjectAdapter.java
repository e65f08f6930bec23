/*
 * Lets Dagger fill the injected ClientConfigProvider field of SortAndFilterView. attach asks the
 * Linker for the provider's binding, getDependencies reports it as a members-injection dependency,
 * and injectMembers copies that binding's value into the view.
 */
package com.beltanix.v2.ui.category;

import com.beltanix.config.ClientConfigProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class SortAndFilterView$$InjectAdapter extends Binding<SortAndFilterView> implements MembersInjector<SortAndFilterView> {
  private Binding<ClientConfigProvider> provider;

  public SortAndFilterView$$InjectAdapter() {
    super(null, "members/com.beltanix.v2.ui.category.SortAndFilterView", false, SortAndFilterView.class);
  }

  @Override
  public void attach(Linker linker) {
    provider = (Binding<ClientConfigProvider>) linker.requestBinding("com.beltanix.config.ClientConfigProvider", SortAndFilterView.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(provider);
  }

  @Override
  public void injectMembers(SortAndFilterView object) {
    // Needs attach to have run first, since provider is null until then.
    object.provider = provider.get();
  }
}
