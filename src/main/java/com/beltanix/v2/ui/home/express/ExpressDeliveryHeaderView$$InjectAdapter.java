/*
 * Lets Dagger fill the injected fields of an ExpressDeliveryHeaderView. attach resolves three
 * bindings by key: the presenter, the warehouse manager and the ContentViewAnimator members
 * injector. getDependencies reports all three as members-injection dependencies. injectMembers
 * copies the provided instances into the view's fields and then hands the view to the superclass
 * injector. attach must run before injectMembers, because the three binding fields stay null until
 * it does.
 */
package com.beltanix.v2.ui.home.express;

import com.beltanix.gui.widget.ContentViewAnimator;
import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.v2.express.ExpressViewPresenter;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class ExpressDeliveryHeaderView$$InjectAdapter extends Binding<ExpressDeliveryHeaderView> implements MembersInjector<ExpressDeliveryHeaderView> {
  private Binding<ExpressViewPresenter> presenter;
  private Binding<BXWarehouseManager> warehouseManager;
  private Binding<ContentViewAnimator> supertype;

  public ExpressDeliveryHeaderView$$InjectAdapter() {
    // The provide key is null, so the graph can inject an existing view but cannot construct one;
    // false marks the binding unscoped.
    super(null, "members/com.beltanix.v2.ui.home.express.ExpressDeliveryHeaderView", false, ExpressDeliveryHeaderView.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    presenter = (Binding<ExpressViewPresenter>)linker.requestBinding("com.beltanix.v2.express.ExpressViewPresenter", ExpressDeliveryHeaderView.class, getClass().getClassLoader());
    warehouseManager = (Binding<BXWarehouseManager>)linker.requestBinding("com.beltanix.manager.BXWarehouseManager", ExpressDeliveryHeaderView.class, getClass().getClassLoader());
    // The "members/" key asks for the superclass's field injector rather than an instance, and the
    // false mustHaveInjections flag lets it resolve even if ContentViewAnimator declares no
    // injected fields.
    supertype = (Binding<ContentViewAnimator>)linker.requestBinding("members/com.beltanix.gui.widget.ContentViewAnimator", ExpressDeliveryHeaderView.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(presenter);
    injectMembersBindings.add(warehouseManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(ExpressDeliveryHeaderView object) {
    object.presenter = presenter.get();
    object.warehouseManager = warehouseManager.get();
    // Superclass fields are filled after this class's own two; without this call any injected
    // ContentViewAnimator fields would stay unset.
    supertype.injectMembers(object);
  }
}
