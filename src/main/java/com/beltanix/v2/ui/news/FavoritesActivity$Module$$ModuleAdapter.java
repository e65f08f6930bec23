/*
 * Describes FavoritesActivity.Module to Dagger 1: which types it may inject, and the single
 * provides binding it contributes for ViewPresenterScope, which forwards each request to the
 * module instance's providePresenterScope.
 */
package com.beltanix.v2.ui.news;

import com.beltanix.v2.ViewPresenterScope;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for {@code FavoritesActivity.Module}.
 */
public final class FavoritesActivity$Module$$ModuleAdapter extends ModuleAdapter<FavoritesActivity.Module> {
  /**
   * Members keys of the three classes listed in the module's injects attribute; there are no
   * static injections and no included modules.
   */
  private static final String[] INJECTS = { "members/com.beltanix.v2.ui.news.FavoritesActivity", "members/com.beltanix.v2.ViewPresenterScope", "members/com.beltanix.v2.favorites.FavoriteReplacementPopup", };
  private static final Class<?>[] STATIC_INJECTIONS = {  };
  private static final Class<?>[] INCLUDES = {  };

  public FavoritesActivity$Module$$ModuleAdapter() {
    super(FavoritesActivity.Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override
  public void getBindings(BindingsGroup map, FavoritesActivity.Module module) {
    // Registers the provider under the plain ViewPresenterScope key, so any injection point of
    // that type in the extended graph is served by this module.
    map.contributeProvidesBinding("com.beltanix.v2.ViewPresenterScope", new ProvidePresenterScopeProvidesAdapter(module));
  }

  /**
   * A {@code Provider<ViewPresenterScope>} implementation which calls
   * through to the {@code FavoritesActivity.Module} module.
   */
  public static final class ProvidePresenterScopeProvidesAdapter extends ProvidesBinding<ViewPresenterScope> implements Provider<ViewPresenterScope> {
    private final FavoritesActivity.Module module;

    public ProvidePresenterScopeProvidesAdapter(FavoritesActivity.Module module) {
      // false means not a singleton, so the result is not cached: each get calls
      // providePresenterScope again and sees the activity's scope as it is at that moment.
      super("com.beltanix.v2.ViewPresenterScope", false, "com.beltanix.v2.ui.news.FavoritesActivity.Module", "providePresenterScope");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public ViewPresenterScope get() {
      return module.providePresenterScope();
    }
  }
}
