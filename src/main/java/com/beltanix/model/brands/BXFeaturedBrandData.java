/*
 * Outermost wrapper of a featured brand response, with a mapper that reaches the brand two levels
 * down.
 */
package com.beltanix.model.brands;

import com.beltanix.model.BXBaseObject;

import rx.functions.Func1;

public class BXFeaturedBrandData extends BXBaseObject {
    public static final Func1<BXFeaturedBrandData, BXFeaturedBrand> EXTRACT_LIST_MAPPER =
            new Func1<BXFeaturedBrandData, BXFeaturedBrand>() {
                @Override
                public BXFeaturedBrand call(BXFeaturedBrandData data) {
                    return data.data.getBrand();
                }
            };

    private BXRootFeaturedBrandData data;

    public BXRootFeaturedBrandData getData() {
        return data;
    }

}
