/*
 * Supplies CartSharedListActivity instances to a Dagger object graph and fills in their injected
 * fields. The linker calls attach first, which looks up one binding for each injected field and a
 * members binding for BaseActivity. getDependencies then reports all of them to the graph. get and
 * injectMembers read those bindings, so they only work after attach has run. injectMembers copies
 * each binding's value into the activity's package-visible fields and then lets the BaseActivity
 * binding fill the inherited ones.
 */
package com.beltanix.v2.ui.cartshared;

import com.beltanix.cart.CartManager;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.config.ClientConfigProvider;
import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.user.UserManager;
import com.beltanix.util.PriceTemplate;
import com.beltanix.v2.cartshared.CartSharedListPresenter;
import com.beltanix.v2.ui.common.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code javax.inject.Provider} implementation intended for injection in a Dagger
 * object graph.
 */
public final class CartSharedListActivity$$InjectAdapter extends Binding<CartSharedListActivity> implements Provider<CartSharedListActivity>, MembersInjector<CartSharedListActivity> {
  /**
   * Each field stays null until attach resolves it, and it is read on every injectMembers call.
   */
  private Binding<CartSharedListPresenter> presenter;
  private Binding<CartManager> cartManager;
  private Binding<CartSharedManager> cartSharedManager;
  private Binding<PriceTemplate> priceTemplate;
  private Binding<ClientConfigProvider> configProvider;
  private Binding<BXWarehouseManager> warehouseManager;
  private Binding<UserManager> userManager;
  private Binding<BaseActivity> supertype;

  public CartSharedListActivity$$InjectAdapter() {
    // The first key is used when something asks for the activity itself, and the members/ key is
    // used for field injection. false marks the binding as not a singleton, so every get builds a
    // new activity.
    super("com.beltanix.v2.ui.cartshared.CartSharedListActivity", "members/com.beltanix.v2.ui.cartshared.CartSharedListActivity", false, com.beltanix.v2.ui.cartshared.CartSharedListActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    presenter = (Binding<CartSharedListPresenter>) linker.requestBinding("com.beltanix.v2.cartshared.CartSharedListPresenter", com.beltanix.v2.ui.cartshared.CartSharedListActivity.class, getClass().getClassLoader());
    cartManager = (Binding<CartManager>) linker.requestBinding("com.beltanix.cart.CartManager", com.beltanix.v2.ui.cartshared.CartSharedListActivity.class, getClass().getClassLoader());
    cartSharedManager = (Binding<CartSharedManager>) linker.requestBinding("com.beltanix.cartshared.CartSharedManager", com.beltanix.v2.ui.cartshared.CartSharedListActivity.class, getClass().getClassLoader());
    priceTemplate = (Binding<PriceTemplate>) linker.requestBinding("com.beltanix.util.PriceTemplate", com.beltanix.v2.ui.cartshared.CartSharedListActivity.class, getClass().getClassLoader());
    configProvider = (Binding<ClientConfigProvider>) linker.requestBinding("com.beltanix.config.ClientConfigProvider", com.beltanix.v2.ui.cartshared.CartSharedListActivity.class, getClass().getClassLoader());
    warehouseManager = (Binding<BXWarehouseManager>) linker.requestBinding("com.beltanix.manager.BXWarehouseManager", com.beltanix.v2.ui.cartshared.CartSharedListActivity.class, getClass().getClassLoader());
    userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", com.beltanix.v2.ui.cartshared.CartSharedListActivity.class, getClass().getClassLoader());
    // BaseActivity is requested by its members/ key, so only its field injection is linked and not
    // its construction. The two extra flags relax the lookup rules for this supertype binding.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.beltanix.v2.ui.common.BaseActivity", com.beltanix.v2.ui.cartshared.CartSharedListActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to gather dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every binding goes into injectMembersBindings and none into getBindings, because the
    // activity is built with its no-argument constructor and only its fields depend on the graph.
    injectMembersBindings.add(presenter);
    injectMembersBindings.add(cartManager);
    injectMembersBindings.add(cartSharedManager);
    injectMembersBindings.add(priceTemplate);
    injectMembersBindings.add(configProvider);
    injectMembersBindings.add(warehouseManager);
    injectMembersBindings.add(userManager);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a fully-constructed instance, with all dependencies satisfied.
   */
  @Override
  public CartSharedListActivity get() {
    CartSharedListActivity result = new CartSharedListActivity();
    // Construction and injection are separate steps, so an activity created elsewhere can be
    // filled through injectMembers alone.
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying their dependencies.
   */
  @Override
  public void injectMembers(CartSharedListActivity object) {
    // Each get asks the matching binding for its value, so a singleton-scoped dependency comes
    // back as the same shared instance.
    object.presenter = presenter.get();
    object.cartManager = cartManager.get();
    object.cartSharedManager = cartSharedManager.get();
    object.priceTemplate = priceTemplate.get();
    object.configProvider = configProvider.get();
    object.warehouseManager = warehouseManager.get();
    object.userManager = userManager.get();
    // The supertype runs last, after this class's own fields have been set.
    supertype.injectMembers(object);
  }

}
