/*
 * Lets the Dagger object graph use YourOrdersActivity.Module. It names the types the module may
 * inject and adds one binding that answers requests for ViewPresenterScope by calling the module's
 * providePresenterScope. The module instance is the one the activity passes to plus in onCreate,
 * which is how the binding reaches that activity's scope.
 */
package com.beltanix.v2.ui.account.order;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * Exposes the bindings of {@link YourOrdersActivity.Module} to the object graph.
 */
public final class YourOrdersActivity$Module$$ModuleAdapter extends ModuleAdapter<YourOrdersActivity.Module> {

		private static final String[] INJECTS = { "members/com.beltanix.v2.ui.account.order.YourOrdersActivity", "members/com.beltanix.v2.ViewPresenterScope" };
		private static final Class<?>[] STATIC_INJECTIONS = { };
		private static final Class<?>[] INCLUDES = { };

		public YourOrdersActivity$Module$$ModuleAdapter() {
			// The boolean arguments mark the module as not overriding, complete and not a library,
			// in the order Dagger 1's ModuleAdapter takes them.
			super(YourOrdersActivity.Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
		}

		@Override public void getBindings(BindingsGroup map, YourOrdersActivity.Module module) {
			map.contributeProvidesBinding("com.beltanix.v2.ViewPresenterScope", new ProvidePresenterScopeProvidesAdapter(module));
		}

		/**
		 * A {@code @Provides} method binding adapter.
		 */
		public static final class ProvidePresenterScopeProvidesAdapter extends ProvidesBinding<com.beltanix.v2.ViewPresenterScope> implements Provider<com.beltanix.v2.ViewPresenterScope> {
private final YourOrdersActivity.Module module;

			public ProvidePresenterScopeProvidesAdapter(YourOrdersActivity.Module module) {
				// false marks the binding as not a singleton, so each get() calls
				// providePresenterScope again and returns whatever the activity's scope field
				// holds at that moment.
				super("com.beltanix.v2.ViewPresenterScope", false, "com.beltanix.v2.ui.account.order.YourOrdersActivity.Module", "providePresenterScope");
				this.module = module;
				setLibrary(false);
			}

			@Override public com.beltanix.v2.ViewPresenterScope get() {
				return module.providePresenterScope();
			}
		}
	}
