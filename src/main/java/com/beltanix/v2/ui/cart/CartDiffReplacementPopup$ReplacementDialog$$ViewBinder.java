/*
 * Fills the replacement dialog's view fields from its inflated layout: the original-variant header
 * (container, image, brand, name, both extended-info lines) and the list of replacements. Each
 * lookup is required, so a layout without any of these ids fails at bind time. Unbind nulls every
 * field so the dialog keeps no stale view references once torn down.
 */
package com.beltanix.v2.ui.cart;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.beltanix.R;

public class CartDiffReplacementPopup$ReplacementDialog$$ViewBinder<T extends com.beltanix.v2.ui.cart.CartDiffReplacementPopup.ReplacementDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch reference is reused across lookups; each found view is cast to its field's type
    // before assignment.
    View view;
    view = finder.findRequiredView(source, R.id.variant_layout, "field 'variantLayout'");
    target.variantLayout = finder.castView(view, R.id.variant_layout, "field 'variantLayout'");
    view = finder.findRequiredView(source, R.id.variant_image, "field 'image'");
    target.image = finder.castView(view, R.id.variant_image, "field 'image'");
    view = finder.findRequiredView(source, R.id.variant_brand, "field 'brand'");
    target.brand = finder.castView(view, R.id.variant_brand, "field 'brand'");
    view = finder.findRequiredView(source, R.id.variant_name, "field 'name'");
    target.name = finder.castView(view, R.id.variant_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.variant_extended_info1, "field 'extendedInfo1'");
    target.extendedInfo1 = finder.castView(view, R.id.variant_extended_info1, "field 'extendedInfo1'");
    view = finder.findRequiredView(source, R.id.variant_extended_info2, "field 'extendedInfo2'");
    target.extendedInfo2 = finder.castView(view, R.id.variant_extended_info2, "field 'extendedInfo2'");
    view = finder.findRequiredView(source, R.id.recycler, "field 'recycler'");
    target.recycler = finder.castView(view, R.id.recycler, "field 'recycler'");
  }

  @Override
  public void unbind(T target) {
    // Clears exactly the seven fields that bind assigned.
    target.variantLayout = null;
    target.image = null;
    target.brand = null;
    target.name = null;
    target.extendedInfo1 = null;
    target.extendedInfo2 = null;
    target.recycler = null;
  }
}
