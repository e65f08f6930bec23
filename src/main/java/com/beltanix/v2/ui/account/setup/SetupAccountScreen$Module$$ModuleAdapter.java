/*
 * Registers the two providers of SetupAccountScreen.Module with the Dagger graph. One builds a
 * SetupAccountPresenter from UserManager, CartManager and StringFetcher; the other gives the page
 * theme id under a Named qualifier. The presenter adapter resolves its three dependencies in
 * attach, reports them in getDependencies and reads them in get, so attach must run before get.
 * The module injects only SetupAccountView and is marked incomplete.
 */
package com.beltanix.v2.ui.account.setup;

import com.beltanix.cart.CartManager;
import com.beltanix.user.UserManager;
import com.beltanix.util.StringFetcher;
import com.beltanix.v2.account.SetupAccountPresenter;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for {@link SetupAccountScreen.Module}.
 */
public final class SetupAccountScreen$Module$$ModuleAdapter extends ModuleAdapter<SetupAccountScreen.Module> {
	private static final String[] INJECTS = { "members/com.beltanix.v2.ui.account.setup.SetupAccountView", };
	private static final Class<?>[] STATIC_INJECTIONS = { };
	private static final Class<?>[] INCLUDES = { };

	public SetupAccountScreen$Module$$ModuleAdapter() {
		// complete is false because UserManager, CartManager and StringFetcher must come from the
		// graph this module is added to, not from the module itself.
		super(SetupAccountScreen.Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false /*complete*/, false /*library*/);
	}

	@Override
	public void getBindings(BindingsGroup map, SetupAccountScreen.Module module) {
		map.contributeProvidesBinding("com.beltanix.v2.account.SetupAccountPresenter", new ProvidePresenterProvidesAdapter(module));
		// The int from provideTheme is keyed as a boxed Integer, and the Named qualifier is part
		// of that key. Only requests for Named setup.account.theme receive it, not plain Integer
		// requests.
		map.contributeProvidesBinding("@javax.inject.Named(value=setup.account.theme)/java.lang.Integer", new ProvideThemeProvidesAdapter(module));
	}

	/**
	 * Provides an instance of {@code int} suitable for use in the object graphs of {@link SetupAccountView}.
	 *
	 * @see com.beltanix.v2.ui.account.setup.SetupAccountScreen.Module#provideTheme()
	 */
	public static final class ProvideThemeProvidesAdapter extends ProvidesBinding<Integer> implements Provider<Integer> {
		private final SetupAccountScreen.Module module;

		public ProvideThemeProvidesAdapter(SetupAccountScreen.Module module) {
			// Not a singleton, so each get calls provideTheme again; it yields the themeId the
			// module was built with every time.
			super("@javax.inject.Named(value=setup.account.theme)/java.lang.Integer", NOT_SINGLETON, "com.beltanix.v2.ui.account.setup.SetupAccountScreen.Module", "provideTheme");
			this.module = module;
			setLibrary(false);
		}

		@Override
		public Integer get() {
			return module.provideTheme();
		}
	}

	/**
	 * Provides an instance of {@link com.beltanix.v2.account.SetupAccountPresenter} suitable for use in the object graphs of {@link SetupAccountView}.
	 *
	 * @see com.beltanix.v2.ui.account.setup.SetupAccountScreen.Module#providePresenter(com.beltanix.user.UserManager, com.beltanix.cart.CartManager, com.beltanix.util.StringFetcher)
	 */
	public static final class ProvidePresenterProvidesAdapter extends ProvidesBinding<SetupAccountPresenter> implements Provider<SetupAccountPresenter> {
		private final SetupAccountScreen.Module module;
		private Binding<UserManager> userManager;
		private Binding<CartManager> cartManager;
		private Binding<StringFetcher> fetcher;

		public ProvidePresenterProvidesAdapter(SetupAccountScreen.Module module) {
			// Not a singleton, so every injection of SetupAccountPresenter constructs a new
			// presenter through providePresenter.
			super("com.beltanix.v2.account.SetupAccountPresenter", NOT_SINGLETON, "com.beltanix.v2.ui.account.setup.SetupAccountScreen.Module", "providePresenter");
			this.module = module;
			setLibrary(false);
		}

		@Override
		public void attach(Linker linker) {
			// Each lookup names the module as the class that requires the binding, so a missing
			// binding is reported against this module.
			userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", SetupAccountScreen.Module.class, getClass().getClassLoader());
			cartManager = (Binding<CartManager>) linker.requestBinding("com.beltanix.cart.CartManager", SetupAccountScreen.Module.class, getClass().getClassLoader());
			fetcher = (Binding<StringFetcher>) linker.requestBinding("com.beltanix.util.StringFetcher", SetupAccountScreen.Module.class, getClass().getClassLoader());
		}

		@Override
		public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
			// All three are read by get, so they go in the get set rather than the members set.
			getBindings.add(userManager);
			getBindings.add(cartManager);
			getBindings.add(fetcher);
		}

		@Override
		public SetupAccountPresenter get() {
			return module.providePresenter(userManager.get(), cartManager.get(), fetcher.get());
		}
	}
}
