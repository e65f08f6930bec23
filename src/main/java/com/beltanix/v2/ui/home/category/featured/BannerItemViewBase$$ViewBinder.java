/*
 * Fills a BannerItemViewBase's image, title and subtitle fields from its inflated children, and
 * sends clicks on the whole card to doClick. findRequiredView throws, naming the field, when an id
 * is missing, and castView casts the view to the field's type. unbind clears the same three
 * fields.
 */
package com.beltanix.v2.ui.home.category.featured;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

/**
 * An view injecter automatically created by ButterKnife.  Can be mixed in to base Views to
 * provide view injection.
 */
public class BannerItemViewBase$$ViewBinder<T extends com.beltanix.v2.ui.home.category.featured.BannerItemViewBase> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.image = finder.castView((View) finder.findRequiredView(source, R.id.image, "field 'image'"), R.id.image, "field 'image'");
    target.textViewTitle = finder.castView((View) finder.findRequiredView(source, R.id.textViewTitle, "field 'textViewTitle'"), R.id.textViewTitle, "field 'textViewTitle'");
    target.textViewSubtitle = finder.castView((View) finder.findRequiredView(source, R.id.textViewSubtitle, "field 'textViewSubtitle'"), R.id.textViewSubtitle, "field 'textViewSubtitle'");
    // The listener goes on the card itself, not on a child. DebouncingOnClickListener drops rapid
    // repeat taps.
    target.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.doClick(
            );
          }
        });
  }

  /**
   * Only the view fields are cleared; the card's click listener stays in place.
   */
  @Override public void unbind(T target) {
    target.image = null;
    target.textViewTitle = null;
    target.textViewSubtitle = null;
  }
}
