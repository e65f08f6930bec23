/*
 * Hosts the express home page: a categories list topped by three header rows (a delivery header, a
 * shop-all entry and a section title) and fed by a CategoriesListExpressPresenter. After inflation
 * it binds views, injects the presenter, adds the headers and sets up the list. The presenter is
 * given an inner callback object while the view is attached to a window, and loses it on detach.
 * Saved state passes through the presenter, and selecting a category opens that category's
 * products screen.
 */
package com.beltanix.v2.ui.home.express;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ExpandableListView;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.dagger.Injector;
import com.beltanix.gui.widget.ContentViewAnimator;
import com.beltanix.v2.ViewPresenter;
import com.beltanix.v2.category.CategoriesListExpressPresenter;
import com.beltanix.v2.category.Category;
import com.beltanix.v2.ui.ViewStateUtil;
import com.beltanix.v2.ui.category.CategoryProductsActivity;
import com.beltanix.v2.ui.home.category.CategoriesListView;
import com.beltanix.v2.ui.home.category.CategoryShopAllView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ExpressView extends ContentViewAnimator {

   CategoriesListView categoriesList;

   /**
    * Stays null until Injector.inject runs in onFinishInflate.
    */
   @Inject CategoriesListExpressPresenter categoriesListPresenter;

   private ExpressDeliveryHeaderView expressDeliveryHeaderView;
   /**
    * Assigned in onFinishInflate; showCategories dereferences it for non-empty lists, so it must
    * be set before the presenter delivers data.
    */
   private CategoryShopAllView shopAllView;

   public ExpressView(final Context context, final AttributeSet attrs) {
      super(context, attrs);
   }

   private final CategoriesListExpressPresenter.View categoriesPresenterView = new CategoriesListExpressPresenter.View() {

      @Override
      public void showCategories(final List<Category> categories) {
         // For [A, B, C], A fills the shop-all header and the list receives [B, C]. Copying first
         // leaves the caller's list unchanged. A null or empty list is passed through untouched.
         if (categories != null && categories.size() > 0) {
            // The first category is shown in the "shop all" header instead of the list
            final List<Category> list = new ArrayList<Category>(categories);
            shopAllView.setCategory(list.get(0), true);
            list.remove(0);
            categoriesList.setCategories(list);
         } else {
            categoriesList.setCategories(categories);
         }
      }

      @Override
      public void showActiveCategory(final Category category) {
         categoriesList.setActiveCategory(category);
      }

      @Override
      public void showLoadingProgress(final boolean isLoading) {
         categoriesList.showLoadingProgress(isLoading);
      }

      @Override
      public CategoriesListExpressPresenter.CategorySwitcher getCategorySwitcher() {
         return null;
      }
   };
   /**
    * -1 means no group has been expanded yet.
    */
   private int lastExpandedPosition = -1;

   @Override
   protected void onFinishInflate() {
      super.onFinishInflate();
      // View binding must come before the use of categoriesList, and injection before any
      // presenter call.
      ButterKnife.bind(this);
      Injector.inject(getContext(), this);
      categoriesList.setIsExpress(true);
      categoriesList.setOnCategorySelectedListener(onCategorySelectedListener);

      // Headers are added in display order: delivery, shop all, then the title row. Passing a null
      // parent means each row's layout params are not taken from a parent.
      expressDeliveryHeaderView = (ExpressDeliveryHeaderView) LayoutInflater.from(getContext()).inflate(R.layout.home_express_header_delivery, null);
      categoriesList.addHeaderView(expressDeliveryHeaderView);

      shopAllView = (CategoryShopAllView) LayoutInflater.from(getContext()).inflate(R.layout.home_shop_all_product_view, null);
      categoriesList.addHeaderView(shopAllView);

      categoriesList.addHeaderView(LayoutInflater.from(getContext()).inflate(R.layout.home_shop_header_title, null));
      // Keep only one group expanded at a time
      categoriesList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
         @Override
         public void onGroupExpand(final int groupPosition) {
            // If group 2 is open and group 5 expands, group 2 collapses and 5 is recorded.
            // Re-expanding the recorded group collapses nothing.
            if (lastExpandedPosition != -1 && groupPosition != lastExpandedPosition) {
               categoriesList.collapseGroup(lastExpandedPosition);
            }
            lastExpandedPosition = groupPosition;
         }
      });
      // Called last, after the listeners and all three headers are in place.
      categoriesList.setUpAdapter();
   }

   @Override
   protected void onAttachedToWindow() {
      super.onAttachedToWindow();
      // The same callback object is later passed to dropView, pairing attach with detach.
      categoriesListPresenter.takeView(categoriesPresenterView);
   }

   @Override
   protected void onRestoreInstanceState(final Parcelable state) {
      // The superclass receives only the unwrapped super-state. A bundle without this view's state
      // stops after that.
      super.onRestoreInstanceState(ViewStateUtil.getSuperState(state));
      if (!ViewStateUtil.hasViewState(state)) return;
      ViewPresenter.load(categoriesListPresenter, categoriesPresenterView, (Bundle) state);
   }

   @Override
   protected Parcelable onSaveInstanceState() {
      final Bundle state = ViewStateUtil.forViewWithSuperState(super.onSaveInstanceState());
      // The presenter's state goes into the same bundle that wraps the super-state, which
      // onRestoreInstanceState unwraps again.
      ViewPresenter.save(categoriesListPresenter, categoriesPresenterView, state);
      return state;
   }

   @Override
   protected void onDetachedFromWindow() {
      // Dropped before the superclass detach, undoing takeView.
      categoriesListPresenter.dropView(categoriesPresenterView);
      super.onDetachedFromWindow();
   }

   private final CategoriesListView.OnCategorySelectedListener onCategorySelectedListener = new CategoriesListView.OnCategorySelectedListener() {
      @Override
      public void onCategorySelected(final Category selectedCategory, final Category parent) {
         CategoryProductsActivity.showProductsFrom(getContext(), selectedCategory);
      }
   };


   public void tryTrackDeliveryData() {
      // Sends the tracked delivery data once and then clears it, so further calls do nothing until
      // the header sets new data.
      if (expressDeliveryHeaderView != null && expressDeliveryHeaderView.trackedDeliveryData != null) {
         BXAnalytics.trackExpressDeliveryGlimpse(expressDeliveryHeaderView.trackedDeliveryData, 0);
         expressDeliveryHeaderView.trackedDeliveryData = null;
      }
   }

}
