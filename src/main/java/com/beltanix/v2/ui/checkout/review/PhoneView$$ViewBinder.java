/*
 * Binds the phone text view of a PhoneView and sends taps on the edit-phone control to its edit
 * method; unbind clears only the phone field. bind fails if either required ID is absent or is of
 * the wrong type.
 */
package com.beltanix.v2.ui.checkout.review;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class PhoneView$$ViewBinder<T extends PhoneView> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.phone = (TextView) finder.castView(
        (View) finder.findRequiredView(
            source, R.id.phone, "field 'phone'"), R.id.phone, "field 'phone'");
    ((View) finder.findRequiredView(source, R.id.editPhone, "method 'edit'"))
        .setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.edit();
          }
        });
  }

  @Override
  public void unbind(T target) {
    target.phone = null;
  }
}
