/*
 * Holds the interstitial list as given; the constructor neither copies nor checks it.
 */
package com.beltanix.model.interstitials;

import java.util.List;

public class Interstitials {
    public final List<Interstitial> interstitials;

    public Interstitials(List<Interstitial> interstitials) {
        this.interstitials = interstitials;
    }
}
