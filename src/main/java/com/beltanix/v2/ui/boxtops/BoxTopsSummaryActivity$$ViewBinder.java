/*
 * Connects BoxTopsSummaryActivity's view fields and click handlers to the views found in a given
 * source. bind looks up each id through the finder, casts the view to the field's type and stores
 * it on the target. Six of those views also get a click listener that forwards to the matching
 * activity method. unbind reverses only the field assignments, setting each one back to null.
 */
package com.beltanix.v2.ui.boxtops;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;
import com.beltanix.gui.widget.ContentViewAnimator;

public class BoxTopsSummaryActivity$$ViewBinder<T extends BoxTopsSummaryActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every view is required: if an id is absent from source, findRequiredView fails with the quoted
   * description, which names the field and, for clickable views, the handler method. A layout
   * missing any of these ids therefore cannot be bound.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    // castView converts the found view to the declared field type; a view of a different widget
    // class in the layout makes this step fail rather than storing a wrong type.
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.cva, "field 'viewAnimator'");
    target.viewAnimator = finder.castView(view, R.id.cva, "field 'viewAnimator'");
    view = finder.findRequiredView(source, R.id.view_unenrolled, "field 'viewUnenrolled'");
    target.viewUnenrolled = finder.castView(view, R.id.view_unenrolled, "field 'viewUnenrolled'");
    // The same view variable is reused for each lookup, so the listener below must be set before
    // view is reassigned by the next lookup.
    view = finder.findRequiredView(source, R.id.button_register, "field 'registerButton' and method 'registerButtonClick'");
    target.registerButton = finder.castView(view, R.id.button_register, "field 'registerButton'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // starts the registration screen once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        // target is final so the anonymous listener can capture it; the listener then holds the
        // activity for as long as the view holds the listener.
        target.registerButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.button_login, "field 'loginButton' and method 'loginButtonClick'");
    target.loginButton = finder.castView(view, R.id.button_login, "field 'loginButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.loginButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.status_unenrolled, "field 'statusUnenrolled'");
    target.statusUnenrolled = finder.castView(view, R.id.status_unenrolled, "field 'statusUnenrolled'");
    view = finder.findRequiredView(source, R.id.view_enrolled, "field 'viewEnrolled'");
    target.viewEnrolled = finder.castView(view, R.id.view_enrolled, "field 'viewEnrolled'");
    view = finder.findRequiredView(source, R.id.status_enrolled, "field 'statusEnrolled'");
    target.statusEnrolled = finder.castView(view, R.id.status_enrolled, "field 'statusEnrolled'");
    view = finder.findRequiredView(source, R.id.progress_enrolled, "field 'progressEnrolled'");
    target.progressEnrolled = finder.castView(view, R.id.progress_enrolled, "field 'progressEnrolled'");
    view = finder.findRequiredView(source, R.id.progress_school, "field 'progressSchool'");
    target.progressSchool = finder.castView(view, R.id.progress_school, "field 'progressSchool'");
    view = finder.findRequiredView(source, R.id.progress_min, "field 'progressMin'");
    target.progressMin = finder.castView(view, R.id.progress_min, "field 'progressMin'");
    view = finder.findRequiredView(source, R.id.progress_max, "field 'progressMax'");
    target.progressMax = finder.castView(view, R.id.progress_max, "field 'progressMax'");
    view = finder.findRequiredView(source, R.id.progress_current, "field 'progressCurrent'");
    target.progressCurrent = finder.castView(view, R.id.progress_current, "field 'progressCurrent'");
    // A TextView, not a Button, is made clickable here, so the whole text triggers unlinkClick,
    // not only the highlighted phrase the activity builds for it.
    view = finder.findRequiredView(source, R.id.text_unlink, "field 'unlinkEnrolled' and method 'unlinkClick'");
    target.unlinkEnrolled = finder.castView(view, R.id.text_unlink, "field 'unlinkEnrolled'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.unlinkClick();
      }
    });
    view = finder.findRequiredView(source, R.id.button_visit, "field 'visitButton' and method 'visitButtonClick'");
    target.visitButton = finder.castView(view, R.id.button_visit, "field 'visitButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.visitButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.button_earn, "field 'earnButton' and method 'earnButtonClick'");
    target.earnButton = finder.castView(view, R.id.button_earn, "field 'earnButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.earnButtonClick();
      }
    });
    // The retry button is bound like the others and, through retryButtonClick, starts the summary
    // fetch again.
    view = finder.findRequiredView(source, R.id.retry, "field 'retryButton' and method 'retryButtonClick'");
    target.retryButton = finder.castView(view, R.id.retry, "field 'retryButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.retryButtonClick();
      }
    });
  }

  /**
   * Only the seventeen fields are cleared; the views themselves and their click listeners are left
   * as they are.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.viewAnimator = null;
    target.viewUnenrolled = null;
    target.registerButton = null;
    target.loginButton = null;
    target.statusUnenrolled = null;
    target.viewEnrolled = null;
    target.statusEnrolled = null;
    target.progressEnrolled = null;
    target.progressSchool = null;
    target.progressMin = null;
    target.progressMax = null;
    target.progressCurrent = null;
    target.unlinkEnrolled = null;
    target.visitButton = null;
    target.earnButton = null;
    target.retryButton = null;
  }
}
