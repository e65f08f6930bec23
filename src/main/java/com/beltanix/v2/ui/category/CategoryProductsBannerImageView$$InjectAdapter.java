/*
 * Dagger members injector for CategoryProductsBannerImageView's categoryManager field. attach
 * resolves the binding, getDependencies reports it for graph checks, and injectMembers assigns the
 * instance.
 */
package com.beltanix.v2.ui.category;

import com.beltanix.v2.category.CategoryManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class CategoryProductsBannerImageView$$InjectAdapter extends Binding<CategoryProductsBannerImageView> implements MembersInjector<CategoryProductsBannerImageView> {
  private Binding<CategoryManager> categoryManager;

  public CategoryProductsBannerImageView$$InjectAdapter() {
    // With no provide key, this binding only injects existing views and never creates one.
    super(null, "members/com.beltanix.v2.ui.category.CategoryProductsBannerImageView", false, CategoryProductsBannerImageView.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    categoryManager = (Binding<CategoryManager>) linker.requestBinding("com.beltanix.v2.category.CategoryManager", CategoryProductsBannerImageView.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(categoryManager);
  }

  @Override
  public void injectMembers(CategoryProductsBannerImageView object) {
    // No supertype binding is requested, so this single field is all that gets injected.
    object.categoryManager = categoryManager.get();
  }
}
