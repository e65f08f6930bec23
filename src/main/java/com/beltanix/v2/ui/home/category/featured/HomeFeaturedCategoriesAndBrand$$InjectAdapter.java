/*
 * Supplies members injection for HomeFeaturedCategoriesAndBrand to the Dagger runtime. attach
 * looks up bindings for CategoryManager, ProductsService and the ConstraintLayout superclass.
 * getDependencies hands all three to the graph so they are linked before use. injectMembers then
 * writes the first two into the view's fields and lets the superclass binding inject its own
 * members.
 */
package com.beltanix.v2.ui.home.category.featured;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.beltanix.network.retrofit.ProductsService;
import com.beltanix.v2.category.CategoryManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class HomeFeaturedCategoriesAndBrand$$InjectAdapter extends Binding<HomeFeaturedCategoriesAndBrand> implements MembersInjector<HomeFeaturedCategoriesAndBrand> {
  private Binding<CategoryManager> categoryManager;
  private Binding<ProductsService> productsService;
  private Binding<ConstraintLayout> supertype;

  public HomeFeaturedCategoriesAndBrand$$InjectAdapter() {
    // No provide key is given, so this binding only fills in views created elsewhere; here that is
    // layout inflation, which then calls Injector.inject.
    super(null, "members/com.beltanix.v2.ui.home.category.featured.HomeFeaturedCategoriesAndBrand", false, HomeFeaturedCategoriesAndBrand.class);
  }

  @Override
  public void attach(Linker linker) {
    categoryManager = (Binding<CategoryManager>) linker.requestBinding("com.beltanix.v2.category.CategoryManager", HomeFeaturedCategoriesAndBrand.class, getClass().getClassLoader());
    productsService = (Binding<ProductsService>) linker.requestBinding("com.beltanix.network.retrofit.ProductsService", HomeFeaturedCategoriesAndBrand.class, getClass().getClassLoader());
    // Injections are not required for the superclass, so linking does not fail when
    // ConstraintLayout has nothing to inject.
    supertype = (Binding<ConstraintLayout>) linker.requestBinding("members/androidx.constraintlayout.widget.ConstraintLayout", HomeFeaturedCategoriesAndBrand.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(categoryManager);
    injectMembersBindings.add(productsService);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(HomeFeaturedCategoriesAndBrand object) {
    // Each get returns the value from the linked binding at the moment of injection.
    object.categoryManager = categoryManager.get();
    object.productsService = productsService.get();
    supertype.injectMembers(object);
  }

}
