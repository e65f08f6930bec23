/*
 * Fills HomeActivity's drawer, navigation view and content container from the views found under
 * the given source, and nulls them again in unbind. It runs when HomeActivity calls
 * ButterKnife.bind(this).
 */
package com.beltanix.v2.ui.home;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.ButterKnife;

import com.beltanix.R;

/**
 * Binds the views of a {@link HomeActivity} found through the given finder.
 */
public class HomeActivity$$ViewBinder<T extends HomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name if the layout lacks the id. A missing view
    // therefore surfaces at bind time rather than as a later null.
    view = finder.findRequiredView(source, R.id.drawer, "field 'drawer'");
    target.drawer = finder.castView(view, R.id.drawer, "field 'drawer'");
    view = finder.findRequiredView(source, R.id.drawerView, "field 'navigationView'");
    target.navigationView = finder.castView(view, R.id.drawerView, "field 'navigationView'");
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = finder.castView(view, R.id.container, "field 'container'");
  }

  @Override public void unbind(T target) {
    target.drawer = null;
    target.navigationView = null;
    target.container = null;
  }
}
