/*
 * Tells the Dagger linker how to build a FavoriteAction. attach resolves the three constructor
 * dependencies by key, getDependencies reports them, and get builds a fresh instance from their
 * current values.
 */
package com.beltanix.v2.favorites;

import com.beltanix.manager.FavoritesManager;
import com.beltanix.user.UserManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code com.beltanix.v2.favorites.FavoriteAction}.
 */
public final class FavoriteAction$$InjectAdapter
        extends Binding<FavoriteAction>
        implements Provider<FavoriteAction> {
    private Binding<FavoritesManager> favoritesManager;
    private Binding<UserManager> userManager;
    private Binding<EventBus> bus;

    public FavoriteAction$$InjectAdapter() {
        // The false flag marks the binding as not singleton, and get constructs a new
        // FavoriteAction on every call.
        super("com.beltanix.v2.favorites.FavoriteAction", "members/com.beltanix.v2.favorites.FavoriteAction", false, FavoriteAction.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        favoritesManager = (Binding<FavoritesManager>) linker.requestBinding("com.beltanix.manager.FavoritesManager", FavoriteAction.class, getClass().getClassLoader());
        userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", FavoriteAction.class, getClass().getClassLoader());
        bus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", FavoriteAction.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Nothing goes into the members set, because every dependency is a constructor argument.
        getBindings.add(favoritesManager);
        getBindings.add(userManager);
        getBindings.add(bus);
    }

    @Override
    public FavoriteAction get() {
        return new FavoriteAction(favoritesManager.get(), userManager.get(), bus.get());
    }

}
