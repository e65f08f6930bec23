/*
 * Dagger binding that builds WebviewActivity instances and fills their injected fields. The linker
 * first calls attach, which looks up one binding per dependency by its fully qualified key.
 * getDependencies then reports those bindings so the graph can link them. After that, get or
 * injectMembers pulls a value from each binding into the activity's package-visible fields and
 * finally hands the object to the BaseActivity members binding. The binding fields stay null until
 * attach has run, so injecting before linking throws.
 */
package com.beltanix.v2.ui.webview;

import com.beltanix.cart.CartManager;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.manager.MembershipManager;
import com.beltanix.network.retrofit.ProductsService;
import com.beltanix.v2.category.CategoryManager;
import com.beltanix.v2.checkout.CheckoutInfo;
import com.beltanix.v2.checkout.ZipCode;
import com.beltanix.v2.favorites.FavoriteAction;
import com.beltanix.v2.ui.cart.DeliveryTimeManager;
import com.beltanix.v2.ui.common.BaseActivity;
import com.beltanix.v2.ui.product.VariantAction;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link dagger.internal.Binding Binding&lt;T&gt;} implementation which injects
 * the annotated fields or methods in {@code com.beltanix.v2.ui.webview.WebviewActivity}.
 *
 * Binding /members/com.beltanix.v2.ui.webview.WebviewActivity new WebviewActivity() [injects=true]
 */
public final class WebviewActivity$$InjectAdapter extends Binding<WebviewActivity> implements Provider<WebviewActivity>, MembersInjector<WebviewActivity> {
  /**
   * One binding per injected WebviewActivity field. Each is assigned in attach, reported in
   * getDependencies and read in injectMembers, so all three methods must change together when a
   * dependency is added or removed.
   */
  private Binding<VariantAction> variantAction;
  private Binding<FavoriteAction> favoriteAction;
  private Binding<ProductsService> productsService;
  private Binding<CartManager> cartManager;
  private Binding<CartSharedManager> cartSharedManager;
  private Binding<CategoryManager> categoryManager;
  private Binding<ZipCode> zipCode;
  private Binding<CheckoutInfo> checkoutInfo;
  private Binding<DeliveryTimeManager> deliveryTimeManager;
  private Binding<MembershipManager> membershipManager;
  private Binding<BXWarehouseManager> warehouseManager;
  /**
   * Members binding of the superclass, used to fill BaseActivity's own injected fields after this
   * class's fields.
   */
  private Binding<BaseActivity> supertype;

  public WebviewActivity$$InjectAdapter() {
    // The first key is the provide key and the second, prefixed with members/, is the key under
    // which this adapter injects an existing instance. false marks the binding as not a singleton,
    // so each get builds a new activity.
    super("com.beltanix.v2.ui.webview.WebviewActivity", "members/com.beltanix.v2.ui.webview.WebviewActivity", false, WebviewActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // Every key is the dependency's fully qualified class name, and WebviewActivity is passed as
    // the requiring class. The cast is needed because the linker returns an untyped binding.
    variantAction = (Binding<VariantAction>) linker.requestBinding("com.beltanix.v2.ui.product.VariantAction", WebviewActivity.class, getClass().getClassLoader());
    favoriteAction = (Binding<FavoriteAction>) linker.requestBinding("com.beltanix.v2.favorites.FavoriteAction", WebviewActivity.class, getClass().getClassLoader());
    productsService = (Binding<ProductsService>) linker.requestBinding("com.beltanix.network.retrofit.ProductsService", WebviewActivity.class, getClass().getClassLoader());
    cartManager = (Binding<CartManager>) linker.requestBinding("com.beltanix.cart.CartManager", WebviewActivity.class, getClass().getClassLoader());
    cartSharedManager = (Binding<CartSharedManager>) linker.requestBinding("com.beltanix.cartshared.CartSharedManager", WebviewActivity.class, getClass().getClassLoader());
    categoryManager = (Binding<CategoryManager>) linker.requestBinding("com.beltanix.v2.category.CategoryManager", WebviewActivity.class, getClass().getClassLoader());
    zipCode = (Binding<ZipCode>) linker.requestBinding("com.beltanix.v2.checkout.ZipCode", WebviewActivity.class, getClass().getClassLoader());
    checkoutInfo = (Binding<CheckoutInfo>) linker.requestBinding("com.beltanix.v2.checkout.CheckoutInfo", WebviewActivity.class, getClass().getClassLoader());
    deliveryTimeManager = (Binding<DeliveryTimeManager>) linker.requestBinding("com.beltanix.v2.ui.cart.DeliveryTimeManager", WebviewActivity.class, getClass().getClassLoader());
    membershipManager = (Binding<MembershipManager>) linker.requestBinding("com.beltanix.manager.MembershipManager", WebviewActivity.class, getClass().getClassLoader());
    warehouseManager = (Binding<BXWarehouseManager>) linker.requestBinding("com.beltanix.manager.BXWarehouseManager", WebviewActivity.class, getClass().getClassLoader());
    // The members/ prefix asks for BaseActivity's field injector rather than a provider of
    // BaseActivity. Unlike the calls above, this one also passes two boolean flags.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.beltanix.v2.ui.common.BaseActivity", WebviewActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All twelve bindings go into the members-injection set and none into the get set, because the
    // activity is built with its no-argument constructor and only its fields depend on them.
    injectMembersBindings.add(variantAction);
    injectMembersBindings.add(favoriteAction);
    injectMembersBindings.add(productsService);
    injectMembersBindings.add(cartManager);
    injectMembersBindings.add(cartSharedManager);
    injectMembersBindings.add(categoryManager);
    injectMembersBindings.add(zipCode);
    injectMembersBindings.add(checkoutInfo);
    injectMembersBindings.add(deliveryTimeManager);
    injectMembersBindings.add(membershipManager);
    injectMembersBindings.add(warehouseManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public WebviewActivity get() {
    // No constructor arguments are needed, since every dependency arrives through injectMembers
    // right after construction.
    WebviewActivity result = new WebviewActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(WebviewActivity object) {
    // Each get asks the bound provider for its value, so whether a dependency is shared or fresh
    // is decided by that dependency's own binding, not here.
    object.variantAction = variantAction.get();
    object.favoriteAction = favoriteAction.get();
    object.productsService = productsService.get();
    object.cartManager = cartManager.get();
    object.cartSharedManager = cartSharedManager.get();
    object.categoryManager = categoryManager.get();
    object.zipCode = zipCode.get();
    object.checkoutInfo = checkoutInfo.get();
    object.deliveryTimeManager = deliveryTimeManager.get();
    object.membershipManager = membershipManager.get();
    object.warehouseManager = warehouseManager.get();
    // Runs last, so the superclass fields are filled after this class's fields.
    supertype.injectMembers(object);
  }

}
