/*
 * Describes the orders screen for the Screen framework: its layout, toolbar id, title and the
 * Dagger module for its view. The module gives YourOrdersView a YourOrdersPresenter.
 * providePresenter gets it from the ViewPresenterScope by passing a factory that builds one from
 * the service, string fetcher and bus.
 */
package com.beltanix.v2.ui.account.order;

import android.content.Context;

import com.beltanix.R;
import com.beltanix.network.retrofit.BoxedService;
import com.beltanix.util.StringFetcher;
import com.beltanix.v2.ViewPresenterScope;
import com.beltanix.v2.ui.Screen;

import dagger.Provides;

import de.greenrobot.event.EventBus;

import javax.inject.Singleton;

public class YourOrdersScreen implements Screen.WithModule, Screen.HasToolbar, Screen.HasTitle,
		Screen.FromLayout {

	@Override
	public Object module() {
		return new Module();
	}

	@Override public int screenToolbarId() {
		return R.id.toolbar;
	}

	@Override public String screenTitle(Context context) {
		return context.getString(R.string.home_menu_orders);
	}

	@Override public int screenLayout(Context context) {
		return R.layout.your_orders_view;
	}

	@dagger.Module(
			complete = false,
			injects = {
					YourOrdersView.class
			}
	)
	static class Module {
		@Provides
		@Singleton
		YourOrdersPresenter providePresenter(ViewPresenterScope scope,
		                                     final BoxedService boxedService,
		                                     final StringFetcher stringFetcher,
		                                     final EventBus bus) {
			return scope.getOrCreate(YourOrdersPresenter.class, () ->
					new YourOrdersPresenter(boxedService, stringFetcher, bus));
		}
	}
}
