/*
 * Registers one provides binding for ClientConfigProvider with the Dagger 1 injector. The linker
 * first calls attach to request the BoxedService, ZipCode and ApplicationState bindings, then
 * reads them back through getDependencies, and get passes their values to
 * ConfigModule.provideClientConfigProvider.
 */
package com.beltanix.config;

import com.beltanix.ApplicationState;
import com.beltanix.network.retrofit.BoxedService;
import com.beltanix.v2.checkout.ZipCode;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * Registers ConfigModule's provider method with the injector. Dagger 1 loads this class by name
 * and has no fallback without it.
 */
public final class ConfigModule$$ModuleAdapter extends ModuleAdapter<ConfigModule> {
  /**
   * Empty: the module injects no entry points, asks for no static injection and includes no other
   * modules.
   */
  private static final String[] INJECTS = { };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public ConfigModule$$ModuleAdapter() {
    // overrides false, complete false, library true, as on the @Module.
    super(ConfigModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override
  public ConfigModule newModule() {
    return new ConfigModule();
  }

  @Override
  public void getBindings(BindingsGroup map, ConfigModule module) {
    // The key is the bare class name, so the binding carries no qualifier.
    map.contributeProvidesBinding("com.beltanix.config.ClientConfigProvider", new ProvideClientConfigProviderProvidesAdapter(module));
  }

  public static final class ProvideClientConfigProviderProvidesAdapter extends ProvidesBinding<ClientConfigProvider> implements Provider<ClientConfigProvider> {
    private final ConfigModule module;
    private Binding<BoxedService> service;
    private Binding<ZipCode> zipCode;
    private Binding<ApplicationState> appState;

    public ProvideClientConfigProviderProvidesAdapter(ConfigModule module) {
      // The true flag marks the binding singleton, so the injector keeps one ClientConfigProvider
      // per graph; the last two strings name the module and method.
      super("com.beltanix.config.ClientConfigProvider", true, "com.beltanix.config.ConfigModule", "provideClientConfigProvider");
      this.module = module;
      // Library bindings may go unused without failing graph validation.
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // ConfigModule.class names the requester in missing-binding errors.
      service = (Binding<BoxedService>) linker.requestBinding("com.beltanix.network.retrofit.BoxedService", ConfigModule.class, getClass().getClassLoader());
      zipCode = (Binding<ZipCode>) linker.requestBinding("com.beltanix.v2.checkout.ZipCode", ConfigModule.class, getClass().getClassLoader());
      appState = (Binding<ApplicationState>) linker.requestBinding("com.beltanix.ApplicationState", ConfigModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(service);
      getBindings.add(zipCode);
      getBindings.add(appState);
    }

    @Override
    public ClientConfigProvider get() {
      // Valid only after attach has filled the three fields; before that they are null.
      return module.provideClientConfigProvider(service.get(), zipCode.get(), appState.get());
    }
  }
}
