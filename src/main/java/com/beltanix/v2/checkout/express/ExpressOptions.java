/*
 * Declares the express checkout component that exposes its four input fields and publishes their
 * combined state as one ExpressValues.
 */
package com.beltanix.v2.checkout.express;

import com.beltanix.v2.checkout.Checkout;
import com.beltanix.v2.express.ExpressDeliveryTimes;

public interface ExpressOptions extends Checkout.Component<ExpressOptions.ExpressValues> {

    /**
     * Whether express options are available for the checkout this component belongs to.
     */
    boolean hasExpressOptions();

    PhoneNumberField phoneNumber();

    TipField tip();

    InstructionsField instructions();

    DeliveryTimesField deliveryTimes();

    /**
     * Immutable snapshot of the four express inputs, compared by value so that streams can drop
     * repeated snapshots.
     */
    class ExpressValues {

        public static ExpressValues EMPTY = new ExpressValues(PhoneNumber.EMPTY, TipField.Tip.EMPTY, "", ExpressDeliveryTimes.EMPTY);

        public final PhoneNumber phone;
        public final TipField.Tip tip;
        public final String instructions;
        public final ExpressDeliveryTimes deliveryTimes;

        public ExpressValues(PhoneNumber phone, TipField.Tip tip, String instructions, ExpressDeliveryTimes deliveryTimes) {
            this.phone = phone;
            this.tip = tip;
            this.deliveryTimes = deliveryTimes;
            // Null instructions are stored as the empty string, so equals and hashCode can call
            // methods on this field without a null check.
            this.instructions = instructions == null ? "" : instructions;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ExpressValues that = (ExpressValues) o;

            // tip is dereferenced directly here and in hashCode, so it must not be null; phone and
            // deliveryTimes may be null and are compared null-safely.
            if (!tip.equals(that.tip)) return false;
            if (phone != null ? !phone.equals(that.phone) : that.phone != null) return false;
            if (!instructions.equals(that.instructions)) return false;
            return !(deliveryTimes != null ? !deliveryTimes.equals(that.deliveryTimes) : that.deliveryTimes != null);

        }

        @Override
        public int hashCode() {
            // Uses the same four fields as equals, so equal snapshots always have equal hash
            // codes.
            int result = phone != null ? phone.hashCode() : 0;
            result = 31 * result + tip.hashCode();
            result = 31 * result + instructions.hashCode();
            result = 31 * result + (deliveryTimes != null ? deliveryTimes.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "ExpressValues{" +
                    "instructions='" + instructions + '\'' +
                    ", phone=" + phone +
                    ", tip=" + tip +
                    ", deliveryTimes=" + deliveryTimes +
                    '}';
        }
    }
}
