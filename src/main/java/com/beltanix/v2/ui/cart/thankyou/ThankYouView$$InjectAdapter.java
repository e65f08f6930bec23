/*
 * Lets Dagger fill the eleven @Inject fields of a ThankYouView that the object graph cannot
 * construct itself. The linker first calls attach to resolve one binding per dependency key.
 * getDependencies then reports those bindings as members-injection dependencies. injectMembers
 * copies each binding's value into the matching field of a view handed in from outside. The
 * binding fields are the state shared between these calls, so attach must run before either of the
 * others.
 */
package com.beltanix.v2.ui.cart.thankyou;

import com.beltanix.cart.CartManager;
import com.beltanix.config.ClientConfigProvider;
import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.manager.BoxTopsManager;
import com.beltanix.manager.MembershipManager;
import com.beltanix.manager.ThestralManager;
import com.beltanix.user.UserManager;
import com.beltanix.util.PriceTemplate;
import com.beltanix.v2.ui.cart.DeliveryTimeManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@link Binding} implementation without constructor injections because
 * ThankYouView has no public no-argument constructor or @Inject annotated
 * constructor.
 * <p>
 * This binding uses {@link MembersInjector} to perform field and method
 * injections.
 */
public final class ThankYouView$$InjectAdapter extends Binding<ThankYouView>
    implements MembersInjector<ThankYouView> {
  /**
   * Holds one binding per injected field of ThankYouView, each null until attach assigns it. The
   * same eleven appear, in the same order, in attach, getDependencies and injectMembers.
   */
  private Binding<ThankYouPresenter> presenter;
  private Binding<ThankYouViewer> thankYouViewer;
  private Binding<PriceTemplate> priceTemplate;
  private Binding<ClientConfigProvider> configProvider;
  private Binding<MembershipManager> membershipManager;
  private Binding<BoxTopsManager> boxTopsManager;
  private Binding<DeliveryTimeManager> deliveryTimeManager;
  private Binding<UserManager> userManager;
  private Binding<CartManager> cartManager;
  private Binding<BXWarehouseManager> warehouseManager;
  private Binding<ThestralManager> thestralManager;

  public ThankYouView$$InjectAdapter() {
    // The provide key is null, so this binding registers only under the members-injection key and
    // can fill an existing ThankYouView but cannot create one. NOT_SINGLETON means this binding
    // caches no instance.
    super(null, "members/com.beltanix.v2.ui.cart.thankyou.ThankYouView", NOT_SINGLETON, ThankYouView.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // Each key is the fully qualified class name of the field's type. ThankYouView is passed as
    // the requesting class, and this adapter's class loader is used for the lookup.
    presenter = (Binding<ThankYouPresenter>) linker.requestBinding("com.beltanix.v2.ui.cart.thankyou.ThankYouPresenter", ThankYouView.class, getClass().getClassLoader());
    thankYouViewer = (Binding<ThankYouViewer>) linker.requestBinding("com.beltanix.v2.ui.cart.thankyou.ThankYouViewer", ThankYouView.class, getClass().getClassLoader());
    priceTemplate = (Binding<PriceTemplate>) linker.requestBinding("com.beltanix.util.PriceTemplate", ThankYouView.class, getClass().getClassLoader());
    configProvider = (Binding<ClientConfigProvider>) linker.requestBinding("com.beltanix.config.ClientConfigProvider", ThankYouView.class, getClass().getClassLoader());
    membershipManager = (Binding<MembershipManager>) linker.requestBinding("com.beltanix.manager.MembershipManager", ThankYouView.class, getClass().getClassLoader());
    boxTopsManager = (Binding<BoxTopsManager>) linker.requestBinding("com.beltanix.manager.BoxTopsManager", ThankYouView.class, getClass().getClassLoader());
    deliveryTimeManager = (Binding<DeliveryTimeManager>) linker.requestBinding("com.beltanix.v2.ui.cart.DeliveryTimeManager", ThankYouView.class, getClass().getClassLoader());
    userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", ThankYouView.class, getClass().getClassLoader());
    cartManager = (Binding<CartManager>) linker.requestBinding("com.beltanix.cart.CartManager", ThankYouView.class, getClass().getClassLoader());
    warehouseManager = (Binding<BXWarehouseManager>) linker.requestBinding("com.beltanix.manager.BXWarehouseManager", ThankYouView.class, getClass().getClassLoader());
    thestralManager = (Binding<ThestralManager>) linker.requestBinding("com.beltanix.manager.ThestralManager", ThankYouView.class, getClass().getClassLoader());
  }

  /**
   * Returns the binding's transitive dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only the members-injection set is filled. getBindings stays untouched because no constructor
    // arguments exist.
    injectMembersBindings.add(presenter);
    injectMembersBindings.add(thankYouViewer);
    injectMembersBindings.add(priceTemplate);
    injectMembersBindings.add(configProvider);
    injectMembersBindings.add(membershipManager);
    injectMembersBindings.add(boxTopsManager);
    injectMembersBindings.add(deliveryTimeManager);
    injectMembersBindings.add(userManager);
    injectMembersBindings.add(cartManager);
    injectMembersBindings.add(warehouseManager);
    injectMembersBindings.add(thestralManager);
  }

  /**
   * Injects any {@literal @}{@code Inject} annotated fields in the given
   * instance, as well as any inherited fields, which the given instance
   * itself does not override.
   */
  @Override
  public void injectMembers(ThankYouView object) {
    // Each get() asks the dependency's own binding for a value, so that binding decides whether a
    // field receives a shared instance or a fresh one. The fields are assigned directly, which
    // needs them to be non-private in ThankYouView's package.
    object.presenter = presenter.get();
    object.thankYouViewer = thankYouViewer.get();
    object.priceTemplate = priceTemplate.get();
    object.configProvider = configProvider.get();
    object.membershipManager = membershipManager.get();
    object.boxTopsManager = boxTopsManager.get();
    object.deliveryTimeManager = deliveryTimeManager.get();
    object.userManager = userManager.get();
    object.cartManager = cartManager.get();
    object.warehouseManager = warehouseManager.get();
    object.thestralManager = thestralManager.get();
  }

}
