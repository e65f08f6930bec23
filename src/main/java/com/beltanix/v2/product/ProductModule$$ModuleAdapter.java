/*
 * Connects ProductModule to the Dagger 1 object graph. LimitedProductsLoader is declared as an
 * entry type and ProductsBrowsingHistory for members injection, and getBindings registers one
 * ProvidesBinding per provider method under each type's key. During linking, the loader binding's
 * attach requests ProductsService, ApplicationState and ZipCode, getDependencies reports them, and
 * get passes their values to provideLimitedLoader. Both bindings are created as singleton library
 * bindings.
 */
package com.beltanix.v2.product;

import com.beltanix.ApplicationState;
import com.beltanix.network.retrofit.ProductsService;
import com.beltanix.v2.checkout.ZipCode;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

public final class ProductModule$$ModuleAdapter extends ModuleAdapter<ProductModule> {
  private static final String[] INJECTS = { "com.beltanix.v2.product.LimitedProductsLoader", "members/com.beltanix.v2.product.ProductsBrowsingHistory" };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public ProductModule$$ModuleAdapter() {
    // No overrides; incomplete because the loader's three dependencies come from other modules;
    // library.
    super(ProductModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override
  public ProductModule newModule() {
    return new ProductModule();
  }

  @Override
  public void getBindings(BindingsGroup bindings, ProductModule module) {
    // Keys are fully qualified type names and must match the keys that injection sites request.
    bindings.contributeProvidesBinding("com.beltanix.v2.product.LimitedProductsLoader", new ProvideLimitedLoaderProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.beltanix.v2.product.ProductsBrowsingHistory", new ProductsBrowsingHistoryProvidesAdapter(module));
  }

  public static final class ProvideLimitedLoaderProvidesAdapter extends ProvidesBinding<LimitedProductsLoader> implements Provider<LimitedProductsLoader> {
    private final ProductModule module;
    private Binding<ProductsService> service;
    private Binding<ApplicationState> state;
    private Binding<ZipCode> zipCode;

    public ProvideLimitedLoaderProvidesAdapter(ProductModule module) {
      // true marks the binding as singleton, matching @Singleton on the provider method; the last
      // two strings name the module and the method.
      super("com.beltanix.v2.product.LimitedProductsLoader", true, "com.beltanix.v2.product.ProductModule", "provideLimitedLoader");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // attach must run before get, because get dereferences these bindings; since this module is
      // incomplete, they may be satisfied by other modules.
      service = (Binding<ProductsService>) linker.requestBinding("com.beltanix.network.retrofit.ProductsService", ProductModule.class, getClass().getClassLoader());
      state = (Binding<ApplicationState>) linker.requestBinding("com.beltanix.ApplicationState", ProductModule.class, getClass().getClassLoader());
      zipCode = (Binding<ZipCode>) linker.requestBinding("com.beltanix.v2.checkout.ZipCode", ProductModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(service);
      getBindings.add(state);
      getBindings.add(zipCode);
    }

    @Override
    public LimitedProductsLoader get() {
      // Delegates to the module method; the singleton flag set in the constructor lets the graph
      // reuse the first result.
      return module.provideLimitedLoader(service.get(), state.get(), zipCode.get());
    }
  }

  public static final class ProductsBrowsingHistoryProvidesAdapter extends ProvidesBinding<ProductsBrowsingHistory> implements Provider<ProductsBrowsingHistory> {
    private final ProductModule module;

    public ProductsBrowsingHistoryProvidesAdapter(ProductModule module) {
      super("com.beltanix.v2.product.ProductsBrowsingHistory", true, "com.beltanix.v2.product.ProductModule", "productsBrowsingHistory");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public ProductsBrowsingHistory get() {
      // Has no dependencies, so this adapter overrides neither attach nor getDependencies.
      return module.productsBrowsingHistory();
    }
  }
}
