/*
 * Registers the presenter provider of CartSharedListActivity.Module with a Dagger graph and
 * declares which classes that graph may inject. getBindings adds one
 * ProvidePresenterProvidesAdapter under the presenter key. When the linker has called attach on
 * it, get resolves the four constructor dependencies and calls the module's providePresenter.
 */
package com.beltanix.v2.ui.cartshared;

import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.config.ClientConfigProvider;
import com.beltanix.user.UserManager;
import com.beltanix.util.StringFetcher;
import com.beltanix.v2.cartshared.CartSharedListPresenter;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for CartSharedListActivity.Module.
 */
public final class CartSharedListActivity$Module$$ModuleAdapter extends ModuleAdapter<CartSharedListActivity.Module> {
  /**
   * These are members keys, matching the injects list on the module annotation, so the graph
   * accepts inject calls for the activity and for CartSharedListItemView.
   */
  private static final String[] INJECTS = {
      "members/com.beltanix.v2.ui.cartshared.CartSharedListActivity",
      "members/com.beltanix.v2.ui.cartshared.CartSharedListItemView",
  };

  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] {
  };

  private static final Class<?>[] INCLUDES = new Class<?>[] {
  };

  public CartSharedListActivity$Module$$ModuleAdapter() {
    // The remaining arguments mark the module as not overriding other bindings, complete, and not
    // a library.
    super(com.beltanix.v2.ui.cartshared.CartSharedListActivity.Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override
  public void getBindings(BindingsGroup map, CartSharedListActivity.Module module) {
    // The presenter type is the only key this module adds.
    map.contributeProvidesBinding("com.beltanix.v2.cartshared.CartSharedListPresenter", new ProvidePresenterProvidesAdapter(module));
  }

  /**
   * A {@code Binding<CartSharedListPresenter>} implementation which satisfies
   * a Dagger binding graph using a {@code @Provides} method
   * on the module object.
   */
  public static final class ProvidePresenterProvidesAdapter extends ProvidesBinding<CartSharedListPresenter> implements Provider<CartSharedListPresenter> {
    private final CartSharedListActivity.Module module;
    private Binding<CartSharedManager> cartSharedManager;
    private Binding<UserManager> userManager;
    private Binding<ClientConfigProvider> configProvider;
    private Binding<StringFetcher> fetcher;

    public ProvidePresenterProvidesAdapter(CartSharedListActivity.Module module) {
      // true makes this a singleton binding, which follows from the @Singleton on
      // providePresenter, so the graph returns one presenter per graph. The module class name and
      // method name identify the provider.
      super("com.beltanix.v2.cartshared.CartSharedListPresenter", true, "com.beltanix.v2.ui.cartshared.CartSharedListActivity.Module", "providePresenter");
      this.module = module;
      // Marks the binding as not a library binding.
      setLibrary(false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
      cartSharedManager = (Binding<CartSharedManager>) linker.requestBinding("com.beltanix.cartshared.CartSharedManager", CartSharedListActivity.Module.class, getClass().getClassLoader());
      userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", CartSharedListActivity.Module.class, getClass().getClassLoader());
      configProvider = (Binding<ClientConfigProvider>) linker.requestBinding("com.beltanix.config.ClientConfigProvider", CartSharedListActivity.Module.class, getClass().getClassLoader());
      fetcher = (Binding<StringFetcher>) linker.requestBinding("com.beltanix.util.StringFetcher", CartSharedListActivity.Module.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // The dependencies go into getBindings rather than injectMembersBindings because they are
      // passed as arguments to the provider method, not set as fields.
      getBindings.add(cartSharedManager);
      getBindings.add(userManager);
      getBindings.add(configProvider);
      getBindings.add(fetcher);
    }

    @Override
    public CartSharedListPresenter get() {
      // The arguments must stay in the parameter order of providePresenter: manager, user manager,
      // config, fetcher.
      CartSharedListPresenter result = module.providePresenter(cartSharedManager.get(), userManager.get(), configProvider.get(), fetcher.get());
      return result;
    }
  }
}
