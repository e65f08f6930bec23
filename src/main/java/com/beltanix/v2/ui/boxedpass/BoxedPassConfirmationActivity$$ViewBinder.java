/*
 * Butter Knife binder for BoxedPassConfirmationActivity. It fills the toolbar, tier label and
 * description label fields by id, failing if any of them is missing, and wires the shop button so
 * that a click calls startShoppingPressed. unbind clears the three fields but leaves the click
 * listener on the button.
 */
package com.beltanix.v2.ui.boxedpass;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class BoxedPassConfirmationActivity$$ViewBinder<T extends com.beltanix.v2.ui.boxedpass.BoxedPassConfirmationActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.toolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
    target.tierLabel = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tier_label, "field 'tierLabel'"), R.id.tier_label, "field 'tierLabel'");
    target.descriptionLabel = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.description_label, "field 'descriptionLabel'"), R.id.description_label, "field 'descriptionLabel'");
    ((View) finder.findRequiredView(source, R.id.shop_button, "method 'startShoppingPressed'")).setOnClickListener(
      new DebouncingOnClickListener() {
        // DebouncingOnClickListener ignores clicks that arrive before the previous one has been
        // released on the next frame, so a quick double tap runs startShoppingPressed only once.
        @Override public void doClick(
          View p0
        ) {
          target.startShoppingPressed();
        }
      });
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.tierLabel = null;
    target.descriptionLabel = null;
  }
}
