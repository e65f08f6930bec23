/*
 * Describes the favorites home screen: the layout it inflates and a Dagger module that injects
 * FavoritesView and ProductCardView and supplies their presenter.
 */
package com.beltanix.v2.ui.home.favorites;

import android.content.Context;

import com.beltanix.R;
import com.beltanix.manager.FavoritesManager;
import com.beltanix.v2.ViewPresenterScope;
import com.beltanix.v2.favorites.FavoriteProductsPresenter;
import com.beltanix.v2.ui.Screen;
import com.beltanix.v2.ui.product.ProductCardView;

import dagger.Provides;

import javax.inject.Singleton;

public final class FavoritesScreen implements Screen.FromLayout, Screen.WithModule {
	@Override public int screenLayout(Context context) {
		return R.layout.home_favorites_view;
	}

	@Override public Object module() {
		return new Module();
	}

	@dagger.Module(
			complete = false, // Depend on injector supplied bindings.
			injects = {
					FavoritesView.class,
					ProductCardView.class
			}
	)
	static class Module {
		// The presenter is taken from the view-presenter scope, so a presenter already created
		// there for this class is reused, not rebuilt.
		@Provides @Singleton FavoriteProductsPresenter providePresenter(ViewPresenterScope scope, final FavoritesManager favoritesManager) {
			// The lambda runs only when the scope must create the presenter, and it captures the
			// injected manager.
			return scope.getOrCreate(FavoriteProductsPresenter.class, () -> new FavoriteProductsPresenter(favoritesManager));
		}
	}
}
