/*
 * Binds the favorites container view into a FavoritesActivity: bind looks up
 * R.id.favoritesViewContainer in the source, casts it and assigns it, failing if the layout lacks
 * it, and unbind clears the field again.
 */
package com.beltanix.v2.ui.news;

import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.beltanix.R;

public class FavoritesActivity$$ViewBinder <T extends FavoritesActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.favoritesViewContainer, "field 'favoritesViewContainer'");
    target.favoritesViewContainer = finder.castView(view, R.id.favoritesViewContainer, "field 'favoritesViewContainer'");
  }

  @Override public void unbind(T target) {
    target.favoritesViewContainer = null;
  }
}
