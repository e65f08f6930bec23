/*
 * Shows one variant of a bundle as a row: image, name, brand, extra info, price, optional sale
 * price and optional quantity. After XML inflation, onFinishInflate binds the child views and
 * injects dependencies. bindTo then fills every field from the entity and price template. A click
 * on the row opens a close-up popup of the variant image.
 */
package com.beltanix.v2.ui.home.bundles;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.dagger.Injector;
import com.beltanix.model.bundles.BXBundleVariantEntity;
import com.beltanix.model.variant.BXVariant;
import com.beltanix.util.PriceTemplate;
import com.bumptech.glide.Glide;

public class BundleVariantItemView extends LinearLayout {

  @Bind(R.id.bundle_variant_image) ImageView imageView;

  @Bind(R.id.name_text) TextView nameText;

  @Bind(R.id.branding_text) TextView brandingText;

  @Bind(R.id.extended_info_text) TextView extendedInfoText;

  @Bind(R.id.separator) TextView separator;

  @Bind(R.id.price) TextView priceText;

  @Bind(R.id.sale_price) TextView salePriceText;

  @Bind(R.id.quantity_text) TextView quantityText;

  /**
   * Reset on each bindTo so a recycled row never opens the popup of an earlier variant.
   */
  BundleImageCloseUpPopup popup;

  public BundleVariantItemView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // The children exist only once inflation has finished, so binding must follow
    // super.onFinishInflate and come before any bindTo call.
    ButterKnife.bind(this);
    Injector.inject(getContext(), this);
  }

  public void bindTo(BXBundleVariantEntity item, final PriceTemplate template, float salePricePercentage) {
    BXVariant variant = item.getVariant();

    double price = variant.getPrice();
    // The sale price is a percentage of the list price; for example, 80 and a price of 10.0 give
    // 8.0.
    double newPrice = salePricePercentage / 100.0F * price;

    // Each binding creates one popup on the first click and keeps it. A click while the popup is open
    // does nothing.
    popup = null;
    setOnClickListener((view) -> {
      if (popup == null) {
        // The popup is built lazily on the first click, using the variant captured by this
        // binding.
        popup = new BundleImageCloseUpPopup(getContext(), variant);
      }
      if (!popup.isShown()) {
        popup.show();
      }
    });

    // Assumes the variant has at least one image; the row uses the 512x400 size, and the popup
    // uses the largest one.
    Glide.with(imageView).load(variant.getImages().get(0).getR512x400()).into(imageView);
    nameText.setText(variant.getNameText());
    brandingText.setText(variant.getBrand());
    extendedInfoText.setText(variant.getExtendedInfo1());
    separator.setText("\uff65");
    priceText.setText(template.toString(price));

    // No sale is shown when the percentage is zero or below, or when it is 100 or above; for
    // example, 100 makes newPrice equal price, so the sale text is hidden and the strike-through
    // is cleared.
    if (salePricePercentage <= 0 || newPrice >= price) {
      salePriceText.setVisibility(GONE);
      priceText.setPaintFlags(0);
    } else {
      salePriceText.setVisibility(VISIBLE);
      priceText.setPaintFlags(salePriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }
    // The sale text is set even when hidden, so the view always holds the value for the current
    // variant.
    salePriceText.setText(template.toString(newPrice));

    int quantity = item.getQuantity();
    // A quantity of 1 or less hides the label; 3 shows the formatted quantity string.
    if (quantity > 1) {
      quantityText.setVisibility(VISIBLE);
      quantityText.setText(getContext().getString(R.string.bundle_variant_quantity, quantity));
    } else {
      quantityText.setVisibility(GONE);
    }
  }
}
