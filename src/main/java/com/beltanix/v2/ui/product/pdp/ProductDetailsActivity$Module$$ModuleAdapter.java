/*
 * Registers ProductDetailsActivity.Module with Dagger's runtime. It lists the types a graph built
 * with the module may inject, and it contributes one provider, for ProductDetailsPresenter. The
 * nested provider adapter is linked like any binding: attach looks up its six dependencies,
 * getDependencies reports them as needed to produce a value, and get passes their current values
 * to the module's providePresenter method. Because the provider is flagged as a singleton, the
 * graph that holds this module reuses the first presenter it builds.
 */
package com.beltanix.v2.ui.product.pdp;

import com.beltanix.cart.CartManager;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.network.retrofit.ProductsService;
import com.beltanix.v2.product.ProductsBrowsingHistory;
import com.beltanix.v2.product.pdp.ProductDetailsPresenter;
import com.beltanix.v2.ui.product.VariantAction;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manager of modules and provides adapters which can create bindings from
 * the providers in modules.
 */
public final class ProductDetailsActivity$Module$$ModuleAdapter extends ModuleAdapter<ProductDetailsActivity.Module> {
  /**
   * Members keys of the activity and three view types; these are the types that may be passed to
   * inject on a graph built with this module.
   */
  private static final String[] INJECTS = { "members/com.beltanix.v2.ui.product.pdp.ProductDetailsActivity", "members/com.beltanix.v2.ui.product.pdp.MediaImageItemView", "members/com.beltanix.v2.ui.product.pdp.MediaVideoItemView", "members/com.beltanix.v2.ui.product.ProductCardView", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public ProductDetailsActivity$Module$$ModuleAdapter() {
    // The arguments after the arrays mark the module as not overriding, complete and not a library
    // module.
    super(ProductDetailsActivity.Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override public void getBindings(BindingsGroup map, ProductDetailsActivity.Module module) {
    // This key matches the one the activity's InjectAdapter requests for its presenter field,
    // which is how that field receives this instance.
    map.contributeProvidesBinding("com.beltanix.v2.product.pdp.ProductDetailsPresenter", new ProvidePresenterProvidesAdapter(module));
  }

  /**
   * A {@code Provides<ClassName>} implementation which satisfies
   * Dagger's infrastructure requirements including:
   * <ul>
   * <li>Satisfying the generated Linker.</li>
   * <li>Retrieving dependency bindings and providing them to the method.</li>
   * </ul>
   */
  public static final class ProvidePresenterProvidesAdapter extends ProvidesBinding<ProductDetailsPresenter>
      implements Provider<ProductDetailsPresenter> {
    /**
     * The module whose providePresenter is called. It is an inner class of one activity, so the
     * call reads that activity's intent.
     */
    private final ProductDetailsActivity.Module module;
    private Binding<ProductsService> service;
    private Binding<CartManager> cartManager;
    private Binding<CartSharedManager> cartSharedManager;
    private Binding<ProductsBrowsingHistory> history;
    private Binding<VariantAction> action;
    private Binding<EventBus> bus;

    public ProvidePresenterProvidesAdapter(ProductDetailsActivity.Module module) {
      // true flags the binding as a singleton, and the last two strings name the providing module
      // and method.
      super("com.beltanix.v2.product.pdp.ProductDetailsPresenter", true, "com.beltanix.v2.ui.product.pdp.ProductDetailsActivity.Module", "providePresenter");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      service = (Binding<ProductsService>) linker.requestBinding("com.beltanix.network.retrofit.ProductsService", ProductDetailsActivity.Module.class, getClass().getClassLoader());
      cartManager = (Binding<CartManager>) linker.requestBinding("com.beltanix.cart.CartManager", ProductDetailsActivity.Module.class, getClass().getClassLoader());
      cartSharedManager = (Binding<CartSharedManager>) linker.requestBinding("com.beltanix.cartshared.CartSharedManager", ProductDetailsActivity.Module.class, getClass().getClassLoader());
      history = (Binding<ProductsBrowsingHistory>) linker.requestBinding("com.beltanix.v2.product.ProductsBrowsingHistory", ProductDetailsActivity.Module.class, getClass().getClassLoader());
      action = (Binding<VariantAction>) linker.requestBinding("com.beltanix.v2.ui.product.VariantAction", ProductDetailsActivity.Module.class, getClass().getClassLoader());
      bus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", ProductDetailsActivity.Module.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings,
        Set<Binding<?>> injectMembersBindings) {
      // Dependencies go into getBindings because their values are passed to providePresenter as
      // arguments, not injected into fields.
      getBindings.add(service);
      getBindings.add(cartManager);
      getBindings.add(cartSharedManager);
      getBindings.add(history);
      getBindings.add(action);
      getBindings.add(bus);
    }

    @Override public ProductDetailsPresenter get() {
      // Each call looks up the six values afresh and invokes providePresenter. Reuse across calls
      // comes from the singleton flag, not from this method.
      return module.providePresenter(service.get(), cartManager.get(), cartSharedManager.get(), history.get(), action.get(), bus.get());
    }
  }
}
