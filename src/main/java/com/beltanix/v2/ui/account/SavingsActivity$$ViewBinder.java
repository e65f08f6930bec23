package com.beltanix.v2.ui.account;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.beltanix.R;

/**
 * A class calling methods to bind the fields for a target class.
 *
 * @generated
 */
public class SavingsActivity$$ViewBinder<T extends SavingsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.toolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
    target.savingsTexView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.text_view, "field 'savingsTexView'"), R.id.text_view, "field 'savingsTexView'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.savingsTexView = null;
  }
}
