/*
 * Performs member injection for FavoritesView: attach resolves the presenter binding and the
 * superclass members binding, and injectMembers assigns the presenter field and then lets
 * ContentViewAnimator's members be injected. Both bindings are reported as members-injection
 * dependencies so the linker resolves them before injection.
 */
package com.beltanix.v2.ui.home.favorites;

import com.beltanix.gui.widget.ContentViewAnimator;
import com.beltanix.v2.favorites.FavoriteProductsPresenter;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code dagger.MembersInjector} implementation for {@code FavoritesView}.
 */
public final class FavoritesView$$InjectAdapter extends Binding<FavoritesView> implements MembersInjector<FavoritesView> {
  private Binding<FavoriteProductsPresenter> presenter;
  private Binding<ContentViewAnimator> supertype;

  public FavoritesView$$InjectAdapter() {
    super(null, "members/com.beltanix.v2.ui.home.favorites.FavoritesView", false, FavoritesView.class);
  }

  @Override
  public void attach(Linker linker) {
    presenter = (Binding<FavoriteProductsPresenter>) linker.requestBinding("com.beltanix.v2.favorites.FavoriteProductsPresenter", FavoritesView.class, getClass().getClassLoader());
    // The two extra flags make the superclass binding optional and library-level, so a superclass
    // with nothing to inject does not fail linking.
    supertype = (Binding<ContentViewAnimator>) linker.requestBinding("members/com.beltanix.gui.widget.ContentViewAnimator", FavoritesView.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(presenter);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(FavoritesView object) {
    object.presenter = presenter.get();
    // Superclass members are injected after the subclass field, covering fields declared in
    // ContentViewAnimator.
    supertype.injectMembers(object);
  }
}
