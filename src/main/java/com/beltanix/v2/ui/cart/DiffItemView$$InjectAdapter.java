/*
 * Supplies Dagger member injection for DiffItemView. attach resolves bindings by their key strings
 * for the favorite action, the image URL helper and the user manager. getDependencies reports
 * those bindings so the graph can link and check them, and injectMembers copies their current
 * instances into the view's fields. attach must run before injectMembers, because the binding
 * fields stay null until then.
 */
package com.beltanix.v2.ui.cart;

import com.beltanix.user.UserManager;
import com.beltanix.util.ThumborHelper;
import com.beltanix.v2.favorites.FavoriteAction;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class DiffItemView$$InjectAdapter extends Binding<DiffItemView> implements MembersInjector<DiffItemView> {
  private Binding<FavoriteAction> favoriteAction;
  private Binding<ThumborHelper> thumborHelper;
  private Binding<UserManager> userManager;

  public DiffItemView$$InjectAdapter() {
    // The null provide key together with the members/ key makes this a members-only binding, and
    // false marks it as not a singleton.
    super(null, "members/com.beltanix.v2.ui.cart.DiffItemView", false, DiffItemView.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    favoriteAction = (Binding<FavoriteAction>) linker.requestBinding("com.beltanix.v2.favorites.FavoriteAction", DiffItemView.class, getClass().getClassLoader());
    thumborHelper = (Binding<ThumborHelper>) linker.requestBinding("com.beltanix.util.ThumborHelper", DiffItemView.class, getClass().getClassLoader());
    userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", DiffItemView.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(favoriteAction);
    injectMembersBindings.add(thumborHelper);
    injectMembersBindings.add(userManager);
  }

  @Override
  public void injectMembers(DiffItemView object) {
    object.favoriteAction = favoriteAction.get();
    object.thumborHelper = thumborHelper.get();
    object.userManager = userManager.get();
  }
}
