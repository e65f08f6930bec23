/*
 * Dagger 1 members-injection binding for CategoryProductItemView. attach resolves bindings for
 * LimitedProductsLoader, FeaturedViewer and the CardView superclass members by key string.
 * getDependencies lists them for graph validation. injectMembers assigns the two fields on an
 * existing view, then delegates to the superclass binding. The binding fields stay null until
 * attach has run.
 */
package com.beltanix.v2.ui.home.category.featured;

import androidx.cardview.widget.CardView;

import com.beltanix.v2.category.featured.FeaturedViewer;
import com.beltanix.v2.product.LimitedProductsLoader;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A Injector for com.beltanix.v2.ui.home.category.featured.CategoryProductItemView.
 */
public final class CategoryProductItemView$$InjectAdapter extends Binding<CategoryProductItemView>
    implements MembersInjector<CategoryProductItemView> {
  private Binding<LimitedProductsLoader> productsLoader;
  private Binding<FeaturedViewer> featuredViewer;
  private Binding<CardView> supertype;

  public CategoryProductItemView$$InjectAdapter() {
    // The provide key is null, so this binding can only inject into a view that was already
    // inflated, not create one.
    super(null, "members/com.beltanix.v2.ui.home.category.featured.CategoryProductItemView", false, CategoryProductItemView.class);
  }

  @Override
  public void attach(Linker linker) {
    productsLoader = (Binding<LimitedProductsLoader>) linker.requestBinding("com.beltanix.v2.product.LimitedProductsLoader", CategoryProductItemView.class, getClass().getClassLoader());
    featuredViewer = (Binding<FeaturedViewer>) linker.requestBinding("com.beltanix.v2.category.featured.FeaturedViewer", CategoryProductItemView.class, getClass().getClassLoader());
    // The extra flags accept a CardView members binding that has no injected members of its own.
    supertype = (Binding<CardView>) linker.requestBinding("members/androidx.cardview.widget.CardView", CategoryProductItemView.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // These are all reported as member-injection dependencies, because none of them is a
    // constructor argument.
    injectMembersBindings.add(productsLoader);
    injectMembersBindings.add(featuredViewer);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(CategoryProductItemView object) {
    object.productsLoader = productsLoader.get();
    object.featuredViewer = featuredViewer.get();
    // Own fields are set first; superclass injection runs last.
    supertype.injectMembers(object);
  }

}
