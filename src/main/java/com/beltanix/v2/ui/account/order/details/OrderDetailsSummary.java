/*
 * Builds, once per order, the display-ready values for the order details screen: status text with
 * colored spans, billing and express delivery info, item lists, reward and promo amounts, an
 * ordered list of price rows, a grand total and clickable tracking text. The constructor copies
 * simple flags and then runs the helper steps in a fixed order. Price rows come from the order's
 * pricing display when it has one, and otherwise are assembled row by row from its pricing info.
 * tracking() is the one public step, so the presenter can rebuild the tracking text after it
 * updates a shipment's public URL.
 */
package com.beltanix.v2.ui.account.order.details;

import android.text.Html;
import android.text.style.ForegroundColorSpan;

import com.beltanix.R;
import com.beltanix.model.cart.BXCartVariant;
import com.beltanix.model.checkout.PromoCode;
import com.beltanix.model.order.BXExpressOrderStatus;
import com.beltanix.model.order.BXOrder;
import com.beltanix.model.order.BXPricingDisplayLineItem;
import com.beltanix.model.shipment.BXShipment;
import com.beltanix.model.warehouse.BXStore;
import com.beltanix.user.UserManager;
import com.beltanix.util.BXStringUtils;
import com.beltanix.util.CollectionUtil;
import com.beltanix.util.ColorUtil;
import com.beltanix.util.PriceTemplate;
import com.beltanix.util.ResourceFetcher;
import com.beltanix.util.StringFetcher;
import com.beltanix.util.Truss;
import com.beltanix.v2.checkout.Address;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrderDetailsSummary {

    private final StringFetcher stringFetcher;
    private final ResourceFetcher resourceFetcher;
    private final PriceTemplate priceTemplate;
    public final BXOrder order;
    /**
     * False for every summary built by this constructor; a summary flagged true makes the
     * presenter fetch the full order before showing it.
     */
    boolean shouldLoadOrder;
    CharSequence orderStatus;
    boolean canCancel;
    /**
     * Price rows in display order; each value is already formatted, and may be wrapped in
     * parentheses or replaced by the free label.
     */
    List<Price> prices;
    List<BXCartVariant> wholesaleVariants;
    List<BXCartVariant> expressVariants;
    boolean hasExpressItems;
    boolean hasWholesaleItems;
    boolean hasRewardDeduction;
    Express express;
    Address address;
    BillingMethod billingMethod;
    boolean hasPromoCodes;
    List<PromoCode> promoCodes;
    String orderId;
    String grandTotal;
    String promoDiscount;
    String rewardDeduction;
    /**
     * HTML-parsed text listing every shipment that has a tracking number, or null when none does.
     */
    CharSequence trackingNumber;

    public OrderDetailsSummary(final BXOrder order, final UserManager userManager, final StringFetcher stringFetcher,
                               final ResourceFetcher resourceFetcher,
                               final PriceTemplate priceTemplate) {
        this.stringFetcher = stringFetcher;
        this.resourceFetcher = resourceFetcher;
        this.order = order;
        this.priceTemplate = priceTemplate;
        shouldLoadOrder = false;
        // The list must exist before prices() runs, since that step clears it and then appends to
        // it.
        prices = new ArrayList<>();
        orderId = order.getId();
        billingMethod = BillingMethod.from(order, stringFetcher);
        hasExpressItems = order.hasExpressItems();
        hasWholesaleItems = order.hasWholesaleItems();
        canCancel = order.canCancel;
        express = Express.from(order, userManager);
        address();
        orderStatus();
        rewards();
        promoCodes();
        variants();
        prices();
        tracking();
    }

    private void address() {
        // Falls back to Address.EMPTY so the address field is never null.
        final Address address = Address.from(order.getShippingAddress(), null);
        this.address = address == null ? Address.EMPTY : address;
    }

    private void orderStatus() {
        final CharSequence orderStatus;
        // Status text is built only when the order has a client display status; otherwise it is
        // the empty string.
        if (order.fulfillmentStatusClientDisplay != null) {
            final boolean hasWholesale = order.hasWholesaleItems();
            final boolean hasExpress = order.hasExpressItems();
            final Truss truss = new Truss();

            // With both kinds of items, the standard line comes first and the express line follows
            // on a new line only if express statuses exist. Express-only orders get the express
            // line only when statuses exist, otherwise an empty result; wholesale-only orders get
            // a single order status line.
            if (hasExpress && hasWholesale) {
                addStatus(truss, R.string.order_details_standard_status, order.fulfillmentStatusClientDisplay);
                if (order.getExpressOrderStatus() != null && order.getExpressOrderStatus().size() > 0) {
                    truss.append("\n");
                    addStatus(truss, R.string.order_details_express_status, order.getDisplayExpressOrderStatus());
                }
            } else if (hasExpress && order.getExpressOrderStatus() != null && order.getExpressOrderStatus().size() > 0) {
                addStatus(truss, R.string.order_details_express_status, order.getDisplayExpressOrderStatus());
            } else if (hasWholesale) {
                addStatus(truss, R.string.order_details_order_status, order.fulfillmentStatusClientDisplay);
            }

            orderStatus = truss.build();
        } else {
            orderStatus = "";
        }

        this.orderStatus = orderStatus;
    }

    /**
     * The title is appended as plain text, and only the value is colored, by a span pushed before
     * it and popped after it; the color is picked from the status value itself.
     */
    private void addStatus(final Truss truss, final int title, final String value) {
        truss.append(stringFetcher.getString(title));
        truss.pushSpan(new ForegroundColorSpan(resourceFetcher.getColor(ColorUtil.forStatusText(value))));
        truss.append(value);
        truss.popSpan();
    }

    private void rewards() {
        // Missing pricing info counts as a zero reward, so hasRewardDeduction is false and
        // rewardDeduction is the formatted zero.
        final double reward = order.getPricingInfo() != null ? order.getPricingInfo().getRewardDeduction() : 0;
        hasRewardDeduction = reward > 0;
        rewardDeduction = priceTemplate.toString(reward);
    }

    private void promoCodes() {
        // Free-shipping codes are left out, and the list is wrapped so views cannot modify it.
        promoCodes = Collections.unmodifiableList(order.getPromoCodeWithoutFreeShipping());
        hasPromoCodes = promoCodes.size() > 0;
        final double promo = order.getPricingInfo() != null ? order.getPricingInfo().getPromoDiscount() : 0;
        promoDiscount = priceTemplate.toString(promo);
    }

    private void variants() {
        wholesaleVariants = Collections.unmodifiableList(order.getWholesaleOrderVariants());
        expressVariants = Collections.unmodifiableList(order.getExpressOrderVariants());
    }

    private void prices() {
        // Clearing first means a second run replaces the rows rather than doubling them.
        prices.clear();

        // The server's pricing display takes priority. Without it and without pricing info there
        // are no rows and grandTotal stays null. The setup steps below call getPricingInfo()
        // freely because this branch guarantees it is non-null, and their call order is the row
        // order.
        if (order.hasPricingDisplay()) {
            setupWithPricingDisplay();
        } else if (order.getPricingInfo() == null) {
            return;
        } else {
            setupOrderTotal();           // Order total
            setupStandardCancellation(); // Standard cancellation
            setupStandardCancellationFee(); // Standard cancellation fee
            setupExpressCancellation(); // Express cancellation
            setupExpressCancellationFee(); // Express cancellation fee
            setupShipping();            // Standard shipping
            setupExpressDelivery();     // Express delivery fee
            setupSalesTax();            // Taxes
            setupBottleDeposit();       // Bottle deposit
            setupTip();                 // Tip
            setupDiscount();            // Discount (promo code)
            setupCredit();              // Credit
            setupReward();              // Rewards
            setupGrandTotal();
        }
    }

    private void setupWithPricingDisplay() {
        for (final BXPricingDisplayLineItem item : order.getPricingDisplay().getLineItems()) {
            // Only the shipping and express delivery fields may show the free label, and only when
            // their amount is zero.
            final boolean isFree = item.getField() != null && (item.getField().equals("shippingPrice") ||
                    item.getField().equals("expressDeliveryPrice"));

            addPrice(item.getDisplay(), item.getAmount(), false, isFree);
        }
    }

    private void setupOrderTotal() {
        // While an express part is active (status neither none nor cancelled), its adjusted
        // subtotal is subtracted; for example, a variants subtotal of 50 with an express adjusted
        // subtotal of 20 gives a row of 30.
        double variantsSubtotalPrice = order.getPricingInfo() != null ? order.getPricingInfo().getVariantsSubtotalPrice() : 0f;

        if (order.getPricingInfo() != null &&
                order.getCurrentExpressOrderStatus() != BXExpressOrderStatus.ExpressOrderStatus.EXPRESSORDERSTATUSNONE &&
                order.getCurrentExpressOrderStatus() != BXExpressOrderStatus.ExpressOrderStatus.EXPRESSORDERSTATUSCANCELLED) {
            variantsSubtotalPrice -= order.getPricingInfo().getAdjustedSubtotalPriceForStore(BXStore.StoreType.EXPRESS);
        }

        addPrice(R.string.order_details_order_total, variantsSubtotalPrice);
    }

    private void setupStandardCancellation() {
        // A cancelled standard part shows the wholesale adjusted subtotal in parentheses, unless
        // the cancel config says to charge and credit the user.
        final boolean hasStdCancellation = order.isCancelled()
                && order.getBoxedWholesaleCancelConfig() != null
                && !order.getBoxedWholesaleCancelConfig().isChargeAndCreditUser();

        if (hasStdCancellation) {
            final double price = order.getPricingInfo().getAdjustedSubtotalPriceForStore(BXStore.StoreType.WHOLESALE);
            addPrice(R.string.order_details_std_cancel, price, true);
        }
    }

    private void setupStandardCancellationFee() {
        // This fee row depends only on the config flag, not on whether the order is cancelled.
        final boolean hasStdCancellationFee = order.getBoxedWholesaleCancelConfig() != null &&
                order.getBoxedWholesaleCancelConfig().isChargeUserServiceFee();

        if (hasStdCancellationFee) {
            final double price = order.getBoxedWholesaleCancelConfig().getServiceFeeAmount();
            addPrice(R.string.order_details_std_cancel_fee, price);
        }
    }

    private void setupExpressCancellation() {
        final boolean hasExpressCancellation = order.isExpressCancelled()
                && order.getExpressCancelConfig() != null
                && !order.getExpressCancelConfig().isChargeAndCreditUser();

        if (hasExpressCancellation) {
            final double price = order.getPricingInfo().getAdjustedSubtotalPriceForStore(BXStore.StoreType.EXPRESS);
            addPrice(R.string.order_details_expr_cancel, price, true);
        }
    }

    private void setupExpressCancellationFee() {
        final boolean hasExpressCancellationFee = order.getExpressCancelConfig() != null &&
                order.getExpressCancelConfig().isChargeUserServiceFee();

        if (hasExpressCancellationFee) {
            final double price = order.getExpressCancelConfig().getServiceFeeAmount();
            addPrice(R.string.order_details_expr_cancel_fee, price);
        }
    }

    private void setupShipping() {
        // Shipping appears when there is at least one wholesale variant, and reads as the free
        // label when the adjusted price is zero.
        final boolean hasStandardShipping = order.getWholesaleOrderVariants() != null &&
                order.getWholesaleOrderVariants().size() > 0;

        if (hasStandardShipping) {
            addPrice(R.string.order_details_shipping, order.getPricingInfo().getAdjustedShippingPrice(), false, true);
        }
    }

    private void setupExpressDelivery() {
        // Any express status other than none, including cancelled, adds the delivery row, whereas
        // setupOrderTotal also leaves out cancelled when subtracting.
        final boolean hasExpressDelivery = order.getCurrentExpressOrderStatus() !=
                BXExpressOrderStatus.ExpressOrderStatus.EXPRESSORDERSTATUSNONE;

        if (hasExpressDelivery) {
            addPrice(R.string.order_details_expr_delivery, order.getPricingInfo().getAdjustedDeliveryPrice(), false, true);
        }
    }

    private void setupSalesTax() {
        // Tax is always listed, even when it is zero.
        addPrice(R.string.order_details_sales_tax, order.getPricingInfo().getAdjustedTaxAmount());
    }

    private void setupBottleDeposit() {
        final double bottleDeposit = order.getPricingInfo().getBottleDepositAmount();
        // Bottle deposit and tip rows appear only for positive amounts.
        if (bottleDeposit > 0) {
            addPrice(R.string.order_details_bottle_deposit, bottleDeposit);
        }
    }

    private void setupTip() {
        final double price = order.getPricingInfo().getAdjustedTipAmount();
        if (price > 0) {
            addPrice(R.string.order_details_tip, price);
        }
    }

    private void setupDiscount() {
        // The discount row appears when the promo discount is nonzero and shows the discount minus
        // its adjustment in parentheses; for example, 10 minus 3 shows the formatted 7. Credit and
        // rewards below follow the same pattern, subtracting refunded credit and refunded rewards.
        final boolean hasDiscount = order.getPricingInfo().getPromoDiscount() != 0;
        if (hasDiscount) {
            addPrice(R.string.order_details_discount, order.getPricingInfo().getPromoDiscount() - order.getPricingInfo().getPromoDiscountAdjustment(), true);
        }
    }

    private void setupCredit() {
        final boolean hasCredit = order.getPricingInfo().getCreditDeduction() != 0;
        if (hasCredit) {
            addPrice(R.string.order_details_credit, order.getPricingInfo().getCreditDeduction() - order.getPricingInfo().getRefundCredit(), true);
        }
    }

    private void setupReward() {
        final boolean hasReward = order.getPricingInfo().getRewardDeduction() != 0;
        if (hasReward) {
            addPrice(R.string.order_details_rewards, order.getPricingInfo().getRewardDeduction() - order.getPricingInfo().getRefundRewards(), true);
        }
    }

    private void setupGrandTotal() {
        // The grand total uses the settlement amount when one is assigned and the total price
        // otherwise. It is kept as a separate formatted string, not as a row in prices.
        final double totalPrice = order.getPricingInfo().getTotalPrice();
        final double settlementAmount = order.getPricingInfo().isSettlementAmountAssigned() ? order.getPricingInfo().getSettlementAmount() : totalPrice;
        grandTotal = stringFetcher.getString(R.string.order_details_total, priceTemplate.toString(settlementAmount));
    }

    private void addPrice(final int label, final double price) {
        addPrice(label, price, false, false);
    }

    private void addPrice(final int label, final double price, final boolean round) {
        addPrice(label, price, round, false);
    }

    /**
     * The shorter overloads default round and isFree to false; this one resolves the label
     * resource to text.
     */
    private void addPrice(final int label, final double price, final boolean round, final boolean isFree) {
        addPrice(stringFetcher.getString(label), price, round, isFree);
    }

    private void addPrice(final String label, final double price, final boolean round, final boolean isFree) {
        final String value = priceTemplate.toString(price);
        // isFree applies only when the price is exactly 0, and round wraps the final text, the
        // free label included; for example, 0 with isFree gives the free label, and 5 with round
        // gives the formatted 5 in parentheses.
        final String displayPrice = isFree && price == 0 ? stringFetcher.getString(R.string.order_details_free) : value;
        final String finalPrice = round ? "(" + displayPrice + ")" : displayPrice;
        prices.add(new Price(label, finalPrice));
    }

    /**
     * Immutable label and value pair for one price row, both already display text.
     */
    static final class Price {

        public final String label;
        public final String value;

        public Price(final String label, final String value) {
            this.label = label;
            this.value = value;
        }
    }

    static class BillingMethod {

        /**
         * Used when the order has no billing info: empty address, empty payment text and the
         * credit card method.
         */
        static final BillingMethod EMPTY = new BillingMethod(Address.EMPTY, "", com.beltanix.v2.checkout.BillingMethod.CREDIT_CARD);

        final Address address;
        final String paymentMethod;
        final com.beltanix.v2.checkout.BillingMethod billingMethod;

        public BillingMethod(final Address address, final String paymentMethod, final com.beltanix.v2.checkout.BillingMethod billingMethod) {
            this.address = address;
            this.paymentMethod = paymentMethod;
            this.billingMethod = billingMethod;
        }

        static BillingMethod from(final BXOrder order, final StringFetcher stringFetcher) {
            if (order.getBillingInfo() != null) {
                final Address address = Address.from(order.getBillingInfo().getBillingAddress(), null);
                final com.beltanix.v2.checkout.BillingMethod billingMethod = com.beltanix.v2.checkout.BillingMethod.fromOrder(order);
                // Payment text is the third-party display name when the method is third-party.
                // Otherwise it is the card type and last four digits filled into the payment card
                // template, or empty when there is no card.
                final String paymentMethod = billingMethod.thirdParty ? billingMethod.displayName :
                        order.getBillingInfo() != null && order.getBillingInfo().getCard() != null ?
                                stringFetcher.getString(R.string.order_details_payment_card, order.getBillingInfo().getCard().getCardType(), order.getBillingInfo().getCard().getLast4()) : "";

                return new BillingMethod(address, paymentMethod, billingMethod);
            }
            return EMPTY;
        }
    }

    static class Express {

        /**
         * Used when the order has no express delivery time, so all three texts are empty.
         */
        static final Express EMPTY = new Express("", "", "");

        String delivery;
        String instructions;
        String phoneNumber;

        static Express from(final BXOrder order, final UserManager userManager) {
            if (order.getExpressDeliveryTimeDisplay() != null) {
                final String instructions = order.expressSpecialInstructions;
                // The phone number comes from the logged-in user rather than the order, so an
                // order with an express delivery time needs a logged-in user here.
                final String phoneNumber = userManager.loggedInUser().getTelephoneNumber();
                final String delivery = order.getExpressDeliveryTimeDisplay();
                return new Express(delivery, instructions, phoneNumber);
            }
            return EMPTY;
        }

        public Express(final String delivery, final String instructions, final String phoneNumber) {
            this.delivery = delivery;
            this.instructions = instructions;
            this.phoneNumber = phoneNumber;
        }
    }

    public void tracking() {
        // Rebuilds from scratch, resetting trackingNumber first, so a later call after a shipment
        // update replaces the old text. For each shipment that has a number, the link target is
        // the public details URL if non-empty, else the tracking URL if non-empty, else the bare
        // number is used. Entries are joined with ", ": one shipment with a URL and one without
        // give a link, a comma, then the plain number.
        final List<BXShipment> shipment = order.getShipments();
        final String dash = ", ";
        String trackingNumbers = null;
        this.trackingNumber = null;

        if (!CollectionUtil.isEmpty(shipment) && shipment.size() > 0) {
            for (final BXShipment s : shipment) {
                final String trackingNumber;

                if (s.getTrackingNumber() != null) {
                    String cUrl = s.getTrackingUrl();
                    if (!BXStringUtils.isNullOrEmpty(s.getTrackingDetailsPublicUrl())) {
                        cUrl = s.getTrackingDetailsPublicUrl();
                    }

                    if (!BXStringUtils.isNullOrEmpty(cUrl)) {
                        trackingNumber = String.format("<a href=\"%s\">%s</a>", cUrl, s.getTrackingNumber());
                    } else {
                        trackingNumber = s.getTrackingNumber();
                    }
                } else {
                    trackingNumber = null;
                }

                if (trackingNumber != null) {
                    if (trackingNumbers == null) {
                        trackingNumbers = trackingNumber;
                    } else {
                        trackingNumbers += dash + trackingNumber;
                    }
                }
            }

            // If no shipment has a number, trackingNumber stays null. The template is parsed as
            // HTML so the links become clickable.
            if (trackingNumbers != null) {
                trackingNumber = Html.fromHtml(stringFetcher.getString(R.string.order_details_order_tracking_number, trackingNumbers));
            }
        }
    }

    /**
     * May return null when no shipment has a tracking number.
     */
    public CharSequence getTrackingNumber() {
        return trackingNumber;
    }

}
