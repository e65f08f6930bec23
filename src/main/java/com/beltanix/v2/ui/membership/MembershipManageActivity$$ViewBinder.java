/*
 * Connects three views from the activity's layout to its toolbar, recycler and footerText fields.
 * findRequiredView fails when an id is missing and castView fails when the view has another type,
 * and each error names the field.
 */
package com.beltanix.v2.ui.membership;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.beltanix.R;

public class MembershipManageActivity$$ViewBinder<T extends MembershipManageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = (View) finder.findRequiredView(source, R.id.recycler, "field 'recycler'");
    target.recycler = (RecyclerView) finder.castView(view, R.id.recycler, "field 'recycler'");
    view = (View) finder.findRequiredView(source, R.id.footer_text, "field 'footerText'");
    target.footerText = (TextView) finder.castView(view, R.id.footer_text, "field 'footerText'");
  }

  /**
   * Clears the same three fields so the activity stops referring to the views.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.recycler = null;
    target.footerText = null;
  }
}
