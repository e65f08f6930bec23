/*
 * Binds the news container view into a NewsActivity: bind finds R.id.newsViewContainer in the
 * source, casts it and assigns it, failing if it is absent, and unbind sets the field back to
 * null.
 */
package com.beltanix.v2.ui.news;

import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.beltanix.R;

public class NewsActivity$$ViewBinder <T extends NewsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.newsViewContainer, "field 'newsViewContainer'");
    target.newsViewContainer = finder.castView(view, R.id.newsViewContainer, "field 'newsViewContainer'");
  }

  @Override public void unbind(T target) {
    target.newsViewContainer = null;
  }
}
