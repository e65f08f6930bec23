/*
 * Describes CheckoutActivity.Module to Dagger and wraps each of its five @Provides methods in a
 * binding the graph can link. getBindings registers the adapters under their return-type keys, and
 * all of them share the one module instance. After attach has looked up an adapter's parameter
 * bindings, its get resolves fresh arguments and forwards them to the matching module method. The
 * flow and presenter adapters all depend on the ViewPresenterScope binding, and the three
 * presenters also depend on the CheckoutFlow binding, so the presenters can only be supplied when
 * the scope and flow bindings are present in the same graph.
 */
package com.beltanix.v2.ui.checkout;

import com.beltanix.user.UserManager;
import com.beltanix.util.PriceTemplate;
import com.beltanix.util.StringFetcher;
import com.beltanix.v2.ViewPresenterScope;
import com.beltanix.v2.checkout.CheckoutInfo;
import com.beltanix.v2.checkout.CheckoutManager;
import com.beltanix.v2.checkout.ComponentsRegistry;
import com.beltanix.v2.checkout.flow.CheckoutDeliveryPresenter;
import com.beltanix.v2.checkout.flow.CheckoutFlow;
import com.beltanix.v2.checkout.flow.CheckoutPaymentPresenter;
import com.beltanix.v2.checkout.flow.CheckoutSummaryPresenter;
import com.beltanix.v2.checkout.thirdpartybilling.GooglePayManager;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods and their details.
 */
public final class CheckoutActivity$Module$$ModuleAdapter extends ModuleAdapter<CheckoutActivity.Module> {
    /**
     * The "members/" keys name the types whose fields this module may inject. They mirror the
     * injects list on CheckoutActivity.Module and must change together with it.
     */
    private static final String[] INJECTS = { "members/com.beltanix.v2.ui.checkout.CheckoutActivity", "members/com.beltanix.v2.ViewPresenterScope", "members/com.beltanix.v2.checkout.flow.CheckoutFlow", "members/com.beltanix.v2.checkout.flow.CheckoutDeliveryPresenter", "members/com.beltanix.v2.checkout.flow.CheckoutPaymentPresenter", "members/com.beltanix.v2.checkout.flow.CheckoutSummaryPresenter", };
    /**
     * Both arrays are empty: the module injects no static fields and includes no other modules.
     */
    private static final Class<?>[] STATIC_INJECTIONS = { };
    private static final Class<?>[] INCLUDES = { };

    public CheckoutActivity$Module$$ModuleAdapter() {
        // Passes overrides false, complete true and library false, so these bindings cannot
        // replace existing keys in the graph.
        super(CheckoutActivity.Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
    }

    @Override
    public void getBindings(BindingsGroup map, CheckoutActivity.Module module) {
        map.contributeProvidesBinding("com.beltanix.v2.ViewPresenterScope", new ProvidePresenterScopeProvidesAdapter(module));
        map.contributeProvidesBinding("com.beltanix.v2.checkout.flow.CheckoutFlow", new ProvideCheckoutFlowProvidesAdapter(module));
        map.contributeProvidesBinding("com.beltanix.v2.checkout.flow.CheckoutDeliveryPresenter", new ProvideDeliveryPresenterProvidesAdapter(module));
        map.contributeProvidesBinding("com.beltanix.v2.checkout.flow.CheckoutPaymentPresenter", new ProvidePaymentPresenterProvidesAdapter(module));
        map.contributeProvidesBinding("com.beltanix.v2.checkout.flow.CheckoutSummaryPresenter", new ProvideSummaryPresenterProvidesAdapter(module));
    }

    /**
     * Provides a Dagger binding.
     */
    public static final class ProvidePresenterScopeProvidesAdapter extends ProvidesBinding<ViewPresenterScope> implements Provider<ViewPresenterScope> {
        /**
         * This adapter has no parameters to resolve, so it needs neither attach nor
         * getDependencies.
         */
        private final CheckoutActivity.Module module;

        public ProvidePresenterScopeProvidesAdapter(CheckoutActivity.Module module) {
            // The false argument leaves this binding unscoped, matching the lack of @Singleton on
            // providePresenterScope, so every request calls the module again. The last two strings
            // name the module and the method for error reports.
            super("com.beltanix.v2.ViewPresenterScope", false, "com.beltanix.v2.ui.checkout.CheckoutActivity.Module", "providePresenterScope");
            this.module = module;
            setLibrary(false);
        }

        @Override
        public ViewPresenterScope get() {
            // Returns whatever value the activity's activityScope field holds at the moment of the
            // call.
            return module.providePresenterScope();
        }

    }

    /**
     * Provides a Dagger binding.
     */
    public static final class ProvideCheckoutFlowProvidesAdapter extends ProvidesBinding<CheckoutFlow> implements Provider<CheckoutFlow> {
        /**
         * The module is fixed at construction. The four dependency bindings are set by attach and
         * are null before it runs.
         */
        private final CheckoutActivity.Module module;
        private Binding<ViewPresenterScope> scope;
        private Binding<CheckoutManager> checkoutManager;
        private Binding<UserManager> userManager;
        private Binding<StringFetcher> fetcher;

        public ProvideCheckoutFlowProvidesAdapter(CheckoutActivity.Module module) {
            // The true argument marks this binding a singleton, matching @Singleton on
            // provideCheckoutFlow, so the linker serves the first CheckoutFlow it gets for all
            // later requests in this graph.
            super("com.beltanix.v2.checkout.flow.CheckoutFlow", true, "com.beltanix.v2.ui.checkout.CheckoutActivity.Module", "provideCheckoutFlow");
            this.module = module;
            setLibrary(false);
        }

        /**
         * Looks up the four parameter bindings by type key and records the module class as the
         * requester.
         */
        @Override
        public void attach(Linker linker) {
            scope = (Binding<ViewPresenterScope>) linker.requestBinding("com.beltanix.v2.ViewPresenterScope", CheckoutActivity.Module.class, getClass().getClassLoader());
            checkoutManager = (Binding<CheckoutManager>) linker.requestBinding("com.beltanix.v2.checkout.CheckoutManager", CheckoutActivity.Module.class, getClass().getClassLoader());
            userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", CheckoutActivity.Module.class, getClass().getClassLoader());
            fetcher = (Binding<StringFetcher>) linker.requestBinding("com.beltanix.util.StringFetcher", CheckoutActivity.Module.class, getClass().getClassLoader());
        }

        /**
         * All four dependencies go into getBindings because they are passed as method arguments
         * and not injected into fields.
         */
        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(scope);
            getBindings.add(checkoutManager);
            getBindings.add(userManager);
            getBindings.add(fetcher);
        }

        @Override
        public CheckoutFlow get() {
            // Resolves every dependency at call time and passes them in provideCheckoutFlow's
            // parameter order: scope, manager, user manager, fetcher.
            return module.provideCheckoutFlow(scope.get(), checkoutManager.get(), userManager.get(), fetcher.get());
        }

    }

    /**
     * Provides a Dagger binding.
     */
    public static final class ProvideDeliveryPresenterProvidesAdapter extends ProvidesBinding<CheckoutDeliveryPresenter> implements Provider<CheckoutDeliveryPresenter> {
        /**
         * flow refers to the singleton CheckoutFlow binding, so this presenter and the activity
         * both receive the same flow instance within one graph.
         */
        private final CheckoutActivity.Module module;
        private Binding<ViewPresenterScope> scope;
        private Binding<CheckoutFlow> flow;
        private Binding<ComponentsRegistry> components;
        private Binding<StringFetcher> fetcher;
        private Binding<CheckoutInfo> checkoutInfo;

        public ProvideDeliveryPresenterProvidesAdapter(CheckoutActivity.Module module) {
            // A singleton binding, matching @Singleton on provideDeliveryPresenter, so the
            // presenter is created at most once per graph.
            super("com.beltanix.v2.checkout.flow.CheckoutDeliveryPresenter", true, "com.beltanix.v2.ui.checkout.CheckoutActivity.Module", "provideDeliveryPresenter");
            this.module = module;
            setLibrary(false);
        }

        /**
         * Requests the same scope, flow and fetcher keys as the other presenter adapters, and
         * additionally requests ComponentsRegistry and CheckoutInfo.
         */
        @Override
        public void attach(Linker linker) {
            scope = (Binding<ViewPresenterScope>) linker.requestBinding("com.beltanix.v2.ViewPresenterScope", CheckoutActivity.Module.class, getClass().getClassLoader());
            flow = (Binding<CheckoutFlow>) linker.requestBinding("com.beltanix.v2.checkout.flow.CheckoutFlow", CheckoutActivity.Module.class, getClass().getClassLoader());
            components = (Binding<ComponentsRegistry>) linker.requestBinding("com.beltanix.v2.checkout.ComponentsRegistry", CheckoutActivity.Module.class, getClass().getClassLoader());
            fetcher = (Binding<StringFetcher>) linker.requestBinding("com.beltanix.util.StringFetcher", CheckoutActivity.Module.class, getClass().getClassLoader());
            checkoutInfo = (Binding<CheckoutInfo>) linker.requestBinding("com.beltanix.v2.checkout.CheckoutInfo", CheckoutActivity.Module.class, getClass().getClassLoader());
        }

        /**
         * Five argument dependencies, all of them get-bindings.
         */
        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(scope);
            getBindings.add(flow);
            getBindings.add(components);
            getBindings.add(fetcher);
            getBindings.add(checkoutInfo);
        }

        @Override
        public CheckoutDeliveryPresenter get() {
            // The argument order follows provideDeliveryPresenter: scope, flow, components,
            // fetcher, checkoutInfo.
            return module.provideDeliveryPresenter(scope.get(), flow.get(), components.get(), fetcher.get(), checkoutInfo.get());
        }

    }

    /**
     * Provides a Dagger binding.
     */
    public static final class ProvidePaymentPresenterProvidesAdapter extends ProvidesBinding<CheckoutPaymentPresenter> implements Provider<CheckoutPaymentPresenter> {
        /**
         * Like the delivery adapter but without CheckoutInfo, because providePaymentPresenter
         * takes only four parameters.
         */
        private final CheckoutActivity.Module module;
        private Binding<ViewPresenterScope> scope;
        private Binding<CheckoutFlow> flow;
        private Binding<ComponentsRegistry> components;
        private Binding<StringFetcher> fetcher;

        public ProvidePaymentPresenterProvidesAdapter(CheckoutActivity.Module module) {
            // A singleton binding, matching @Singleton on providePaymentPresenter.
            super("com.beltanix.v2.checkout.flow.CheckoutPaymentPresenter", true, "com.beltanix.v2.ui.checkout.CheckoutActivity.Module", "providePaymentPresenter");
            this.module = module;
            setLibrary(false);
        }

        @Override
        public void attach(Linker linker) {
            scope = (Binding<ViewPresenterScope>) linker.requestBinding("com.beltanix.v2.ViewPresenterScope", CheckoutActivity.Module.class, getClass().getClassLoader());
            flow = (Binding<CheckoutFlow>) linker.requestBinding("com.beltanix.v2.checkout.flow.CheckoutFlow", CheckoutActivity.Module.class, getClass().getClassLoader());
            components = (Binding<ComponentsRegistry>) linker.requestBinding("com.beltanix.v2.checkout.ComponentsRegistry", CheckoutActivity.Module.class, getClass().getClassLoader());
            fetcher = (Binding<StringFetcher>) linker.requestBinding("com.beltanix.util.StringFetcher", CheckoutActivity.Module.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(scope);
            getBindings.add(flow);
            getBindings.add(components);
            getBindings.add(fetcher);
        }

        @Override
        public CheckoutPaymentPresenter get() {
            // Passes scope, flow, components and fetcher in the order the module method declares
            // them.
            return module.providePaymentPresenter(scope.get(), flow.get(), components.get(), fetcher.get());
        }

    }

    /**
     * Provides a Dagger binding.
     */
    public static final class ProvideSummaryPresenterProvidesAdapter extends ProvidesBinding<CheckoutSummaryPresenter> implements Provider<CheckoutSummaryPresenter> {
        /**
         * flow is declared before scope here because provideSummaryPresenter takes the flow as its
         * first parameter, unlike the other two presenters.
         */
        private final CheckoutActivity.Module module;
        private Binding<CheckoutFlow> flow;
        private Binding<ViewPresenterScope> scope;
        private Binding<CheckoutManager> checkoutManager;
        private Binding<StringFetcher> fetcher;
        private Binding<PriceTemplate> priceTemplate;
        private Binding<GooglePayManager> googlePayManager;

        public ProvideSummaryPresenterProvidesAdapter(CheckoutActivity.Module module) {
            // A singleton binding, matching @Singleton on provideSummaryPresenter.
            super("com.beltanix.v2.checkout.flow.CheckoutSummaryPresenter", true, "com.beltanix.v2.ui.checkout.CheckoutActivity.Module", "provideSummaryPresenter");
            this.module = module;
            setLibrary(false);
        }

        /**
         * Besides the flow, scope, manager and fetcher keys, this adapter needs PriceTemplate and
         * GooglePayManager from the graph.
         */
        @Override
        public void attach(Linker linker) {
            flow = (Binding<CheckoutFlow>) linker.requestBinding("com.beltanix.v2.checkout.flow.CheckoutFlow", CheckoutActivity.Module.class, getClass().getClassLoader());
            scope = (Binding<ViewPresenterScope>) linker.requestBinding("com.beltanix.v2.ViewPresenterScope", CheckoutActivity.Module.class, getClass().getClassLoader());
            checkoutManager = (Binding<CheckoutManager>) linker.requestBinding("com.beltanix.v2.checkout.CheckoutManager", CheckoutActivity.Module.class, getClass().getClassLoader());
            fetcher = (Binding<StringFetcher>) linker.requestBinding("com.beltanix.util.StringFetcher", CheckoutActivity.Module.class, getClass().getClassLoader());
            priceTemplate = (Binding<PriceTemplate>) linker.requestBinding("com.beltanix.util.PriceTemplate", CheckoutActivity.Module.class, getClass().getClassLoader());
            googlePayManager = (Binding<GooglePayManager>) linker.requestBinding("com.beltanix.v2.checkout.thirdpartybilling.GooglePayManager", CheckoutActivity.Module.class, getClass().getClassLoader());
        }

        /**
         * Six argument dependencies, all of them get-bindings.
         */
        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(flow);
            getBindings.add(scope);
            getBindings.add(checkoutManager);
            getBindings.add(fetcher);
            getBindings.add(priceTemplate);
            getBindings.add(googlePayManager);
        }

        @Override
        public CheckoutSummaryPresenter get() {
            // Resolves the six arguments in the module method's order, starting with flow and then
            // scope.
            return module.provideSummaryPresenter(flow.get(), scope.get(), checkoutManager.get(), fetcher.get(), priceTemplate.get(), googlePayManager.get());
        }

    }
}
