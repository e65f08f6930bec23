/*
 * Binds a PromoItemView's code and display text views by resource id, and wires its remove button
 * to call remove() through a debouncing click listener.
 */
package com.beltanix.v2.ui.checkout.review;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class PromoItemView$$ViewBinder<T extends PromoItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.code = finder.castView((View) finder.findRequiredView(source, R.id.code, "field 'code'"), R.id.code, "field 'code'");
    target.display = finder.castView((View) finder.findRequiredView(source, R.id.display, "field 'display'"), R.id.display, "field 'display'");
    View view;
    view = finder.findRequiredView(source, R.id.remove, "method 'remove'");
    // The debouncing listener drops rapid repeat taps, so a double tap triggers remove() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.remove();
      }
    });
  }

  /**
   * Only the two field references are cleared; the remove button keeps its click listener.
   */
  @Override public void unbind(T target) {
    target.code = null;
    target.display = null;
  }
}
