/*
 * Tracks where one store type's rows sit inside a single flat adapter list shared by several
 * sections, each starting right after every row of its previousSection. A section's block is two
 * summary rows (total, then shipping), present only while it has variants, followed by its variant
 * rows. Every add, update, remove and clear turns a position within the section into an absolute
 * one by adding the earlier sections' rows and this section's summary rows. variantsCount and
 * isSummaryShown are the only record of what the adapter holds, so they must change exactly in
 * step with each adapter call.
 */
package com.beltanix.v2.ui.cart;

import com.beltanix.cart.Cart;
import com.beltanix.model.cart.BXCartVariant;
import com.beltanix.model.warehouse.BXStore;

import java.util.List;

final class CartSection {
    private final BXStore.StoreType storeType;
    private final CartSection previousSection;
    private Adapter adapter;
    /**
     * The number of this section's variant rows currently in the adapter.
     */
    private int variantsCount;
    private boolean isSummaryShown = false;

    /**
     * A summary row for one store type. The total row and the shipping row carry the same cart and
     * differ only in their type.
     */
    public static final class SummaryItem {
        public static final int TYPE_TOTAL = 0;
        public static final int TYPE_SHIPPING = 1;

        public final BXStore.StoreType storeType;
        public final Cart cart;
        public final int type;

        public SummaryItem(BXStore.StoreType storeType, Cart cart, int type) {
            this.storeType = storeType;
            this.cart = cart;
            this.type = type;
        }
    }

    public CartSection(BXStore.StoreType storeType, CartSection previousSection, Adapter adapter) {
        this.storeType = storeType;
        this.previousSection = previousSection;
        this.adapter = adapter;
    }

    public CartSection(BXStore.StoreType storeType, Adapter adapter) {
        this(storeType, null, adapter);
    }

    public void addVariants(List<BXCartVariant> variants) {
        // New rows go right after this section's last variant. For example, with 5 rows in earlier
        // sections, a shown summary and 3 variants, the insert lands at 5 + 2 + 3 = 10.
        adapter.addAt(lastVariantPositionAdjusted(), variants);
        variantsCount += variants.size();
    }

    public void addVariant(BXCartVariant variant) {
        adapter.addAt(lastVariantPositionAdjusted(), variant);
        variantsCount++;
    }

    public void updateVariant(BXCartVariant variant, int positionInCart) {
        adapter.updateAt(variantPositionAdjusted(positionInCart), variant);
    }

    /**
     * positionInPreviousCart is the variant's index within this section before the removal.
     */
    public void removeVariant(BXCartVariant variant, int positionInPreviousCart) {
        adapter.removeAt(variantPositionAdjusted(positionInPreviousCart));
        variantsCount--;
    }

    public void clearVariants() {
        // Only the variant rows are removed here; the summary rows stay until the next
        // updateSummary hides them.
        adapter.removeRange(firstVariantPositionAdjusted(), variantsCount);
        variantsCount = 0;
    }

    /**
     * Shows the summary when variants first appear, hides it when the last variant is gone, and
     * otherwise refreshes it. It relies on variantsCount already reflecting the variant changes,
     * so it must run after them.
     */
    public void updateSummary(Cart cart) {
        if (shouldShowSummaryViews()) {
            // The summary rows go in at the section start, ahead of the variants.
            int pos = firstPositionAdjusted();
            adapter.addAt(pos, new SummaryItem(storeType, cart, SummaryItem.TYPE_TOTAL));
            adapter.addAt(pos + 1, new SummaryItem(storeType, cart, SummaryItem.TYPE_SHIPPING));
            isSummaryShown = true;
        } else if (shouldHideSummaryViews()) {
            adapter.removeRange(firstPositionAdjusted(), 2);
            isSummaryShown = false;
        } else if (isSummaryShown) {
            int pos = firstPositionAdjusted();
            adapter.updateAt(pos, new SummaryItem(storeType, cart, SummaryItem.TYPE_TOTAL));
            adapter.updateAt(pos + 1, new SummaryItem(storeType, cart, SummaryItem.TYPE_SHIPPING));
            // Quantities are pushed only in the refresh branch, using every variant of the cart
            // passed in.
            if (cart.variants() != null && cart.variants().size() > 0) {
                adapter.updateQuantities(cart.variants());
            }
        }
    }

    private int variantPositionAdjusted(int position) {
        return totalBeforeVariantsAdjusted() + position;
    }

    private int firstPositionAdjusted() {
        // Each predecessor's totalItemsCount reads its own predecessor in turn, so this start
        // includes every earlier section in the chain.
        return previousSection != null ? previousSection.totalItemsCount() : 0;
    }

    private int firstVariantPositionAdjusted() {
        return totalBeforeVariantsAdjusted();
    }

    private int lastVariantPositionAdjusted() {
        return firstVariantPositionAdjusted() + variantsCount;
    }

    /**
     * For example, a first section with a summary and 4 variants holds 6 rows, so a section after
     * it with a shown summary places its first variant at 6 + 2 = 8.
     */
    private int totalItemsCount() {
        return totalBeforeVariants() + variantsCount;
    }

    private int totalBeforeVariants() {
        return isSummaryShown ? 2 : 0;
    }

    private int totalBeforeVariantsAdjusted() {
        return previousSection != null ? totalBeforeVariants() + previousSection.totalItemsCount() : totalBeforeVariants();
    }

    private boolean shouldShowSummaryViews() {
        return !isSummaryShown && variantsCount > 0;
    }

    private boolean shouldHideSummaryViews() {
        return isSummaryShown && variantsCount == 0;
    }

    /**
     * Every position passed to these methods is absolute within the combined list.
     */
    public interface Adapter {
        void addAt(int position, List<?> items);

        void addAt(int position, Object item);

        void updateAt(int position, Object item);

        void updateQuantities(List<BXCartVariant> variants);

        void removeRange(int positionStart, int itemCount);

        void removeAt(int position);
    }
}
