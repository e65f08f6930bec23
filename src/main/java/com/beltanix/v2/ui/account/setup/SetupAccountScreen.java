/*
 * Describes the setup-account page. screenLayout names the setup_account_view layout. module
 * supplies a Dagger module carrying the theme id given at construction, plus a provider that
 * builds a new SetupAccountPresenter on each request. The module leaves UserManager, CartManager
 * and StringFetcher to the graph it joins.
 */
package com.beltanix.v2.ui.account.setup;

import android.content.Context;

import androidx.annotation.NonNull;

import com.beltanix.R;
import com.beltanix.cart.CartManager;
import com.beltanix.user.UserManager;
import com.beltanix.util.StringFetcher;
import com.beltanix.v2.account.SetupAccountPresenter;
import com.beltanix.v2.ui.Screen;

import dagger.Provides;

import javax.inject.Named;

public class SetupAccountScreen implements Screen.FromLayout, Screen.WithModule {

	private final int themeId;

	public SetupAccountScreen(final int themeId) {
		this.themeId = themeId;
	}

	@Override
	public Object module() {
		// Returns a new Module on each call, and each one carries the same themeId.
		return new Module(themeId);
	}

	@Override
	public int screenLayout(@NonNull Context context) {
		return R.layout.setup_account_view;
	}

	@dagger.Module(complete = false, injects = {
			SetupAccountView.class,
	})
	static class Module {

		private final int themeId;

		Module(final int themeId) {
			this.themeId = themeId;
		}

		@Provides SetupAccountPresenter providePresenter(
				final UserManager userManager,
				final CartManager cartManager,
				final StringFetcher fetcher) {
			return new SetupAccountPresenter(userManager, cartManager, fetcher);
		}

		@Provides @Named("setup.account.theme") int provideTheme() {
			return themeId;
		}
	}
}
