/*
 * Supplies the Dagger members injection for FavoriteReplacementPopup. attach resolves the
 * ThumborHelper and FavoritesManager bindings through the Linker. getDependencies reports both as
 * members-injection dependencies, and injectMembers writes each binding's instance into the
 * popup's package-private fields. attach must run before injectMembers, because the binding fields
 * stay null until then.
 */
package com.beltanix.v2.favorites;

import com.beltanix.manager.FavoritesManager;
import com.beltanix.util.ThumborHelper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Injector for com.beltanix.v2.favorites.FavoriteReplacementPopup
 */
public final class FavoriteReplacementPopup$$InjectAdapter extends Binding<FavoriteReplacementPopup>
		implements MembersInjector<FavoriteReplacementPopup> {
	private Binding<FavoritesManager> favoritesManager;
	private Binding<ThumborHelper> thumborHelper;

	public FavoriteReplacementPopup$$InjectAdapter() {
		// The null provide key and the members/ key mean this binding only fills fields and never
		// constructs a popup. The false argument marks it as not a singleton.
		super(null, "members/com.beltanix.v2.favorites.FavoriteReplacementPopup", false, FavoriteReplacementPopup.class);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void attach(Linker linker) {
		thumborHelper = (Binding<ThumborHelper>) linker.requestBinding("com.beltanix.util.ThumborHelper", FavoriteReplacementPopup.class, getClass().getClassLoader());
		favoritesManager = (Binding<FavoritesManager>) linker.requestBinding("com.beltanix.manager.FavoritesManager", FavoriteReplacementPopup.class, getClass().getClassLoader());
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		injectMembersBindings.add(thumborHelper);
		injectMembersBindings.add(favoritesManager);
	}

	@Override
	public void injectMembers(FavoriteReplacementPopup object) {
		object.thumborHelper = thumborHelper.get();
		object.favoritesManager = favoritesManager.get();
	}
}
