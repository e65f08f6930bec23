/*
 * Dagger members injector that fills the priceTemplate field of DeliveryTimesPopupView. attach
 * resolves the PriceTemplate binding through the linker, getDependencies reports it as a
 * members-injection dependency, and injectMembers copies the provided instance into the field.
 * attach therefore has to run before injectMembers.
 */
package com.beltanix.v2.express;

import com.beltanix.util.PriceTemplate;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A MembersInjector implementation which injects
 * a PriceTemplate instance into
 * DeliveryTimesPopupView instances.
 */
public final class DeliveryTimesPopupView$$InjectAdapter extends Binding<DeliveryTimesPopupView> implements MembersInjector<DeliveryTimesPopupView> {

  // Field bindings
  private Binding<PriceTemplate> priceTemplate;

  /**
   * Creates a new DeliveryTimesPopupView$$InjectAdapter
   * instance.
   */
  public DeliveryTimesPopupView$$InjectAdapter() {
    // The null provide key means this binding only injects members and never constructs the view;
    // false marks it as not a singleton.
    super(null, "members/com.beltanix.v2.express.DeliveryTimesPopupView", false, DeliveryTimesPopupView.class);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void attach(Linker linker) {
    priceTemplate = (Binding<PriceTemplate>)linker.requestBinding("com.beltanix.util.PriceTemplate", DeliveryTimesPopupView.class, getClass().getClassLoader());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(priceTemplate);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void injectMembers(DeliveryTimesPopupView object) {
    object.priceTemplate = priceTemplate.get();
  }

}
