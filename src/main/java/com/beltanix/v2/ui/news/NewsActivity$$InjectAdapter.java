/*
 * Creates and injects NewsActivity instances for a Dagger 1 graph. attach resolves a binding for
 * each of the activity's five @Inject fields and a members binding for BaseActivity, and
 * getDependencies hands all six to the graph for validation. get builds an activity with its
 * no-argument constructor, and injectMembers copies each binding's value into the matching field,
 * then lets the BaseActivity binding fill the inherited fields.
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
 * InjectedClass is com.beltanix.v2.ui.news.NewsActivity
 */
public final class NewsActivity$$InjectAdapter extends Binding<NewsActivity> implements Provider<NewsActivity>, MembersInjector<NewsActivity> {
  /**
   * Null until attach; calling injectMembers before attach fails with a NullPointerException on
   * the first get.
   */
  private Binding<CartManager> cartManager;
  private Binding<CartSharedManager> cartSharedManager;
  private Binding<ProductViewer> productViewer;
  private Binding<DeliveryTimeManager> deliveryTimeManager;
  private Binding<MembershipManager> membershipManager;
  /**
   * Requested under BaseActivity's members/ key, so it injects inherited fields into an existing
   * object instead of providing one.
   */
  private Binding<BaseActivity> supertype;

  public NewsActivity$$InjectAdapter() {
    // The provide key comes first and the members key second; false keeps the binding unscoped, so
    // get returns a new NewsActivity each time.
    super("com.beltanix.v2.ui.news.NewsActivity", "members/com.beltanix.v2.ui.news.NewsActivity", false, NewsActivity.class);
  }

  /**
   * Used internally link bindings/providers together at runtime
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    cartManager = (Binding<CartManager>) linker.requestBinding("com.beltanix.cart.CartManager", NewsActivity.class, getClass().getClassLoader());
    cartSharedManager = (Binding<CartSharedManager>) linker.requestBinding("com.beltanix.cartshared.CartSharedManager", NewsActivity.class, getClass().getClassLoader());
    productViewer = (Binding<ProductViewer>) linker.requestBinding("com.beltanix.v2.product.ProductViewer", NewsActivity.class, getClass().getClassLoader());
    deliveryTimeManager = (Binding<DeliveryTimeManager>) linker.requestBinding("com.beltanix.v2.ui.cart.DeliveryTimeManager", NewsActivity.class, getClass().getClassLoader());
    membershipManager = (Binding<MembershipManager>) linker.requestBinding("com.beltanix.manager.MembershipManager", NewsActivity.class, getClass().getClassLoader());
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.beltanix.v2.ui.common.BaseActivity", NewsActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to gather bindings/providers for given type. These
   * set are used to validate the graph as needed.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // There are no constructor dependencies, so getBindings stays empty and all six bindings are
    // members-injection dependencies.
    injectMembersBindings.add(cartManager);
    injectMembersBindings.add(cartSharedManager);
    injectMembersBindings.add(productViewer);
    injectMembersBindings.add(deliveryTimeManager);
    injectMembersBindings.add(membershipManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public NewsActivity get() {
    // Construction comes before injection, so the returned activity already has every @Inject
    // field set.
    NewsActivity result = new NewsActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(NewsActivity object) {
    object.cartManager = cartManager.get();
    object.cartSharedManager = cartSharedManager.get();
    object.productViewer = productViewer.get();
    object.deliveryTimeManager = deliveryTimeManager.get();
    object.membershipManager = membershipManager.get();
    // Superclass injection runs after this class's own fields are set.
    supertype.injectMembers(object);
  }

}
