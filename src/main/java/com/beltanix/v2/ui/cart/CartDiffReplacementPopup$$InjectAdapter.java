package com.beltanix.v2.ui.cart;

import com.beltanix.util.ThumborHelper;
import com.beltanix.v2.ui.product.VariantAction;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binding<CartDiffReplacementPopup>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Owning the dependency links between {@code CartDiffReplacementPopup} and its
 *     injected dependencies
 * <li>Being a {@code MembersInjector<CartDiffReplacementPopup>}; Dagger uses
 *     this interface to perform injection on instances of {@code CartDiffReplacementPopup}
 * </ul>
 */
public final class CartDiffReplacementPopup$$InjectAdapter extends Binding<CartDiffReplacementPopup> implements MembersInjector<CartDiffReplacementPopup> {
  private Binding<ThumborHelper> thumborHelper;
  private Binding<VariantAction> variantAction;

  /**
   * The members key with a null provide key makes this binding inject fields of existing instances
   * only; it never constructs a popup. false marks it as not a singleton.
   */
  public CartDiffReplacementPopup$$InjectAdapter() {
    super(null, "members/com.beltanix.v2.ui.cart.CartDiffReplacementPopup", false, com.beltanix.v2.ui.cart.CartDiffReplacementPopup.class);
  }

  @Override
  public void attach(Linker linker) {
    // Bindings are requested by type name. The popup class is passed as the requiring type for
    // dependency errors, and the class loader is used to load the classes.
    thumborHelper = (Binding<ThumborHelper>) linker.requestBinding("com.beltanix.util.ThumborHelper", com.beltanix.v2.ui.cart.CartDiffReplacementPopup.class, getClass().getClassLoader());
    variantAction = (Binding<VariantAction>) linker.requestBinding("com.beltanix.v2.ui.product.VariantAction", com.beltanix.v2.ui.cart.CartDiffReplacementPopup.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both dependencies are field injections, so they go into the members set rather than the get
    // set.
    injectMembersBindings.add(thumborHelper);
    injectMembersBindings.add(variantAction);
  }

  @Override
  public void injectMembers(CartDiffReplacementPopup object) {
    // Reached from Injector.inject in the popup's constructor. Each get() returns whatever its
    // binding supplies.
    object.thumborHelper = thumborHelper.get();
    object.variantAction = variantAction.get();
  }
}
