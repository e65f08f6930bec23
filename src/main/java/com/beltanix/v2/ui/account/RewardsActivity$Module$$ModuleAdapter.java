package com.beltanix.v2.ui.account;

import com.beltanix.network.retrofit.BoxedService;
import com.beltanix.v2.account.RewardsPresenter;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * Module adapter for {@link RewardsActivity.Module}.
 *
 * @generated
 */
public final class RewardsActivity$Module$$ModuleAdapter extends ModuleAdapter<RewardsActivity.Module> {
  private static final String[] INJECTS = { "members/com.beltanix.v2.ui.account.RewardsActivity", };
  private static final Class<?>[] STATIC_INJECTIONS = {  };
  private static final Class<?>[] INCLUDES = {  };

  public RewardsActivity$Module$$ModuleAdapter() {
    super(RewardsActivity.Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override
  public void getBindings(BindingsGroup map, RewardsActivity.Module module) {
    map.contributeProvidesBinding("com.beltanix.v2.account.RewardsPresenter", new ProvidePresenterProvidesAdapter(module));
  }

  /**
   * Provides Dagger bindings
   * <p>
   * Note that this implementation does not support recursion. If a field's
   * type, either directly or indirectly, injects that field's declaring
   * class an error will be raised.
   *
   * @generated
   */
  public static final class ProvidePresenterProvidesAdapter extends ProvidesBinding<RewardsPresenter> implements Provider<RewardsPresenter> {
    private final RewardsActivity.Module module;

    private Binding<BoxedService> service;

    public ProvidePresenterProvidesAdapter(RewardsActivity.Module module) {
      super("com.beltanix.v2.account.RewardsPresenter", true, "com.beltanix.v2.ui.account.RewardsActivity.Module", "providePresenter");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public void attach(Linker linker) {
      service = (Binding<BoxedService>) linker.requestBinding("com.beltanix.network.retrofit.BoxedService", RewardsActivity.Module.class,
          getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(service);
    }

    @Override
    public RewardsPresenter get() {
      return module.providePresenter(service.get());
    }
  }
}
