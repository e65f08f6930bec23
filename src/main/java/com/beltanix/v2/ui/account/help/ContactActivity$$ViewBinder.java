/*
 * Connects the five contact rows of a ContactActivity to its fields and its single click handler.
 * bind looks up each required view by id in source, casts it and stores it in the matching target
 * field, then attaches a debouncing click listener that passes the clicked view to openMainClient.
 * unbind clears the same five fields. bind has to run after the activity's layout is set, because
 * each lookup is required and fails when its id is missing.
 */
package com.beltanix.v2.ui.account.help;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class ContactActivity$$ViewBinder<T extends com.beltanix.v2.ui.account.help.ContactActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description text is only used in the error raised when the lookup or cast fails, so it
    // names the field and method that depend on this id.
    view = finder.findRequiredView(source, R.id.contact_order, "field 'order' and method 'openMainClient'");
    target.order = finder.castView(view, R.id.contact_order, "field 'order'");
    // Every row forwards itself as p0, so one handler can tell the rows apart through the tags
    // ContactActivity stores on each view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openMainClient(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.contact_market_order, "field 'marketOrder' and method 'openMainClient'");
    target.marketOrder = finder.castView(view, R.id.contact_market_order, "field 'marketOrder'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openMainClient(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.contact_account, "field 'account' and method 'openMainClient'");
    target.account = finder.castView(view, R.id.contact_account, "field 'account'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openMainClient(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.contact_suggest_product, "field 'suggestProduct' and method 'openMainClient'");
    target.suggestProduct = finder.castView(view, R.id.contact_suggest_product, "field 'suggestProduct'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openMainClient(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.contact_other_concerns, "field 'otherConcerns' and method 'openMainClient'");
    target.otherConcerns = finder.castView(view, R.id.contact_other_concerns, "field 'otherConcerns'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openMainClient(p0);
      }
    });
  }

  /**
   * Only the field references are cleared; the click listeners set in bind stay attached to the
   * views.
   */
  @Override public void unbind(T target) {
    target.order = null;
    target.marketOrder = null;
    target.account = null;
    target.suggestProduct = null;
    target.otherConcerns = null;
  }
}
