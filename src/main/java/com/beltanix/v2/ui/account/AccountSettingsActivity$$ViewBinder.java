/*
 * Connects the views of an AccountSettingsActivity layout to its fields and wires the save button
 * to savePressed. bind looks up each view by id in the given source and casts it to the field's
 * type. unbind clears those fields again.
 */
package com.beltanix.v2.ui.account;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class AccountSettingsActivity$$ViewBinder<T extends com.beltanix.v2.ui.account.AccountSettingsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from the source. The quoted description names
    // the field in that error, and castView uses it when the view has the wrong type.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.name_layout, "field 'nameLayout'");
    target.nameLayout = finder.castView(view, R.id.name_layout, "field 'nameLayout'");
    view = finder.findRequiredView(source, R.id.first_name, "field 'firstName'");
    target.firstName = finder.castView(view, R.id.first_name, "field 'firstName'");
    view = finder.findRequiredView(source, R.id.last_name, "field 'lastName'");
    target.lastName = finder.castView(view, R.id.last_name, "field 'lastName'");
    view = finder.findRequiredView(source, R.id.phone, "field 'phone'");
    target.phone = finder.castView(view, R.id.phone, "field 'phone'");
    view = finder.findRequiredView(source, R.id.save_progress, "field 'saveProgress'");
    target.saveProgress = finder.castView(view, R.id.save_progress, "field 'saveProgress'");
    // The save button is not kept in a field, so unbind leaves it and its listener untouched.
    view = finder.findRequiredView(source, R.id.save_button, "method 'savePressed'");
    // The debouncing listener drops rapid repeat clicks, which keeps a double tap from starting
    // two saves.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.savePressed();
      }
    });
  }

  /**
   * Only the seven view fields are nulled here, so the activity stops holding those views after
   * unbinding.
   */
  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.title = null;
    target.nameLayout = null;
    target.firstName = null;
    target.lastName = null;
    target.phone = null;
    target.saveProgress = null;
  }
}
