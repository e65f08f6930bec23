/*
 * Binds the eight view fields of BundleVariantItemView to children looked up by id in the given
 * source, in the ButterKnife ViewBinder form. Each field gets a required lookup and then a cast to
 * the field's declared type, with the quoted field name used in the error if a view is missing or
 * of the wrong type. unbind sets the same eight fields back to null.
 */
package com.beltanix.v2.ui.home.bundles;

import android.view.View;

import butterknife.ButterKnife;

import com.beltanix.R;

/**
 * ButterKnife.bind(this) in the view reaches this class, so the field names set here must match
 * the package-private fields of the target.
 */
public class BundleVariantItemView$$ViewBinder<T extends BundleVariantItemView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for each lookup; only the cast result is stored on the target.
    View view;
    view = finder.findRequiredView(source, R.id.bundle_variant_image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.bundle_variant_image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.name_text, "field 'nameText'");
    target.nameText = finder.castView(view, R.id.name_text, "field 'nameText'");
    view = finder.findRequiredView(source, R.id.branding_text, "field 'brandingText'");
    target.brandingText = finder.castView(view, R.id.branding_text, "field 'brandingText'");
    view = finder.findRequiredView(source, R.id.price, "field 'priceText'");
    target.priceText = finder.castView(view, R.id.price, "field 'priceText'");
    view = finder.findRequiredView(source, R.id.sale_price, "field 'salePriceText'");
    target.salePriceText = finder.castView(view, R.id.sale_price, "field 'salePriceText'");
    view = finder.findRequiredView(source, R.id.extended_info_text, "field 'extendedInfoText'");
    target.extendedInfoText = finder.castView(view, R.id.extended_info_text, "field 'extendedInfoText'");
    view = finder.findRequiredView(source, R.id.separator, "field 'separator'");
    target.separator = finder.castView(view, R.id.separator, "field 'separator'");
    view = finder.findRequiredView(source, R.id.quantity_text, "field 'quantityText'");
    target.quantityText = finder.castView(view, R.id.quantity_text, "field 'quantityText'");
  }

  /**
   * Drops the view references so the target no longer holds its children after unbinding.
   */
  @Override
  public void unbind(T target) {
    target.imageView = null;
    target.nameText = null;
    target.brandingText = null;
    target.priceText = null;
    target.salePriceText = null;
    target.extendedInfoText = null;
    target.separator = null;
    target.quantityText = null;
  }
}
