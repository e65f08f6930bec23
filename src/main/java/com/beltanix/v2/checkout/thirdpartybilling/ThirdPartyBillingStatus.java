package com.beltanix.v2.checkout.thirdpartybilling;

import com.beltanix.v2.checkout.BillingMethod;
import com.beltanix.v2.checkout.OrderRequestBillingConfigurator;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Objects;

/**
 * Immutable snapshot of a third-party billing activation. Its equals() lets subscribers using
 * distinctUntilChanged skip repeated states.
 */
public final class ThirdPartyBillingStatus {

    /**
     * {@link #statusCode} indicating that an interaction with the Braintree API to get a Nonce is in progress.
     *
     * @see #STATUS_ACTIVATED
     * @see #STATUS_ERROR
     * @see #STATUS_DEACTIVATED
     * @see #statusCode
     */
    public static final int STATUS_IN_PROGRESS = 1;

    /**
     * {@link #statusCode} indicating that an interaction with the Braintree API to get a Nonce has completed successfully and the
     * ThirdPartyBillingMethod was activated for use.
     *
     * @see #STATUS_IN_PROGRESS
     * @see #STATUS_ERROR
     * @see #STATUS_DEACTIVATED
     * @see #statusCode
     */
    public static final int STATUS_ACTIVATED = 1 << 1;

    /**
     * {@link #statusCode} indicating that an interaction with the Braintree API to get a Nonce has completed in an error.
     *
     * @see #STATUS_IN_PROGRESS
     * @see #STATUS_ACTIVATED
     * @see #STATUS_DEACTIVATED
     * @see #statusCode
     */
    public static final int STATUS_ERROR = 1 << 2;

    /**
     * {@link #statusCode} indicating that the ThirdPartyBillingMethod has been deactivated.
     *
     * @see #STATUS_IN_PROGRESS
     * @see #STATUS_ACTIVATED
     * @see #STATUS_ERROR
     * @see #statusCode
     */
    public static final int STATUS_DEACTIVATED = 1 << 3;

    /**
     * No status code is set, so it stays 0. This matches none of the STATUS_ constants, and
     * isActivated, isInProgress and isDeactivated all return false.
     */
    public static ThirdPartyBillingStatus EMPTY = new ThirdPartyBillingStatus.Builder()
            .method(BillingMethod.CREDIT_CARD)
            .build();

    @StatusCode public final int statusCode;

    public final BillingMethod method;

    public final ThirdPartyBillingException error;

    public final OrderRequestBillingConfigurator configurator;

    ThirdPartyBillingStatus(ThirdPartyBillingStatus.Builder builder) {
        statusCode = builder.statusCode;

        method = builder.method;
        // Only a deactivated status may leave the method unset. Every other code, including the
        // default 0, needs a method.
        if (method == null && statusCode != STATUS_DEACTIVATED) {
            throw new NullPointerException("method == null, only allowed with STATUS_DEACTIVATED");
        }

        configurator = builder.configurator;
        // An activated status must carry the configurator used to build the order request.
        if (statusCode == STATUS_ACTIVATED) {
            Objects.requireNonNull(configurator, "configurator == null");
        }
        // The configurator must belong to the same BillingMethod as the status.
        if (configurator != null && method != configurator.billingMethod()) {
            throw new IllegalStateException("BillingMethod mismatch.");
        }

        error = builder.error;
    }

    public boolean isActivated() {
        return statusCode == STATUS_ACTIVATED;
    }

    public boolean isInProgress() {
        return statusCode == STATUS_IN_PROGRESS;
    }

    public boolean isDeactivated() {
        return statusCode == STATUS_DEACTIVATED;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public Builder buildUpon() {
        return new Builder().fromPrototype(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ThirdPartyBillingStatus that = (ThirdPartyBillingStatus) o;

        if (statusCode != that.statusCode) return false;
        if (method != that.method) return false;
        // Two statuses are equal only if all four fields match. error uses
        // ThirdPartyBillingException.equals.
        if (configurator != null ? !configurator.equals(that.configurator) : that.configurator != null)
            return false;
        return error != null ? error.equals(that.error) : that.error == null;
    }

    @Override
    public int hashCode() {
        // Hashes only statusCode and method. Equal statuses share those, so the hashCode contract
        // still holds.
        int result = statusCode;
        result = 31 * result + (method != null ? method.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(128);
        builder.append("ThirdPartyBillingStatus{");
        builder.append("statusCode=").append(statusCode);
        builder.append(", method=").append(method);
        builder.append(", error=").append(error);
        builder.append(", configurator=").append(configurator);
        builder.append('}');
        return builder.toString();
    }

    public static class Builder {

        @StatusCode int statusCode;

        BillingMethod method;

        ThirdPartyBillingException error;

        OrderRequestBillingConfigurator configurator;

        public Builder statusCode(@StatusCode int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        public Builder method(BillingMethod method) {
            this.method = method;
            return this;
        }

        public Builder configurator(OrderRequestBillingConfigurator configurator) {
            this.configurator = configurator;
            return this;
        }

        public Builder error(ThirdPartyBillingException error) {
            this.error = error;
            return this;
        }

        /**
         * Copies every field, so buildUpon() keeps method, configurator and error unless they are
         * overwritten.
         */
        public Builder fromPrototype(ThirdPartyBillingStatus that) {
            this.statusCode = that.statusCode;
            this.method = that.method;
            this.configurator = that.configurator;
            this.error = that.error;
            return this;
        }

        public ThirdPartyBillingStatus build() {
            return new ThirdPartyBillingStatus(this);
        }
    }

    /**
     * Source retention only: it helps tooling, and at run time any int is accepted.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface StatusCode {}
}
