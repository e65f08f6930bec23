/*
 * Wires NewsView's four bound fields to the views with the matching ids inside source, and routes
 * taps on the retry button to NewsView.retry. findRequiredView fails when an id is absent and
 * names the field in its message. unbind clears the same four fields, so NewsView no longer holds
 * those views.
 */
package com.beltanix.v2.ui.home.news;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class NewsView$$ViewBinder<T extends NewsView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.viewAnimator = finder.castView(finder.findRequiredView(source, R.id.view_animator, "field 'viewAnimator'"), R.id.view_animator, "field 'viewAnimator'");
    target.recycler = finder.castView(finder.findRequiredView(source, R.id.recycler, "field 'recycler'"), R.id.recycler, "field 'recycler'");
    target.errorView = finder.castView(finder.findRequiredView(source, R.id.error, "field 'errorView'"), R.id.error, "field 'errorView'");
    view = finder.findRequiredView(source, R.id.retry, "field 'retryButton' and method 'retry'");
    target.retryButton = finder.castView(view, R.id.retry, "field 'retryButton'");
    // The debouncing listener drops taps that follow another too closely, so rapid repeated taps
    // do not each call retry.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.retry();
      }
    });
  }

  @Override public void unbind(T target) {
    target.viewAnimator = null;
    target.recycler = null;
    target.errorView = null;
    target.retryButton = null;
  }
}
