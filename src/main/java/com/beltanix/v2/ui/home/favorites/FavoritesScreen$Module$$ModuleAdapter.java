/*
 * Registers, for Dagger, the module that supplies the favorites presenter and declares which
 * classes it may member-inject. getBindings contributes a single provides binding keyed by the
 * presenter's class name. That binding's attach must run before get so its scope and
 * favorites-manager bindings are resolved, and get then delegates to the module's
 * providePresenter.
 */
package com.beltanix.v2.ui.home.favorites;

import com.beltanix.manager.FavoritesManager;
import com.beltanix.v2.ViewPresenterScope;
import com.beltanix.v2.favorites.FavoriteProductsPresenter;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manager of modules and how they are linked to injectable types.
 */
public final class FavoritesScreen$Module$$ModuleAdapter extends ModuleAdapter<FavoritesScreen.Module> {
  /**
   * The members/ keys must match those used by the member-injection bindings, as
   * FavoritesView$$InjectAdapter does for FavoritesView.
   */
  private static final String[] INJECTS = { "members/com.beltanix.v2.ui.home.favorites.FavoritesView", "members/com.beltanix.v2.ui.product.ProductCardView", };
  private static final Class<?>[] STATIC_INJECTIONS = {  };
  private static final Class<?>[] INCLUDES = {  };

  public FavoritesScreen$Module$$ModuleAdapter() {
    // The complete flag passed here is false, matching the module annotation, so bindings this
    // module lacks must come from the injector it is added to.
    super(FavoritesScreen.Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, false);
  }

  @Override
  public FavoritesScreen.Module newModule() {
    return new FavoritesScreen.Module();
  }

  @Override
  public void getBindings(BindingsGroup map, FavoritesScreen.Module module) {
    // The key must equal the one FavoritesView's injector requests for its presenter field, or
    // linking cannot connect the two.
    map.contributeProvidesBinding("com.beltanix.v2.favorites.FavoriteProductsPresenter", new ProvidePresenterProvidesAdapter(module));
  }

  /**
   * Binding that obtains the presenter from the module's {@code @Provides} method.
   */
  public static final class ProvidePresenterProvidesAdapter extends ProvidesBinding<FavoriteProductsPresenter> implements Provider<FavoriteProductsPresenter> {
    private final FavoritesScreen.Module module;
    private Binding<ViewPresenterScope> scope;
    private Binding<FavoritesManager> favoritesManager;

    public ProvidePresenterProvidesAdapter(FavoritesScreen.Module module) {
      // The true argument marks the binding as singleton, matching @Singleton on providePresenter.
      super("com.beltanix.v2.favorites.FavoriteProductsPresenter", true, "com.beltanix.v2.ui.home.favorites.FavoritesScreen.Module", "providePresenter");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public void attach(Linker linker) {
      // Both lookups name the module class as the requester.
      scope = (Binding<ViewPresenterScope>) linker.requestBinding("com.beltanix.v2.ViewPresenterScope", FavoritesScreen.Module.class, getClass().getClassLoader());
      favoritesManager = (Binding<FavoritesManager>) linker.requestBinding("com.beltanix.manager.FavoritesManager", FavoritesScreen.Module.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(scope);
      getBindings.add(favoritesManager);
    }

    @Override
    public FavoriteProductsPresenter get() {
      // Uses the bindings set in attach, so calling get before linking fails on a null field.
      return module.providePresenter(scope.get(), favoritesManager.get());
    }
  }
}
