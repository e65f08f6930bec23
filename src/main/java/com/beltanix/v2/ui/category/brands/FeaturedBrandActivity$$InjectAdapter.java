/*
 * Builds and member-injects a FeaturedBrandActivity for a Dagger 1 object graph. attach resolves
 * one binding per injected field, plus a members binding for BaseActivity, and getDependencies
 * reports all of them to the graph. injectMembers copies each resolved instance into the
 * activity's package-private fields and then lets the BaseActivity binding fill the superclass
 * fields. get builds a fresh activity and injects it. attach must run before get or injectMembers,
 * because every binding field is null until then.
 */
package com.beltanix.v2.ui.category.brands;

import com.beltanix.cart.CartManager;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.cartshared.CartSharedVerifier;
import com.beltanix.manager.BoxedPassManager;
import com.beltanix.manager.MembershipManager;
import com.beltanix.manager.ThestralManager;
import com.beltanix.network.retrofit.ProductsService;
import com.beltanix.user.UserManager;
import com.beltanix.v2.category.CategoryManager;
import com.beltanix.v2.product.ProductViewer;
import com.beltanix.v2.ui.cart.DeliveryTimeManager;
import com.beltanix.v2.ui.common.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class FeaturedBrandActivity$$InjectAdapter extends Binding<FeaturedBrandActivity> implements Provider<FeaturedBrandActivity>, MembersInjector<FeaturedBrandActivity> {
  private Binding<ProductsService> productsService;
  private Binding<CategoryManager> categoryManager;
  private Binding<ProductViewer> productViewer;
  private Binding<UserManager> userManager;
  private Binding<CartManager> cartManager;
  private Binding<CartSharedManager> cartSharedManager;
  private Binding<DeliveryTimeManager> deliveryTimeManager;
  private Binding<ThestralManager> thestralManager;
  private Binding<CartSharedVerifier> cartSharedVerifier;
  private Binding<BoxedPassManager> boxedPassManager;
  private Binding<MembershipManager> membershipManager;
  /**
   * Members-only binding for BaseActivity, so fields declared on the superclass get values as well
   * as this class's own fields.
   */
  private Binding<BaseActivity> supertype;

  public FeaturedBrandActivity$$InjectAdapter() {
    // The first key serves provide requests and the second serves members injection; false marks
    // the binding as not a singleton, so each get call builds a new activity.
    super("com.beltanix.v2.ui.category.brands.FeaturedBrandActivity", "members/com.beltanix.v2.ui.category.brands.FeaturedBrandActivity", false, FeaturedBrandActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each request names the dependency by its key and passes FeaturedBrandActivity as the
    // requester, so a failed lookup can name the class that needed it.
    productsService = (Binding<ProductsService>) linker.requestBinding("com.beltanix.network.retrofit.ProductsService", FeaturedBrandActivity.class, getClass().getClassLoader());
    categoryManager = (Binding<CategoryManager>) linker.requestBinding("com.beltanix.v2.category.CategoryManager", FeaturedBrandActivity.class, getClass().getClassLoader());
    productViewer = (Binding<ProductViewer>) linker.requestBinding("com.beltanix.v2.product.ProductViewer", FeaturedBrandActivity.class, getClass().getClassLoader());
    userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", FeaturedBrandActivity.class, getClass().getClassLoader());
    cartManager = (Binding<CartManager>) linker.requestBinding("com.beltanix.cart.CartManager", FeaturedBrandActivity.class, getClass().getClassLoader());
    cartSharedManager = (Binding<CartSharedManager>) linker.requestBinding("com.beltanix.cartshared.CartSharedManager", FeaturedBrandActivity.class, getClass().getClassLoader());
    deliveryTimeManager = (Binding<DeliveryTimeManager>) linker.requestBinding("com.beltanix.v2.ui.cart.DeliveryTimeManager", FeaturedBrandActivity.class, getClass().getClassLoader());
    thestralManager = (Binding<ThestralManager>) linker.requestBinding("com.beltanix.manager.ThestralManager", FeaturedBrandActivity.class, getClass().getClassLoader());
    cartSharedVerifier = (Binding<CartSharedVerifier>) linker.requestBinding("com.beltanix.cartshared.CartSharedVerifier", FeaturedBrandActivity.class, getClass().getClassLoader());
    boxedPassManager = (Binding<BoxedPassManager>) linker.requestBinding("com.beltanix.manager.BoxedPassManager", FeaturedBrandActivity.class, getClass().getClassLoader());
    membershipManager = (Binding<MembershipManager>) linker.requestBinding("com.beltanix.manager.MembershipManager", FeaturedBrandActivity.class, getClass().getClassLoader());
    // The two extra flags ask for a binding that need not have injectable members of its own and
    // that is treated as a library binding, so BaseActivity without @Inject fields does not fail
    // linking.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.beltanix.v2.ui.common.BaseActivity", FeaturedBrandActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All twelve bindings go into the members set and none into the get set, because the activity
    // is built with its no-argument constructor and only its fields need injected values.
    injectMembersBindings.add(productsService);
    injectMembersBindings.add(categoryManager);
    injectMembersBindings.add(productViewer);
    injectMembersBindings.add(userManager);
    injectMembersBindings.add(cartManager);
    injectMembersBindings.add(cartSharedManager);
    injectMembersBindings.add(deliveryTimeManager);
    injectMembersBindings.add(thestralManager);
    injectMembersBindings.add(cartSharedVerifier);
    injectMembersBindings.add(boxedPassManager);
    injectMembersBindings.add(membershipManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public FeaturedBrandActivity get() {
    // When Android creates the activity itself, onCreate reaches injectMembers through
    // objectGraph.inject(this) instead of this method.
    FeaturedBrandActivity result = new FeaturedBrandActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(FeaturedBrandActivity object) {
    // Each get call asks the dependency's binding for an instance, so whether this is shared or
    // new depends on that binding's own scope.
    object.productsService = productsService.get();
    object.categoryManager = categoryManager.get();
    object.productViewer = productViewer.get();
    object.userManager = userManager.get();
    object.cartManager = cartManager.get();
    object.cartSharedManager = cartSharedManager.get();
    object.deliveryTimeManager = deliveryTimeManager.get();
    object.thestralManager = thestralManager.get();
    object.cartSharedVerifier = cartSharedVerifier.get();
    object.boxedPassManager = boxedPassManager.get();
    object.membershipManager = membershipManager.get();
    // The superclass binding runs last, after every field of this class is set.
    supertype.injectMembers(object);
  }
}
