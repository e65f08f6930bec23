/*
 * Describes a favorites change: the variant involved, whether it is now in favorites, and
 * optionally a variant it displaced. The three factories fix the valid combinations: added,
 * removed, and replaced.
 */
package com.beltanix.manager;

import com.beltanix.model.variant.BXVariant;

public final class FavoriteVariantEvent {
    public final BXVariant variant;
    public final boolean inFavorites;
    public final BXVariant removedVariant;

    /**
     * Package-private, so code outside this package must use the factories.
     */
    FavoriteVariantEvent(BXVariant variant, boolean inFavorites, BXVariant removedVariant) {
        this.variant = variant;
        this.inFavorites = inFavorites;
        this.removedVariant = removedVariant;
    }

    public static FavoriteVariantEvent addedInFavorites(BXVariant variant) {
        return new FavoriteVariantEvent(variant, true, null);
    }

    public static FavoriteVariantEvent removedFromFavorites(BXVariant variant) {
        return new FavoriteVariantEvent(variant, false, null);
    }

    /**
     * removedVariant is only set by this factory; both other factories leave it null.
     */
    public static FavoriteVariantEvent replaceFavorites(BXVariant variant, BXVariant removedVariant) {
        return new FavoriteVariantEvent(variant, true, removedVariant);
    }
}
