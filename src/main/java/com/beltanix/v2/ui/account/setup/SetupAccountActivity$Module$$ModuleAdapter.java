/*
 * Registers the activity module's single provider with the Dagger graph. getBindings adds a
 * ViewPresenterScope binding whose get delegates to Module.providePresenterScope. INJECTS lists
 * the types this module may inject, and the module is marked complete and not a library.
 */
package com.beltanix.v2.ui.account.setup;

import com.beltanix.v2.ViewPresenterScope;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for {@link SetupAccountActivity.Module}.
 */
public final class SetupAccountActivity$Module$$ModuleAdapter extends ModuleAdapter<SetupAccountActivity.Module> {
	private static final String[] INJECTS = { "members/com.beltanix.v2.ui.account.setup.SetupAccountActivity", "members/com.beltanix.v2.ViewPresenterScope", };
	private static final Class<?>[] STATIC_INJECTIONS = { };
	private static final Class<?>[] INCLUDES = { };

	public SetupAccountActivity$Module$$ModuleAdapter() {
		// The false argument means this module does not override bindings from the graph it is
		// added to.
		super(SetupAccountActivity.Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true /*complete*/, false /*library*/);
	}

	@Override
	public void getBindings(BindingsGroup map, SetupAccountActivity.Module module) {
		map.contributeProvidesBinding("com.beltanix.v2.ViewPresenterScope", new ProvidePresenterScopeProvidesAdapter(module));
	}

	/**
	 * Provides an instance of {@link com.beltanix.v2.ViewPresenterScope} suitable for use in the object graphs of {@link SetupAccountActivity}.
	 *
	 * @see com.beltanix.v2.ui.account.setup.SetupAccountActivity.Module#providePresenterScope()
	 */
	public static final class ProvidePresenterScopeProvidesAdapter extends ProvidesBinding<ViewPresenterScope> implements Provider<ViewPresenterScope> {
		private final SetupAccountActivity.Module module;

		public ProvidePresenterScopeProvidesAdapter(SetupAccountActivity.Module module) {
			// NOT_SINGLETON makes each get call providePresenterScope again, so every request
			// returns whatever the activity's activityScope field holds at that moment.
			super("com.beltanix.v2.ViewPresenterScope", NOT_SINGLETON, "com.beltanix.v2.ui.account.setup.SetupAccountActivity.Module", "providePresenterScope");
			this.module = module;
			setLibrary(false);
		}

		@Override
		public ViewPresenterScope get() {
			return module.providePresenterScope();
		}
	}
}
