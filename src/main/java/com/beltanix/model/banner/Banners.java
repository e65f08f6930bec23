/*
 * Stores the given Banner list reference as passed, with no copying or null check.
 */
package com.beltanix.model.banner;

import java.util.List;

public class Banners {
    public final List<Banner> bannerInterstitials;

    public Banners(final List<Banner> bannerInterstitials) {
        this.bannerInterstitials = bannerInterstitials;
    }
}
