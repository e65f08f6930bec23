/*
 * Connects the rows of a HelpView to its fields and click handlers. bind looks up each required
 * view by id in source and casts and stores it in the target. Six rows route clicks to
 * openWebView, the affiliates row routes to openUrl, and the contact-us view routes to
 * openContactForm. The envelope image is stored without a listener. unbind clears the eight stored
 * fields. Each lookup is required, so the inflated layout must contain every id, or binding fails.
 */
package com.beltanix.v2.ui.account.help;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class HelpView$$ViewBinder<T extends com.beltanix.v2.ui.account.help.HelpView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.help_how_it_works, "field 'howItWorks' and method 'openWebView'");
    target.howItWorks = finder.castView(view, R.id.help_how_it_works, "field 'howItWorks'");
    // Each listener passes the clicked view as p0; openWebView uses its tag and text to choose the
    // page and its title.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openWebView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.help_return, "field 'returnReplacement' and method 'openWebView'");
    target.returnReplacement = finder.castView(view, R.id.help_return, "field 'returnReplacement'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openWebView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.help_faq, "field 'faq' and method 'openWebView'");
    target.faq = finder.castView(view, R.id.help_faq, "field 'faq'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openWebView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.help_tos, "field 'tos' and method 'openWebView'");
    target.tos = finder.castView(view, R.id.help_tos, "field 'tos'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openWebView(p0);
      }
    });
    // This row goes to openUrl, which hands the address to BXIntentUtils.openUrl instead of
    // starting WebviewActivity.
    view = finder.findRequiredView(source, R.id.help_affiliates, "field 'affiliates' and method 'openUrl'");
    target.affiliates = finder.castView(view, R.id.help_affiliates, "field 'affiliates'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openUrl(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.help_privacy, "field 'privacy' and method 'openWebView'");
    target.privacy = finder.castView(view, R.id.help_privacy, "field 'privacy'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openWebView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.help_ccpa, "field 'ccpa' and method 'openWebView'");
    target.ccpa = finder.castView(view, R.id.help_ccpa, "field 'ccpa'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openWebView(p0);
      }
    });
    // The envelope image needs no listener; it is bound only so HelpView can change its
    // visibility.
    view = finder.findRequiredView(source, R.id.envelopeImageView, "field 'envelopeImageView'");
    target.envelopeImageView = finder.castView(view, R.id.envelopeImageView, "field 'envelopeImageView'");
    // The contact-us view is bound only for its click and is never stored in a field, so unbind
    // has nothing to clear for it; openContactForm takes no view argument.
    view = finder.findRequiredView(source, R.id.help_contact_us, "method 'openContactForm'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openContactForm();
      }
    });
  }

  /**
   * Clears the eight stored field references; the listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.howItWorks = null;
    target.returnReplacement = null;
    target.faq = null;
    target.tos = null;
    target.affiliates = null;
    target.privacy = null;
    target.ccpa = null;
    target.envelopeImageView = null;
  }
}
