/*
 * Supplies Dagger with members injection for YourOrdersView. attach looks up the
 * YourOrdersPresenter binding by its class-name key, and getDependencies reports it as a members
 * dependency. injectMembers then writes a presenter into the view's package-visible field, so
 * attach has to run first or presenter is still null.
 */
package com.beltanix.v2.ui.account.order;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class YourOrdersView$$InjectAdapter extends Binding<YourOrdersView> implements MembersInjector<YourOrdersView> {
  private Binding<YourOrdersPresenter> presenter;

  public YourOrdersView$$InjectAdapter() {
    super(null, "members/com.beltanix.v2.ui.account.order.YourOrdersView", false, YourOrdersView.class);
  }
  
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    presenter = (Binding<YourOrdersPresenter>) linker.requestBinding("com.beltanix.v2.ui.account.order.YourOrdersPresenter", YourOrdersView.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(presenter);
  }

  @Override
  public void injectMembers(YourOrdersView object) {
    object.presenter = presenter.get();
  }
  
}
