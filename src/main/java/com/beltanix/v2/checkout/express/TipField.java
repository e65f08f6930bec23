/*
 * Tip field of express checkout: a Tip holds an amount and a percent, and the field converts
 * between them, offers default and suggested percents, and sets an amount asynchronously.
 */
package com.beltanix.v2.checkout.express;

import java.util.List;

import rx.Observable;

public interface TipField extends ExpressField<TipField.Tip> {

    static class Tip {

        /**
         * Zero amount and percent, so isSet is false.
         */
        public static final Tip EMPTY = new Tip(0, 0);

        /**
         * With a null tip these helpers give amount 0 and never match a percent.
         */
        public static double amount(Tip property) {
            return property == null ? 0 : property.amount;
        }
        
        public static boolean percentEquals(Tip tip, double percent) {
            return tip != null && tip.percentEquals(percent);
        }
        
        public final double amount;
        public final double percent;
        public final boolean isSet;

        public Tip(double amount, double percent) {
            this.amount = amount;
            this.percent = percent;
            // Set only when both parts are positive: Tip(5.0, 0) has isSet false, while Tip(5.0,
            // 15.0) has isSet true.
            this.isSet = amount > 0 && percent > 0;
        }
        
        public boolean percentEquals(double percent) {
            // Matches within half a point: 15.3 against 15 differs by 0.3 and matches, 15.5
            // against 15 differs by exactly 0.5 and does not.
            return Math.abs(this.percent - percent) < 0.5;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            
            Tip tip = (Tip) o;
            
            // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0,
            // consistent with the doubleToLongBits hashing in hashCode.
            if (Double.compare(tip.amount, amount) != 0) return false;
            if (Double.compare(tip.percent, percent) != 0) return false;
            return isSet == tip.isSet;
            
        }

        @Override
        public int hashCode() {
            int result;
            long temp;
            temp = Double.doubleToLongBits(amount);
            result = (int) (temp ^ (temp >>> 32));
            temp = Double.doubleToLongBits(percent);
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            result = 31 * result + (isSet ? 1 : 0);
            return result;
        }

        @Override
        public String toString() {
            return "Tip{" +
                    "amount=" + amount +
                    ", percent=" + percent +
                    ", isSet=" + isSet +
                    '}';
        }
    }

    double calculateTipAmount(double tipPercent);

    double calculateTipPercent(double tipAmount);

    double defaultTipPercent();

    List<Double> getSuggestedTipPercents();

    Observable<Tip> set(double tipAmount);
}
