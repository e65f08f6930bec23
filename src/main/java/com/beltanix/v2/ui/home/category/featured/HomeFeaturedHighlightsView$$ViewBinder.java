/*
 * Binds the highlight row's image view and its title and subtitle text views into the target as
 * required views, looked up by resource id and cast to the field types. A missing view fails
 * binding and names the field in the error. unbind nulls all three fields so the target stops
 * referring to those views.
 */
package com.beltanix.v2.ui.home.category.featured;

import butterknife.ButterKnife;

import com.beltanix.R;

public class HomeFeaturedHighlightsView$$ViewBinder<T extends HomeFeaturedHighlightsView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.highlightsSectionImageView = finder.castView(finder.findRequiredView(source, R.id.highlightsSectionImageView, "field 'highlightsSectionImageView'"), R.id.highlightsSectionImageView, "field 'highlightsSectionImageView'");
    target.highlightsSectionTitleTextView = finder.castView(finder.findRequiredView(source, R.id.highlightsSectionTitleTextView, "field 'highlightsSectionTitleTextView'"), R.id.highlightsSectionTitleTextView, "field 'highlightsSectionTitleTextView'");
    target.highlightsSectionSubtitleTextView = finder.castView(finder.findRequiredView(source, R.id.highlightsSectionSubtitleTextView, "field 'highlightsSectionSubtitleTextView'"), R.id.highlightsSectionSubtitleTextView, "field 'highlightsSectionSubtitleTextView'");
  }

  @Override public void unbind(T target) {
    target.highlightsSectionImageView = null;
    target.highlightsSectionTitleTextView = null;
    target.highlightsSectionSubtitleTextView = null;
  }
}
