/*
 * Looks up the contact-us button and the questions-and-comments text view in the source as
 * required views and casts them into the target's fields. It then routes button clicks to the
 * target's contactUSClicked. unbind nulls both fields so the target no longer refers to those
 * views.
 */
package com.beltanix.v2.ui.home.category.featured;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class HomeFeaturedContactUS$$ViewBinder<T extends HomeFeaturedContactUS> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.contactUSButton, "field 'contactUSButton' and method 'contactUSClicked'");
    target.contactUSButton = finder.castView(view, R.id.contactUSButton, "field 'contactUSButton'");
    // The debouncing listener ignores repeat clicks that land before it re-enables itself on the
    // main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.contactUSClicked();
      }
    });
    target.questionsAndCommentsTextView = finder.castView(finder.findRequiredView(source, R.id.questionsAndCommentsTextView, "field 'questionsAndCommentsTextView'"), R.id.questionsAndCommentsTextView, "field 'questionsAndCommentsTextView'");
  }

  @Override public void unbind(T target) {
    target.contactUSButton = null;
    target.questionsAndCommentsTextView = null;
  }
}
