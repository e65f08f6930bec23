/*
 * Performs field injection for OrderDetailsView through Dagger's Binding and Linker scheme. The
 * linker first calls attach, which resolves each dependency by its string key. getDependencies
 * then reports those bindings so the graph can link and validate them. Finally, injectMembers
 * pulls a value from each binding into the view's package-visible fields and hands the same object
 * to the ContentViewAnimator members binding. injectMembers relies on attach having run, because
 * every binding field is null until then.
 */
package com.beltanix.v2.ui.account.order.details;

import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.gui.widget.ContentViewAnimator;
import com.beltanix.util.PriceTemplate;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class OrderDetailsView$$InjectAdapter extends Binding<OrderDetailsView> implements MembersInjector<OrderDetailsView> {
  private Binding<OrderDetailsPresenter> presenter;
  private Binding<CartSharedManager> cartSharedManager;
  private Binding<PriceTemplate> priceTemplate;
  private Binding<ContentViewAnimator> supertype;

  public OrderDetailsView$$InjectAdapter() {
    // A null provide key with a "members/" key makes this a members-only binding. It fills fields
    // on an existing instance and never constructs one. The false argument marks it as not a
    // singleton.
    super(null, "members/com.beltanix.v2.ui.account.order.details.OrderDetailsView", false, OrderDetailsView.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    presenter = (Binding<OrderDetailsPresenter>) linker.requestBinding("com.beltanix.v2.ui.account.order.details.OrderDetailsPresenter", OrderDetailsView.class, getClass().getClassLoader());
    cartSharedManager = (Binding<CartSharedManager>) linker.requestBinding("com.beltanix.cartshared.CartSharedManager", OrderDetailsView.class, getClass().getClassLoader());
    priceTemplate = (Binding<PriceTemplate>) linker.requestBinding("com.beltanix.util.PriceTemplate", OrderDetailsView.class, getClass().getClassLoader());
    // The "members/" prefix asks for the superclass's field-injection binding, not a provider of
    // ContentViewAnimator instances.
    supertype = (Binding<ContentViewAnimator>) linker.requestBinding("members/com.beltanix.gui.widget.ContentViewAnimator", OrderDetailsView.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(presenter);
    injectMembersBindings.add(cartSharedManager);
    injectMembersBindings.add(priceTemplate);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(OrderDetailsView object) {
    object.presenter = presenter.get();
    object.cartSharedManager = cartSharedManager.get();
    object.priceTemplate = priceTemplate.get();
    // Superclass fields are injected after this class's own three fields, through the same object.
    supertype.injectMembers(object);
  }
}
