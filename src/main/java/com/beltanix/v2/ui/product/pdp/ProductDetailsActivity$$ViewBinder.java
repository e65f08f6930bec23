/*
 * Connects ProductDetailsActivity's view fields and click handlers to the inflated layout, and
 * clears those fields again. bind looks up every required view in the source through the Finder,
 * casts it to the field's type and assigns it. For six of these views it also installs a debounced
 * listener that calls the matching activity method, and one more view, the expiration button, gets
 * a listener but no field. unbind sets each view field back to null so the activity stops holding
 * views, but the listeners stay on the views. bind must run after the layout is set, because every
 * lookup is required.
 */
package com.beltanix.v2.ui.product.pdp;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;
import com.beltanix.gui.widget.ContentViewAnimator;
import com.beltanix.v2.ui.common.BXExpandableTextView;

/**
 * Generic over the activity type, so one binder serves the activity or any subclass of it.
 */
public class ProductDetailsActivity$$ViewBinder<T extends com.beltanix.v2.ui.product.pdp.ProductDetailsActivity>
    implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object searched for views, here the activity passed to ButterKnife.bind. The
   * description string in each call names the field or method and appears in the error raised when
   * a view is missing or has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. The listeners capture target rather than this
    // variable, so reassigning it does not change which handler runs.
    View view;
    // findRequiredView fails instead of returning null, so every field assigned here is non-null
    // once bind completes.
    view = finder.findRequiredView(source, R.id.coordinator, "field 'coordinator'");
    target.coordinator = (CoordinatorLayout) finder.castView(view, R.id.coordinator, "field 'coordinator'");
    view = finder.findRequiredView(source, R.id.cva, "field 'viewAnimator'");
    target.viewAnimator = (ContentViewAnimator) finder.castView(view, R.id.cva, "field 'viewAnimator'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'anchoredToolbar'");
    target.anchoredToolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'anchoredToolbar'");
    view = finder.findRequiredView(source, R.id.media, "field 'media'");
    // MediaPagerLayout, OptionsLayout, QuantityLayout, IngredientsNutritionLayout and
    // ProductsPagerCard are used unqualified and without imports, so they live in this package;
    // the cast fails at bind time if the layout uses another class.
    target.media = (MediaPagerLayout) finder.castView(view, R.id.media, "field 'media'");
    view = finder.findRequiredView(source, R.id.brand_text, "field 'brandText'");
    target.brandText = (TextView) finder.castView(view, R.id.brand_text, "field 'brandText'");
    view = finder.findRequiredView(source, R.id.name_text, "field 'nameText'");
    target.nameText = (TextView) finder.castView(view, R.id.name_text, "field 'nameText'");
    view = finder.findRequiredView(source, R.id.extended_info, "field 'extendedInfo'");
    target.extendedInfo = (TextView) finder.castView(view, R.id.extended_info, "field 'extendedInfo'");
    view = finder.findRequiredView(source, R.id.price, "field 'price'");
    target.price = (TextView) finder.castView(view, R.id.price, "field 'price'");
    view = finder.findRequiredView(source, R.id.original_price, "field 'originalPrice'");
    target.originalPrice = (TextView) finder.castView(view, R.id.original_price, "field 'originalPrice'");
    view = finder.findRequiredView(source, R.id.options_layout, "field 'optionsLayout'");
    // A field typed as plain View needs no cast, so the found view is assigned directly.
    target.optionsLayout = view;
    view = finder.findRequiredView(source, R.id.option_name, "field 'optionName'");
    target.optionName = (TextView) finder.castView(view, R.id.option_name, "field 'optionName'");
    view = finder.findRequiredView(source, R.id.options, "field 'options'");
    target.options = (OptionsLayout) finder.castView(view, R.id.options, "field 'options'");
    view = finder.findRequiredView(source, R.id.options_layout2, "field 'optionsLayout2'");
    target.optionsLayout2 = view;
    view = finder.findRequiredView(source, R.id.option_name2, "field 'optionName2'");
    target.optionName2 = (TextView) finder.castView(view, R.id.option_name2, "field 'optionName2'");
    view = finder.findRequiredView(source, R.id.options2, "field 'options2'");
    target.options2 = (OptionsLayout) finder.castView(view, R.id.options2, "field 'options2'");
    // The description names both a field and a method because this single view serves as both.
    view = finder.findRequiredView(source, R.id.quantity_layout, "field 'quantityLayout' and method 'onQuantity'");
    target.quantityLayout = (ViewGroup) finder.castView(view, R.id.quantity_layout, "field 'quantityLayout'");
    // Installed after the field is set. The anonymous listener reads target when the click
    // happens, so the handler always runs on the bound activity.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // onQuantity forwards the tap on the row to the quantity control itself.
          target.onQuantity();
        }
      });
    view = finder.findRequiredView(source, R.id.quantity, "field 'quantity'");
    target.quantity = (QuantityLayout) finder.castView(view, R.id.quantity, "field 'quantity'");
    view = finder.findRequiredView(source, R.id.details, "field 'details'");
    target.details = (BXExpandableTextView) finder.castView(view, R.id.details, "field 'details'");
    // The see-more button is both kept as a field, whose label and visibility the activity
    // changes, and wired to expandDetails.
    view = finder.findRequiredView(source, R.id.details_see_more, "field 'detailsSeeMoreButton' and method 'expandDetails'");
    target.detailsSeeMoreButton = (Button) finder.castView(view, R.id.details_see_more, "field 'detailsSeeMoreButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.expandDetails();
        }
      });
    // detailsContainer, prop65Container and expirationContainer are kept as plain Views because
    // the activity only changes their visibility.
    view = finder.findRequiredView(source, R.id.details_container, "field 'detailsContainer'");
    target.detailsContainer = view;
    view = finder.findRequiredView(source, R.id.prop65_container, "field 'prop65Container'");
    target.prop65Container = view;
    view = finder.findRequiredView(source, R.id.prop65_message, "field 'prop65Message'");
    target.prop65Message = (TextView) finder.castView(view, R.id.prop65_message, "field 'prop65Message'");
    view = finder.findRequiredView(source, R.id.ingredient_nutri, "field 'ingredientNutrition'");
    target.ingredientNutrition = (IngredientsNutritionLayout) finder.castView(view, R.id.ingredient_nutri, "field 'ingredientNutrition'");
    view = finder.findRequiredView(source, R.id.expiration_container, "field 'expirationContainer'");
    target.expirationContainer = view;
    view = finder.findRequiredView(source, R.id.related, "field 'related'");
    target.related = (ProductsPagerCard) finder.castView(view, R.id.related, "field 'related'");
    view = finder.findRequiredView(source, R.id.previously_viewed, "field 'previouslyViewed'");
    target.previouslyViewed = (ProductsPagerCard) finder.castView(view, R.id.previously_viewed, "field 'previouslyViewed'");
    // The retry field lets the error view show or hide the button, and the click reloads through
    // the activity's retry method.
    view = finder.findRequiredView(source, R.id.retry, "field 'retry' and method 'retry'");
    target.retry = (Button) finder.castView(view, R.id.retry, "field 'retry'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.retry();
        }
      });
    // The ids sale_image and icon_text_view fill the fields sale and saleTextView, whose names
    // differ from the ids.
    view = finder.findRequiredView(source, R.id.sale_image, "field 'sale'");
    target.sale = (ImageView) finder.castView(view, R.id.sale_image, "field 'sale'");
    view = finder.findRequiredView(source, R.id.icon_text_view, "field 'saleTextView'");
    target.saleTextView = (TextView) finder.castView(view, R.id.icon_text_view, "field 'saleTextView'");
    // Taps on the favourite icon go to onFavorite, which returns early while no variant is loaded.
    view = finder.findRequiredView(source, R.id.fav_button, "field 'favorites' and method 'onFavorite'");
    target.favorites = (ImageView) finder.castView(view, R.id.fav_button, "field 'favorites'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onFavorite();
        }
      });
    view = finder.findRequiredView(source, R.id.progressBarAction, "field 'progressBarAction'");
    target.progressBarAction = (ProgressBar) finder.castView(view, R.id.progressBarAction, "field 'progressBarAction'");
    // promo_badge_container is cast to LinearLayout, so a layout that uses another container type
    // fails here at bind time.
    view = finder.findRequiredView(source, R.id.promo_badge_container, "field 'promoBadgeContainer' and method 'promoBadgeClicked'");
    target.promoBadgeContainer = (LinearLayout) finder.castView(view, R.id.promo_badge_container, "field 'promoBadgeContainer'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.promoBadgeClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.promo_badge_image, "field 'promoBadgeImage'");
    target.promoBadgeImage = (ImageView) finder.castView(view, R.id.promo_badge_image, "field 'promoBadgeImage'");
    // add_button clicks reach addSelected, which may show a popup instead of adding.
    view = finder.findRequiredView(source, R.id.add_button, "field 'addButton' and method 'addSelected'");
    target.addButton = (Button) finder.castView(view, R.id.add_button, "field 'addButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.addSelected();
        }
      });
    view = finder.findRequiredView(source, R.id.menu_layout, "field 'menuLayout'");
    target.menuLayout = view;
    view = finder.findRequiredView(source, R.id.last_few_text_view, "field 'lastFewTextView'");
    target.lastFewTextView = (TextView) finder.castView(view, R.id.last_few_text_view, "field 'lastFewTextView'");
    // Listener only: expiration_button has no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.expiration_button, "method 'showExpirationPopup'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.showExpirationPopup();
        }
      });
  }

  /**
   * Nulls exactly the fields assigned in bind. The listeners set in bind are not removed and
   * remain on their views.
   */
  @Override public void unbind(T target) {
    target.coordinator = null;
    target.viewAnimator = null;
    target.anchoredToolbar = null;
    target.media = null;
    target.brandText = null;
    target.nameText = null;
    target.extendedInfo = null;
    target.price = null;
    target.originalPrice = null;
    target.optionsLayout = null;
    target.optionName = null;
    target.options = null;
    target.optionsLayout2 = null;
    target.optionName2 = null;
    target.options2 = null;
    target.quantityLayout = null;
    target.quantity = null;
    target.details = null;
    target.detailsSeeMoreButton = null;
    target.detailsContainer = null;
    target.prop65Container = null;
    target.prop65Message = null;
    target.ingredientNutrition = null;
    target.expirationContainer = null;
    target.related = null;
    target.previouslyViewed = null;
    target.retry = null;
    target.sale = null;
    target.saleTextView = null;
    target.favorites = null;
    target.progressBarAction = null;
    target.promoBadgeContainer = null;
    target.promoBadgeImage = null;
    target.addButton = null;
    target.menuLayout = null;
    target.lastFewTextView = null;
  }
}
