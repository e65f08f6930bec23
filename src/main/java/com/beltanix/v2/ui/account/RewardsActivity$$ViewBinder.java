package com.beltanix.v2.ui.account;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;
import com.beltanix.gui.widget.ContentViewAnimator;

/**
 * A class calling methods to bind the fields for a target class.
 *
 * @generated
 */
public class RewardsActivity$$ViewBinder<T extends RewardsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.viewAnimator = (ContentViewAnimator) finder.castView((View) finder.findRequiredView(source, R.id.cva, "field 'viewAnimator'"), R.id.cva, "field 'viewAnimator'");
    View view = (View) finder.findRequiredView(source, R.id.retry, "field 'retry' and method 'retry'");
    target.retry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.retry();
      }
    });
    target.recycler = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recycler, "field 'recycler'"), R.id.recycler, "field 'recycler'");
    target.errorMessage = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.error, "field 'errorMessage'"), R.id.error, "field 'errorMessage'");
  }

  @Override public void unbind(T target) {
    target.viewAnimator = null;
    target.retry = null;
    target.recycler = null;
    target.errorMessage = null;
  }
}
