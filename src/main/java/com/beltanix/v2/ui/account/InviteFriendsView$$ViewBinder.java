/*
 * Connects InviteFriendsView's layout children to its fields and click handlers using
 * ButterKnife's Finder. bind looks up each view by resource id and casts it into the matching
 * field. For three of the buttons it also attaches a debouncing click listener that calls a
 * handler method on the target. unbind nulls the same eight fields so the target no longer holds
 * its child views. Because every lookup uses findRequiredView, a layout that lacks any of these
 * ids fails during bind, and the quoted description names the field and method in the error.
 */
package com.beltanix.v2.ui.account;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class InviteFriendsView$$ViewBinder<T extends InviteFriendsView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.credit_text_view, "field 'creditTextView'");
    target.creditTextView = finder.castView(view, R.id.credit_text_view, "field 'creditTextView'");
    view = finder.findRequiredView(source, R.id.available_credit_view, "field 'availableCreditView'");
    target.availableCreditView = finder.castView(view, R.id.available_credit_view, "field 'availableCreditView'");
    view = finder.findRequiredView(source, R.id.how_it_works_view, "field 'howItWorksView'");
    target.howItWorksView = finder.castView(view, R.id.how_it_works_view, "field 'howItWorksView'");
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress_bar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.description_text_view, "field 'descriptionTextView'");
    target.descriptionTextView = finder.castView(view, R.id.description_text_view, "field 'descriptionTextView'");
    // One lookup serves both the shareCodeButton field and the onSendCodes listener, which is why
    // the description names both.
    view = finder.findRequiredView(source, R.id.send_codes, "field 'shareCodeButton' and method 'onSendCodes'");
    target.shareCodeButton = finder.castView(view, R.id.send_codes, "field 'shareCodeButton'");
    // The listener goes on the same view object that was just cast into the field.
    // DebouncingOnClickListener drops a tap that follows too quickly after another, so a handler
    // is not run twice from one burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSendCodes();
      }
    });
    // Both the code link and the copy button lead to the same clipboard copy in the view.
    view = finder.findRequiredView(source, R.id.code_link, "field 'codeButton' and method 'onCodeButton'");
    target.codeButton = finder.castView(view, R.id.code_link, "field 'codeButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCodeButton();
      }
    });
    view = finder.findRequiredView(source, R.id.copy_clipboard, "field 'copyClipboard' and method 'onCopyClipboard'");
    target.copyClipboard = finder.castView(view, R.id.copy_clipboard, "field 'copyClipboard'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCopyClipboard();
      }
    });
  }

  /**
   * Only the field references are cleared. The click listeners stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.creditTextView = null;
    target.availableCreditView = null;
    target.howItWorksView = null;
    target.progressBar = null;
    target.descriptionTextView = null;
    target.shareCodeButton = null;
    target.codeButton = null;
    target.copyClipboard = null;
  }
}
