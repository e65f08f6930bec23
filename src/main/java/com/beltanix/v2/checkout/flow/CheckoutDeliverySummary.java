/*
 * Immutable snapshot of what the delivery screen renders: address, express values, tip suggestions
 * and default percent, the express flag, and phone and code error texts. A new snapshot comes from
 * buildUpon, which copies every field into a Builder, lets the caller override some of them and
 * then builds. References such as the tip list are shared between snapshots, not copied.
 */
package com.beltanix.v2.checkout.flow;

import com.beltanix.v2.checkout.Address;
import com.beltanix.v2.checkout.express.ExpressOptions;

import java.util.Collections;
import java.util.List;

public class CheckoutDeliverySummary {

    public final Address address;
    public final ExpressOptions.ExpressValues expressValues;
    public final List<Double> suggestedTips;
    public final boolean isExpressEnabled;
    public final double defaultTipPercent;

    public final String phoneError;
    public final String codeError;

    /**
     * Starting value. Fields that are never set keep Java defaults: both errors null,
     * isExpressEnabled false, defaultTipPercent 0.0.
     */
    public static CheckoutDeliverySummary EMPTY = new Builder()
            .suggestedTips(Collections.<Double>emptyList())
            .expressValues(ExpressOptions.ExpressValues.EMPTY)
            .address(Address.EMPTY)
            .build();

    /**
     * The builder's references are stored directly, so the list given to suggestedTips is the same
     * list this snapshot exposes.
     */
    private CheckoutDeliverySummary(Builder builder) {
        this.address = builder.address;
        this.expressValues = builder.expressValues;
        this.suggestedTips = builder.suggestedTips;
        this.phoneError = builder.phoneError;
        this.codeError = builder.codeError;
        this.isExpressEnabled = builder.isExpressEnabled;
        this.defaultTipPercent = builder.defaultTipPercent;
    }

    /**
     * Because every field is copied first, changes on the returned builder affect only the new
     * instance, and this one is left unchanged.
     */
    public Builder buildUpon() {
        return new Builder().fromPrototype(this);
    }

    /**
     * A Builder used without fromPrototype leaves any unset field null, false or 0.0.
     */
    public static class Builder {

        private Address address;
        private ExpressOptions.ExpressValues expressValues;
        private List<Double> suggestedTips;
        private String phoneError;
        private String codeError;
        private boolean isExpressEnabled;
        private double defaultTipPercent;

        public Builder address(Address address) {
            this.address = address;
            return this;
        }

        public Builder expressValues(ExpressOptions.ExpressValues values) {
            this.expressValues = values;
            return this;
        }

        public Builder suggestedTips(List<Double> suggestedTips) {
            this.suggestedTips = suggestedTips;
            return this;
        }

        public Builder defaultTipPercent(double defaultTipPercent) {
            this.defaultTipPercent = defaultTipPercent;
            return this;
        }

        public Builder phoneError(String error) {
            this.phoneError = error;
            return this;
        }

        public Builder codeError(String error) {
            this.codeError = error;
            return this;
        }

        public Builder isExpressEnabled(boolean isExpressEnabled) {
            this.isExpressEnabled = isExpressEnabled;
            return this;
        }

        /**
         * This must copy every field. A field added to the summary but missing here would silently
         * fall back to its default on each buildUpon.
         */
        public Builder fromPrototype(CheckoutDeliverySummary prototype) {
            this.address = prototype.address;
            this.expressValues = prototype.expressValues;
            this.suggestedTips = prototype.suggestedTips;
            this.defaultTipPercent = prototype.defaultTipPercent;
            this.phoneError = prototype.phoneError;
            this.codeError = prototype.codeError;
            this.isExpressEnabled = prototype.isExpressEnabled;
            return this;
        }

        /**
         * Can be called more than once, and each call gives a separate instance holding the same
         * references.
         */
        public CheckoutDeliverySummary build() {
            return new CheckoutDeliverySummary(this);
        }
    }
}
