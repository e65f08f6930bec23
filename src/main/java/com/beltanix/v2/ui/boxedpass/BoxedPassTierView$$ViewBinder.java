/*
 * Binds BoxedPassTierView's four child-view fields by resource id and sends taps on the tier
 * button to buttonPressed. Every lookup is required, so a layout lacking any of these ids fails
 * inside bind.
 */
package com.beltanix.v2.ui.boxedpass;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class BoxedPassTierView$$ViewBinder<T extends BoxedPassTierView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // castView checks the found view against the field's type, which is LinearLayout here.
    view = (View) finder.findRequiredView(source, R.id.tier_dotted_view, "field 'dottedView'");
    target.dottedView = (LinearLayout) finder.castView(view, R.id.tier_dotted_view, "field 'dottedView'");
    view = (View) finder.findRequiredView(source, R.id.tier_label, "field 'tierLabel'");
    target.tierLabel = (TextView) finder.castView(view, R.id.tier_label, "field 'tierLabel'");
    view = (View) finder.findRequiredView(source, R.id.tier_badge_view, "field 'tierBadgeView'");
    target.tierBadgeView = (LinearLayout) finder.castView(view, R.id.tier_badge_view, "field 'tierBadgeView'");
    view = (View) finder.findRequiredView(source, R.id.tier_badge_label, "field 'tierBadgeLabel'");
    target.tierBadgeLabel = (TextView) finder.castView(view, R.id.tier_badge_label, "field 'tierBadgeLabel'");
    // The button is looked up only to attach its listener. No field holds it, which is why unbind
    // clears four fields.
    view = (View) finder.findRequiredView(source, R.id.tier_button, "method 'buttonPressed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonPressed();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Clears the field references only; the button's listener stays attached.
    target.dottedView = null;
    target.tierLabel = null;
    target.tierBadgeView = null;
    target.tierBadgeLabel = null;
  }
}
