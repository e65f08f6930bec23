/*
 * Tracks one store type's block of rows inside a flat list that several sections share, and turns
 * section-local edits into absolute positions on an Adapter. Sections chain through
 * previousSection. Each section's rows start after every row of the sections before it. Each
 * section holds an optional two-row summary (total, then shipping) followed by its variants. Every
 * variant add and remove must go through the section so variantsCount stays equal to the adapter's
 * variant rows. updateSummary inserts or removes the summary pair as variants appear or run out.
 */
package com.beltanix.v2.ui.cartshared;

import com.beltanix.cartshared.CartShared;
import com.beltanix.model.cart.BXCartVariant;
import com.beltanix.model.warehouse.BXStore;

import java.util.List;

final class CartSharedSection {

    public static interface Adapter {
        /**
         * Adjusted positions are absolute indexes across all sections, not offsets within this
         * one.
         */
        void addAt(int adjustedPosition, Object object);
        void addAt(int adjustedPosition, List<?> objects);
        void updateAt(int adjustedPosition, Object object);
        void removeAt(int adjustedPosition);
        void removeRange(int adjustedPositionStart, int itemCount);
    }

    public static final class SummaryItem {
        public static final int TYPE_TOTAL = 0;
        public static final int TYPE_SHIPPING = 1;
        public final BXStore.StoreType storeType;
        public final CartShared cart;
        public final int type;
        public SummaryItem(BXStore.StoreType storeType, CartShared cart, int type) {
            this.storeType = storeType;
            this.cart = cart;
            this.type = type;
        }
    }

//--- Properties/Variables

    private final BXStore.StoreType storeType;
    private Adapter adapter;
    private boolean isSummaryShown = false;
    /**
     * Must equal the number of variant rows in the adapter, since every position below is derived
     * from it.
     */
    private int variantsCount;
    /**
     * Earlier sections' counts are read live, so a change in one section shifts every later
     * section's positions without extra bookkeeping.
     */
    private final CartSharedSection previousSection;

//--- Constructors

    public CartSharedSection(BXStore.StoreType storeType, CartSharedSection previousSection, Adapter adapter) {
        this.storeType = storeType;
        this.previousSection = previousSection;
        this.adapter = adapter;
    }

    public CartSharedSection(BXStore.StoreType storeType, Adapter adapter) {
        this(storeType, null, adapter);
    }

//--- Public methods

    public void addVariants(List<BXCartVariant> variants) {
        // New variants go right after this section's last variant, and the count grows by the list
        // size.
        adapter.addAt(lastVariantPositionAdjusted(), variants);
        variantsCount += variants.size();
    }

    public void addVariant(BXCartVariant variant) {
        adapter.addAt(lastVariantPositionAdjusted(), variant);
        ++variantsCount;
    }

    public void updateVariant(BXCartVariant variant, int positionInCart) {
        adapter.updateAt(variantPositionAdjusted(positionInCart), variant);
    }

    public void removeVariant(BXCartVariant variant, int positionInPreviousCart) {
        // positionInPreviousCart is the variant's index before removal, offset past earlier
        // sections and this section's summary.
        adapter.removeAt(variantPositionAdjusted(positionInPreviousCart));
        --variantsCount;
    }

    public void clearVariants() {
        // Only variant rows are removed; the summary pair stays until the next updateSummary sees
        // zero variants.
        adapter.removeRange(firstVariantPositionAdjusted(), variantsCount);
        variantsCount = 0;
    }

    public void updateSummary(CartShared cart) {
        // There are three cases. The first variants arriving insert the pair at the section start.
        // No variants left removes both rows. Otherwise a shown pair is replaced in place. For
        // example, with 5 earlier rows and 3 variants, the summary goes to 5 and 6 and the
        // variants move to 7–9.
        if (shouldShowSummaryViews()) {
            final int pos = firstPositionAdjusted();
            adapter.addAt(pos, new SummaryItem(storeType, cart, SummaryItem.TYPE_TOTAL));
            adapter.addAt(pos+1, new SummaryItem(storeType, cart, SummaryItem.TYPE_SHIPPING));
            isSummaryShown = true;
        } else if (shouldHideSummaryViews()) {
            adapter.removeRange(firstPositionAdjusted(), 2);
            isSummaryShown = false;
        } else if (isSummaryShown) {
            final int pos = firstPositionAdjusted();
            adapter.updateAt(pos, new SummaryItem(storeType, cart, SummaryItem.TYPE_TOTAL));
            adapter.updateAt(pos+1, new SummaryItem(storeType, cart, SummaryItem.TYPE_SHIPPING));
        }
    }

//--- Private methods

    private int variantPositionAdjusted(int positionInCart) {
        return totalBeforeVariantsAdjusted() + positionInCart;
    }

    private int firstPositionAdjusted() {
        // The section start is the total row count of the previous section, which itself includes
        // all sections before it.
        return previousSection != null ? previousSection.totalItemsCount() : 0;
    }

    private int firstVariantPositionAdjusted() {
        return totalBeforeVariantsAdjusted();
    }

    private int lastVariantPositionAdjusted() {
        return firstVariantPositionAdjusted() + variantsCount;
    }

    private int totalItemsCount() {
        return totalBeforeVariants() + variantsCount;
    }

    private int totalBeforeVariants() {
        // A shown summary always takes two rows: total and shipping.
        return isSummaryShown ? 2 : 0;
    }

    private int totalBeforeVariantsAdjusted() {
        // For example, with 5 earlier rows and a shown summary, variants start at 7.
        return previousSection != null ? totalBeforeVariants() + previousSection.totalItemsCount() : totalBeforeVariants();
    }

    private boolean shouldShowSummaryViews() {
        // A summary is added only when it is hidden and at least one variant exists.
        return !isSummaryShown && variantsCount > 0;
    }

    private boolean shouldHideSummaryViews() {
        return isSummaryShown && variantsCount == 0;
    }

}
