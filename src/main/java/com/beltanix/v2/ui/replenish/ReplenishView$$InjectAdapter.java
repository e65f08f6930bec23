package com.beltanix.v2.ui.replenish;

import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.manager.ReplenishmentManager;
import com.beltanix.user.UserManager;
import com.beltanix.util.ThumborHelper;
import com.beltanix.v2.category.CategoryManager;
import com.beltanix.v2.product.ProductViewer;
import com.beltanix.v2.replenish.ReplenishPresenter;
import com.beltanix.v2.ui.product.VariantAction;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@link Binding} for {@link com.beltanix.v2.ui.replenish.ReplenishView}.
 *
 * @see com.beltanix.v2.ui.replenish.ReplenishView
 * @generated
 */
public final class ReplenishView$$InjectAdapter extends Binding<ReplenishView> implements MembersInjector<ReplenishView> {
  private Binding<ReplenishPresenter> presenter;
  private Binding<ThumborHelper> thumborHelper;
  private Binding<ReplenishmentManager> replenishmentManager;
  private Binding<VariantAction> variantAction;
  private Binding<CategoryManager> categoryManager;
  private Binding<ProductViewer> productViewer;
  private Binding<UserManager> userManager;
  private Binding<CartSharedManager> cartSharedManager;

  public ReplenishView$$InjectAdapter() {
    super(null, "members/com.beltanix.v2.ui.replenish.ReplenishView", false, ReplenishView.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override public void attach(Linker linker) {
    presenter = (Binding<ReplenishPresenter>) linker.requestBinding("com.beltanix.v2.replenish.ReplenishPresenter", ReplenishView.class, getClass().getClassLoader());
    thumborHelper = (Binding<ThumborHelper>) linker.requestBinding("com.beltanix.util.ThumborHelper", ReplenishView.class, getClass().getClassLoader());
    replenishmentManager = (Binding<ReplenishmentManager>) linker.requestBinding("com.beltanix.manager.ReplenishmentManager", ReplenishView.class, getClass().getClassLoader());
    variantAction = (Binding<VariantAction>) linker.requestBinding("com.beltanix.v2.ui.product.VariantAction", ReplenishView.class, getClass().getClassLoader());
    categoryManager = (Binding<CategoryManager>) linker.requestBinding("com.beltanix.v2.category.CategoryManager", ReplenishView.class, getClass().getClassLoader());
    productViewer = (Binding<ProductViewer>) linker.requestBinding("com.beltanix.v2.product.ProductViewer", ReplenishView.class, getClass().getClassLoader());
    userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", ReplenishView.class, getClass().getClassLoader());
    cartSharedManager = (Binding<CartSharedManager>) linker.requestBinding("com.beltanix.cartshared.CartSharedManager", ReplenishView.class, getClass().getClassLoader());
  }

  /**
   * Used internally to obtain dependencies for this Binding.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(presenter);
    injectMembersBindings.add(thumborHelper);
    injectMembersBindings.add(replenishmentManager);
    injectMembersBindings.add(variantAction);
    injectMembersBindings.add(categoryManager);
    injectMembersBindings.add(productViewer);
    injectMembersBindings.add(userManager);
    injectMembersBindings.add(cartSharedManager);
  }

  @Override public void injectMembers(ReplenishView object) {
    object.presenter = presenter.get();
    object.thumborHelper = thumborHelper.get();
    object.replenishmentManager = replenishmentManager.get();
    object.variantAction = variantAction.get();
    object.categoryManager = categoryManager.get();
    object.productViewer = productViewer.get();
    object.userManager = userManager.get();
    object.cartSharedManager = cartSharedManager.get();
  }
}
