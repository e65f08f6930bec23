/*
 * Binds the bundle details screen's widgets to the matching fields of a BundleDetailsActivity.
 * bind looks up fifteen views by id in the inflated layout and casts each one to its field's type.
 * It also attaches click handlers to three of those views, which forward to the checkout,
 * previous-bundle and next-bundle methods. unbind later clears the same fifteen fields. Every
 * field the activity reads, along with the three click callbacks, depends on bind having run
 * first, which the activity does right after setContentView.
 */
package com.beltanix.v2.ui.home.bundles;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;
import com.beltanix.gui.widget.ContentViewAnimator;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public class BundleDetailsActivity$$ViewBinder<T extends BundleDetailsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required: findRequiredView fails, citing the quoted field description, when the
   * id is missing from source. castView fails the same way when the view is not of the field's
   * type, so a layout mismatch surfaces here rather than later as a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'anchoredToolbar'");
    target.anchoredToolbar = finder.castView(view, R.id.toolbar, "field 'anchoredToolbar'");

    view = finder.findRequiredView(source, R.id.collapsing_toolbar, "field 'collapsingProductNameToolbar'");
    target.collapsingProductNameToolbar = finder.castView(view, R.id.collapsing_toolbar, "field 'collapsingProductNameToolbar'");

    view = finder.findRequiredView(source, R.id.bundle_app_bar_layout, "field 'appBarLayout'");
    target.appBarLayout = finder.castView(view, R.id.bundle_app_bar_layout, "field 'appBarLayout'");

    view = finder.findRequiredView(source, R.id.brand_name_view, "field 'brandNameText'");
    target.brandNameText = finder.castView(view, R.id.brand_name_view, "field 'brandNameText'");

    view = finder.findRequiredView(source, R.id.price, "field 'price'");
    target.price = finder.castView(view, R.id.price, "field 'price'");

    view = finder.findRequiredView(source, R.id.sale_price, "field 'salePrice'");
    target.salePrice = finder.castView(view, R.id.sale_price, "field 'salePrice'");

    view = finder.findRequiredView(source, R.id.item_count, "field 'itemCount'");
    target.itemCount = finder.castView(view, R.id.item_count, "field 'itemCount'");

    // The description names both the field and the method, because this one view serves as the
    // checkout button field and also as the source of onBundleCheckout clicks.
    view = finder.findRequiredView(source, R.id.bundle_checkout, "field 'buttonCheckout' and method 'onBundleCheckout'");
    target.buttonCheckout = finder.castView(view, R.id.bundle_checkout, "field 'buttonCheckout'");
    // The listener goes on the found view itself. DebouncingOnClickListener ignores clicks that
    // arrive in rapid succession, so a quick double tap does not call onBundleCheckout twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onBundleCheckout();
      }
    });

    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = finder.castView(view, R.id.image, "field 'image'");

    view = finder.findRequiredView(source, R.id.description, "field 'description'");
    target.description = finder.castView(view, R.id.description, "field 'description'");

    view = finder.findRequiredView(source, R.id.recycler, "field 'recycler'");
    target.recycler = finder.castView(view, R.id.recycler, "field 'recycler'");

    view = finder.findRequiredView(source, R.id.cva, "field 'viewAnimator'");
    target.viewAnimator = finder.castView(view, R.id.cva, "field 'viewAnimator'");

    view = finder.findRequiredView(source, R.id.previousBundle, "field 'previousBundle' and method 'onPreviousBundleSelected'");
    target.previousBundle = finder.castView(view, R.id.previousBundle, "field 'previousBundle'");
    // The previous and next arrows are wired the same way. Each click moves one step through the
    // activity's bundle id list.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onPreviousBundleSelected();
      }
    });

    view = finder.findRequiredView(source, R.id.nextBundle, "field 'nextBundle' and method 'onNextBundleSelected'");
    target.nextBundle = finder.castView(view, R.id.nextBundle, "field 'nextBundle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onNextBundleSelected();
      }
    });

    // This container is bound on its own so the activity can hide both arrows together when there
    // is at most one bundle to page through.
    view = finder.findRequiredView(source, R.id.nextPreviousRootContainer, "field 'nextPreviousContainer'");
    target.nextPreviousContainer = finder.castView(view, R.id.nextPreviousRootContainer, "field 'nextPreviousContainer'");
  }

  /**
   * Only the field references are cleared. The click listeners set in bind stay on their views and
   * still capture the target.
   */
  @Override public void unbind(T target) {
    target.anchoredToolbar = null;
    target.collapsingProductNameToolbar = null;
    target.appBarLayout = null;
    target.brandNameText = null;
    target.price = null;
    target.salePrice = null;
    target.itemCount = null;
    target.buttonCheckout = null;
    target.image = null;
    target.description = null;
    target.recycler = null;
    target.viewAnimator = null;
    target.previousBundle = null;
    target.nextBundle = null;
    target.nextPreviousContainer = null;
  }
}
