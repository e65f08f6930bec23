/*
 * Links and supplies the two @Inject fields of CartSharedDiffReplacementPopup. attach must run
 * first: it asks the Linker for the ThumborHelper and VariantAction bindings by class-name key.
 * getDependencies then reports both as members dependencies, and injectMembers writes each
 * binding's get() result into the popup's package-visible fields.
 */
package com.beltanix.v2.ui.cartshared;

import com.beltanix.util.ThumborHelper;
import com.beltanix.v2.ui.product.VariantAction;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Dagger members injector for {@link CartSharedDiffReplacementPopup}.
 */
public final class CartSharedDiffReplacementPopup$$InjectAdapter extends Binding<CartSharedDiffReplacementPopup> implements MembersInjector<CartSharedDiffReplacementPopup> {
  private Binding<ThumborHelper> thumborHelper;
  private Binding<VariantAction> variantAction;

  public CartSharedDiffReplacementPopup$$InjectAdapter() {
    // With a null provide key and false as the singleton flag, this binding serves member
    // injection only, keyed by the members/ prefix plus the class name.
    super(null, "members/com.beltanix.v2.ui.cartshared.CartSharedDiffReplacementPopup", false, CartSharedDiffReplacementPopup.class);
  }

  @Override
  public void attach(Linker linker) {
    thumborHelper = (Binding<ThumborHelper>)linker.requestBinding("com.beltanix.util.ThumborHelper", CartSharedDiffReplacementPopup.class, getClass().getClassLoader());
    variantAction = (Binding<VariantAction>)linker.requestBinding("com.beltanix.v2.ui.product.VariantAction", CartSharedDiffReplacementPopup.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(thumborHelper);
    injectMembersBindings.add(variantAction);
  }

  @Override
  public void injectMembers(CartSharedDiffReplacementPopup object) {
    object.thumborHelper = thumborHelper.get();
    object.variantAction = variantAction.get();
  }
}
