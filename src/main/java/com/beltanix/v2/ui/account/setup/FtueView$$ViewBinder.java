/*
 * Finds FtueView's image, heading and subheading in the inflated layout and assigns them, failing
 * with the quoted field name if an id is missing or a view has the wrong type; unbind clears all
 * three.
 */
package com.beltanix.v2.ui.account.setup;

import butterknife.ButterKnife;

import com.beltanix.R;

public class FtueView$$ViewBinder<T extends FtueView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.image = finder.castView(
        finder.findRequiredView(source, R.id.ftueImage, "field 'image'"),
        R.id.ftueImage, "field 'image'"
    );
    target.heading = finder.castView(
        finder.findRequiredView(source, R.id.ftueHeading, "field 'heading'"),
        R.id.ftueHeading, "field 'heading'"
    );
    target.subheading = finder.castView(
        finder.findRequiredView(source, R.id.ftueSubheading, "field 'subheading'"),
        R.id.ftueSubheading, "field 'subheading'"
    );
  }

  @Override public void unbind(T target) {
    target.image = null;
    target.heading = null;
    target.subheading = null;
  }
}
