/*
 * Connects the views of the inflated layout to CartSharedListActivity's fields and routes their
 * events to the activity's methods. bind looks up each view by id, casts it to the field's type
 * and stores it on the target. It then installs a touch listener on the recycler and click
 * listeners on the bottom and retry buttons. unbind clears the same fields, so the view fields can
 * only be used between the two calls.
 */
package com.beltanix.v2.ui.cartshared;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;
import com.beltanix.gui.widget.ContentViewAnimator;

public class CartSharedListActivity$$ViewBinder<T extends com.beltanix.v2.ui.cartshared.CartSharedListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at bind time when the id is missing from the layout, so every id
    // listed here must exist in the activity's content view.
    target.container = (ViewGroup) finder.castView((View) finder.findRequiredView(source, R.id.container, "field 'container'"), R.id.container, "field 'container'");
    target.toolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
    target.viewAnimator = (ContentViewAnimator) finder.castView((View) finder.findRequiredView(source, R.id.cva, "field 'viewAnimator'"), R.id.cva, "field 'viewAnimator'");
    // One looked-up view serves both as the recycler field and as the target of the touch
    // listener.
    view = (View) finder.findRequiredView(source, R.id.recycler, "field 'recycler' and method 'isRecyclerTouchDisabled'");
    target.recycler = (RecyclerView) finder.castView(view, R.id.recycler, "field 'recycler'");
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View p0, MotionEvent p1) {
        // Whatever the activity returns decides whether the touch is consumed. false lets the
        // RecyclerView scroll and deliver clicks as usual.
        return  target.isRecyclerTouchDisabled();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.bottom_button, "field 'bottomButton' and method 'bottomButtonClick'");
    target.bottomButton = (Button) finder.castView(view, R.id.bottom_button, "field 'bottomButton'");
    // DebouncingOnClickListener drops repeat clicks that arrive right after one has been handled,
    // so a quick double tap opens only one confirmation popup.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.bottomButtonClick();
      }
    });
    target.progressBar = (ProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'"), R.id.progressBar, "field 'progressBar'");
    view = (View) finder.findRequiredView(source, R.id.retry, "field 'retry' and method 'retry'");
    target.retry = (Button) finder.castView(view, R.id.retry, "field 'retry'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.retry();
      }
    });
  }

  /**
   * Only the fields are nulled. The listeners stay attached to the views and keep their reference
   * to the target.
   */
  @Override public void unbind(T target) {
    target.container = null;
    target.toolbar = null;
    target.viewAnimator = null;
    target.recycler = null;
    target.bottomButton = null;
    target.progressBar = null;
    target.retry = null;
  }
}
