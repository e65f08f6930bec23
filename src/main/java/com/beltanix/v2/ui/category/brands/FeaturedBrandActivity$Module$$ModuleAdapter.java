/*
 * Describes FeaturedBrandActivity.Module to Dagger 1: the classes its graph may inject, its empty
 * includes and static injections, and its only provides method. getBindings registers a
 * ProvidePresenterScopeProvidesAdapter under the ViewPresenterScope key, and each request for that
 * key calls back into the module instance.
 */
package com.beltanix.v2.ui.category.brands;

import com.beltanix.v2.ViewPresenterScope;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for {@link FeaturedBrandActivity.Module}.
 */
public final class FeaturedBrandActivity$Module$$ModuleAdapter extends ModuleAdapter<FeaturedBrandActivity.Module> {
  private static final String[] INJECTS = { "members/com.beltanix.v2.ui.category.brands.FeaturedBrandActivity", "members/com.beltanix.v2.ui.category.brands.FeaturedBrandItemView", "members/com.beltanix.v2.ui.boxedpass.BoxedPassBonusActivity", "members/com.beltanix.v2.ui.product.ProductCardView", "members/com.beltanix.v2.ViewPresenterScope", "members/com.beltanix.v2.product.ProductViewer$ViewerModule", };

  private static final Class<?>[] STATIC_INJECTIONS = {
  };

  private static final Class<?>[] INCLUDES = {
  };

  public FeaturedBrandActivity$Module$$ModuleAdapter() {
    // complete is true, so every dependency must resolve from this module together with the graph
    // it is added to; library is false, so its bindings are expected to be used.
    super(FeaturedBrandActivity.Module.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, true /*complete*/, false /*library*/);
  }

  @Override
  public void getBindings(BindingsGroup map, FeaturedBrandActivity.Module module) {
    map.contributeProvidesBinding("com.beltanix.v2.ViewPresenterScope", new ProvidePresenterScopeProvidesAdapter(module));
  }

  /**
   * Provides the {@code com.beltanix.v2.ViewPresenterScope} binding.
   */
  public static final class ProvidePresenterScopeProvidesAdapter extends ProvidesBinding<ViewPresenterScope> implements Provider<ViewPresenterScope> {
    private final FeaturedBrandActivity.Module module;

    public ProvidePresenterScopeProvidesAdapter(FeaturedBrandActivity.Module module) {
      // The arguments are the provided key, a non-singleton flag, and the module class and method
      // names that Dagger uses when it reports this binding.
      super("com.beltanix.v2.ViewPresenterScope", false, "com.beltanix.v2.ui.category.brands.FeaturedBrandActivity.Module", "providePresenterScope");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public ViewPresenterScope get() {
      // Nothing is cached: each request returns whatever the module's method returns, which is the
      // activity's activityScope field at that moment.
      return module.providePresenterScope();
    }
  }
}
