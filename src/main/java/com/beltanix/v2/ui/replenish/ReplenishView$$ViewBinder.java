/*
 * Binds ReplenishView's two views with ButterKnife: bind finds the recycler and progress views by
 * id in the source and casts them into the target's fields, and unbind sets both fields back to
 * null.
 */
package com.beltanix.v2.ui.replenish;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.gui.widget.CircularProgressView;

public class ReplenishView$$ViewBinder<T extends com.beltanix.v2.ui.replenish.ReplenishView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the quoted field name is used in that
    // error.
    view = finder.findRequiredView(source, R.id.recycler, "field 'recycler'");
    target.recycler = (RecyclerView) finder.castView(view, R.id.recycler, "field 'recycler'");
    view = finder.findRequiredView(source, R.id.progressbar, "field 'progressbar'");
    target.progressbar = (CircularProgressView) finder.castView(view, R.id.progressbar, "field 'progressbar'");
  }

  @Override public void unbind(T target) {
    target.recycler = null;
    target.progressbar = null;
  }
}
