/*
 * Registers with the Dagger 1 graph how to build CartSharedDetailsPresenter. newModule can create
 * the argument-free module, and getBindings contributes a ProvidePresenterProvidesAdapter under
 * the presenter's class-name key. attach resolves three dependencies: the view-presenter scope,
 * the shared-cart manager and the string fetcher. getDependencies reports them as provision
 * dependencies, and get passes their current values to the module's providePresenter. attach must
 * run before get, because the dependency fields stay null until the linker fills them.
 */
package com.beltanix.v2.ui.cartshared;

import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.util.StringFetcher;
import com.beltanix.v2.ViewPresenterScope;
import com.beltanix.v2.cartshared.CartSharedDetailsPresenter;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manager of modules and provides a way to recursively build a cache of injector bindings.
 */
public final class CartSharedDetailsScreen$Module$$ModuleAdapter extends ModuleAdapter<CartSharedDetailsScreen.Module> {
  /**
   * Allows the graph to inject CartSharedDetailsView's members through this module, matching the
   * annotation's injects list.
   */
  private static final String[] INJECTS = { "members/com.beltanix.v2.ui.cartshared.CartSharedDetailsView" };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public CartSharedDetailsScreen$Module$$ModuleAdapter() {
    // complete is false, matching the annotation, so the three dependencies may be bound by a
    // parent graph rather than this module.
    super(CartSharedDetailsScreen.Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, false);
  }

  @Override
  public CartSharedDetailsScreen.Module newModule() {
    // The module has a no-argument constructor, so the adapter can instantiate it without help.
    return new CartSharedDetailsScreen.Module();
  }

  @Override
  public void getBindings(BindingsGroup map, CartSharedDetailsScreen.Module module) {
    // The key uses the presenter's own package, com.beltanix.v2.cartshared, and not the screen's
    // package.
    map.contributeProvidesBinding("com.beltanix.v2.cartshared.CartSharedDetailsPresenter", new ProvidePresenterProvidesAdapter(module));
  }

  /**
   * Provides an instance of {@code com.beltanix.v2.cartshared.CartSharedDetailsPresenter} suitable for
   * use by {@link dagger.ObjectGraph}.
   */
  public static final class ProvidePresenterProvidesAdapter extends ProvidesBinding<CartSharedDetailsPresenter> implements Provider<CartSharedDetailsPresenter> {
    private final CartSharedDetailsScreen.Module module;
    private Binding<ViewPresenterScope> scope;
    private Binding<CartSharedManager> cartSharedManager;
    private Binding<StringFetcher> fetcher;

    public ProvidePresenterProvidesAdapter(CartSharedDetailsScreen.Module module) {
      // singleton = true follows @Singleton, so the graph keeps the first presenter returned per
      // graph.
      super("com.beltanix.v2.cartshared.CartSharedDetailsPresenter", true, "com.beltanix.v2.ui.cartshared.CartSharedDetailsScreen.Module", "providePresenter");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // The module class is given as the requester so that a missing binding is reported against
      // this module.
      scope = (Binding<ViewPresenterScope>) linker.requestBinding("com.beltanix.v2.ViewPresenterScope", CartSharedDetailsScreen.Module.class, getClass().getClassLoader());
      cartSharedManager = (Binding<CartSharedManager>) linker.requestBinding("com.beltanix.cartshared.CartSharedManager", CartSharedDetailsScreen.Module.class, getClass().getClassLoader());
      fetcher = (Binding<StringFetcher>) linker.requestBinding("com.beltanix.util.StringFetcher", CartSharedDetailsScreen.Module.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // The three bindings are provision dependencies of the provider method, so they go into
      // getBindings and not injectMembersBindings.
      getBindings.add(scope);
      getBindings.add(cartSharedManager);
      getBindings.add(fetcher);
    }

    @Override
    public CartSharedDetailsPresenter get() {
      // The argument order must match providePresenter(scope, cartSharedManager, fetcher).
      return module.providePresenter(scope.get(), cartSharedManager.get(), fetcher.get());
    }
  }
}
