/*
 * Builds and fills FavoritesActivity instances for a Dagger 1 object graph. attach must run first:
 * it asks the Linker for one binding per @Inject field of the activity plus a members binding for
 * BaseActivity, and stores them in the fields below. getDependencies then reports all six so the
 * graph can be validated. get and injectMembers read each binding to assign the activity's fields,
 * and finish with the superclass's members.
 */
package com.beltanix.v2.ui.news;

import com.beltanix.cart.CartManager;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.manager.MembershipManager;
import com.beltanix.v2.product.ProductViewer;
import com.beltanix.v2.ui.cart.DeliveryTimeManager;
import com.beltanix.v2.ui.common.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<InjectedClass>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting the annotated constructor.</li>
 * <li>Injecting the annotated fields.</li>
 * <li>Delegating to the superclass Binding.</li>
 * </ul>
 * InjectedClass is com.beltanix.v2.ui.news.FavoritesActivity
 */
public final class FavoritesActivity$$InjectAdapter extends Binding<FavoritesActivity> implements Provider<FavoritesActivity>, MembersInjector<FavoritesActivity> {
  /**
   * Each field is null until attach runs; injectMembers dereferences them, so calling it earlier
   * throws a NullPointerException.
   */
  private Binding<CartManager> cartManager;
  private Binding<CartSharedManager> cartSharedManager;
  private Binding<ProductViewer> productViewer;
  private Binding<DeliveryTimeManager> deliveryTimeManager;
  private Binding<MembershipManager> membershipManager;
  /**
   * Members-injection binding for BaseActivity, keyed with the members/ prefix, which fills the
   * fields declared in the superclass instead of providing a BaseActivity instance.
   */
  private Binding<BaseActivity> supertype;

  public FavoritesActivity$$InjectAdapter() {
    // The first key provides new instances and the members/ key injects an existing one; false
    // marks the binding as not a singleton, so each get call builds a new activity.
    super("com.beltanix.v2.ui.news.FavoritesActivity", "members/com.beltanix.v2.ui.news.FavoritesActivity", false, FavoritesActivity.class);
  }

  /**
   * Used internally link bindings/providers together at runtime
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    cartManager = (Binding<CartManager>) linker.requestBinding("com.beltanix.cart.CartManager", FavoritesActivity.class, getClass().getClassLoader());
    cartSharedManager = (Binding<CartSharedManager>) linker.requestBinding("com.beltanix.cartshared.CartSharedManager", FavoritesActivity.class, getClass().getClassLoader());
    productViewer = (Binding<ProductViewer>) linker.requestBinding("com.beltanix.v2.product.ProductViewer", FavoritesActivity.class, getClass().getClassLoader());
    deliveryTimeManager = (Binding<DeliveryTimeManager>) linker.requestBinding("com.beltanix.v2.ui.cart.DeliveryTimeManager", FavoritesActivity.class, getClass().getClassLoader());
    membershipManager = (Binding<MembershipManager>) linker.requestBinding("com.beltanix.manager.MembershipManager", FavoritesActivity.class, getClass().getClassLoader());
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.beltanix.v2.ui.common.BaseActivity", FavoritesActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to gather bindings/providers for given type. These
   * set are used to validate the graph as needed.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every dependency goes into the members-injection set and none into getBindings, because the
    // activity is built with its no-argument constructor and takes nothing through a constructor.
    injectMembersBindings.add(cartManager);
    injectMembersBindings.add(cartSharedManager);
    injectMembersBindings.add(productViewer);
    injectMembersBindings.add(deliveryTimeManager);
    injectMembersBindings.add(membershipManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public FavoritesActivity get() {
    FavoritesActivity result = new FavoritesActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(FavoritesActivity object) {
    // Fields declared here are assigned before the supertype binding injects BaseActivity's own
    // fields.
    object.cartManager = cartManager.get();
    object.cartSharedManager = cartSharedManager.get();
    object.productViewer = productViewer.get();
    object.deliveryTimeManager = deliveryTimeManager.get();
    object.membershipManager = membershipManager.get();
    supertype.injectMembers(object);
  }

}
