/*
 * Connects ProductCardView's layout children to its fields and click handlers through
 * ButterKnife's Finder. bind() looks up each required view by id and casts it to the field's type.
 * For six children, and for the card itself, it also installs a DebouncingOnClickListener that
 * forwards to a handler method on the view. unbind() nulls every field assigned here.
 * ProductCardView calls ButterKnife.bind in onFinishInflate, so all of these ids must exist in its
 * inflated layout or binding fails.
 */
package com.beltanix.v2.ui.product;

import android.view.View;

import butterknife.ButterKnife;

import com.beltanix.R;

public class ProductCardView$$ViewBinder<T extends com.beltanix.v2.ui.product.ProductCardView> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws, including the quoted description, when an id is missing. A layout
   * lacking any of these ids therefore fails here rather than producing a null field later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // No castView is needed because the field is a plain View.
    target.standardView = finder.findRequiredView(source, R.id.standard_view, "field 'standardView'");
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    // castView casts the found view to the field's declared type and reports the description if
    // the type does not match.
    target.image = finder.castView(view, R.id.image, "field 'image'");
    view = finder.findRequiredView(source, R.id.brand_name, "field 'brandName'");
    target.brandName = finder.castView(view, R.id.brand_name, "field 'brandName'");
    view = finder.findRequiredView(source, R.id.regular_price_layout, "field 'regularPriceLayout'");
    target.regularPriceLayout = finder.castView(view, R.id.regular_price_layout, "field 'regularPriceLayout'");
    view = finder.findRequiredView(source, R.id.sale_price_layout, "field 'salePriceLayout'");
    target.salePriceLayout = finder.castView(view, R.id.sale_price_layout, "field 'salePriceLayout'");
    view = finder.findRequiredView(source, R.id.extended_info, "field 'extendedInfo'");
    target.extendedInfo = finder.castView(view, R.id.extended_info, "field 'extendedInfo'");
    view = finder.findRequiredView(source, R.id.product_price, "field 'productPrice'");
    target.productPrice = finder.castView(view, R.id.product_price, "field 'productPrice'");
    view = finder.findRequiredView(source, R.id.product_standard_price, "field 'productStandardPrice'");
    target.productStandardPrice = finder.castView(view, R.id.product_standard_price, "field 'productStandardPrice'");
    view = finder.findRequiredView(source, R.id.product_sale_price, "field 'productSalePrice'");
    target.productSalePrice = finder.castView(view, R.id.product_sale_price, "field 'productSalePrice'");
    view = finder.findRequiredView(source, R.id.actions_container, "field 'actionContainer'");
    target.actionContainer = finder.castView(view, R.id.actions_container, "field 'actionContainer'");
    // The description names both a field and a method because this one view feeds both. The same
    // holds for the other clickable children below.
    view = finder.findRequiredView(source, R.id.action1, "field 'action1' and method 'doAction1Click'");
    target.action1 = finder.castView(view, R.id.action1, "field 'action1'");
    // The debouncing listener ignores a click that arrives before a previous debounced click has
    // finished, so a quick double tap runs the favorite toggle once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.doAction1Click();
        }
      });
    view = finder.findRequiredView(source, R.id.progressBarAction, "field 'progressBarAction'");
    target.progressBarAction = finder.castView(view, R.id.progressBarAction, "field 'progressBarAction'");
    view = finder.findRequiredView(source, R.id.action2, "field 'action2' and method 'doAction2Click'");
    target.action2 = finder.castView(view, R.id.action2, "field 'action2'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.doAction2Click();
        }
      });
    view = finder.findRequiredView(source, R.id.progressBarAction2, "field 'progressBarAction2'");
    target.progressBarAction2 = finder.castView(view, R.id.progressBarAction2, "field 'progressBarAction2'");
    view = finder.findRequiredView(source, R.id.replace_button, "field 'replaceButton' and method 'showReplacePopup'");
    target.replaceButton = finder.castView(view, R.id.replace_button, "field 'replaceButton'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.showReplacePopup();
        }
      });
    view = finder.findRequiredView(source, R.id.see_more_button, "field 'seeMoreButton' and method 'seeMoreClick'");
    target.seeMoreButton = finder.castView(view, R.id.see_more_button, "field 'seeMoreButton'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.seeMoreClick();
        }
      });
    view = finder.findRequiredView(source, R.id.toggle_button, "field 'toggleButton' and method 'toggleButtonClick'");
    target.toggleButton = finder.castView(view, R.id.toggle_button, "field 'toggleButton'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.toggleButtonClick();
        }
      });
    view = finder.findRequiredView(source, R.id.quantity_in_cart, "field 'quantityInCart'");
    target.quantityInCart = finder.castView(view, R.id.quantity_in_cart, "field 'quantityInCart'");
    // The last_few_text_view id is bound to the field iconImage, which is a TextView in
    // ProductCardView; updateBadge uses it as the last-few badge.
    view = finder.findRequiredView(source, R.id.last_few_text_view, "field 'iconImage'");
    target.iconImage = finder.castView(view, R.id.last_few_text_view, "field 'iconImage'");
    view = finder.findRequiredView(source, R.id.icon_image, "field 'iconImageView'");
    target.iconImageView = finder.castView(view, R.id.icon_image, "field 'iconImageView'");
    view = finder.findRequiredView(source, R.id.icon_text_view, "field 'iconTextView'");
    target.iconTextView = finder.castView(view, R.id.icon_text_view, "field 'iconTextView'");
    view = finder.findRequiredView(source, R.id.unavailable_message, "field 'unavailableMessage'");
    target.unavailableMessage = finder.castView(view, R.id.unavailable_message, "field 'unavailableMessage'");
    view = finder.findRequiredView(source, R.id.promo_badge_image, "field 'promoBadgeImage'");
    target.promoBadgeImage = finder.castView(view, R.id.promo_badge_image, "field 'promoBadgeImage'");
    view = finder.findRequiredView(source, R.id.sponsoredLayout, "field 'sponsoredLayout' and method 'sponsoredLayoutClick'");
    target.sponsoredLayout = finder.castView(view, R.id.sponsoredLayout, "field 'sponsoredLayout'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.sponsoredLayoutClick();
        }
      });
    view = finder.findRequiredView(source, R.id.sponsoredText, "field 'sponsoredText'");
    target.sponsoredText = finder.castView(view, R.id.sponsoredText, "field 'sponsoredText'");
    view = finder.findRequiredView(source, R.id.sponsoredImage, "field 'sponsoredImage'");
    target.sponsoredImage = finder.castView(view, R.id.sponsoredImage, "field 'sponsoredImage'");
    // The listener goes on the card itself, so taps that no clickable child consumes reach
    // doCardClick and open product details.
    target.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.doCardClick();
        }
      });
  }

  /**
   * Only the fields are cleared. The click listeners installed in bind, including the card's own
   * listener, stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.standardView = null;
    target.image = null;
    target.brandName = null;
    target.regularPriceLayout = null;
    target.salePriceLayout = null;
    target.extendedInfo = null;
    target.productPrice = null;
    target.productStandardPrice = null;
    target.productSalePrice = null;
    target.actionContainer = null;
    target.action1 = null;
    target.progressBarAction = null;
    target.action2 = null;
    target.progressBarAction2 = null;
    target.replaceButton = null;
    target.seeMoreButton = null;
    target.toggleButton = null;
    target.quantityInCart = null;
    target.iconImage = null;
    target.iconImageView = null;
    target.iconTextView = null;
    target.unavailableMessage = null;
    target.promoBadgeImage = null;
    target.sponsoredLayout = null;
    target.sponsoredText = null;
    target.sponsoredImage = null;
  }
}
