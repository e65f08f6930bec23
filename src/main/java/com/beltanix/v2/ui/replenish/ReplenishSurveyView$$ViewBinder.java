/*
 * Connects ReplenishSurveyView's fields to child views by id and sends clicks on the submit and
 * top-pick buttons to the view's own methods. bind does every lookup with findRequiredView, so a
 * layout that lacks any of these ids fails at bind time, and the string passed along names the
 * member in the error. unbind clears the six fields but leaves the two button listeners in place.
 */
package com.beltanix.v2.ui.replenish;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class ReplenishSurveyView$$ViewBinder<T extends ReplenishSurveyView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // castView checks that the found view has the field's type before it is assigned.
    view = finder.findRequiredView(source, R.id.survey_view, "field 'surveyView'");
    target.surveyView = finder.castView(view, R.id.survey_view, "field 'surveyView'");
    view = finder.findRequiredView(source, R.id.survey_options, "field 'surveyOptionLayout'");
    target.surveyOptionLayout = finder.castView(view, R.id.survey_options, "field 'surveyOptionLayout'");
    view = finder.findRequiredView(source, R.id.survey_label, "field 'surveyLabel'");
    target.surveyLabel = finder.castView(view, R.id.survey_label, "field 'surveyLabel'");
    // divider is a plain View, so it is assigned without a cast.
    view = finder.findRequiredView(source, R.id.divider, "field 'divider'");
    target.divider = view;
    view = finder.findRequiredView(source, R.id.top_pick_view, "field 'topPickView'");
    target.topPickView = finder.castView(view, R.id.top_pick_view, "field 'topPickView'");
    view = finder.findRequiredView(source, R.id.top_pick_label, "field 'topPickLabel'");
    target.topPickLabel = finder.castView(view, R.id.top_pick_label, "field 'topPickLabel'");
    view = finder.findRequiredView(source, R.id.survey_submit_button, "method 'submitPressed'");
    // DebouncingOnClickListener drops clicks that come in right after one it has just handled, so
    // a double tap calls submitPressed once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.submitPressed();
      }
    });
    view = finder.findRequiredView(source, R.id.top_pick_button, "method 'topPickPressed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.topPickPressed();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // The buttons are not fields, so nothing here clears their listeners.
    target.surveyView = null;
    target.surveyOptionLayout = null;
    target.surveyLabel = null;
    target.divider = null;
    target.topPickView = null;
    target.topPickLabel = null;
  }
}
