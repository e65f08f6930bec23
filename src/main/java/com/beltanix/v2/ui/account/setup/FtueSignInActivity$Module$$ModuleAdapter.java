/*
 * Describes FtueSignInActivity.Module to Dagger 1. It lists the classes the module may inject,
 * declares no static injections or included modules, and supplies one provides binding.
 * getBindings registers a ProvidePresenterScopeProvidesAdapter under the ViewPresenterScope key.
 * That adapter's get calls the module's providePresenterScope each time, so it returns whatever
 * scope the module's activity holds at that moment.
 */
package com.beltanix.v2.ui.account.setup;

import com.beltanix.v2.ViewPresenterScope;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for {@link FtueSignInActivity.Module}.
 */
public final class FtueSignInActivity$Module$$ModuleAdapter extends ModuleAdapter<FtueSignInActivity.Module> {
  /**
   * Both entries carry the members/ prefix because they are targets for field injection, matching
   * the injects list on the module annotation.
   */
  private static final String[] INJECTS = { "members/com.beltanix.v2.ui.account.setup.FtueSignInActivity", "members/com.beltanix.v2.ViewPresenterScope", };

  private static final Class<?>[] STATIC_INJECTIONS = { };

  private static final Class<?>[] INCLUDES = { };

  public FtueSignInActivity$Module$$ModuleAdapter() {
    super(FtueSignInActivity.Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override
  public void getBindings(BindingsGroup map, FtueSignInActivity.Module module) {
    map.contributeProvidesBinding("com.beltanix.v2.ViewPresenterScope", new ProvidePresenterScopeProvidesAdapter(module));
  }

  /**
   * A {@code @Provides} method for key {@code com.beltanix.v2.ViewPresenterScope}.
   */
  public static final class ProvidePresenterScopeProvidesAdapter extends ProvidesBinding<ViewPresenterScope> implements Provider<ViewPresenterScope> {
    private final FtueSignInActivity.Module module;

    public ProvidePresenterScopeProvidesAdapter(FtueSignInActivity.Module module) {
      super("com.beltanix.v2.ViewPresenterScope", NOT_SINGLETON, "com.beltanix.v2.ui.account.setup.FtueSignInActivity.Module", "providePresenterScope");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public ViewPresenterScope get() {
      // The result is not cached, since the binding is NOT_SINGLETON; each request asks the module
      // again.
      return module.providePresenterScope();
    }
  }
}
