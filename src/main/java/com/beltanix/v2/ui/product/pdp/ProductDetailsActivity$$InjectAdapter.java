/*
 * Supplies ProductDetailsActivity instances and fills their injected fields through Dagger's
 * runtime graph. The Linker calls attach first, which looks up one binding per injected field plus
 * a members binding for BaseActivity, and getDependencies then reports all of them for graph
 * checks. injectMembers copies each binding's current value into the activity's package-visible
 * field and finishes by running BaseActivity's own field injection. get builds an activity with
 * the no-arg constructor and passes it through the same injectMembers. The binding fields stay
 * null until attach runs, so calling get or injectMembers before linking would throw.
 */
package com.beltanix.v2.ui.product.pdp;

import com.beltanix.cart.CartManager;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.config.ClientConfigProvider;
import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.manager.BoxedPassManager;
import com.beltanix.manager.MembershipManager;
import com.beltanix.user.UserManager;
import com.beltanix.v2.favorites.FavoriteAction;
import com.beltanix.v2.interstitial.InterstitialManager;
import com.beltanix.v2.product.pdp.ProductDetailsPresenter;
import com.beltanix.v2.ui.cart.DeliveryTimeManager;
import com.beltanix.v2.ui.common.BaseActivity;
import com.beltanix.v2.ui.product.VariantAction;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<ClassName>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting the annotated fields.</li>
 * <li>Injecting the fields of the superclass.</li>
 * <li>Invoking the non-arg constructor.</li>
 * </ul>
 */
public final class ProductDetailsActivity$$InjectAdapter extends Binding<ProductDetailsActivity>
    implements Provider<ProductDetailsActivity>, MembersInjector<ProductDetailsActivity> {
  /**
   * Each Binding field is the graph's handle for the activity field of the same name; attach
   * assigns it and injectMembers reads it.
   */
  private Binding<ProductDetailsPresenter> presenter;
  private Binding<CartManager> cartManager;
  private Binding<CartSharedManager> cartSharedManager;
  private Binding<FavoriteAction> favoriteAction;
  private Binding<InterstitialManager> interstitialManager;
  private Binding<UserManager> userManager;
  private Binding<BXWarehouseManager> warehouseManager;
  private Binding<ClientConfigProvider> configProvider;
  private Binding<DeliveryTimeManager> deliveryTimeManager;
  private Binding<VariantAction> variantAction;
  private Binding<BoxedPassManager> boxedPassManager;
  private Binding<MembershipManager> membershipManager;
  /**
   * Separate binding for the superclass, so BaseActivity's injected fields are filled by its own
   * members adapter rather than listed here.
   */
  private Binding<BaseActivity> supertype;

  public ProductDetailsActivity$$InjectAdapter() {
    // Registers under two keys: the plain class name for get and the members/ prefixed key for
    // field injection. The false flag keeps the graph from caching one activity instance.
    super("com.beltanix.v2.ui.product.pdp.ProductDetailsActivity", "members/com.beltanix.v2.ui.product.pdp.ProductDetailsActivity", false, ProductDetailsActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // Every request names the activity as the type that needs the binding. The casts are unchecked
    // because requestBinding returns an untyped Binding.
    presenter = (Binding<ProductDetailsPresenter>) linker.requestBinding("com.beltanix.v2.product.pdp.ProductDetailsPresenter", ProductDetailsActivity.class, getClass().getClassLoader());
    cartManager = (Binding<CartManager>) linker.requestBinding("com.beltanix.cart.CartManager", ProductDetailsActivity.class, getClass().getClassLoader());
    cartSharedManager = (Binding<CartSharedManager>) linker.requestBinding("com.beltanix.cartshared.CartSharedManager", ProductDetailsActivity.class, getClass().getClassLoader());
    favoriteAction = (Binding<FavoriteAction>) linker.requestBinding("com.beltanix.v2.favorites.FavoriteAction", ProductDetailsActivity.class, getClass().getClassLoader());
    interstitialManager = (Binding<InterstitialManager>) linker.requestBinding("com.beltanix.v2.interstitial.InterstitialManager", ProductDetailsActivity.class, getClass().getClassLoader());
    userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", ProductDetailsActivity.class, getClass().getClassLoader());
    warehouseManager = (Binding<BXWarehouseManager>) linker.requestBinding("com.beltanix.manager.BXWarehouseManager", ProductDetailsActivity.class, getClass().getClassLoader());
    configProvider = (Binding<ClientConfigProvider>) linker.requestBinding("com.beltanix.config.ClientConfigProvider", ProductDetailsActivity.class, getClass().getClassLoader());
    deliveryTimeManager = (Binding<DeliveryTimeManager>) linker.requestBinding("com.beltanix.v2.ui.cart.DeliveryTimeManager", ProductDetailsActivity.class, getClass().getClassLoader());
    variantAction = (Binding<VariantAction>) linker.requestBinding("com.beltanix.v2.ui.product.VariantAction", ProductDetailsActivity.class, getClass().getClassLoader());
    boxedPassManager = (Binding<BoxedPassManager>) linker.requestBinding("com.beltanix.manager.BoxedPassManager", ProductDetailsActivity.class, getClass().getClassLoader());
    membershipManager = (Binding<MembershipManager>) linker.requestBinding("com.beltanix.manager.MembershipManager", ProductDetailsActivity.class, getClass().getClassLoader());
    // The members/ key asks only for BaseActivity's field injection, never for a new BaseActivity.
    // The two extra flags are passed only on this lookup.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.beltanix.v2.ui.common.BaseActivity", ProductDetailsActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every binding goes into the members set and none into the get set, because the no-arg
    // constructor takes nothing from the graph and all values arrive through fields.
    injectMembersBindings.add(presenter);
    injectMembersBindings.add(cartManager);
    injectMembersBindings.add(cartSharedManager);
    injectMembersBindings.add(favoriteAction);
    injectMembersBindings.add(interstitialManager);
    injectMembersBindings.add(userManager);
    injectMembersBindings.add(warehouseManager);
    injectMembersBindings.add(configProvider);
    injectMembersBindings.add(deliveryTimeManager);
    injectMembersBindings.add(variantAction);
    injectMembersBindings.add(boxedPassManager);
    injectMembersBindings.add(membershipManager);
    injectMembersBindings.add(supertype);
  }

  @Override public ProductDetailsActivity get() {
    // Plain constructor call; the graph supplies nothing until injectMembers runs.
    ProductDetailsActivity result = new ProductDetailsActivity();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(ProductDetailsActivity object) {
    // Each get returns whatever the binding yields under its own scope, so singleton types are
    // shared and unscoped types are created per call.
    object.presenter = presenter.get();
    object.cartManager = cartManager.get();
    object.cartSharedManager = cartSharedManager.get();
    object.favoriteAction = favoriteAction.get();
    object.interstitialManager = interstitialManager.get();
    object.userManager = userManager.get();
    object.warehouseManager = warehouseManager.get();
    object.configProvider = configProvider.get();
    object.deliveryTimeManager = deliveryTimeManager.get();
    object.variantAction = variantAction.get();
    object.boxedPassManager = boxedPassManager.get();
    object.membershipManager = membershipManager.get();
    // Superclass fields are filled last, after every field declared on the activity itself is set.
    supertype.injectMembers(object);
  }

}
