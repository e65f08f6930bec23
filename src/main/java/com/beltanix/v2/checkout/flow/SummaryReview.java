/*
 * Presentation model over one CheckoutSummary. It formats cart counts, shipping and billing text,
 * express delivery details and a list of price rows. Most string getters compute their value on
 * the first call and cache it in a field that is never recomputed, which is why the presenter
 * builds a new SummaryReview for each new summary. Localized text comes from the StringFetcher and
 * money amounts from the PriceTemplate. Price rows come from the server's pricing display when
 * present; otherwise they are assembled from the wholesale and express sub-summaries.
 */
package com.beltanix.v2.checkout.flow;

import com.beltanix.R;
import com.beltanix.cart.Cart;
import com.beltanix.cartshared.CartShared;
import com.beltanix.model.bundles.BXBundle;
import com.beltanix.model.order.BXPricingDisplayLineItem;
import com.beltanix.util.BXStringUtils;
import com.beltanix.util.PriceTemplate;
import com.beltanix.util.StringFetcher;
import com.beltanix.v2.checkout.Address;
import com.beltanix.v2.checkout.BillingMethod;
import com.beltanix.v2.checkout.CheckoutSummary;
import com.beltanix.v2.checkout.express.PhoneNumber;
import com.beltanix.v2.checkout.express.TipField;
import com.beltanix.v2.checkout.thirdpartybilling.GooglePayManager;
import com.beltanix.v2.express.DeliveryTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SummaryReview {
    private final CheckoutSummary summary;
    private final StringFetcher fetcher;
    private final PriceTemplate priceTemplate;
    /**
     * Lazily filled display caches; null means the value has not been computed yet.
     */
    private String cartDetails;
    private String address;
    private String billing;
    private String expressEstimatedDeliveryTime;
    private String expressTipDisplay;
    private BillingMethod billingMethod;
    private List<Price> prices;
    private GooglePayManager googlePayManager;

    SummaryReview(CheckoutSummary summary, StringFetcher fetcher, PriceTemplate priceTemplate, GooglePayManager googlePayManager) {
        this.summary = summary;
        this.fetcher = fetcher;
        this.priceTemplate = priceTemplate;
        this.googlePayManager = googlePayManager;
    }

    public CheckoutSummary getSummary() {
        return summary;
    }

    public Cart cart() {
        return summary.cart();
    }

    public CartShared cartShared() {
        return summary.cartShared();
    }

    public BXBundle bundle() {
        return summary.bundle();
    }

    /**
     * Cached after the first non-null result. With 2 wholesale and 3 express variants, the
     * combined string gets 2 and 3. With only one kind, a plural string is chosen by that count.
     * With neither kind, cartDetails stays null, null is returned, and the branches run again on
     * every call.
     */
    public String cartDetails() {
        if (cartDetails != null) {
            return cartDetails;
        }

        if (hasWholesale() && hasExpress()) {
            int wholesaleCartSize = cart().wholesale().variants().size();
            int expressCartSize = cart().express().variants().size();
            cartDetails = fetcher.getString(
                    R.string.checkout_order_cart_details_both, wholesaleCartSize, expressCartSize);
        } else if (hasWholesale()) {
            int cartSize = cart().wholesale().variants().size();
            cartDetails = fetcher.getQuantityString(
                    R.plurals.checkout_order_cart_details_wholesale, cartSize, cartSize);
        } else if (hasExpress()) {
            int cartSize = cart().express().variants().size();
            cartDetails = fetcher.getQuantityString(
                    R.plurals.checkout_order_cart_details_express, cartSize, cartSize);
        }

        return cartDetails;
    }

    public String shippingName() {
        Address shippingAddress = summary.address();
        if (shippingAddress != null) {
            return shippingAddress.firstName + " " + shippingAddress.lastName;
        } else {
            return null;
        }
    }

    public String address() {
        // Builds "line1, line2, city, state, postalCode", leaving out line2 and its separator when
        // it is null or empty. A bundle whose shipping address is commercial replaces the
        // checkout's own address. Requires that one of the two addresses is present, because
        // shippingAddress is dereferenced directly.
        if (address == null) {
            Address shippingAddress = summary.address();
            if (summary.bundle() != null && summary.bundle().getShippingAddress().isCommercialAddress()) {
                shippingAddress = Address.from(summary.bundle().getShippingAddress(), null);
            }

            StringBuilder builder = new StringBuilder();
            builder.append(shippingAddress.addressLine1).append(", ");

            if (!BXStringUtils.isNullOrEmpty(shippingAddress.addressLine2)) {
                builder.append(shippingAddress.addressLine2).append(", ");
            }

            builder
                    .append(shippingAddress.city).append(", ")
                    .append(shippingAddress.state).append(", ")
                    .append(shippingAddress.postalCode);

            address = builder.toString();
        }

        return address;
    }

    /**
     * Returns a name only for credit-card billing that has a billing address; every other case
     * returns null.
     */
    public String billinggName() {
        if (billingMethod() == BillingMethod.CREDIT_CARD) {
            Address billingAddress = summary.billing().getBillingAddress();
            if (billingAddress != null) {
                return billingAddress.firstName + " " + billingAddress.lastName;
            }
        }
        return null;
    }

    /**
     * Non-card methods use their display name, and cards show their type and last four through a
     * format string. A card method with no card gives an empty string, which is cached like any
     * other result.
     */
    public String billing() {
        if (billing == null) {
            BillingMethod method = billingMethod();

            if (method != BillingMethod.CREDIT_CARD) {
                billing = method.displayName;
            } else if (summary.billing().getCard() != null){
                billing = fetcher.getString(
                        R.string.checkout_review_billing_cc,
                        summary.billing().getCard().getCardType(),
                        summary.billing().getCard().getLast4());
            } else {
                billing = "";
            }
        }

        return billing;
    }

    /**
     * Caches the method once summary.billingMethod() returns non-null; a null result is asked for
     * again on the next call.
     */
    public BillingMethod billingMethod() {
        if (billingMethod == null) {
            billingMethod = summary.billingMethod();
        }

        return billingMethod;
    }

    public boolean hasWholesale() {
        return summary.hasWholesaleVariants();
    }

    /**
     * Empty string when there are no wholesale items; otherwise it is read from the summary on
     * each call, without caching.
     */
    public String wholesaleEstimatedDeliveryTime() {
        if (!hasWholesale()) {
            return "";
        }

        return summary.wholesaleSummary().estimatedDeliveryTime();
    }

    public boolean hasExpress() {
        return summary.hasExpressVariants();
    }

    /**
     * Formats the express delivery day and time text once, and returns an empty string when there
     * are no express items.
     */
    public String expressEstimatedDeliveryTime() {
        if (!hasExpress()) {
            return "";
        }

        if (expressEstimatedDeliveryTime == null) {
            DeliveryTime deliveryTime = summary.expressSummary().deliveryTime();
            expressEstimatedDeliveryTime = fetcher.getString(
                    R.string.checkout_review_delivery, deliveryTime.dayDisplay,
                    deliveryTime.timeDisplay);
        }

        return expressEstimatedDeliveryTime;
    }

    public String expressTipDisplay() {
        if (!hasExpress()) {
            return "";
        }

        if (expressTipDisplay == null) {
            TipField.Tip tip = summary.expressSummary().tip();
            // The amount goes through the price template, while the percent is rounded with
            // Math.round, so 17.5 becomes 18.
            expressTipDisplay = fetcher.getString(
                    R.string.checkout_delivery_tip_display,
                    priceTemplate.toString(tip.amount),
                    Math.round(tip.percent));
        }

        return expressTipDisplay;
    }

    public String expressPhone() {
        if (!hasExpress()) {
            return "";
        }

        return PhoneNumber.phone(summary.expressSummary().phoneNumber());
    }

    /**
     * Only spaces are stripped before the empty check. Instructions made only of spaces count as
     * none, but tabs or newlines still count as instructions.
     */
    public boolean hasExpressInstructions() {
        return hasExpress() &&
                summary.expressSummary().instructions() != null &&
                !summary.expressSummary().instructions().replace(" ", "").isEmpty();
    }

    /**
     * Returns the raw text, which may be null or blank, unlike hasExpressInstructions, which
     * filters those cases.
     */
    public String expressInstructions() {
        if (!hasExpress()) {
            return "";
        }

        return summary.expressSummary().instructions();
    }

    public String totalCost() {
        return priceTemplate.toString(summary.totalPrice());
    }

    /**
     * Built once and then returned as the same unmodifiable list on every call.
     */
    public List<Price> prices() {
        if (prices != null) {
            return prices;
        }

        List<Price> p = new ArrayList<>(8);

        // Server-supplied line items take precedence, and each becomes a visible row with its own
        // label and tooltip.
        if (summary.hasPricingDisplay()) {
            for (BXPricingDisplayLineItem lineItem : summary.getPricingDisplay().getLineItems()) {
                boolean isShippingLine = lineItem.getField() != null &&
                        (lineItem.getField().equals("shippingPrice")
                                || lineItem.getField().equals("expressDeliveryPrice"));
                String displayVal = priceTemplate.toString(lineItem.getAmount());
                // Only zero-amount shipping or express delivery lines read FREE; other zero-amount
                // lines keep their formatted amount.
                if (lineItem.getAmount() == 0 && isShippingLine) {
                    displayVal = "FREE";
                }
                p.add(new Price(
                        lineItem.getDisplay(),
                        displayVal,
                        true,
                        lineItem.getTooltipDisplay()));
            }
        } else {
            // Fallback row order is wholesale subtotal, express subtotal, wholesale shipping,
            // express delivery, tax, bottle deposit, express tip, then discount.
            boolean isWholesale = hasWholesale();
            boolean isExpress = hasExpress();

            final CheckoutSummary.Wholesale wholesale = summary.wholesaleSummary();
            if (isWholesale) {
                p.add(create(R.string.checkout_order_fee_wholesale_subtotal, wholesale.subtotal()));
            }

            final CheckoutSummary.Express express = summary.expressSummary();
            if (isExpress) {
                p.add(create(R.string.checkout_order_fee_express_subtotal, express.subtotal()));
            }

            if (isWholesale) {
                double shippingPrice = wholesale.shippingPrice();
                // A shipping price of zero or below is shown as FREE instead of a formatted
                // amount.
                if (shippingPrice > 0) {
                    p.add(create(R.string.checkout_order_fee_wholesale_shipping, shippingPrice));
                } else {
                    p.add(new Price(fetcher.getString(R.string.checkout_order_fee_wholesale_shipping),
                            "FREE", true, null));
                }
            }

            if (isExpress) {
                double deliveryPrice = express.deliveryPrice();
                if (deliveryPrice > 0) {
                    p.add(create(R.string.checkout_order_fee_express_delivery, deliveryPrice));
                } else {
                    p.add(
                            new Price(fetcher.getString(R.string.checkout_order_fee_express_delivery),
                                    "FREE", true, null));
                }
            }
            // Tax is always listed, even when it is zero.
            p.add(create(R.string.checkout_order_fee_tax, summary.salesTaxCosts()));

            // The bottle deposit row is added only when the amount is positive.
            if (summary.bottleDepositAmount() > 0) {
                p.add(create(R.string.checkout_order_fee_bottle_deposit,
                        summary.bottleDepositAmount()));
            }

            if (isExpress) {
                p.add(create(R.string.checkout_order_fee_express_tip, express.tip().amount));
            }
            // The discount is negated before formatting, so a discount of 5 is formatted from -5.
            // Unless totalDiscount is positive the row becomes Price.NO_SHOW, so the list always
            // ends with a discount entry.
            p.add(create(R.string.checkout_order_fee_discount,
                    -summary.totalDiscount(),
                    summary.totalDiscount() > 0));
        }

        prices = Collections.unmodifiableList(p);

        return prices;
    }

    private Price create(int labelId, double price) {
        return create(labelId, price, true);
    }

    private Price create(int labelId, double price, boolean show) {
        return create(labelId, price, show, null);
    }

    /**
     * A hidden row returns the shared NO_SHOW instance without formatting anything, and every row
     * built here has show set to true.
     */
    private Price create(int labelId, double price, boolean show, String tooltip) {
        if (!show) {
            return Price.NO_SHOW;
        }

        return new Price(fetcher.getString(labelId), priceTemplate.toString(price), true, tooltip);
    }

    /**
     * One row of the price breakdown, with show false only on the placeholder row.
     */
    public static final class Price {
        /**
         * Shared placeholder with empty label and value, returned for every hidden row.
         */
        public static final Price NO_SHOW = new Price("", "", false, null);

        public final String label;
        public final String value;
        public final boolean show;
        public final String tooltip;

        public Price(String label, String value, boolean show, String tooltip) {
            this.label = label;
            this.value = value;
            this.show = show;
            this.tooltip = tooltip;
        }

        @Override
        public String toString() {
            return "Price{"
                    + "label='" + label + '\''
                    + ", value='" + value + '\''
                    + ", show=" + show + '\''
                    + ", tooltip=" + tooltip
                    + '}';
        }
    }
}
