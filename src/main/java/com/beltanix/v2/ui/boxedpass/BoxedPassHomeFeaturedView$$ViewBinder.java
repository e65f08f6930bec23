/*
 * Points BoxedPassHomeFeaturedView's fields at child views found in source by resource id, and
 * sends taps on the dotted view to viewClicked. bind must run before the view's own setup code
 * reads these fields; unbind clears them but leaves the click listener on the view.
 */
package com.beltanix.v2.ui.boxedpass;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class BoxedPassHomeFeaturedView$$ViewBinder<T extends BoxedPassHomeFeaturedView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One lookup serves both the field and the click listener, so the description string names
    // both for the error raised when the id is missing.
    view = (View) finder.findRequiredView(source, R.id.dotted_view, "field 'dottedView' and method 'viewClicked'");
    target.dottedView = (LinearLayout) finder.castView(view, R.id.dotted_view, "field 'dottedView'");
    // The debouncing listener ignores a tap that follows too closely on one it has already passed
    // on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClicked();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.introducting_label, "field 'introducingLabel'");
    target.introducingLabel = (TextView) finder.castView(view, R.id.introducting_label, "field 'introducingLabel'");
    view = (View) finder.findRequiredView(source, R.id.description_label, "field 'descriptionLabel'");
    target.descriptionLabel = (TextView) finder.castView(view, R.id.description_label, "field 'descriptionLabel'");
    view = (View) finder.findRequiredView(source, R.id.link_label, "field 'linkLabel'");
    target.linkLabel = (TextView) finder.castView(view, R.id.link_label, "field 'linkLabel'");
  }

  @Override
  public void unbind(T target) {
    target.dottedView = null;
    target.introducingLabel = null;
    target.descriptionLabel = null;
    target.linkLabel = null;
  }
}
