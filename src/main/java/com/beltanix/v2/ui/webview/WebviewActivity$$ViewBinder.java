/*
 * Binds and releases the activity's web view for ButterKnife: bind finds the required view by its
 * id and casts it into the field, and unbind clears that field again.
 */
package com.beltanix.v2.ui.webview;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.beltanix.R;

public class WebviewActivity$$ViewBinder<T extends WebviewActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.myWebView, "field 'myWebView'");
    target.myWebView = finder.castView(view, R.id.myWebView, "field 'myWebView'");
  }

  @Override
  public void unbind(T target) {
    target.myWebView = null;
  }
}
