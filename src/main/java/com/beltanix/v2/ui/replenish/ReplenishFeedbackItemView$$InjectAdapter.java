/*
 * Fills ReplenishFeedbackItemView's thumborHelper field from the object graph. attach looks up the
 * ThumborHelper binding, getDependencies reports it, and injectMembers copies its value into the
 * view. The null provide key means Dagger can inject a view that already exists but never
 * constructs one, which fits the class implementing MembersInjector and not Provider.
 */
package com.beltanix.v2.ui.replenish;

import com.beltanix.util.ThumborHelper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class ReplenishFeedbackItemView$$InjectAdapter extends Binding<ReplenishFeedbackItemView> implements MembersInjector<ReplenishFeedbackItemView> {
  private Binding<ThumborHelper> thumborHelper;

  public ReplenishFeedbackItemView$$InjectAdapter() {
    super(null, "members/com.beltanix.v2.ui.replenish.ReplenishFeedbackItemView", false, ReplenishFeedbackItemView.class);
  }

  @Override
  public void attach(Linker linker) {
    thumborHelper = (Binding<ThumborHelper>) linker.requestBinding("com.beltanix.util.ThumborHelper", ReplenishFeedbackItemView.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(thumborHelper);
  }

  @Override
  public void injectMembers(ReplenishFeedbackItemView object) {
    object.thumborHelper = thumborHelper.get();
  }

}
