/*
 * Order pricing that adds per-warehouse pricing entries and refund figures to the base totals.
 * Each adjusted getter starts from a base total and subtracts the matching adjustment amounts of
 * the warehouse entries. Shipping adjustments count only for WHOLESALE warehouses and delivery
 * adjustments only for EXPRESS ones. Tax and tip adjustments count for every entry.
 */
package com.beltanix.model.order;

import com.beltanix.model.warehouse.BXStore;

import java.util.List;

public final class BXOrderPriceInfo extends BXPriceInfo
{

    private List<BXOrderWarehousePricingInfo> warehousePricingInfos;

    private double refundCredit;

    private double refundRewards;

    private double promoDiscountAdjustment;

    public List<BXOrderWarehousePricingInfo> getWarehousePricingInfos()
    {
        return warehousePricingInfos;
    }

    public double getRefundCredit() { return refundCredit; }

    public double getRefundRewards() { return refundRewards; }

    public double getPromoDiscountAdjustment() { return promoDiscountAdjustment; }

    /**
     * For example, a variantsSubtotalPrice of 50.0 with entries whose adjustment subtotals are
     * 10.0 and 5.0 gives 35.0. Entries with null adjustments are skipped, and a null or empty list
     * returns the base value.
     */
    public double getAdjustedSubtotalPrice() {
        double cancelledSubtotal = getVariantsSubtotalPrice();

        if (warehousePricingInfos != null && warehousePricingInfos.size() > 0) {
            for (BXOrderWarehousePricingInfo warehousePricingInfo : warehousePricingInfos) {
                if (warehousePricingInfo.getAdjustments() != null) {
                    cancelledSubtotal -= warehousePricingInfo.getAdjustments().getVariantsSubtotalPrice();
                }
            }
        }
        return cancelledSubtotal;
    }

    /**
     * Both this method and getAdjustedDeliveryPrice subtract the adjustments' shippingPrice, and
     * the store type decides which total is reduced. WHOLESALE entries reduce shippingPrice here,
     * EXPRESS entries reduce expressDeliveryPrice there, and entries without a warehouse or store
     * reduce neither.
     */
    public double getAdjustedShippingPrice() {
        double cancelledShippingPrice = getShippingPrice();

        if (warehousePricingInfos != null && warehousePricingInfos.size() > 0) {
            for (BXOrderWarehousePricingInfo warehousePricingInfo : warehousePricingInfos) {
                if (warehousePricingInfo.getAdjustments() != null && warehousePricingInfo.getWarehouse() != null && warehousePricingInfo.getWarehouse().getStore() != null && warehousePricingInfo.getWarehouse().getStore().getStoreType() == BXStore.StoreType.WHOLESALE) {
                    cancelledShippingPrice -= warehousePricingInfo.getAdjustments().getShippingPrice();
                }
            }
        }
        return cancelledShippingPrice;
    }

    public double getAdjustedDeliveryPrice() {
        double cancelledDeliveryPrice = getExpressDeliveryPrice();

        if (warehousePricingInfos != null && warehousePricingInfos.size() > 0) {
            for (BXOrderWarehousePricingInfo warehousePricingInfo : warehousePricingInfos) {
                if (warehousePricingInfo.getAdjustments() != null && warehousePricingInfo.getWarehouse() != null && warehousePricingInfo.getWarehouse().getStore() != null && warehousePricingInfo.getWarehouse().getStore().getStoreType() == BXStore.StoreType.EXPRESS) {
                    cancelledDeliveryPrice -= warehousePricingInfo.getAdjustments().getShippingPrice();
                }
            }
        }
        return cancelledDeliveryPrice;
    }

    /**
     * Every entry with adjustments lowers the tax, whatever its store type; getAdjustedTipAmount
     * applies the same rule to the tip.
     */
    public double getAdjustedTaxAmount() {
        double cancelledTax = getTaxAmount();

        if (warehousePricingInfos != null && warehousePricingInfos.size() > 0) {
            for (BXOrderWarehousePricingInfo warehousePricingInfo : warehousePricingInfos) {
                if (warehousePricingInfo.getAdjustments() != null) {
                    cancelledTax -= warehousePricingInfo.getAdjustments().getTaxAmount();
                }
            }
        }
        return cancelledTax;
    }

    public double getAdjustedTipAmount() {
        double cancelledTip = getTipAmount();

        if (warehousePricingInfos != null && warehousePricingInfos.size() > 0) {
            for (BXOrderWarehousePricingInfo warehousePricingInfo : getWarehousePricingInfos()) {
                if (warehousePricingInfo.getAdjustments() != null) {
                    cancelledTip -= warehousePricingInfo.getAdjustments().getTipAmount();
                }
            }
        }
        return cancelledTip;
    }

    /**
     * Returns the adjustment subtotal of the first matching entry only; it is neither a sum nor an
     * adjusted total. With entries EXPRESS 4.0 and EXPRESS 2.0, asking for EXPRESS gives 4.0. When
     * nothing matches it returns 0.
     */
    public double getAdjustedSubtotalPriceForStore(BXStore.StoreType type) {
        if (warehousePricingInfos != null && warehousePricingInfos.size() > 0) {
            for (BXOrderWarehousePricingInfo warehousePricingInfo : getWarehousePricingInfos()) {
                if (warehousePricingInfo.getWarehouse() != null && warehousePricingInfo.getWarehouse().getStore() != null && warehousePricingInfo.getWarehouse().getStore().getStoreType() == type && warehousePricingInfo.getAdjustments() != null) {
                    return warehousePricingInfo.getAdjustments().getVariantsSubtotalPrice();
                }
            }
        }
        return 0;
    }
}
