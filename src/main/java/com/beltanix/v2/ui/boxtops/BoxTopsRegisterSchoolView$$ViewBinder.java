/*
 * Looks up the school search view's child views by resource id and casts each one into the
 * matching field. It also wires the keyboard action and the help-text click back to methods on the
 * view. bind runs after inflation, and unbind clears the same six fields so the target no longer
 * holds the views.
 */
package com.beltanix.v2.ui.boxtops;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;
import com.beltanix.gui.widget.ContentViewAnimator;
import com.google.android.material.textfield.TextInputLayout;

public class BoxTopsRegisterSchoolView$$ViewBinder<T extends com.beltanix.v2.ui.boxtops.BoxTopsRegisterSchoolView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when source has no view with this id, and the quoted text names the
    // field (and method) in that failure. castView fails the same way when the view has the wrong
    // type.
    view = finder.findRequiredView(source, R.id.searchterm_layout, "field 'searchTermLayout'");
    target.searchTermLayout = (TextInputLayout) finder.castView(view, R.id.searchterm_layout, "field 'searchTermLayout'");
    view = finder.findRequiredView(source, R.id.searchterm, "field 'searchTermView' and method 'onConfirmImeAction'");
    // The editor-action listener goes on this same view and passes on only the action id. The
    // view's return value tells the text field whether the action was handled, for example true
    // for Search.
    target.searchTermView = (EditText) finder.castView(view, R.id.searchterm, "field 'searchTermView'");
    ((TextView) view).setOnEditorActionListener(
      new TextView.OnEditorActionListener() {
        @Override public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
          return target.onConfirmImeAction(p1);
        }
      });
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = (ProgressBar) finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.helpText, "field 'helpTextView' and method 'helpTextClick'");
    target.helpTextView = (TextView) finder.castView(view, R.id.helpText, "field 'helpTextView'");
    // The debouncing listener ignores further clicks that arrive before the first one is handled,
    // so rapid taps call helpTextClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.helpTextClick();
        }
      });
    view = finder.findRequiredView(source, R.id.cva, "field 'viewAnimator'");
    target.viewAnimator = (ContentViewAnimator) finder.castView(view, R.id.cva, "field 'viewAnimator'");
    view = finder.findRequiredView(source, R.id.recycler, "field 'recycler'");
    target.recycler = (RecyclerView) finder.castView(view, R.id.recycler, "field 'recycler'");
  }

  @Override public void unbind(T target) {
    // Only the fields are cleared; the listeners set in bind stay attached to the views
    // themselves.
    target.searchTermLayout = null;
    target.searchTermView = null;
    target.progressBar = null;
    target.helpTextView = null;
    target.viewAnimator = null;
    target.recycler = null;
  }
}
