/*
 * Lets the Dagger object graph use YourOrdersScreen.Module. It can create the module itself
 * through newModule and adds one binding that builds YourOrdersPresenter. The binding is linked
 * before use: attach requests the scope, service, string fetcher and bus bindings from the graph,
 * getDependencies reports them, and get() resolves each one and passes them to the module's
 * providePresenter.
 */
package com.beltanix.v2.ui.account.order;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

/**
 * Exposes the bindings of {@link YourOrdersScreen.Module} to the object graph.
 */
public final class YourOrdersScreen$Module$$ModuleAdapter extends ModuleAdapter<YourOrdersScreen.Module> {

		private static final String[] INJECTS = { "members/com.beltanix.v2.ui.account.order.YourOrdersView" };
		private static final Class<?>[] STATIC_INJECTIONS = { };
		private static final Class<?>[] INCLUDES = { };

		public YourOrdersScreen$Module$$ModuleAdapter() {
			// The complete flag is false, matching complete = false on the module, because the
			// four inputs of providePresenter come from bindings outside it.
			super(YourOrdersScreen.Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, false);
		}

		@Override public YourOrdersScreen.Module newModule() {
			return new YourOrdersScreen.Module();
		}

		@Override public void getBindings(BindingsGroup map, YourOrdersScreen.Module module) {
			map.contributeProvidesBinding("com.beltanix.v2.ui.account.order.YourOrdersPresenter", new ProvidePresenterProvidesAdapter(module));
		}

		/**
		 * A {@code @Provides} method binding adapter.
		 */
		public static final class ProvidePresenterProvidesAdapter extends ProvidesBinding<com.beltanix.v2.ui.account.order.YourOrdersPresenter> implements Provider<com.beltanix.v2.ui.account.order.YourOrdersPresenter> {
private final YourOrdersScreen.Module module;
private Binding<com.beltanix.v2.ViewPresenterScope> scope;
private Binding<com.beltanix.network.retrofit.BoxedService> boxedService;
private Binding<com.beltanix.util.StringFetcher> stringFetcher;
private Binding<EventBus> bus;

			public ProvidePresenterProvidesAdapter(YourOrdersScreen.Module module) {
				// true marks the binding as a singleton, matching @Singleton, so the graph keeps
				// the first presenter it gets from this binding.
				super("com.beltanix.v2.ui.account.order.YourOrdersPresenter", true, "com.beltanix.v2.ui.account.order.YourOrdersScreen.Module", "providePresenter");
				this.module = module;
				setLibrary(false);
			}

			@Override public void attach(Linker linker) {
				// These fields stay unset until attach runs, so get() depends on the graph calling
				// attach first.
				scope = (Binding<com.beltanix.v2.ViewPresenterScope>) linker.requestBinding("com.beltanix.v2.ViewPresenterScope", YourOrdersScreen.Module.class, getClass().getClassLoader());
				boxedService = (Binding<com.beltanix.network.retrofit.BoxedService>) linker.requestBinding("com.beltanix.network.retrofit.BoxedService", YourOrdersScreen.Module.class, getClass().getClassLoader());
				stringFetcher = (Binding<com.beltanix.util.StringFetcher>) linker.requestBinding("com.beltanix.util.StringFetcher", YourOrdersScreen.Module.class, getClass().getClassLoader());
				bus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", YourOrdersScreen.Module.class, getClass().getClassLoader());
			}

			/**
			 * Only the four provider inputs are reported; the binding injects no members of its
			 * own.
			 */
			@Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
				getBindings.add(scope);
				getBindings.add(boxedService);
				getBindings.add(stringFetcher);
				getBindings.add(bus);
			}

			@Override public com.beltanix.v2.ui.account.order.YourOrdersPresenter get() {
				// All four bindings are resolved on every call, even though only the factory
				// passed to the scope uses the last three.
				return module.providePresenter(scope.get(), boxedService.get(), stringFetcher.get(), bus.get());
			}
		}
	}
