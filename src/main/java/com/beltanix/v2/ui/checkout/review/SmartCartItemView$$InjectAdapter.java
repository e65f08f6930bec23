/*
 * Supplies SmartCartItemView's two injected fields, the URL helper and the smart cart. attach
 * resolves each binding by its fully qualified type name, getDependencies reports both, and
 * injectMembers assigns each binding's value. injectMembers therefore depends on attach having run
 * first.
 */
package com.beltanix.v2.ui.checkout.review;

import com.beltanix.util.ThumborHelper;
import com.beltanix.v2.checkout.SmartCart;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class SmartCartItemView$$InjectAdapter extends Binding<SmartCartItemView> implements MembersInjector<SmartCartItemView> {
  private Binding<ThumborHelper> thumborHelper;
  private Binding<SmartCart> smartCart;

  public SmartCartItemView$$InjectAdapter() {
    // With no provide key, this binding only fills in fields of an existing view, and false marks
    // it as not a singleton.
    super(null, "members/com.beltanix.v2.ui.checkout.review.SmartCartItemView", false, SmartCartItemView.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    thumborHelper = (Binding<ThumborHelper>) linker.requestBinding("com.beltanix.util.ThumborHelper", SmartCartItemView.class, getClass().getClassLoader());
    smartCart = (Binding<SmartCart>) linker.requestBinding("com.beltanix.v2.checkout.SmartCart", SmartCartItemView.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(thumborHelper);
    injectMembersBindings.add(smartCart);
  }

  @Override
  public void injectMembers(SmartCartItemView object) {
    object.thumborHelper = thumborHelper.get();
    object.smartCart = smartCart.get();
  }
}
