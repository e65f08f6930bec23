/*
 * Describes BoxTopsRegisterActivity.Module to Dagger's runtime: which types it may inject and how
 * each of its four @Provides methods is reached. getBindings registers one adapter per provided
 * key. Each adapter holds the module instance, requests its parameter bindings in attach, reports
 * them as get-dependencies, and in get resolves them and calls the matching module method. The
 * flow adapter depends on the scope binding, and both presenter adapters depend on the scope and
 * flow bindings. Resolving a presenter therefore first obtains the flow, which in turn reads the
 * activity's scope.
 */
package com.beltanix.v2.ui.boxtops;

import com.beltanix.manager.BoxTopsManager;
import com.beltanix.user.UserManager;
import com.beltanix.util.StringFetcher;
import com.beltanix.v2.ViewPresenterScope;
import com.beltanix.v2.boxtops.BoxTopsRegisterFlow;
import com.beltanix.v2.boxtops.BoxTopsRegisterPersonalPresenter;
import com.beltanix.v2.boxtops.BoxTopsRegisterSchoolPresenter;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods and their transitive dependencies.
 */
public final class BoxTopsRegisterActivity$Module$$ModuleAdapter extends ModuleAdapter<BoxTopsRegisterActivity.Module> {
  /**
   * These "members/" keys mirror the injects list on the module annotation and name the types
   * whose fields this module's graph may fill.
   */
  private static final String[] INJECTS = {  "members/com.beltanix.v2.ui.boxtops.BoxTopsRegisterActivity", "members/com.beltanix.v2.ViewPresenterScope", "members/com.beltanix.v2.boxtops.BoxTopsRegisterFlow", "members/com.beltanix.v2.boxtops.BoxTopsRegisterSchoolPresenter", "members/com.beltanix.v2.ui.boxtops.BoxTopsRegisterSchoolView", "members/com.beltanix.v2.boxtops.BoxTopsRegisterPersonalPresenter", "members/com.beltanix.v2.ui.boxtops.BoxTopsRegisterPersonalView", };
  private static final Class<?>[] STATIC_INJECTIONS = {};
  private static final Class<?>[] INCLUDES = {};

  public BoxTopsRegisterActivity$Module$$ModuleAdapter() {
    // Arguments in order: module class, injectable keys, no static injections, does not override,
    // no includes, complete, not a library module.
    super(BoxTopsRegisterActivity.Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override
  public void getBindings(BindingsGroup map, BoxTopsRegisterActivity.Module module) {
    // Keys are fully qualified type names without qualifiers, the same strings the adapters below
    // pass to requestBinding.
    map.contributeProvidesBinding("com.beltanix.v2.ViewPresenterScope", new ProvidePresenterScopeProvidesAdapter(module));
    map.contributeProvidesBinding("com.beltanix.v2.boxtops.BoxTopsRegisterFlow", new ProvideRegisterFlowProvidesAdapter(module));
    map.contributeProvidesBinding("com.beltanix.v2.boxtops.BoxTopsRegisterSchoolPresenter", new ProvideSchoolPresenterProvidesAdapter(module));
    map.contributeProvidesBinding("com.beltanix.v2.boxtops.BoxTopsRegisterPersonalPresenter", new ProvidePersonalPresenterProvidesAdapter(module));
  }

  /**
   * A {@code Binding<ViewPresenterScope>} that injects the {@code @Provides ViewPresenterScope providePresenterScope()} method in {@code module}.
   */
  public static final class ProvidePresenterScopeProvidesAdapter extends ProvidesBinding<ViewPresenterScope> implements Provider<ViewPresenterScope> {
    private final BoxTopsRegisterActivity.Module module;

    public ProvidePresenterScopeProvidesAdapter(BoxTopsRegisterActivity.Module module) {
      // False makes this binding unscoped, so each request calls the module method again, which
      // returns whatever the activity's scope field holds at that moment.
      super("com.beltanix.v2.ViewPresenterScope", false, "com.beltanix.v2.ui.boxtops.BoxTopsRegisterActivity.Module", "providePresenterScope");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public ViewPresenterScope get() {
      return module.providePresenterScope();
    }

  }

  /**
   * A {@code Binding<BoxTopsRegisterFlow>} that injects the {@code @Provides @Singleton BoxTopsRegisterFlow provideRegisterFlow()} method in {@code module}.
   */
  public static final class ProvideRegisterFlowProvidesAdapter extends ProvidesBinding<BoxTopsRegisterFlow> implements Provider<BoxTopsRegisterFlow> {
    private final BoxTopsRegisterActivity.Module module;
    /**
     * Dependency bindings stay null until attach runs; get relies on the linker having attached
     * this adapter first.
     */
    private Binding<ViewPresenterScope> scope;
    private Binding<BoxTopsManager> boxTopsManager;
    private Binding<UserManager> userManager;
    private Binding<StringFetcher> fetcher;

    public ProvideRegisterFlowProvidesAdapter(BoxTopsRegisterActivity.Module module) {
      // True marks the binding singleton, so within one object graph the module method runs once
      // and later requests reuse its result.
      super("com.beltanix.v2.boxtops.BoxTopsRegisterFlow", true, "com.beltanix.v2.ui.boxtops.BoxTopsRegisterActivity.Module", "provideRegisterFlow");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public void attach(Linker linker) {
      scope = (Binding<ViewPresenterScope>) linker.requestBinding("com.beltanix.v2.ViewPresenterScope", BoxTopsRegisterActivity.Module.class, getClass().getClassLoader());
      boxTopsManager = (Binding<BoxTopsManager>) linker.requestBinding("com.beltanix.manager.BoxTopsManager", BoxTopsRegisterActivity.Module.class, getClass().getClassLoader());
      userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", BoxTopsRegisterActivity.Module.class, getClass().getClassLoader());
      fetcher = (Binding<StringFetcher>) linker.requestBinding("com.beltanix.util.StringFetcher", BoxTopsRegisterActivity.Module.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // All four go into getBindings, not injectMembersBindings, because they become module-method
      // arguments rather than injected fields.
      getBindings.add(scope);
      getBindings.add(boxTopsManager);
      getBindings.add(userManager);
      getBindings.add(fetcher);
    }

    @Override
    public BoxTopsRegisterFlow get() {
      // Arguments resolve in declaration order (scope, manager, user manager, fetcher), and each
      // get may itself construct objects.
      return module.provideRegisterFlow(scope.get(), boxTopsManager.get(), userManager.get(), fetcher.get());
    }

  }

  /**
   * A {@code Binding<BoxTopsRegisterSchoolPresenter>} that injects the {@code @Provides @Singleton BoxTopsRegisterSchoolPresenter provideSchoolPresenter()} method in {@code module}.
   */
  public static final class ProvideSchoolPresenterProvidesAdapter extends ProvidesBinding<BoxTopsRegisterSchoolPresenter> implements Provider<BoxTopsRegisterSchoolPresenter> {
    private final BoxTopsRegisterActivity.Module module;
    private Binding<ViewPresenterScope> scope;
    private Binding<BoxTopsRegisterFlow> flow;
    private Binding<StringFetcher> fetcher;

    public ProvideSchoolPresenterProvidesAdapter(BoxTopsRegisterActivity.Module module) {
      // Also singleton, so one school presenter per graph.
      super("com.beltanix.v2.boxtops.BoxTopsRegisterSchoolPresenter", true, "com.beltanix.v2.ui.boxtops.BoxTopsRegisterActivity.Module", "provideSchoolPresenter");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public void attach(Linker linker) {
      scope = (Binding<ViewPresenterScope>) linker.requestBinding("com.beltanix.v2.ViewPresenterScope", BoxTopsRegisterActivity.Module.class, getClass().getClassLoader());
      // The presenter receives the flow from this graph's singleton flow binding, so the school
      // and personal presenters in one graph share a single flow.
      flow = (Binding<BoxTopsRegisterFlow>) linker.requestBinding("com.beltanix.v2.boxtops.BoxTopsRegisterFlow", BoxTopsRegisterActivity.Module.class, getClass().getClassLoader());
      fetcher = (Binding<StringFetcher>) linker.requestBinding("com.beltanix.util.StringFetcher", BoxTopsRegisterActivity.Module.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(scope);
      getBindings.add(flow);
      getBindings.add(fetcher);
    }

    @Override
    public BoxTopsRegisterSchoolPresenter get() {
      // Resolving flow here may trigger provideRegisterFlow and its own four dependencies if no
      // flow exists yet.
      return module.provideSchoolPresenter(scope.get(), flow.get(), fetcher.get());
    }

  }

  /**
   * A {@code Binding<BoxTopsRegisterPersonalPresenter>} that injects the {@code @Provides @Singleton BoxTopsRegisterPersonalPresenter providePersonalPresenter()} method in {@code module}.
   */
  public static final class ProvidePersonalPresenterProvidesAdapter extends ProvidesBinding<BoxTopsRegisterPersonalPresenter> implements Provider<BoxTopsRegisterPersonalPresenter> {
    private final BoxTopsRegisterActivity.Module module;
    private Binding<ViewPresenterScope> scope;
    private Binding<BoxTopsRegisterFlow> flow;
    private Binding<StringFetcher> fetcher;

    public ProvidePersonalPresenterProvidesAdapter(BoxTopsRegisterActivity.Module module) {
      // Same singleton setting and dependency shape as the school presenter adapter; only the
      // module method differs.
      super("com.beltanix.v2.boxtops.BoxTopsRegisterPersonalPresenter", true, "com.beltanix.v2.ui.boxtops.BoxTopsRegisterActivity.Module", "providePersonalPresenter");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public void attach(Linker linker) {
      scope = (Binding<ViewPresenterScope>) linker.requestBinding("com.beltanix.v2.ViewPresenterScope", BoxTopsRegisterActivity.Module.class, getClass().getClassLoader());
      flow = (Binding<BoxTopsRegisterFlow>) linker.requestBinding("com.beltanix.v2.boxtops.BoxTopsRegisterFlow", BoxTopsRegisterActivity.Module.class, getClass().getClassLoader());
      fetcher = (Binding<StringFetcher>) linker.requestBinding("com.beltanix.util.StringFetcher", BoxTopsRegisterActivity.Module.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(scope);
      getBindings.add(flow);
      // Scope, flow and fetcher are all method arguments, hence get-dependencies only.
      getBindings.add(fetcher);
    }

    @Override
    public BoxTopsRegisterPersonalPresenter get() {
      // Both presenter adapters pass the same flow binding, so this presenter and the school
      // presenter drive the same flow instance.
      return module.providePersonalPresenter(scope.get(), flow.get(), fetcher.get());
    }

  }
}
