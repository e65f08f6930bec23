/*
 * Gives Dagger 1 a way to build a HomeActivity and to fill its injected fields. attach asks the
 * Linker for one binding per dependency, keyed by type name, and stores each in a field.
 * getDependencies reports those same bindings back so the graph can check and link them.
 * injectMembers then pulls a value from each binding, writes it into the matching activity field,
 * and finally hands off to the BaseActivity members binding. attach must run before get or
 * injectMembers, because until then every binding field is null and the first get() would throw.
 */
package com.beltanix.v2.ui.home;

import com.beltanix.cart.CartManager;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.cartshared.CartSharedVerifier;
import com.beltanix.manager.BoxedPassManager;
import com.beltanix.manager.MembershipManager;
import com.beltanix.manager.ReplenishmentManager;
import com.beltanix.manager.ThestralManager;
import com.beltanix.network.retrofit.BoxedService;
import com.beltanix.user.UserManager;
import com.beltanix.v2.category.featured.FeaturedViewer;
import com.beltanix.v2.interstitial.InterstitialManager;
import com.beltanix.v2.product.ProductViewer;
import com.beltanix.v2.ui.cart.DeliveryTimeManager;
import com.beltanix.v2.ui.common.BaseActivity;
import com.f2prateek.rx.preferences.Preference;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<HomeActivity>} implementation which satisfies Dagger's required API surface.
 */
public final class HomeActivity$$InjectAdapter extends Binding<HomeActivity> implements Provider<HomeActivity>, MembersInjector<HomeActivity> {
  /**
   * Holds one binding per injected field of HomeActivity, each resolved in attach and read in
   * injectMembers. supertype covers the fields that BaseActivity declares.
   */
  private Binding<FeaturedViewer> featuredViewer;
  private Binding<ProductViewer> productViewer;
  private Binding<EventBus> bus;
  private Binding<InterstitialManager> interstitialManager;
  private Binding<ReplenishmentManager> replenishmentManager;
  private Binding<UserManager> userManager;
  private Binding<BoxedService> boxedService;
  private Binding<CartManager> cartManager;
  private Binding<CartSharedManager> cartSharedManager;
  private Binding<MembershipManager> membershipManager;
  private Binding<DeliveryTimeManager> deliveryTimeManager;
  private Binding<ThestralManager> thestralManager;
  private Binding<CartSharedVerifier> cartSharedVerifier;
  private Binding<BoxedPassManager> boxedPassManager;
  private Binding<Preference<Boolean>> searchPrefs;
  private Binding<BaseActivity> supertype;

  public HomeActivity$$InjectAdapter() {
    // Registers under both the plain type key and the members/ key, so the graph can use this
    // adapter both to create the activity and to inject an existing instance. The false flag makes
    // it a non-singleton, so each get() builds a new instance.
    super("com.beltanix.v2.ui.home.HomeActivity", "members/com.beltanix.v2.ui.home.HomeActivity", false, HomeActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // Each request passes HomeActivity.class as the class that needs the binding, which the Linker
    // can name when a key has nothing bound to it. It also passes this adapter's class loader,
    // which is used to find the type.
    featuredViewer = (Binding<FeaturedViewer>) linker.requestBinding("com.beltanix.v2.category.featured.FeaturedViewer", HomeActivity.class, getClass().getClassLoader());
    productViewer = (Binding<ProductViewer>) linker.requestBinding("com.beltanix.v2.product.ProductViewer", HomeActivity.class, getClass().getClassLoader());
    bus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", HomeActivity.class, getClass().getClassLoader());
    interstitialManager = (Binding<InterstitialManager>) linker.requestBinding("com.beltanix.v2.interstitial.InterstitialManager", HomeActivity.class, getClass().getClassLoader());
    replenishmentManager = (Binding<ReplenishmentManager>) linker.requestBinding("com.beltanix.manager.ReplenishmentManager", HomeActivity.class, getClass().getClassLoader());
    userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", HomeActivity.class, getClass().getClassLoader());
    boxedService = (Binding<BoxedService>) linker.requestBinding("com.beltanix.network.retrofit.BoxedService", HomeActivity.class, getClass().getClassLoader());
    cartManager = (Binding<CartManager>) linker.requestBinding("com.beltanix.cart.CartManager", HomeActivity.class, getClass().getClassLoader());
    cartSharedManager = (Binding<CartSharedManager>) linker.requestBinding("com.beltanix.cartshared.CartSharedManager", HomeActivity.class, getClass().getClassLoader());
    membershipManager = (Binding<MembershipManager>) linker.requestBinding("com.beltanix.manager.MembershipManager", HomeActivity.class, getClass().getClassLoader());
    deliveryTimeManager = (Binding<DeliveryTimeManager>) linker.requestBinding("com.beltanix.v2.ui.cart.DeliveryTimeManager", HomeActivity.class, getClass().getClassLoader());
    thestralManager = (Binding<ThestralManager>) linker.requestBinding("com.beltanix.manager.ThestralManager", HomeActivity.class, getClass().getClassLoader());
    cartSharedVerifier = (Binding<CartSharedVerifier>) linker.requestBinding("com.beltanix.cartshared.CartSharedVerifier", HomeActivity.class, getClass().getClassLoader());
    boxedPassManager = (Binding<BoxedPassManager>) linker.requestBinding("com.beltanix.manager.BoxedPassManager", HomeActivity.class, getClass().getClassLoader());
    // The key puts the ForSearch qualifier before the type. Only the Preference<Boolean> bound
    // under that qualifier matches, not an unqualified boolean preference.
    searchPrefs = (Binding<Preference<Boolean>>) linker.requestBinding("@com.beltanix.v2.ui.search.ForSearch()/com.f2prateek.rx.preferences.Preference<java.lang.Boolean>", HomeActivity.class, getClass().getClassLoader());
    // The members/ key asks for BaseActivity's field injector rather than a provider of
    // BaseActivity. The false flag lets the request succeed even if BaseActivity declares no
    // injected fields of its own.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.beltanix.v2.ui.common.BaseActivity", HomeActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every dependency goes into the members set and none into the get set. The activity is built
    // with its no-argument constructor and receives all of these through fields.
    injectMembersBindings.add(featuredViewer);
    injectMembersBindings.add(productViewer);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(interstitialManager);
    injectMembersBindings.add(replenishmentManager);
    injectMembersBindings.add(userManager);
    injectMembersBindings.add(boxedService);
    injectMembersBindings.add(cartManager);
    injectMembersBindings.add(cartSharedManager);
    injectMembersBindings.add(membershipManager);
    injectMembersBindings.add(deliveryTimeManager);
    injectMembersBindings.add(thestralManager);
    injectMembersBindings.add(cartSharedVerifier);
    injectMembersBindings.add(boxedPassManager);
    injectMembersBindings.add(searchPrefs);
    injectMembersBindings.add(supertype);
  }

  @Override
  public HomeActivity get() {
    // This path only runs when the graph itself creates the activity. In onCreate the running
    // activity passes itself to objectGraph.inject instead, which reaches injectMembers without
    // constructing anything.
    HomeActivity result = new HomeActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(HomeActivity object) {
    // get() is called on each injection, so whether a field receives a shared instance or a fresh
    // one depends on how the providing module binds that type.
    object.featuredViewer = featuredViewer.get();
    object.productViewer = productViewer.get();
    object.bus = bus.get();
    object.interstitialManager = interstitialManager.get();
    object.replenishmentManager = replenishmentManager.get();
    object.userManager = userManager.get();
    object.boxedService = boxedService.get();
    object.cartManager = cartManager.get();
    object.cartSharedManager = cartSharedManager.get();
    object.membershipManager = membershipManager.get();
    object.deliveryTimeManager = deliveryTimeManager.get();
    object.thestralManager = thestralManager.get();
    object.cartSharedVerifier = cartSharedVerifier.get();
    object.boxedPassManager = boxedPassManager.get();
    object.searchPrefs = searchPrefs.get();
    // BaseActivity's fields are filled last, after all of HomeActivity's own fields have been
    // assigned.
    supertype.injectMembers(object);
  }
}
