package com.beltanix.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.beltanix.Boxed;
import com.beltanix.R;
import com.beltanix.gui.fragments.dialog.BXGoogleWalletFragmentDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.beltanix.v2.ui.home.HomeActivity;
import com.beltanix.cart.CartManager;
import com.beltanix.v2.checkout.BillingMethod;
import com.beltanix.v2.checkout.CheckoutManager;
import com.beltanix.v2.checkout.thirdpartybilling.ThirdPartyBillingOptions;
import com.beltanix.v2.express.DeliveryTime;
import com.beltanix.v2.ui.IntentHelper;
import com.beltanix.v2.ui.cart.CartActivity;
import com.beltanix.v2.ui.checkout.CheckoutActivity;
import com.braintreepayments.api.SamsungPay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J36, J37, J39–J41, J43, J45, J47: express delivery (phone, time, tip, instructions), third-party pay, rewards, membership, bundles. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutMoreJobsTest extends Shopping {

    // J36: a short number cannot ask for a code; a wrong code is refused; the right one (the last
    // four digits) verifies the number on the account.
    @Test
    public void j36VerifyAPhoneNumberForDelivery() {
        CheckoutActivity checkout = expressDelivery();
        TextView verify = checkout.findViewById(R.id.verify_phone);
        type(checkout, R.id.phone_number, "212555123");
        idle();
        assertFalse(verify.isEnabled());
        type(checkout, R.id.phone_number, "2125551234");
        idle();
        assertTrue(verify.isEnabled());
        click(verify);
        View codeLayout = checkout.findViewById(R.id.phone_code_layout);
        waitUntil(codeLayout::isShown);
        type(checkout, R.id.phone_code, "0000");
        click(checkout.findViewById(R.id.verify_code));
        TextInputLayout code = checkout.findViewById(R.id.phone_code_text);
        waitUntil(() -> code.getError() != null);
        type(checkout, R.id.phone_code, "1234");
        click(checkout.findViewById(R.id.verify_code));
        waitUntil(() -> !codeLayout.isShown());
        JsonObject user = get("/v1/current_user").getAsJsonObject("data").getAsJsonObject("user");
        assertEquals("(212) 555-1234", user.get("telephoneNumber").getAsString());
        assertTrue(user.getAsJsonObject("telephoneVerification").get("verified").getAsBoolean());
    }

    // J37: continuing without a delivery time is refused; the chosen time, tip and instructions go
    // with the placed order, whose express delivery is free as a first order; a member's next one pays for it.
    @Test
    public void j37ChooseExpressTimeTipAndInstructions() {
        CheckoutActivity checkout = expressDelivery();
        verifyPhone(checkout);
        click(checkout.findViewById(R.id.continue_checkout));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(dialogTexts().toString(), dialogTexts().toString().contains("Please choose a delivery time."));
        ShadowDialog.getLatestDialog().dismiss();
        Spinner times = checkout.findViewById(R.id.delivery_time_spinner);
        // the last time in the list, which must stay chosen when the tip shows the step again
        int slot = times.getAdapter().getCount() - 1;
        DeliveryTime chosen = (DeliveryTime) times.getAdapter().getItem(slot);
        // a first order: express delivery is free, as the cart said
        assertEquals(0, chosen.shippingPrice, 0);
        times.setSelection(slot);
        times.getOnItemSelectedListener().onItemSelected(times, null, slot, slot);
        CheckoutManager checkouts = graph().get(CheckoutManager.class);
        waitUntil(() -> !checkouts.activeCheckout().status().isSet(64));
        click(checkout.findViewById(R.id.tip_2));
        waitUntil(() -> get("/v1/checkout_infos").toString().contains("\"tipAmount\":5.53"));
        idle();
        assertEquals(slot, times.getSelectedItemPosition());
        type(checkout, R.id.special_instructions, "Leave it with the doorman");
        click(checkout.findViewById(R.id.continue_checkout));
        waitUntil(() -> texts(checkout).contains("Add new credit card"));
        addCard(checkout);
        continueWhenReady(checkout);
        waitUntil(() -> texts(checkout).contains("Place order"));
        assertFalse(texts(checkout).toString(), texts(checkout).toString().contains("Express delivery, $"));
        click(withText(checkout, "Place order"));
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        String orders = get("/v1/orders").toString();
        assertTrue(orders, orders.contains("Leave it with the doorman") && orders.contains(chosen.timeDisplay + "\"}]")
                && orders.contains("\"tipAmount\":5.53") && orders.contains("\"expressDeliveryPrice\":0.0,"));
        // the next express order, as a member on the trial, pays for express delivery
        data(call("POST", "/v1/membership/trial", ""));
        call("POST", "/v1/carts/add", "variantId=v-milk-gal&quantity=6");
        String next = get("/v1/checkout_infos").toString();
        assertTrue(next, next.contains("\"expressDeliveryPrice\":5.99"));
        // and its delivery step starts without the last order's instructions
        CartManager carts = graph().get(CartManager.class);
        call("POST", "/v1/carts/add", "variantId=v-bananas&quantity=5");
        waitUntil(() -> carts.latestCart().getVariantQuantity("v-milk-gal") == 6 && carts.latestCart().getVariantQuantity("v-bananas") == 5);
        CartActivity cart = open(new Intent(RuntimeEnvironment.getApplication(), CartActivity.class));
        waitUntil(() -> cart.findViewById(R.id.checkout).isEnabled());
        click(cart.findViewById(R.id.checkout));
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        CheckoutActivity again = (CheckoutActivity) next();
        waitUntil(() -> again.findViewById(R.id.delivery_time_spinner) != null
                && ((Spinner) again.findViewById(R.id.delivery_time_spinner)).getAdapter() != null);
        assertEquals("", ((TextView) again.findViewById(R.id.special_instructions)).getText().toString());
    }

    // J43: a member with reward credit from a past order applies it at review and removes it again.
    @Test
    public void j43ApplyAndRemoveRewardPoints() {
        CheckoutActivity checkout = returningCustomerAtReview(true);
        Button toggle = checkout.findViewById(R.id.toggle);
        waitUntil(() -> toggle.isShown() && "Add".contentEquals(toggle.getText()));
        click(toggle);
        waitUntil(() -> "Remove".contentEquals(toggle.getText()));
        assertTrue(get("/v1/checkout_infos").toString().contains("\"rewardDeduction\":1.2"));
        click(toggle);
        waitUntil(() -> "Add".contentEquals(toggle.getText()));
        assertTrue(get("/v1/checkout_infos").toString().contains("\"rewardDeduction\":0"));
    }

    // J45: a shopper with a past order joins the membership from the review banner.
    @Test
    public void j45JoinTheMembershipFromTheCheckoutBanner() {
        CheckoutActivity checkout = returningCustomerAtReview(false);
        View banner = checkout.findViewById(R.id.membership_bottom_line);
        waitUntil(banner::isShown);
        click(banner);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.bottom_button));
        waitUntil(() -> get("/v1/membership").toString().contains("\"memberStatus\":1"));
        waitUntil(() -> dialogTexts().contains("RETURN TO CHECKOUT"));
    }

    // J47: the bundle is checked out on its own, at its bundle price, without the cart's items.
    @Test
    public void j47CheckOutABundle() {
        customer();
        assertTrue(launch() instanceof HomeActivity);
        addFromProductPage("v-tea-100");
        Activity bundle = open(new IntentHelper().newBundleDetailsActivityIntent(RuntimeEnvironment.getApplication(), "bundle-movie-night"));
        waitUntil(() -> texts(bundle).contains("$31.02"));
        click(bundle.findViewById(R.id.bundle_checkout));
        Activity next = next();
        assertTrue(next instanceof CheckoutActivity);
        CheckoutActivity checkout = (CheckoutActivity) next;
        idle();
        waitUntil(() -> texts(checkout).contains("Place order"));
        click(withText(checkout, "Place order"));
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        String orders = get("/v1/orders").toString();
        // 10% off: the chips' $13.99 is $12.59 in the bundle
        assertTrue(orders, orders.contains("v-chips-30") && orders.contains("v-cola-24") && !orders.contains("v-tea-100")
                && orders.contains("\"price\":12.59"));
    }

    // J39–J41: the payment step offers PayPal alone (Google Pay is not ready without Play
    // services, the Samsung Pay stand-in is unavailable); tapping it asks Braintree, whose servers
    // do not answer here, and the card stays chosen. Once the device's Samsung Pay is ready, the
    // cart's check finds it and the payment step offers it; choosing it asks for the payment info,
    // which the stand-in cannot give.
    @Test
    public void j39j41PaymentStepOffersPayPalAndWaitsForBraintree() {
        CheckoutActivity checkout = returningCustomerAtReview(false);
        click(checkout.findViewById(R.id.editBilling));
        waitUntil(() -> texts(checkout).contains("Use Paypal Account"));
        assertFalse(texts(checkout).contains("Use Google Pay") || texts(checkout).contains("Use Samsung Pay"));
        Dialog before = ShadowDialog.getLatestDialog();
        tap(checkout, "Use Paypal Account");
        // the progress popup opens for the request and closes on Braintree's failure
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
        CheckoutManager checkouts = graph().get(CheckoutManager.class);
        assertTrue(checkouts.activeCheckout().status().isReadyForCheckout());

        SamsungPay.setReady(true);
        try {
            CheckoutActivity again = reviewFromTheCart();
            ThirdPartyBillingOptions thirdParty = graph().get(ThirdPartyBillingOptions.class);
            waitUntil(() -> thirdParty.enabledBillingMethods().contains(BillingMethod.SAMSUNG_PAY));
            click(again.findViewById(R.id.editBilling));
            waitUntil(() -> texts(again).contains("Use Samsung Pay"));
            Dialog shown = ShadowDialog.getLatestDialog();
            tap(again, "Use Samsung Pay");
            // the progress popup opens for the request and closes on the stand-in's error
            waitUntil(() -> ShadowDialog.getLatestDialog() != shown && !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            SamsungPay.setReady(false);
        }
    }

    // The old cart's Google Wallet dialog opens when its caller asks for plain text input.
    @Test
    public void googleWalletDialogOpensWithTextInput() {
        Boxed host = Robolectric.buildActivity(Boxed.class).setup().get();
        Bundle args = new Bundle();
        args.putString(BXGoogleWalletFragmentDialog.EXTRA_DIALOG_TITLE, "Hey!");
        args.putBoolean(BXGoogleWalletFragmentDialog.EXTRA_IS_EDIT_FIELD_INPUT_TEXT, true);
        BXGoogleWalletFragmentDialog dialog = new BXGoogleWalletFragmentDialog();
        dialog.setArguments(args);
        dialog.show(host.getSupportFragmentManager(), "wallet");
        host.getSupportFragmentManager().executePendingTransactions();
        idle();
        assertTrue(dialog.getDialog().isShowing());
    }

    /**
     * A shopper in Chicago whose address, card and one past order (and, for a member, the trial
     * that earns rewards on it) were made through the back end's API, with coffee and tea in the
     * cart, at the checkout review.
     */
    private CheckoutActivity returningCustomerAtReview(boolean member) {
        customer();
        if (member) data(call("POST", "/v1/membership/trial", ""));
        placeOrder("v-coffee-2lb");
        assertTrue(launch() instanceof HomeActivity);
        addFromProductPage("v-coffee-2lb");
        addFromProductPage("v-tea-100");
        return reviewFromTheCart();
    }

    /** Opens the cart and checks out; with an address and card on file, checkout opens at the review. */
    private CheckoutActivity reviewFromTheCart() {
        CartActivity cart = open(new Intent(RuntimeEnvironment.getApplication(), CartActivity.class));
        waitUntil(() -> cart.findViewById(R.id.checkout).isEnabled());
        click(cart.findViewById(R.id.checkout));
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        CheckoutActivity checkout = (CheckoutActivity) next();
        // address and card are on file: checkout opens at the review
        waitUntil(() -> texts(checkout).contains("Place order"));
        return checkout;
    }

    /** Verifies the shopper's phone in the delivery step: (212) 555-1234, code 1234. */
    private void verifyPhone(CheckoutActivity checkout) {
        type(checkout, R.id.phone_number, "2125551234");
        idle();
        click(checkout.findViewById(R.id.verify_phone));
        View codeLayout = checkout.findViewById(R.id.phone_code_layout);
        waitUntil(codeLayout::isShown);
        type(checkout, R.id.phone_code, "1234");
        click(checkout.findViewById(R.id.verify_code));
        waitUntil(() -> !codeLayout.isShown());
    }

    /** An express shopper in 10011 with milk and bananas above the express minimum, at the delivery step. */
    private CheckoutActivity expressDelivery() {
        shopper("10011");
        addFromProductPage("v-milk-gal");
        // the rest comes from another device of the shopper; the app's cart follows
        call("POST", "/v1/carts/add", "variantId=v-bananas&quantity=5");
        CartManager carts = graph().get(CartManager.class);
        waitUntil(() -> carts.latestCart().getVariantQuantity("v-bananas") == 5);
        CartActivity cart = open(new Intent(RuntimeEnvironment.getApplication(), CartActivity.class));
        waitUntil(() -> texts(cart).toString().contains("Milk"));
        pickQuantity(row(cart, "Dairy Meadow Whole Milk"), 6);
        waitUntil(() -> cart.findViewById(R.id.checkout).isEnabled());
        assertTrue(texts(cart).toString(), texts(cart).contains("Free delivery"));
        click(cart.findViewById(R.id.checkout));
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity next = next();
        assertTrue(next instanceof CheckoutActivity);
        CheckoutActivity checkout = (CheckoutActivity) next;
        waitUntil(() -> checkout.findViewById(R.id.firstName) != null);
        fillAddress(checkout, "45 w 18th street", "New York", "NY", "10011");
        takeSuggestion();
        waitUntil(() -> checkout.findViewById(R.id.phone_number) != null && checkout.findViewById(R.id.phone_number).isShown());
        return checkout;
    }
}
