/*
 * Performs field injection for ExpressView. attach resolves the presenter binding and the members
 * binding of the superclass ContentViewAnimator. injectMembers sets the presenter field and then
 * lets the superclass binding inject its own members.
 */
package com.beltanix.v2.ui.home.express;

import com.beltanix.gui.widget.ContentViewAnimator;
import com.beltanix.v2.category.CategoriesListExpressPresenter;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class ExpressView$$InjectAdapter extends Binding<ExpressView> implements MembersInjector<ExpressView> {
  private Binding<CategoriesListExpressPresenter> categoriesListPresenter;
  private Binding<ContentViewAnimator> supertype;

  public ExpressView$$InjectAdapter() {
    // The null provide key means the graph never constructs ExpressView and only fills its fields.
    // The false flag means it is not a singleton.
    super(null, "members/com.beltanix.v2.ui.home.express.ExpressView", false, ExpressView.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    categoriesListPresenter = (Binding<CategoriesListExpressPresenter>) linker.requestBinding("com.beltanix.v2.category.CategoriesListExpressPresenter", ExpressView.class, getClass().getClassLoader());
    // Requested with the must-have-injections flag set to false, so linking still succeeds if the
    // superclass declares no injected members.
    supertype = (Binding<ContentViewAnimator>) linker.requestBinding("members/com.beltanix.gui.widget.ContentViewAnimator", ExpressView.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both are members dependencies, because this binding only injects into an existing object.
    injectMembersBindings.add(categoriesListPresenter);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(ExpressView object) {
    object.categoriesListPresenter = categoriesListPresenter.get();
    // The subclass field is set first, and superclass injection follows on the same object.
    supertype.injectMembers(object);
  }

}
