/*
 * Describes the home screen to the app's Screen system: its layout, toolbar id, title, and a
 * Dagger module that is built afresh on each call to module(). The module includes
 * FabOwner.FabModule and provides one singleton HomeViewPresenter built from six managers that
 * come from elsewhere in the graph; HomeView gets its presenter from that binding.
 */
package com.beltanix.v2.ui.home;

import android.content.Context;

import com.beltanix.R;
import com.beltanix.cart.CartManager;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.manager.MembershipManager;
import com.beltanix.v2.category.CategoryManager;
import com.beltanix.v2.ui.Screen;
import com.beltanix.v2.ui.cart.DeliveryTimeManager;
import com.beltanix.v2.ui.common.FabOwner;

import dagger.Provides;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;
import javax.inject.Singleton;

public final class HomeScreen implements Screen.FromLayout, Screen.WithModule, Screen.HasTitle, Screen.HasToolbar {
    /**
     * Tab indexes run from 0 to 3, and -1 lies outside that range; HomeView likewise treats page
     * position 0 as the featured tab.
     */
    public static final int TAB_FEATURED = 0;
    public static final int TAB_CATEGORIES = 1;
    public static final int TAB_EXPRESS = 2;
    public static final int TAB_FAVORITES = 3;
    public static final int TAB_UNKNOWN = -1;

    @Qualifier
    @Retention(RetentionPolicy.RUNTIME)
    public @interface ActiveTab {
    }

    @Override
    public Object module() {
        return new Module();
    }

    @Override
    public int screenLayout(Context context) {
        return R.layout.home_view;
    }

    @Override
    public String screenTitle(Context context) {
        return "";
    }

    /**
     * complete is false because the six managers that providePresenter takes are bound outside
     * this module.
     */
    @dagger.Module(
            includes = {
                    FabOwner.FabModule.class
            },
            injects = {
                    HomeView.class,
                    CartManager.class, CartSharedManager.class,
                    FabOwner.class
            },
            complete = false)
    class Module {

        // With @Singleton, the graph builds one presenter and hands the same instance to every
        // injection of HomeViewPresenter.
        @Provides
        @Singleton
        HomeViewPresenter providePresenter(final CartManager cartManager, final CartSharedManager cartSharedManager,
                                           final BXWarehouseManager bxWarehouseManager,
                                           CategoryManager categoryManager,
                                           DeliveryTimeManager deliveryTimeManager,
                                           MembershipManager membershipManager) {
            // The constructor takes deliveryTimeManager second, unlike this method's parameter
            // order, so edits must match arguments by name, not position.
            return new HomeViewPresenter(cartManager, deliveryTimeManager, cartSharedManager, bxWarehouseManager,
                    categoryManager, membershipManager);
        }

    }

    @Override
    public int screenToolbarId() {return R.id.toolbar;}
}
