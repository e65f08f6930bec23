/*
 * Binds the highlight section's title text view and its list view into the target as required
 * views, each looked up and cast by resource id. A missing id fails the bind with the quoted field
 * name in its message, and unbind clears both fields.
 */
package com.beltanix.v2.ui.home.category.featured;

import butterknife.ButterKnife;

import com.beltanix.R;

public class HomeFeaturedHighlightSection$$ViewBinder<T extends HomeFeaturedHighlightSection> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.thisWeekAtBoxedHighlightsTextView = finder.castView(finder.findRequiredView(source, R.id.thisWeekAtBoxedHighlightsTextView, "field 'thisWeekAtBoxedHighlightsTextView'"), R.id.thisWeekAtBoxedHighlightsTextView, "field 'thisWeekAtBoxedHighlightsTextView'");
    target.thisWeekAtBoxedRecycler = finder.castView(finder.findRequiredView(source, R.id.thisWeekAtBoxedRecycler, "field 'thisWeekAtBoxedRecycler'"), R.id.thisWeekAtBoxedRecycler, "field 'thisWeekAtBoxedRecycler'");
  }

  @Override public void unbind(T target) {
    target.thisWeekAtBoxedHighlightsTextView = null;
    target.thisWeekAtBoxedRecycler = null;
  }
}
