/*
 * Gives Dagger's runtime graph a way to fill a CartSharedPickerView's injected fields. attach
 * resolves bindings for the presenter, the cart-shared manager, the event bus and the
 * AppCompatSpinner supertype. getDependencies reports all four as members-injection dependencies.
 * injectMembers copies the three resolved instances into the view, then hands the same object to
 * the supertype binding. attach must run before injectMembers, because the binding fields stay
 * null until then.
 */
package com.beltanix.v2.ui.cartshared;

import androidx.appcompat.widget.AppCompatSpinner;

import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.v2.cartshared.CartSharedPickerPresenter;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

public final class CartSharedPickerView$$InjectAdapter extends Binding<CartSharedPickerView> implements MembersInjector<CartSharedPickerView> {
  private Binding<CartSharedPickerPresenter> presenter;
  private Binding<CartSharedManager> cartSharedManager;
  private Binding<EventBus> bus;
  private Binding<AppCompatSpinner> supertype;

  public CartSharedPickerView$$InjectAdapter() {
    super(null, "members/com.beltanix.v2.ui.cartshared.CartSharedPickerView", false, CartSharedPickerView.class);
  }

  @Override
  public void attach(Linker linker) {
    presenter = (Binding<CartSharedPickerPresenter>) linker.requestBinding("com.beltanix.v2.cartshared.CartSharedPickerPresenter", CartSharedPickerView.class, getClass().getClassLoader());
    cartSharedManager = (Binding<CartSharedManager>) linker.requestBinding("com.beltanix.cartshared.CartSharedManager", CartSharedPickerView.class, getClass().getClassLoader());
    bus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", CartSharedPickerView.class, getClass().getClassLoader());
    // Requested under a members/ key, so this binding injects the superclass's fields into an
    // existing object instead of providing a new spinner.
    supertype = (Binding<AppCompatSpinner>) linker.requestBinding("members/androidx.appcompat.widget.AppCompatSpinner", CartSharedPickerView.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(presenter);
    injectMembersBindings.add(cartSharedManager);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(CartSharedPickerView object) {
    object.presenter = presenter.get();
    object.cartSharedManager = cartSharedManager.get();
    object.bus = bus.get();
    // Superclass members are injected after the view's own three fields.
    supertype.injectMembers(object);
  }
}
