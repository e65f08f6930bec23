/*
 * Fills a ProductCardView's injected fields using Dagger 1's runtime linking. The constructor
 * registers only a members key for ProductCardView. attach() asks the Linker for one binding per
 * injected field, plus the member binding of the CardView supertype. getDependencies() reports all
 * of them as member-injection dependencies so the graph can validate them. injectMembers() copies
 * each binding's value into the matching field and then delegates to the supertype. attach() must
 * run before injectMembers(), because every binding field stays null until then.
 */
package com.beltanix.v2.ui.product;

import androidx.cardview.widget.CardView;

import com.beltanix.cart.CartManager;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.config.ClientConfigProvider;
import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.manager.BoxedPassManager;
import com.beltanix.network.retrofit.ProductsService;
import com.beltanix.user.UserManager;
import com.beltanix.util.ThumborHelper;
import com.beltanix.v2.favorites.FavoriteAction;
import com.beltanix.v2.product.ProductViewer;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Acts as both the Binding and the MembersInjector for ProductCardView and offers only member
 * injection, since the view itself comes from layout inflation and only has its fields filled
 * afterwards.
 */
public final class ProductCardView$$InjectAdapter extends Binding<ProductCardView> implements MembersInjector<ProductCardView> {
  private Binding<ThumborHelper> thumborHelper;
  private Binding<VariantAction> variantAction;
  private Binding<ProductViewer> productViewer;
  private Binding<FavoriteAction> favoriteAction;
  private Binding<BXWarehouseManager> warehouseManager;
  private Binding<CartManager> cartManager;
  private Binding<CartSharedManager> cartSharedManager;
  private Binding<UserManager> userManager;
  private Binding<ProductsService> service;
  private Binding<ClientConfigProvider> configProvider;
  private Binding<BoxedPassManager> boxedPassManager;

  /**
   *  supertypes: androidx.cardview.widget.CardView
   */
  private Binding<CardView> supertype;

  public ProductCardView$$InjectAdapter() {
    // The provide key is null because only the "members/" key is registered. NOT_SINGLETON means
    // each card view gets its own injection, and ProductCardView.class is reported as the
    // requiring type.
    super(null, "members/com.beltanix.v2.ui.product.ProductCardView", NOT_SINGLETON, ProductCardView.class);
  }

  @Override 
  public void attach(Linker linker) {
    // Each key is the fully qualified type name of the field. ProductCardView.class is passed as
    // requiredBy so a missing binding is reported against the view. This adapter's class loader is
    // used to load whatever the Linker needs for that key.
    thumborHelper = (Binding<ThumborHelper>) linker.requestBinding("com.beltanix.util.ThumborHelper", ProductCardView.class, ProductCardView$$InjectAdapter.class.getClassLoader());
    variantAction = (Binding<VariantAction>) linker.requestBinding("com.beltanix.v2.ui.product.VariantAction", ProductCardView.class, ProductCardView$$InjectAdapter.class.getClassLoader());
    productViewer = (Binding<ProductViewer>) linker.requestBinding("com.beltanix.v2.product.ProductViewer", ProductCardView.class, ProductCardView$$InjectAdapter.class.getClassLoader());
    favoriteAction = (Binding<FavoriteAction>) linker.requestBinding("com.beltanix.v2.favorites.FavoriteAction", ProductCardView.class, ProductCardView$$InjectAdapter.class.getClassLoader());
    warehouseManager = (Binding<BXWarehouseManager>) linker.requestBinding("com.beltanix.manager.BXWarehouseManager", ProductCardView.class, ProductCardView$$InjectAdapter.class.getClassLoader());
    cartManager = (Binding<CartManager>) linker.requestBinding("com.beltanix.cart.CartManager", ProductCardView.class, ProductCardView$$InjectAdapter.class.getClassLoader());
    cartSharedManager = (Binding<CartSharedManager>) linker.requestBinding("com.beltanix.cartshared.CartSharedManager", ProductCardView.class, ProductCardView$$InjectAdapter.class.getClassLoader());
    userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", ProductCardView.class, ProductCardView$$InjectAdapter.class.getClassLoader());
    service = (Binding<ProductsService>) linker.requestBinding("com.beltanix.network.retrofit.ProductsService", ProductCardView.class, ProductCardView$$InjectAdapter.class.getClassLoader());
    configProvider = (Binding<ClientConfigProvider>) linker.requestBinding("com.beltanix.config.ClientConfigProvider", ProductCardView.class, ProductCardView$$InjectAdapter.class.getClassLoader());
    boxedPassManager = (Binding<BoxedPassManager>) linker.requestBinding("com.beltanix.manager.BoxedPassManager", ProductCardView.class, ProductCardView$$InjectAdapter.class.getClassLoader());
    // The supertype request uses the "members/" key with mustHaveInjections false and library
    // true. The lookup therefore does not require CardView to declare injected members of its own.
    supertype = (Binding<CardView>) linker.requestBinding("members/androidx.cardview.widget.CardView", ProductCardView.class, ProductCardView$$InjectAdapter.class.getClassLoader(), false, true);
  }

  @Override 
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only injectMembersBindings is filled; getBindings is left untouched because nothing here is
    // constructor-injected.
    injectMembersBindings.add(thumborHelper);
    injectMembersBindings.add(variantAction);
    injectMembersBindings.add(productViewer);
    injectMembersBindings.add(favoriteAction);
    injectMembersBindings.add(warehouseManager);
    injectMembersBindings.add(cartManager);
    injectMembersBindings.add(cartSharedManager);
    injectMembersBindings.add(userManager);
    injectMembersBindings.add(service);
    injectMembersBindings.add(configProvider);
    injectMembersBindings.add(boxedPassManager);
    injectMembersBindings.add(supertype);
  }

  @Override 
  public void injectMembers(ProductCardView object) {
    // Fields are assigned directly, so the targets in ProductCardView must stay non-private.
    // Calling this before attach would dereference null bindings.
    object.thumborHelper = thumborHelper.get();
    object.variantAction = variantAction.get();
    object.productViewer = productViewer.get();
    object.favoriteAction = favoriteAction.get();
    object.warehouseManager = warehouseManager.get();
    object.cartManager = cartManager.get();
    object.cartSharedManager = cartSharedManager.get();
    object.userManager = userManager.get();
    object.service = service.get();
    object.configProvider = configProvider.get();
    object.boxedPassManager = boxedPassManager.get();
    // Runs after the view's own fields so that member injection declared higher in the class
    // hierarchy is still applied.
    supertype.injectMembers(object);
  }

}
