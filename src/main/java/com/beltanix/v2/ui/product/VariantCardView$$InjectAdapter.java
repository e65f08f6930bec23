/*
 * Connects VariantCardView to the dependency graph by field injection only. The linker first calls
 * attach to look up one binding per injected field, plus the CardView members binding.
 * getDependencies then reports all of them, and injectMembers copies each resolved value into the
 * view's package-private fields. attach must run before injectMembers, since every Binding field
 * is null until then.
 */
package com.beltanix.v2.ui.product;

import androidx.cardview.widget.CardView;

import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.util.ThumborHelper;
import com.beltanix.v2.product.ProductViewer;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Dagger's generated adapter class to do dependency injection
 */
public final class VariantCardView$$InjectAdapter extends Binding<VariantCardView> implements MembersInjector<VariantCardView> {
  private Binding<ProductViewer> productViewer;
  private Binding<ThumborHelper> thumborHelper;
  private Binding<CartSharedManager> cartSharedManager;
  private Binding<VariantAction> variantAction;
  private Binding<BXWarehouseManager> warehouseManager;
  private Binding<CardView> supertype;

  public VariantCardView$$InjectAdapter() {
    // The null provide key means this binding only injects members into an existing view and never
    // creates one; false marks it as not a singleton.
    super(null, "members/com.beltanix.v2.ui.product.VariantCardView", false, com.beltanix.v2.ui.product.VariantCardView.class);
  }

  @Override
  public void attach(Linker linker) {
    productViewer = (Binding<ProductViewer>) linker.requestBinding("com.beltanix.v2.product.ProductViewer", com.beltanix.v2.ui.product.VariantCardView.class, getClass().getClassLoader());
    thumborHelper = (Binding<ThumborHelper>) linker.requestBinding("com.beltanix.util.ThumborHelper", com.beltanix.v2.ui.product.VariantCardView.class, getClass().getClassLoader());
    cartSharedManager = (Binding<CartSharedManager>) linker.requestBinding("com.beltanix.cartshared.CartSharedManager", com.beltanix.v2.ui.product.VariantCardView.class, getClass().getClassLoader());
    variantAction = (Binding<VariantAction>) linker.requestBinding("com.beltanix.v2.ui.product.VariantAction", com.beltanix.v2.ui.product.VariantCardView.class, getClass().getClassLoader());
    warehouseManager = (Binding<BXWarehouseManager>) linker.requestBinding("com.beltanix.manager.BXWarehouseManager", com.beltanix.v2.ui.product.VariantCardView.class, getClass().getClassLoader());
    // The false flag lets the superclass key resolve even when CardView declares no @Inject
    // members, and the true flag marks it as a library binding.
    supertype = (Binding<CardView>) linker.requestBinding("members/androidx.cardview.widget.CardView", com.beltanix.v2.ui.product.VariantCardView.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All six are listed as members-injection dependencies and getBindings stays empty, matching
    // the null provide key.
    injectMembersBindings.add(productViewer);
    injectMembersBindings.add(thumborHelper);
    injectMembersBindings.add(cartSharedManager);
    injectMembersBindings.add(variantAction);
    injectMembersBindings.add(warehouseManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(com.beltanix.v2.ui.product.VariantCardView object) {
    object.productViewer = productViewer.get();
    object.thumborHelper = thumborHelper.get();
    object.cartSharedManager = cartSharedManager.get();
    object.variantAction = variantAction.get();
    object.warehouseManager = warehouseManager.get();
    // Superclass members are injected last, after this class's own fields.
    supertype.injectMembers(object);
  }

}
