/*
 * Connects FabOwner.FabModule to the dagger.internal module machinery. It declares no injects,
 * static injections or includes, creates the module with its no-argument constructor, and
 * contributes one binding keyed by the FabOwner class name. That binding sends each get() to the
 * module's provideActionBarOwner().
 */
package com.beltanix.v2.ui.common;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

public final class FabOwner$FabModule$$ModuleAdapter extends ModuleAdapter<FabOwner.FabModule> {
  private static final String[] INJECTS = { };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public FabOwner$FabModule$$ModuleAdapter() {
    // The flags mark the module as not overriding, complete and a library module, matching its
    // library = true annotation.
    super(FabOwner.FabModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override
  public FabOwner.FabModule newModule() {
    return new FabOwner.FabModule();
  }

  @Override
  public void getBindings(BindingsGroup map, FabOwner.FabModule module) {
    map.contributeProvidesBinding("com.beltanix.v2.ui.common.FabOwner", new ProvideActionBarOwnerProvidesAdapter(module));
  }

  public static final class ProvideActionBarOwnerProvidesAdapter extends ProvidesBinding<FabOwner> implements Provider<FabOwner> {
    private final FabOwner.FabModule module;

    public ProvideActionBarOwnerProvidesAdapter(FabOwner.FabModule module) {
      // The true argument marks the binding as a singleton, so the graph keeps the first FabOwner
      // it obtains.
      super("com.beltanix.v2.ui.common.FabOwner", true, "com.beltanix.v2.ui.common.FabOwner.FabModule", "provideActionBarOwner");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public FabOwner get() {
      return module.provideActionBarOwner();
    }
  }
}
