/*
 * Middle layer holding the featured brand that the BXFeaturedBrandData mapper extracts.
 */
package com.beltanix.model.brands;

import java.io.Serializable;

public final class BXRootFeaturedBrandData implements Serializable{

    private BXFeaturedBrand brand;

    public BXFeaturedBrand getBrand() {
        return brand;
    }

}
