package com.beltanix.v2.ui.cartshared;

import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.util.PriceTemplate;
import com.beltanix.v2.cartshared.CartSharedDetailsPresenter;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

/**
 * A binding representing view members that can be injected into.
 */
public final class CartSharedDetailsView$$InjectAdapter extends Binding<CartSharedDetailsView> implements MembersInjector<CartSharedDetailsView> {
  private Binding<CartSharedDetailsPresenter> presenter;
  private Binding<CartSharedManager> cartSharedManager;
  private Binding<PriceTemplate> priceTemplate;
  private Binding<EventBus> bus;

  public CartSharedDetailsView$$InjectAdapter() {
    // Members-only binding: no provide key and not a singleton. The view is created by layout
    // inflation, and this only fills its fields.
    super(null, "members/com.beltanix.v2.ui.cartshared.CartSharedDetailsView", false, CartSharedDetailsView.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override public void attach(Linker linker) {
    // Each field's binding is looked up by the injected type's fully qualified name. These keys
    // must match the types of the @Inject fields.
    presenter = (Binding<CartSharedDetailsPresenter>)linker.requestBinding("com.beltanix.v2.cartshared.CartSharedDetailsPresenter", CartSharedDetailsView.class, getClass().getClassLoader());
    cartSharedManager = (Binding<CartSharedManager>)linker.requestBinding("com.beltanix.cartshared.CartSharedManager", CartSharedDetailsView.class, getClass().getClassLoader());
    priceTemplate = (Binding<PriceTemplate>)linker.requestBinding("com.beltanix.util.PriceTemplate", CartSharedDetailsView.class, getClass().getClassLoader());
    bus = (Binding<EventBus>)linker.requestBinding("de.greenrobot.event.EventBus", CartSharedDetailsView.class, getClass().getClassLoader());
  }

  /**
   * Returns the binding's transitive dependencies.
   *
   * @param getBindings sets to which member bindings may be added
   * @param injectMembersBindings sets to which members-injected-only bindings may be added
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every dependency is members-injected only. None is provided to other bindings.
    injectMembersBindings.add(presenter);
    injectMembersBindings.add(cartSharedManager);
    injectMembersBindings.add(priceTemplate);
    injectMembersBindings.add(bus);
  }

  /**
   * Injects {@code CartSharedDetailsView} members into {@code object}.
   */
  @Override public void injectMembers(CartSharedDetailsView object) {
    // Writes the fields directly, so the @Inject fields must not be private.
    object.presenter = presenter.get();
    object.cartSharedManager = cartSharedManager.get();
    object.priceTemplate = priceTemplate.get();
    object.bus = bus.get();
  }
}
