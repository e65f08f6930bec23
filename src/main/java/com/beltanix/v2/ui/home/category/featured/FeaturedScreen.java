/*
 * Describes the home featured screen through the Screen interfaces: a title string resource, the
 * layout to inflate and a Dagger module for that screen. The module lists the twelve view classes
 * that may be member-injected from the screen's graph. It also provides a single
 * FeaturedPresenter, taken from ViewPresenterScope under the presenter's class. complete = false
 * lets the presenter's dependencies come from another module in the graph.
 */
package com.beltanix.v2.ui.home.category.featured;

import android.content.Context;

import com.beltanix.R;
import com.beltanix.network.retrofit.BoxedService;
import com.beltanix.network.retrofit.ProductsService;
import com.beltanix.user.UserManager;
import com.beltanix.v2.ViewPresenterScope;
import com.beltanix.v2.category.featured.FeaturedPresenter;
import com.beltanix.v2.checkout.ZipCode;
import com.beltanix.v2.ui.Screen;
import com.beltanix.v2.ui.account.help.HelpView;
import com.beltanix.v2.ui.boxedpass.BoxedPassHomeFeaturedView;
import com.beltanix.v2.ui.product.ProductCardView;

import dagger.Provides;

import de.greenrobot.event.EventBus;

import javax.inject.Singleton;

public final class FeaturedScreen implements Screen.FromLayout, Screen.HasTitle, Screen.WithModule {

    @Override
    public String screenTitle(Context context) {
        return context.getString(R.string.home_featured);
    }

    @Override
    public int screenLayout(Context context) {
        return R.layout.home_featured_view;
    }

    @Override
    public Object module() {
        // A new module instance is returned on every call, so each graph built from it gets its
        // own presenter binding.
        return new Module();
    }

    /**
     * Each view that is member-injected through this module must appear in injects, and the list
     * must match the adapter's INJECTS keys.
     */
    @dagger.Module(
            complete = false,
            injects = {
                    FeaturedView.class,
                    CategoryProductItemView.class,
                    ProductCardView.class,
                    HomeFeaturedContactUS.class,
                    HelpView.class,
                    HomeFeaturedHeroBanner.class,
                    HomeFeaturedCategoriesAndBrand.class,
                    HomeFeaturedCategories.class,
                    HomeFeaturedHighlightSection.class,
                    HomeFeaturedHighlightsView.class,
                    HomeFeaturedWhereIsMyOrder.class,
                    BoxedPassHomeFeaturedView.class
            },
            library = false
    )
    static class Module {
        @Provides
        @Singleton
        FeaturedPresenter providePresenter(final ViewPresenterScope scope,
                                           final ProductsService service,
                                           final ZipCode zipCode,
                                           final EventBus bus,
                                           final BoxedService boxedService,
                                           final UserManager userManager) {
            // The lambda only describes how to build the presenter; getOrCreate, keyed by
            // FeaturedPresenter.class, decides when to call it. @Singleton then caches the
            // returned presenter within this graph.
            return scope.getOrCreate(FeaturedPresenter.class, () -> new FeaturedPresenter(service, zipCode, bus, boxedService, userManager));
        }
    }
}
