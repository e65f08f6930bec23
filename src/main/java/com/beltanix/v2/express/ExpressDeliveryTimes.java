/*
 * Serializable list of DeliveryTime rows, with the selected row and its index found lazily. The
 * from factories turn checkout info or a server BXDeliveryTimes into rows, using only the first
 * delivery group. The popup view and its adapter read the list and the selected position. Equality
 * and hash depend only on the list.
 */
package com.beltanix.v2.express;

import androidx.core.util.Pair;

import com.beltanix.model.cart.BXExpressDeliveryTimes;
import com.beltanix.model.checkout.BXCheckoutInfo;
import com.beltanix.model.checkout.BXDeliveryData;
import com.beltanix.model.checkout.BXDeliveryTimes;
import com.beltanix.util.Objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExpressDeliveryTimes implements Serializable {

    public static final ExpressDeliveryTimes EMPTY = new ExpressDeliveryTimes(Collections.<DeliveryTime>emptyList());
    /**
     * Cache of the selected row and its index. It is transient, so it is rebuilt after
     * deserialization.
     */
    private transient Pair<DeliveryTime,Integer> selectedDeliveryTime;

    public final List<DeliveryTime> deliveryTimes;

    public DeliveryTime getSelectedDeliveryTime() {
        return getSelectedDeliveryTimePair().first;
    }

    public int getSelectedDeliveryTimePosition() {
        return getSelectedDeliveryTimePair().second;
    }

    /**
     * Computed on the first call and reused after that. It starts from DeliveryTime.EMPTY with
     * index -1 and takes the first row marked as selected. For rows [unselected, selected,
     * selected] it yields the second row and index 1; with no selected row the default stays.
     */
    private Pair<DeliveryTime,Integer> getSelectedDeliveryTimePair() {

        if(selectedDeliveryTime == null) {

            selectedDeliveryTime = new Pair<>(DeliveryTime.EMPTY, -1);

            for (int i = 0; i < deliveryTimes.size(); i++) {
                final DeliveryTime deliveryTime = deliveryTimes.get(i);
                if (deliveryTime.isSelected) {
                    selectedDeliveryTime = new Pair<>(deliveryTime, i);
                    break;
                }
            }
        }

        return selectedDeliveryTime;
    }

    @Override
    public int hashCode() {
        return deliveryTimes.hashCode();
    }

    @Override
    public boolean equals(Object obj) {

        if(this == obj) return true;
        if(obj == null || getClass() != obj.getClass()) return false;

        ExpressDeliveryTimes that = (ExpressDeliveryTimes) obj;
        return Objects.equals(this.deliveryTimes, that.deliveryTimes);
    }

    public static ExpressDeliveryTimes from(BXCheckoutInfo checkoutInfo, BXExpressDeliveryTimes selectedDeliveryTime) {

        // Null info, a null list or an empty list all give the shared EMPTY instance.
        if(checkoutInfo == null || checkoutInfo.getDeliveryTimes() == null || checkoutInfo.getDeliveryTimes().size() <= 0){
            return EMPTY;
        }

        // Only the first delivery group is converted; later groups are ignored.
        return from(checkoutInfo.getDeliveryTimes().get(0), selectedDeliveryTime);
    }

    public static ExpressDeliveryTimes from(List<DeliveryTime> deliveryTimes) {
        return new Builder()
                .deliveryTimes(deliveryTimes)
                .build();
    }

    public static ExpressDeliveryTimes from(BXDeliveryTimes deliveryTimes, BXExpressDeliveryTimes selectedDeliveryTime) {
        final List<DeliveryTime> list = new ArrayList<>();
        // Every row of the group gets that group's warehouse id, which DeliveryTime.from also uses
        // to match the selection.
        final String warehouseId = deliveryTimes.getWarehouse().getId();
        for (BXDeliveryData deliveryData : deliveryTimes.getDeliveryTimes()) {
            list.add(DeliveryTime.from(deliveryData, warehouseId, selectedDeliveryTime));
        }

        return new Builder()
                .deliveryTimes(list)
                .build();
    }

    private ExpressDeliveryTimes(Builder builder) {
        deliveryTimes = builder.deliveryTimes;
    }

    public static class Builder {

        private List<DeliveryTime> deliveryTimes;

        public Builder deliveryTimes(List<DeliveryTime> deliveryTimes) {
            this.deliveryTimes = deliveryTimes;
            return this;
        }

        public Builder fromPrototype(ExpressDeliveryTimes prototype) {
            // Shares the prototype's list rather than copying it.
            deliveryTimes = prototype.deliveryTimes;
            return this;
        }

        public ExpressDeliveryTimes build() {
            return new ExpressDeliveryTimes(this);
        }

    }

    public ExpressDeliveryTimes(List<DeliveryTime> deliveryTimes) {
        this.deliveryTimes = deliveryTimes;
    }
}
