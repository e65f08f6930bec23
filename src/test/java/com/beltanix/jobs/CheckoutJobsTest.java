package com.beltanix.jobs;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import androidx.appcompat.app.AlertDialog;

import com.beltanix.R;
import com.beltanix.cart.CartManager;
import com.beltanix.v2.ui.cart.CartActivity;
import com.beltanix.v2.ui.cart.thankyou.ThankYouActivity;
import com.beltanix.v2.ui.checkout.CheckoutActivity;
import com.beltanix.v2.ui.membership.MembershipSignupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J34–J46: checkout from the verified cart through address, card, promo code and smart cart to the thank-you screen. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutJobsTest extends Shopping {

    // J34 + J35: the verified cart opens checkout at the address; a wrong zip is refused, the
    // verified address is saved and checkout goes on to payment.
    @Test
    public void j34j35CheckoutStartsWithTheAddressThenGoesToPayment() {
        CheckoutActivity checkout = startCheckout("v-coffee-2lb", "v-tea-100");
        assertTrue(texts(checkout).containsAll(java.util.Arrays.asList("Delivery", "Payment", "Review")));
        waitUntil(() -> checkout.findViewById(R.id.firstName) != null);
        fillAddress(checkout, "12 main street", "Chicago", "IL", "99999");
        assertTrue(dialogTexts().contains("Address not verified"));
        ShadowDialog.getLatestDialog().dismiss();
        type(checkout, R.id.zipcode, "60601");
        click(checkout.findViewById(R.id.add_address_action_layout));
        waitUntil(() -> dialogTexts().contains("Did you mean"));
        takeSuggestion();
        waitUntil(() -> texts(checkout).contains("Add new credit card"));
        assertTrue(get("/v1/addresses").toString().contains("12 Main St"));
    }

    // J38: a card number that fails the check is refused; a good one is encrypted, saved, chosen
    // and shown at review; the back end read the encrypted number.
    @Test
    public void j38AddACardAndUseIt() {
        CheckoutActivity checkout = toPayment("v-coffee-2lb", "v-tea-100");
        tap(checkout, "Add new credit card");
        Activity add = next();
        type(add, R.id.card_number, "4111111111111112");
        type(add, R.id.exp_date, "12/30");
        type(add, R.id.cvv, "123");
        click(add.findViewById(R.id.save));
        waitUntil(() -> dialogTexts().contains("Invalid credit card."));
        ShadowDialog.getLatestDialog().dismiss();
        type(add, R.id.card_number, "4111111111111111");
        click(add.findViewById(R.id.save));
        waitUntil(add::isFinishing);
        waitUntil(() -> texts(checkout).toString().contains("Visa ending in 1111"));
        assertTrue(get("/v1/billing_infos").toString().contains("\"last4\":\"1111\""));
        continueWhenReady(checkout);
        waitUntil(() -> texts(checkout).contains("Place order"));
        assertTrue(texts(checkout).toString(), texts(checkout).toString().contains("Visa ending in 1111"));
    }

    // J46: the order is placed, the cart is emptied and the thank-you screen shares the invite code.
    @Test
    public void j46PlaceTheOrderAndShareTheInviteCode() {
        CheckoutActivity checkout = toReview("v-coffee-2lb", "v-tea-100");
        click(withText(checkout, "Place order"));
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity thanks = next();
        assertTrue(thanks instanceof ThankYouActivity);
        waitUntil(() -> texts(thanks).contains("Thank you for your order!"));
        assertTrue(texts(thanks).toString(), texts(thanks).contains("You could've earned $0.57"));
        String orders = get("/v1/orders").toString();
        assertTrue(orders, orders.contains("v-coffee-2lb") && orders.contains("v-tea-100"));
        waitUntil(() -> graph().get(CartManager.class).latestCart().isEmpty());
        click(thanks.findViewById(R.id.share_button));
        ClipboardManager clipboard = (ClipboardManager) thanks.getSystemService(Context.CLIPBOARD_SERVICE);
        String code = get("/v1/current_user/invite_code").toString();
        String shared = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(shared, shared.startsWith("Use my code ") && code.contains(shared.split(" ")[3]));
    }

    // J42: a code the back end does not know is refused in the popup; a good one is applied to the
    // order and can be removed again.
    @Test
    public void j42ApplyAndRemoveAPromoCode() {
        CheckoutActivity checkout = toReview("v-coffee-2lb", "v-tea-100");
        click(checkout.findViewById(R.id.addPromoCode));
        Dialog popup = ShadowDialog.getLatestDialog();
        ((TextView) popup.findViewById(R.id.code)).setText("NOSUCHCODE");
        click(((AlertDialog) popup).getButton(AlertDialog.BUTTON_POSITIVE));
        waitUntil(() -> ((TextInputLayout) popup.findViewById(R.id.code_layout)).getError() != null);
        assertTrue(popup.isShowing());
        ((TextView) popup.findViewById(R.id.code)).setText("WELCOME15");
        click(((AlertDialog) popup).getButton(AlertDialog.BUTTON_POSITIVE));
        waitUntil(() -> !popup.isShowing() && texts(checkout).contains("WELCOME15"));
        assertTrue(get("/v1/checkout_infos").toString().contains("WELCOME15"));
        View row = withText(checkout, "WELCOME15");
        while (row.findViewById(R.id.remove) == null) row = (View) row.getParent();
        click(row.findViewById(R.id.remove));
        waitUntil(() -> !texts(checkout).contains("WELCOME15"));
        assertFalse(get("/v1/checkout_infos").toString().contains("WELCOME15"));
    }

    // J44: a smart-cart deal added at review joins the order at its deal price.
    @Test
    public void j44AddASmartCartDealAtReview() {
        CheckoutActivity checkout = toReview("v-coffee-2lb", "v-tea-100");
        waitUntil(() -> texts(checkout).contains("ADD"));
        TextView total = checkout.findViewById(R.id.totalCost);
        String before = total.getText().toString();
        click(withText(checkout, "ADD"));
        // The deal is in once its row offers to remove it and the total, which the app updates at
        // most once a second, has its price: the order is placed from that total.
        waitUntil(() -> texts(checkout).contains("REMOVE") && !total.getText().toString().equals(before));
        assertTrue(texts(checkout).toString().contains("Sea Salt Kettle Chips"));
        click(withText(checkout, "Place order"));
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertTrue(get("/v1/orders").toString().contains("v-chips-30"));
    }

    // J45b: once the shopper steps back from review to payment, the review's membership banner no
    // longer follows the membership, here a trial started from the membership screen.
    @Test
    public void j45bMembershipBannerLeftBehindStopsFollowingTheMembership() {
        CheckoutActivity checkout = toReview("v-coffee-2lb", "v-tea-100");
        View banner = checkout.findViewById(R.id.membership_banner);
        assertEquals(View.GONE, banner.getVisibility());
        click(withText(checkout, "Payment"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(banner.isAttachedToWindow());
        Activity signup = open(new Intent(RuntimeEnvironment.getApplication(), MembershipSignupActivity.class));
        Button submit = signup.findViewById(R.id.submit_button);
        waitUntil(submit::isEnabled);
        click(submit);
        waitUntil(() -> get("/v1/membership").toString().contains("\"memberStatus\":1"));
        idle();
        assertEquals(View.GONE, banner.getVisibility());
    }

    /** A shopper with the items in the cart who taps checkout in the cart. */
    private CheckoutActivity startCheckout(String... variantIds) {
        shopper("60601");
        for (String id : variantIds) addFromProductPage(id);
        CartActivity cart = open(new Intent(RuntimeEnvironment.getApplication(), CartActivity.class));
        waitUntil(() -> cart.findViewById(R.id.checkout).isEnabled());
        click(cart.findViewById(R.id.checkout));
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity next = next();
        assertTrue(next instanceof CheckoutActivity);
        return (CheckoutActivity) next;
    }

    /** Checkout started, with a delivery address added: the payment step. */
    private CheckoutActivity toPayment(String... variantIds) {
        CheckoutActivity checkout = startCheckout(variantIds);
        waitUntil(() -> checkout.findViewById(R.id.firstName) != null);
        fillAddress(checkout, "12 main street", "Chicago", "IL", "60601");
        takeSuggestion();
        waitUntil(() -> texts(checkout).contains("Add new credit card"));
        return checkout;
    }

    /** Checkout with an address and a card: the review step. */
    private CheckoutActivity toReview(String... variantIds) {
        CheckoutActivity checkout = toPayment(variantIds);
        addCard(checkout);
        continueWhenReady(checkout);
        waitUntil(() -> texts(checkout).contains("Place order"));
        return checkout;
    }
}
