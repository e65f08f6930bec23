/*
 * Serializable holder for the list of banner interstitials, with unknown JSON properties ignored.
 */
package com.beltanix.model.banner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BXRootBannerInterstitial implements Serializable{
    /**
     * Starts as an empty ArrayList, so the getter returns a non-null list until a setter call
     * replaces it.
     */
    private List<BXBannerInterstitial> bannerInterstitials = new ArrayList<BXBannerInterstitial>();

    public List<BXBannerInterstitial> getBannerInterstitials() {
        return bannerInterstitials;
    }

    public void setBannerInterstitials(List<BXBannerInterstitial> bannerInterstitials) {
        this.bannerInterstitials = bannerInterstitials;
    }
}
