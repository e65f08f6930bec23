/*
 * Fills the injected fields of CategoryProductsBaseView through Dagger 1 at run time. attach asks
 * the Linker for one binding per injected field, plus a members binding for the
 * ContentViewAnimator superclass. getDependencies reports all six bindings as members-injection
 * dependencies so the graph can link them. injectMembers copies each binding's value into the
 * view's package-private fields and then lets the superclass binding fill the superclass's fields.
 * attach must run before the other two methods, because every binding field stays null until it
 * does.
 */
package com.beltanix.v2.ui.category;

import com.beltanix.gui.widget.ContentViewAnimator;
import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.manager.ThestralManager;
import com.beltanix.v2.category.CategoryManager;
import com.beltanix.v2.category.CategoryPresenter;
import com.beltanix.v2.category.SortOptionsPresenter;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding from the fully-qualified class name to the {@link Binding} that
 * loads it. This is necessary for reflective field and method injection.
 */
public final class CategoryProductsBaseView$$InjectAdapter extends Binding<CategoryProductsBaseView> implements MembersInjector<CategoryProductsBaseView> {
  /**
   * Each binding is looked up by a fully-qualified class name in attach, so moving or renaming an
   * injected type means changing the matching key string there.
   */
  private Binding<CategoryPresenter> presenter;

  private Binding<SortOptionsPresenter> sortPresenter;

  private Binding<BXWarehouseManager> warehouseManager;

  private Binding<CategoryManager> categoryManager;

  private Binding<ThestralManager> thestralManager;

  /**
   * The members/ prefix in its key requests injection into an existing instance rather than a
   * provider for a new one.
   */
  private Binding<ContentViewAnimator> supertype;

  public CategoryProductsBaseView$$InjectAdapter() {
    // A null provide key together with the members/ key makes this a members-only binding, and
    // false marks it as not a singleton.
    super(null, "members/com.beltanix.v2.ui.category.CategoryProductsBaseView", false, CategoryProductsBaseView.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    presenter = (Binding<CategoryPresenter>) linker.requestBinding("com.beltanix.v2.category.CategoryPresenter", CategoryProductsBaseView.class, getClass().getClassLoader());
    sortPresenter = (Binding<SortOptionsPresenter>) linker.requestBinding("com.beltanix.v2.category.SortOptionsPresenter", CategoryProductsBaseView.class, getClass().getClassLoader());
    warehouseManager = (Binding<BXWarehouseManager>) linker.requestBinding("com.beltanix.manager.BXWarehouseManager", CategoryProductsBaseView.class, getClass().getClassLoader());
    categoryManager = (Binding<CategoryManager>) linker.requestBinding("com.beltanix.v2.category.CategoryManager", CategoryProductsBaseView.class, getClass().getClassLoader());
    thestralManager = (Binding<ThestralManager>) linker.requestBinding("com.beltanix.manager.ThestralManager", CategoryProductsBaseView.class, getClass().getClassLoader());
    // The extra flags accept a superclass that has no injectable members and mark the request as a
    // library one.
    supertype = (Binding<ContentViewAnimator>) linker.requestBinding("members/com.beltanix.gui.widget.ContentViewAnimator", CategoryProductsBaseView.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(presenter);
    injectMembersBindings.add(sortPresenter);
    injectMembersBindings.add(warehouseManager);
    injectMembersBindings.add(categoryManager);
    injectMembersBindings.add(thestralManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(CategoryProductsBaseView object) {
    // A value is taken from get() on every injection, and the superclass's fields are filled last
    // by the supertype binding.
    object.presenter = presenter.get();
    object.sortPresenter = sortPresenter.get();
    object.warehouseManager = warehouseManager.get();
    object.categoryManager = categoryManager.get();
    object.thestralManager = thestralManager.get();
    supertype.injectMembers(object);
  }
}
