/*
 * Fills the ReplacementDialog's seven view fields from the dialog's content. For each id it looks
 * the view up as required, so a missing view fails with the field name in its message, then casts
 * it to the field's type. unbind sets all seven back to null so the dialog keeps no view
 * references after it is gone.
 */
package com.beltanix.v2.ui.cartshared;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.beltanix.R;

public class CartSharedDiffReplacementPopup$ReplacementDialog$$ViewBinder<T extends com.beltanix.v2.ui.cartshared.CartSharedDiffReplacementPopup.ReplacementDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.variant_layout, "field 'variantLayout'");
    target.variantLayout = (LinearLayout) finder.castView(view, R.id.variant_layout, "field 'variantLayout'");
    // Ids and field names differ here: variant_image fills image, and variant_name fills name.
    view = finder.findRequiredView(source, R.id.variant_image, "field 'image'");
    target.image = (ImageView) finder.castView(view, R.id.variant_image, "field 'image'");
    view = finder.findRequiredView(source, R.id.variant_brand, "field 'brand'");
    target.brand = (TextView) finder.castView(view, R.id.variant_brand, "field 'brand'");
    view = finder.findRequiredView(source, R.id.variant_name, "field 'name'");
    target.name = (TextView) finder.castView(view, R.id.variant_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.variant_extended_info1, "field 'extendedInfo1'");
    target.extendedInfo1 = (TextView) finder.castView(view, R.id.variant_extended_info1, "field 'extendedInfo1'");
    view = finder.findRequiredView(source, R.id.variant_extended_info2, "field 'extendedInfo2'");
    target.extendedInfo2 = (TextView) finder.castView(view, R.id.variant_extended_info2, "field 'extendedInfo2'");
    // This recycler is the dialog's own field and is separate from the outer popup's recycler,
    // which this binder leaves untouched.
    view = finder.findRequiredView(source, R.id.recycler, "field 'recycler'");
    target.recycler = (RecyclerView) finder.castView(view, R.id.recycler, "field 'recycler'");
  }

  @Override public void unbind(T target) {
    target.variantLayout = null;
    target.image = null;
    target.brand = null;
    target.name = null;
    target.extendedInfo1 = null;
    target.extendedInfo2 = null;
    target.recycler = null;
  }
}
