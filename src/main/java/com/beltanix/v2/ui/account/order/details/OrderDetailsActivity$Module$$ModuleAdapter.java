/*
 * Describes OrderDetailsActivity.Module to Dagger: the constructor registers the types this module
 * may inject, and getBindings adds two providers keyed by class name, one for ViewPresenterScope
 * and one for OrderDetailsPresenter. Each provider calls the matching method on the module
 * instance it was given. The presenter provider has its seven dependencies resolved in attach and
 * lists them in getDependencies. In get it reads each one and passes them to providePresenter in
 * its parameter order.
 */
package com.beltanix.v2.ui.account.order.details;

import com.beltanix.manager.ReplenishmentManager;
import com.beltanix.network.retrofit.BoxedService;
import com.beltanix.user.UserManager;
import com.beltanix.util.PriceTemplate;
import com.beltanix.util.ResourceFetcher;
import com.beltanix.util.StringFetcher;
import com.beltanix.v2.ViewPresenterScope;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

public final class OrderDetailsActivity$Module$$ModuleAdapter extends ModuleAdapter<OrderDetailsActivity.Module> {
  /**
   * The keys match the classes named in the module annotation's injects list, prefixed with
   * members/ as in the YourOrdersView binding.
   */
  private static final String[] INJECTS = { "members/com.beltanix.v2.ui.account.order.details.OrderDetailsActivity", "members/com.beltanix.v2.ui.account.order.details.OrderDetailsVariantView", "members/com.beltanix.v2.ui.account.order.details.OrderDetailsView", "members/com.beltanix.v2.ui.account.order.details.OrderDetailsSummary", "members/com.beltanix.v2.ViewPresenterScope", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public OrderDetailsActivity$Module$$ModuleAdapter() {
    super(OrderDetailsActivity.Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override
  public void getBindings(BindingsGroup map, OrderDetailsActivity.Module module) {
    // The string keys must equal the class names that other bindings request. For example, attach
    // below asks for com.beltanix.v2.ViewPresenterScope, which this first entry answers.
    map.contributeProvidesBinding("com.beltanix.v2.ViewPresenterScope", new ProvidePresenterScopeProvidesAdapter(module));
    map.contributeProvidesBinding("com.beltanix.v2.ui.account.order.details.OrderDetailsPresenter", new ProvidePresenterProvidesAdapter(module));
  }

  /**
   * A {@code Binding<T>} implementation which satisfies Dagger's
   * requirements for binding to an object graph but which delegates
   * its attach/inject to an underlying implementation.
   */
  public static final class ProvidePresenterScopeProvidesAdapter extends ProvidesBinding<ViewPresenterScope> implements Provider<ViewPresenterScope> {
    private final OrderDetailsActivity.Module module;

    public ProvidePresenterScopeProvidesAdapter(OrderDetailsActivity.Module module) {
      // NOT_SINGLETON means each get calls providePresenterScope again, so it returns whatever the
      // activity's scope field holds at that moment.
      super("com.beltanix.v2.ViewPresenterScope", NOT_SINGLETON, "com.beltanix.v2.ui.account.order.details.OrderDetailsActivity.Module", "providePresenterScope");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public ViewPresenterScope get() {
      return module.providePresenterScope();
    }
  }

  /**
   * A {@code Binding<T>} implementation which satisfies Dagger's
   * requirements for binding to an object graph but which delegates
   * its attach/inject to an underlying implementation.
   */
  public static final class ProvidePresenterProvidesAdapter extends ProvidesBinding<OrderDetailsPresenter> implements Provider<OrderDetailsPresenter> {
    private final OrderDetailsActivity.Module module;
    private Binding<ViewPresenterScope> scope;
    private Binding<BoxedService> service;
    private Binding<UserManager> userManager;
    private Binding<StringFetcher> fetcher;
    private Binding<ResourceFetcher> resourceFetcher;
    private Binding<PriceTemplate> priceTemplate;
    private Binding<ReplenishmentManager> replenishmentManager;

    public ProvidePresenterProvidesAdapter(OrderDetailsActivity.Module module) {
      // IS_SINGLETON lets Dagger keep the first presenter it builds in this graph, matching the
      // @Singleton on providePresenter.
      super("com.beltanix.v2.ui.account.order.details.OrderDetailsPresenter", IS_SINGLETON, "com.beltanix.v2.ui.account.order.details.OrderDetailsActivity.Module", "providePresenter");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // Each dependency is requested by key with the module class as requester, so a missing
      // binding is reported against this module. The scope request is answered by the provider
      // above.
      scope = (Binding<ViewPresenterScope>) linker.requestBinding("com.beltanix.v2.ViewPresenterScope", OrderDetailsActivity.Module.class, getClass().getClassLoader());
      service = (Binding<BoxedService>) linker.requestBinding("com.beltanix.network.retrofit.BoxedService", OrderDetailsActivity.Module.class, getClass().getClassLoader());
      userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", OrderDetailsActivity.Module.class, getClass().getClassLoader());
      fetcher = (Binding<StringFetcher>) linker.requestBinding("com.beltanix.util.StringFetcher", OrderDetailsActivity.Module.class, getClass().getClassLoader());
      resourceFetcher = (Binding<ResourceFetcher>) linker.requestBinding("com.beltanix.util.ResourceFetcher", OrderDetailsActivity.Module.class, getClass().getClassLoader());
      priceTemplate = (Binding<PriceTemplate>) linker.requestBinding("com.beltanix.util.PriceTemplate", OrderDetailsActivity.Module.class, getClass().getClassLoader());
      replenishmentManager = (Binding<ReplenishmentManager>) linker.requestBinding("com.beltanix.manager.ReplenishmentManager", OrderDetailsActivity.Module.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // All seven go into getBindings because they are arguments to a provider method rather than
      // fields injected into a member.
      getBindings.add(scope);
      getBindings.add(service);
      getBindings.add(userManager);
      getBindings.add(fetcher);
      getBindings.add(resourceFetcher);
      getBindings.add(priceTemplate);
      getBindings.add(replenishmentManager);
    }

    @Override
    public OrderDetailsPresenter get() {
      // Arguments are read in the same order as providePresenter declares them. Adding or
      // reordering a parameter there needs the same change in attach, in the fields and in this
      // call.
      return module.providePresenter(scope.get(), service.get(), userManager.get(), fetcher.get(), resourceFetcher.get(), priceTemplate.get(), replenishmentManager.get());
    }
  }
}
