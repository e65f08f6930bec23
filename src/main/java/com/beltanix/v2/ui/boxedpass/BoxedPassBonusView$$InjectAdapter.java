package com.beltanix.v2.ui.boxedpass;

import com.beltanix.cart.CartManager;
import com.beltanix.user.UserManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding representing {@code BoxedPassBonusView}'s members with injectable members.
 */
public final class BoxedPassBonusView$$InjectAdapter
    extends Binding<BoxedPassBonusView>
    implements MembersInjector<BoxedPassBonusView> {
  /**
   * Members-only binding: the view is built by inflation, so this injects into an existing
   * instance and never constructs one.
   */
  private Binding<CartManager> cartManager;
  private Binding<UserManager> userManager;

  /** Create a binding. */
  public BoxedPassBonusView$$InjectAdapter() {
    // Null provide key because this binding cannot create a BoxedPassBonusView, only fill its
    // fields.
    super(null, "members/com.beltanix.v2.ui.boxedpass.BoxedPassBonusView", false, BoxedPassBonusView.class);
  }

  /** Link the bindings together. */
  @Override public void attach(Linker linker) {
    cartManager = (Binding<CartManager>) linker.requestBinding("com.beltanix.cart.CartManager", BoxedPassBonusView.class, getClass().getClassLoader());
    userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", BoxedPassBonusView.class, getClass().getClassLoader());
  }

  /** Retrieve the injectable dependencies of this type. */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(cartManager);
    injectMembersBindings.add(userManager);
  }

  /** Inject the dependencies of {@code object}'s injectable members. */
  @Override public void injectMembers(BoxedPassBonusView object) {
    // Runs from Injector.inject in onFinishInflate, before any setUp call can read these managers.
    object.cartManager = cartManager.get();
    object.userManager = userManager.get();
  }
}
