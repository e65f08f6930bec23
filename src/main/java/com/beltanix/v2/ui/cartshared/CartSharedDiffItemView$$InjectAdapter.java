/*
 * Performs field injection for CartSharedDiffItemView. attach asks the linker for the
 * FavoriteAction, ThumborHelper and UserManager bindings, and getDependencies lists them as
 * members-injection dependencies. injectMembers then assigns each resolved value straight into the
 * view's package-visible fields. attach must run first, or the binding fields are still null when
 * injectMembers reads them.
 */
package com.beltanix.v2.ui.cartshared;

import com.beltanix.user.UserManager;
import com.beltanix.util.ThumborHelper;
import com.beltanix.v2.favorites.FavoriteAction;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding of members for the field injections of an {@code Injectable} class.
 */
public final class CartSharedDiffItemView$$InjectAdapter extends Binding<CartSharedDiffItemView> implements MembersInjector<CartSharedDiffItemView> {
  private Binding<FavoriteAction> favoriteAction;
  private Binding<ThumborHelper> thumborHelper;
  private Binding<UserManager> userManager;

  public CartSharedDiffItemView$$InjectAdapter() {
    // The provide key is null and only a members key is given, so the graph can inject an existing
    // view but cannot construct one. The false flag means it is not a singleton.
    super(null, "members/com.beltanix.v2.ui.cartshared.CartSharedDiffItemView", false, CartSharedDiffItemView.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    favoriteAction = (Binding<FavoriteAction>) linker.requestBinding("com.beltanix.v2.favorites.FavoriteAction", CartSharedDiffItemView.class, getClass().getClassLoader());
    thumborHelper = (Binding<ThumborHelper>) linker.requestBinding("com.beltanix.util.ThumborHelper", CartSharedDiffItemView.class, getClass().getClassLoader());
    userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", CartSharedDiffItemView.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // These go into injectMembersBindings because they feed field injection, not a constructor.
    injectMembersBindings.add(favoriteAction);
    injectMembersBindings.add(thumborHelper);
    injectMembersBindings.add(userManager);
  }

  @Override
  public void injectMembers(CartSharedDiffItemView object) {
    // The assignment order has no effect, because each field is filled from its own binding.
    object.favoriteAction = favoriteAction.get();
    object.thumborHelper = thumborHelper.get();
    object.userManager = userManager.get();
  }
}
