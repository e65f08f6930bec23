/*
 * Dagger adapter for ApiModule. It declares the keys the module may be asked to inject and
 * registers one provides-binding for each @Provides method, under the full name of the type that
 * method returns. Each binding follows the same sequence: the linker calls attach() to look up its
 * dependency, getDependencies() reports that dependency, and get() calls the matching module
 * method with the resolved value. Five bindings take the Retrofit instance and turn it into a
 * service interface; the sixth takes a lazy UserManager.
 */
package com.beltanix.network.retrofit;

import com.beltanix.user.UserManager;

import dagger.Lazy;
import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiModule$$ModuleAdapter extends ModuleAdapter<ApiModule> {
  /**
   * Must list the same types as the injects attribute on ApiModule, using binary names, which is
   * why the nested handler interface is written with $.
   */
  private static final String[] INJECTS = { "com.beltanix.network.retrofit.BoxedService", "com.beltanix.network.retrofit.ProductsService", "com.beltanix.network.retrofit.CartService", "com.beltanix.network.retrofit.CartSharedService", "com.beltanix.network.retrofit.BundleService", "com.beltanix.network.retrofit.ApiErrorHandler$ApiAccessLostHandler", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public ApiModule$$ModuleAdapter() {
    // The flags say the module overrides nothing, is not complete and is a library, matching
    // ApiModule's annotation.
    super(ApiModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override
  public ApiModule newModule() {
    return new ApiModule();
  }

  @Override
  public void getBindings(BindingsGroup map, ApiModule module) {
    map.contributeProvidesBinding("com.beltanix.network.retrofit.BoxedService", new ProvideBoxedServiceProvidesAdapter(module));
    map.contributeProvidesBinding("com.beltanix.network.retrofit.ProductsService", new ProvideProductsServiceProvidesAdapter(module));
    map.contributeProvidesBinding("com.beltanix.network.retrofit.CartService", new ProvideCartServiceProvidesAdapter(module));
    map.contributeProvidesBinding("com.beltanix.network.retrofit.CartSharedService", new ProvideCartSharedServiceProvidesAdapter(module));
    map.contributeProvidesBinding("com.beltanix.network.retrofit.BundleService", new ProvideBundleServiceProvidesAdapter(module));
    map.contributeProvidesBinding("com.beltanix.network.retrofit.ApiErrorHandler$ApiAccessLostHandler", new ProApiAccessLostHandlerProvidesAdapter(module));
  }

  /**
   * Provides BoxedService by passing the linked Retrofit to provideBoxedService. The true in its
   * constructor makes it a singleton, and setLibrary(true) lets the binding go unused.
   */
  public static final class ProvideBoxedServiceProvidesAdapter extends ProvidesBinding<BoxedService> implements Provider<BoxedService> {
    private final ApiModule module;
    private Binding<Retrofit> adapter;

    public ProvideBoxedServiceProvidesAdapter(ApiModule module) {
      super("com.beltanix.network.retrofit.BoxedService", true, "com.beltanix.network.retrofit.ApiModule", "provideBoxedService");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // Must run before get(); until then adapter is null and get() would fail.
      adapter = (Binding<Retrofit>) linker.requestBinding("retrofit2.Retrofit", ApiModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(adapter);
    }

    @Override
    public BoxedService get() {
      return module.provideBoxedService(adapter.get());
    }
  }

  /**
   * Same sequence as the BoxedService binding, ending in provideProductsService.
   */
  public static final class ProvideProductsServiceProvidesAdapter extends ProvidesBinding<ProductsService> implements Provider<ProductsService> {
    private final ApiModule module;
    private Binding<Retrofit> adapter;

    public ProvideProductsServiceProvidesAdapter(ApiModule module) {
      super("com.beltanix.network.retrofit.ProductsService", true, "com.beltanix.network.retrofit.ApiModule", "provideProductsService");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      adapter = (Binding<Retrofit>) linker.requestBinding("retrofit2.Retrofit", ApiModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(adapter);
    }

    @Override
    public ProductsService get() {
      return module.provideProductsService(adapter.get());
    }
  }

  /**
   * Same sequence as the BoxedService binding, ending in provideCartService.
   */
  public static final class ProvideCartServiceProvidesAdapter extends ProvidesBinding<CartService> implements Provider<CartService> {
    private final ApiModule module;
    private Binding<Retrofit> adapter;

    public ProvideCartServiceProvidesAdapter(ApiModule module) {
      super("com.beltanix.network.retrofit.CartService", true, "com.beltanix.network.retrofit.ApiModule", "provideCartService");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      adapter = (Binding<Retrofit>) linker.requestBinding("retrofit2.Retrofit", ApiModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(adapter);
    }

    @Override
    public CartService get() {
      return module.provideCartService(adapter.get());
    }
  }

  /**
   * Same sequence as the BoxedService binding, ending in provideCartSharedService.
   */
  public static final class ProvideCartSharedServiceProvidesAdapter extends ProvidesBinding<CartSharedService> implements Provider<CartSharedService> {
    private final ApiModule module;
    private Binding<Retrofit> adapter;

    public ProvideCartSharedServiceProvidesAdapter(ApiModule module) {
      super("com.beltanix.network.retrofit.CartSharedService", true, "com.beltanix.network.retrofit.ApiModule", "provideCartSharedService");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      adapter = (Binding<Retrofit>) linker.requestBinding("retrofit2.Retrofit", ApiModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(adapter);
    }

    @Override
    public CartSharedService get() {
      return module.provideCartSharedService(adapter.get());
    }
  }

  /**
   * Same sequence as the BoxedService binding, ending in provideBundleService.
   */
  public static final class ProvideBundleServiceProvidesAdapter extends ProvidesBinding<BundleService> implements Provider<BundleService> {
    private final ApiModule module;
    private Binding<Retrofit> adapter;

    public ProvideBundleServiceProvidesAdapter(ApiModule module) {
      super("com.beltanix.network.retrofit.BundleService", true, "com.beltanix.network.retrofit.ApiModule", "provideBundleService");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      adapter = (Binding<Retrofit>) linker.requestBinding("retrofit2.Retrofit", ApiModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(adapter);
    }

    @Override
    public BundleService get() {
      return module.provideBundleService(adapter.get());
    }
  }

  /**
   * Unlike the other five, this binding depends on Lazy<UserManager>, so resolving it does not
   * create UserManager.
   */
  public static final class ProApiAccessLostHandlerProvidesAdapter extends ProvidesBinding<ApiErrorHandler.ApiAccessLostHandler> implements Provider<ApiErrorHandler.ApiAccessLostHandler> {
    private final ApiModule module;
    private Binding<Lazy<UserManager>> um;

    public ProApiAccessLostHandlerProvidesAdapter(ApiModule module) {
      super("com.beltanix.network.retrofit.ApiErrorHandler$ApiAccessLostHandler", true, "com.beltanix.network.retrofit.ApiModule", "proApiAccessLostHandler");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      um = (Binding<Lazy<UserManager>>) linker.requestBinding("dagger.Lazy<com.beltanix.user.UserManager>", ApiModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(um);
    }

    @Override
    public ApiErrorHandler.ApiAccessLostHandler get() {
      // Hands the lazy wrapper straight to the module, which calls um.get() only when the handler
      // is invoked.
      return module.proApiAccessLostHandler(um.get());
    }
  }
}
