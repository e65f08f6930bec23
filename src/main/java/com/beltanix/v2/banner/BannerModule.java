/*
 * Dagger module that supplies BannerPresenter for injection into BannerView; complete = false lets
 * BannerManager come from another module.
 */
package com.beltanix.v2.banner;

import com.beltanix.manager.BannerManager;
import com.beltanix.v2.ui.banner.BannerView;

import dagger.Provides;

@dagger.Module(
        complete = false,
        library = true,
        injects = {
                BannerView.class
        }
)
public class BannerModule {

    @Provides
    BannerPresenter provideBannerPresenter(BannerManager bannerManager) {
        return new BannerPresenter(bannerManager);
    }

}
