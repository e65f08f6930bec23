/*
 * Gives OrderDetailsVariantView its three injected collaborators through the Dagger 1 object
 * graph. attach asks the linker for one binding per dependency by its fully qualified type key.
 * getDependencies reports those bindings as members-injection dependencies. injectMembers copies
 * each binding's current value into the view's package-private fields. attach must run before
 * getDependencies or injectMembers, since the three binding fields stay null until then.
 */
package com.beltanix.v2.ui.account.order.details;

import com.beltanix.user.UserManager;
import com.beltanix.util.ThumborHelper;
import com.beltanix.v2.favorites.FavoriteAction;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code dagger.MembersInjector} implementation which injects the members of
 * {@link com.beltanix.v2.ui.account.order.details.OrderDetailsVariantView}.  This
 * class was created from the {@code @Inject}-annoted fields and methods in the
 * type of {@link com.beltanix.v2.ui.account.order.details.OrderDetailsVariantView}
 * and its supertypes.
 */
public final class OrderDetailsVariantView$$InjectAdapter extends Binding<OrderDetailsVariantView>
    implements MembersInjector<OrderDetailsVariantView> {
  /**
   * Each field holds the binding resolved in attach, not the collaborator itself; get() is called
   * only at injection time.
   */
  private Binding<FavoriteAction> favoriteAction;
  private Binding<ThumborHelper> thumborHelper;
  private Binding<UserManager> userManager;

  public OrderDetailsVariantView$$InjectAdapter() {
    // No provide key is given because this binding only injects members; the key carries the
    // "members/" prefix, and false marks it as not a singleton.
    super(null, "members/com.beltanix.v2.ui.account.order.details.OrderDetailsVariantView", false, OrderDetailsVariantView.class);
  }

  @Override
  public void attach(Linker linker) {
    // The key string must equal the dependency's fully qualified class name, and the view class is
    // passed as the requester for the linker's error reporting.
    favoriteAction = (Binding<FavoriteAction>) linker.requestBinding("com.beltanix.v2.favorites.FavoriteAction", OrderDetailsVariantView.class, getClass().getClassLoader());
    thumborHelper = (Binding<ThumborHelper>) linker.requestBinding("com.beltanix.util.ThumborHelper", OrderDetailsVariantView.class, getClass().getClassLoader());
    userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", OrderDetailsVariantView.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three go into the members-injection set rather than the get set, because they are
    // assigned to fields of an existing object.
    injectMembersBindings.add(favoriteAction);
    injectMembersBindings.add(thumborHelper);
    injectMembersBindings.add(userManager);
  }

  @Override
  public void injectMembers(OrderDetailsVariantView object) {
    object.favoriteAction = favoriteAction.get();
    object.thumborHelper = thumborHelper.get();
    object.userManager = userManager.get();
  }

}
