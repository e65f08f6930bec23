/*
 * Registers ProductViewer.ViewerModule with the Dagger 1 graph by contributing one singleton
 * binding that supplies ProductViewer through provideViewer. It injects no types and includes no
 * modules.
 */
package com.beltanix.v2.product;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

public final class ProductViewer$ViewerModule$$ModuleAdapter extends ModuleAdapter<ProductViewer.ViewerModule> {
  private static final String[] INJECTS = {  };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public ProductViewer$ViewerModule$$ModuleAdapter() {
    // Marked complete, since its single binding needs nothing from other modules; also marked
    // library.
    super(ProductViewer.ViewerModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override
  public ProductViewer.ViewerModule newModule() {
    return new ProductViewer.ViewerModule();
  }

  @Override
  public void getBindings(BindingsGroup bindings, ProductViewer.ViewerModule module) {
    // The key is the fully qualified ProductViewer name, which injection sites look up.
    bindings.contributeProvidesBinding("com.beltanix.v2.product.ProductViewer", new ProvideViewerProvidesAdapter(module));
  }

  public static final class ProvideViewerProvidesAdapter extends ProvidesBinding<ProductViewer> implements Provider<ProductViewer> {
    private final ProductViewer.ViewerModule module;

    public ProvideViewerProvidesAdapter(ProductViewer.ViewerModule module) {
      super("com.beltanix.v2.product.ProductViewer", true, "com.beltanix.v2.product.ProductViewer.ViewerModule", "provideViewer");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public ProductViewer get() {
      // No dependencies to attach; each call delegates to provideViewer.
      return module.provideViewer();
    }
  }
}
