/*
 * Describes the express home screen: its title string, its layout resource, and a Dagger module
 * returned by module(). The module provides the two presenters that the express views inject. Each
 * provider asks the ViewPresenterScope for an instance of that presenter class and supplies a
 * lambda that builds one from the given dependencies.
 */
package com.beltanix.v2.ui.home.express;

import android.content.Context;

import com.beltanix.R;
import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.v2.ViewPresenterScope;
import com.beltanix.v2.category.CategoriesListExpressPresenter;
import com.beltanix.v2.category.CategoryManager;
import com.beltanix.v2.checkout.CheckoutInfo;
import com.beltanix.v2.express.ExpressViewPresenter;
import com.beltanix.v2.ui.Screen;
import com.beltanix.v2.ui.home.category.CategoriesListView;
import com.beltanix.v2.ui.home.category.CategoryShopAllView;

import dagger.Provides;

import javax.inject.Singleton;

public final class ExpressScreen implements Screen.FromLayout, Screen.HasTitle, Screen.WithModule {

   @Override
   public String screenTitle(final Context context) {
      return context.getString(R.string.home_express);
   }

   @Override public Object module() {
      // Every call returns a fresh module; instances are shared through ViewPresenterScope, not
      // through this object.
      return new Module();
   }

   @Override
   public int screenLayout(final Context context) {
      return R.layout.home_express_view;
   }

   /**
    * complete = false allows dependencies such as ViewPresenterScope, CategoryManager and
    * CheckoutInfo to be supplied by other modules in the graph.
    */
   @dagger.Module(
           complete = false,
           injects = {
                   CategoriesListView.class,
                   ExpressView.class,
                   ExpressDeliveryHeaderView.class,
                   CategoryShopAllView.class,
                   ExpressViewPresenter.class
           })
   static class Module {

      @Provides @Singleton
      CategoriesListExpressPresenter provideListPresenter(final ViewPresenterScope scope, final CategoryManager categoryManager) {
         // The class object is the lookup key. The lambda captures categoryManager, so
         // construction is deferred to the scope.
         return scope.getOrCreate(CategoriesListExpressPresenter.class,
                 () -> new CategoriesListExpressPresenter(categoryManager));
      }

      @Provides @Singleton
      ExpressViewPresenter provideDeliveryPresenter(final ViewPresenterScope scope, final CheckoutInfo checkoutInfo, final BXWarehouseManager warehouseManager) {
         return scope.getOrCreate(ExpressViewPresenter.class,
                 () -> new ExpressViewPresenter(checkoutInfo, warehouseManager));
      }
   }
}
