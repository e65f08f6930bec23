/*
 * Supplies the BXWarehouseManager singleton to the Dagger object graph by constructor injection:
 * attach resolves four bindings from the linker, getDependencies reports them as construction
 * dependencies, and get resolves each and calls the constructor.
 */
package com.beltanix.manager;

import com.beltanix.config.ClientConfigProvider;
import com.beltanix.data.storage.Storage;
import com.beltanix.network.retrofit.BoxedService;
import com.beltanix.v2.checkout.ZipCode;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link com.beltanix.manager.BXWarehouseManager}
 *
 */
public final class BXWarehouseManager$$InjectAdapter extends Binding<BXWarehouseManager>
    implements Provider<BXWarehouseManager> {

  private Binding<BoxedService> service;
  private Binding<Storage<Warehouses>> storage;
  private Binding<ClientConfigProvider> configProvider;
  private Binding<ZipCode> zipCode;

  public BXWarehouseManager$$InjectAdapter() {
    super(
        "com.beltanix.manager.BXWarehouseManager",
        "members/com.beltanix.manager.BXWarehouseManager",
        true, // singleton
        BXWarehouseManager.class);
  }

  @Override
  public void attach(Linker linker) {
    service =
        (Binding<BoxedService>)linker.requestBinding(
            "com.beltanix.network.retrofit.BoxedService",
            BXWarehouseManager.class,
            getClass().getClassLoader());
    // The key carries the Warehouse name qualifier and the full generic type, so it matches only a
    // Storage<Warehouses> provider annotated @Named("Warehouse"), the same qualifier the
    // constructor parameter uses.
    storage =
        (Binding<Storage<Warehouses>>)linker.requestBinding(
            "@javax.inject.Named(value=Warehouse)/com.beltanix.data.storage.Storage<com.beltanix.manager.Warehouses>",
            BXWarehouseManager.class,
            getClass().getClassLoader());
    configProvider =
        (Binding<ClientConfigProvider>)linker.requestBinding(
            "com.beltanix.config.ClientConfigProvider",
            BXWarehouseManager.class,
            getClass().getClassLoader());
    zipCode =
        (Binding<ZipCode>)linker.requestBinding(
            "com.beltanix.v2.checkout.ZipCode",
            BXWarehouseManager.class,
            getClass().getClassLoader());
  }

  @Override
  public void getDependencies(
      Set<Binding<?>> getBindings,
      Set<Binding<?>> injectMembersBindings) {
    // All four are constructor arguments, so none goes into injectMembersBindings.
    getBindings.add(service);
    getBindings.add(storage);
    getBindings.add(configProvider);
    getBindings.add(zipCode);
  }

  @Override
  public BXWarehouseManager get() {
    // Arguments follow the constructor's parameter order, and each construction also starts the
    // manager's foreground and zip code refresh subscriptions.
    return new BXWarehouseManager(service.get(), storage.get(), configProvider.get(), zipCode.get());
  }
}
