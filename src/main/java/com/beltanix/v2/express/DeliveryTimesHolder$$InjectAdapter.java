package com.beltanix.v2.express;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

/**
 * A Factory implementation which delivers
 * instances of DeliveryTimesHolder by
 * obtaining an EventBus instance and passing it to
 * a new instance.
 */
public final class DeliveryTimesHolder$$InjectAdapter extends Binding<DeliveryTimesHolder> implements Provider<DeliveryTimesHolder> {

  // Constructor parameter bindings
  private Binding<EventBus> bus;

  /**
   * Creates a new DeliveryTimesHolder$$InjectAdapter
   * instance.
   */
  public DeliveryTimesHolder$$InjectAdapter() {
    // Registered under the class-name key and the members key. The true argument marks the binding
    // as a singleton.
    super("com.beltanix.v2.express.DeliveryTimesHolder", "members/com.beltanix.v2.express.DeliveryTimesHolder", true, DeliveryTimesHolder.class);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void attach(Linker linker) {
    // Looks up the EventBus binding by its class name.
    bus = (Binding<EventBus>)linker.requestBinding("de.greenrobot.event.EventBus", DeliveryTimesHolder.class, getClass().getClassLoader());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // EventBus is a constructor dependency, so it goes into getBindings.
    getBindings.add(bus);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public DeliveryTimesHolder get() {
    // Each call builds a new holder; keeping a single instance relies on the singleton flag passed
    // to super.
    return new DeliveryTimesHolder(bus.get());
  }

}
