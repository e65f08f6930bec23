/*
 * Fills the six injected fields of an existing CartItemView through Dagger 1's binding model. The
 * linker first calls attach, which looks up a binding for each dependency by its fully qualified
 * type name. getDependencies then reports those bindings so the graph can check and link them.
 * injectMembers reads each binding's value with get() and assigns it straight to the view's
 * package-visible field, so it relies on attach having run; until then every binding field is
 * null.
 */
package com.beltanix.v2.ui.cart;

import com.beltanix.cart.CartManager;
import com.beltanix.config.ClientConfigProvider;
import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.manager.BoxedPassManager;
import com.beltanix.util.ThumborHelper;
import com.beltanix.v2.product.ProductViewer;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class CartItemView$$InjectAdapter extends Binding<CartItemView> implements MembersInjector<CartItemView> {
  private Binding<CartManager> cartManager;
  private Binding<ProductViewer> productViewer;
  private Binding<ThumborHelper> thumborHelper;
  private Binding<BXWarehouseManager> warehouseManager;
  private Binding<ClientConfigProvider> configProvider;
  private Binding<BoxedPassManager> boxedPassManager;

  public CartItemView$$InjectAdapter() {
    // A null provide key means this binding never constructs a CartItemView and only fills in one
    // that already exists. The "members/" key prefix marks it as a members-injection binding.
    super(null, "members/com.beltanix.v2.ui.cart.CartItemView", NOT_SINGLETON, CartItemView.class);
  }
  
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
      // CartItemView.class is passed as the requester, so a missing binding is reported against
      // the view. The adapter's own class loader is used to resolve the type name.
      cartManager = (Binding<CartManager>)linker.requestBinding("com.beltanix.cart.CartManager", CartItemView.class, getClass().getClassLoader());
      productViewer = (Binding<ProductViewer>)linker.requestBinding("com.beltanix.v2.product.ProductViewer", CartItemView.class, getClass().getClassLoader());
      thumborHelper = (Binding<ThumborHelper>)linker.requestBinding("com.beltanix.util.ThumborHelper", CartItemView.class, getClass().getClassLoader());
      warehouseManager = (Binding<BXWarehouseManager>)linker.requestBinding("com.beltanix.manager.BXWarehouseManager", CartItemView.class, getClass().getClassLoader());
      configProvider = (Binding<ClientConfigProvider>)linker.requestBinding("com.beltanix.config.ClientConfigProvider", CartItemView.class, getClass().getClassLoader());
      boxedPassManager = (Binding<BoxedPassManager>)linker.requestBinding("com.beltanix.manager.BoxedPassManager", CartItemView.class, getClass().getClassLoader());
  }
  
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every dependency is a field, so all six go into injectMembersBindings and getBindings is
    // left empty.
    injectMembersBindings.add(cartManager);
    injectMembersBindings.add(productViewer);
    injectMembersBindings.add(thumborHelper);
    injectMembersBindings.add(warehouseManager);
    injectMembersBindings.add(configProvider);
    injectMembersBindings.add(boxedPassManager);
  }
  
  @Override
  public void injectMembers(CartItemView object) {
    // Each get() follows the scope of its own binding, returning either a shared instance or a
    // fresh one. The assignment order has no effect on the result.
    object.cartManager = cartManager.get();
    object.productViewer = productViewer.get();
    object.thumborHelper = thumborHelper.get();
    object.warehouseManager = warehouseManager.get();
    object.configProvider = configProvider.get();
    object.boxedPassManager = boxedPassManager.get();
  }

}
