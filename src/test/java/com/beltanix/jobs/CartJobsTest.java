/*
 * Robolectric tests that drive the cart screens through the shared Shopping helpers and check
 * three things: the local CartManager state, the text on screen or in dialogs, and the back end's
 * cart or account JSON. Most tests start by calling shopper with a postal code and then add
 * variants from the product page. Because cart changes reach the screen and the server
 * asynchronously, the tests poll with waitUntil rather than asserting at once. Where a test needs
 * state the screen keeps private, it reads CartActivity fields by reflection through the get
 * helper. One test has no screen and only parses a verification response with Gson.
 */
package com.beltanix.jobs;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.beltanix.R;
import com.beltanix.cart.CartManager;
import com.beltanix.manager.BoxedPassManager;
import com.beltanix.model.cart.BXDiff;
import com.beltanix.model.cart.CartVerificationIssues;
import com.beltanix.model.cart.VerifyCartResponse;
import com.beltanix.user.UserManager;
import com.beltanix.v2.checkout.DeliveryOptions;
import com.beltanix.v2.ui.cart.CartActivity;
import com.beltanix.v2.ui.checkout.CheckoutActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J28–J33: add to cart, the cart screen, verification, sync with other devices, delivery estimate. */
@RunWith(RobolectricTestRunner.class)
public class CartJobsTest extends Shopping {

    @Test
    public void j28AddFromTheProductPage() {
        shopper("60601");
        addFromProductPage("v-coffee-2lb");
        addFromProductPage("v-tea-100");
        CartManager carts = graph().get(CartManager.class);
        // Two adds of two different variants give 2, so each product-page add counts as one unit
        // in the latest cart.
        assertEquals(2, carts.latestCart().quantityInCart());
        // The server copy of the cart catches up later, so its JSON string is polled for both
        // variant ids.
        waitUntil(() -> serverCart().toString().contains("v-coffee-2lb") && serverCart().toString().contains("v-tea-100"));
    }

    @Test
    public void j29CartChangesQuantitiesAndRemovesItems() {
        shopper("60601");
        addFromProductPage("v-coffee-2lb");
        addFromProductPage("v-tea-100");
        ActivityController<CartActivity> screen = Robolectric.buildActivity(CartActivity.class).setup();
        CartActivity cart = screen.get();
        waitUntil(() -> texts(cart).contains("Hillside Roasters Whole Bean Coffee") && texts(cart).contains("Leafwell Green Tea Bags"));
        pickQuantity(row(cart, "Hillside Roasters Whole Bean Coffee"), 3);
        // Picking quantity 0 is how a row is removed; the local quantity then reads 0 and the row
        // disappears from the screen.
        pickQuantity(row(cart, "Leafwell Green Tea Bags"), 0);
        CartManager carts = graph().get(CartManager.class);
        assertEquals(3, carts.latestCart().getVariantQuantity("v-coffee-2lb"));
        assertEquals(0, carts.latestCart().getVariantQuantity("v-tea-100"));
        waitUntil(() -> !texts(cart).contains("Leafwell Green Tea Bags"));
        // The screen is paused before the server cart is awaited, and the wait expects quantity 3
        // with no tea entry left.
        screen.pause();
        waitUntil(() -> serverCart().toString().contains("\"quantity\":3") && !serverCart().toString().contains("v-tea-100"));
    }

    @Test
    public void j30VerificationRefusesBelowTheMinimumAndReportsStockChanges() {
        shopper("60601");
        addFromProductPage("v-tea-100");
        CartActivity cart = open(new Intent(RuntimeEnvironment.getApplication(), CartActivity.class));
        // One tea item falls short of the minimum, so the screen shows the $10.51 still missing
        // and keeps checkout disabled; three of the same item enable it.
        waitUntil(() -> texts(cart).contains("Add $10.51 to check out"));
        assertFalse(cart.findViewById(R.id.checkout).isEnabled());
        pickQuantity(row(cart, "Leafwell Green Tea Bags"), 3);
        assertTrue(cart.findViewById(R.id.checkout).isEnabled());

        // With stock cut to 2 in wh-east, verifying the 3-item cart opens a dialog naming the tea
        // and lowers the quantity to 2 both locally and on the server. The finally block puts the
        // stock back to 60 even when an assertion in the try block throws.
        backend.setStock("v-tea-100", "wh-east", 2);
        try {
            click(cart.findViewById(R.id.checkout));
            waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            assertTrue(dialogTexts().toString().contains("Leafwell Green Tea Bags"));
            waitUntil(() -> graph().get(CartManager.class).latestCart().getVariantQuantity("v-tea-100") == 2);
            assertTrue(serverCart().toString(), serverCart().toString().contains("\"quantity\":2"));
        } finally {
            backend.setStock("v-tea-100", "wh-east", 60);
        }
        ShadowDialog.getLatestDialog().dismiss();
        addFromProductPage("v-coffee-2lb");
        click(cart.findViewById(R.id.checkout));
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertTrue(next() instanceof CheckoutActivity);
    }

    @Test
    public void j30MixedCartBelowTheExpressMinimumChecksOutWholesaleOnly() throws Exception {
        // With this postal code the coconut water goes to the Express cart and the tea to the
        // Standard cart. The Express cart is below its minimum, so confirming the dialog checks
        // out only the Standard cart: the coconut quantity drops to 0 while the tea stays at 3.
        shopper("10011");
        addFromProductPage("v-coconut-12");
        addFromProductPage("v-tea-100");
        CartActivity cart = open(new Intent(RuntimeEnvironment.getApplication(), CartActivity.class));
        waitUntil(() -> texts(cart).contains("Express (1 items)") && texts(cart).contains("Leafwell Green Tea Bags"));
        pickQuantity(row(cart, "Leafwell Green Tea Bags"), 3);
        // the express slots that the cart asks for on opening have come
        Field times = CartActivity.class.getDeclaredField("availableDeliveryTimes");
        times.setAccessible(true);
        waitUntil(() -> !((List<?>) get(times, cart)).isEmpty());

        click(cart.findViewById(R.id.checkout));
        waitUntil(() -> dialogTexts().contains("Check out one cart"));
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Only your Standard cart will be checked out."));
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        CartManager carts = graph().get(CartManager.class);
        waitUntil(() -> carts.latestCart().getVariantQuantity("v-coconut-12") == 0);
        assertEquals(3, carts.latestCart().getVariantQuantity("v-tea-100"));
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertTrue(next() instanceof CheckoutActivity);
    }

    // J30: the items over the per-order limit are the ones reported as such, not the out-of-stock ones.
    @Test
    public void j30OverTheLimitItemsAreReportedAsSuch() {
        // The response names one variant as out of stock and a different one as over the per-order
        // limit, so a correct cartDiff returns only the over-limit tea.
        VerifyCartResponse response = new Gson().fromJson("{\"overallDiffs\": {\"clientOutOfStockVariants\": [\"v-rice-25lb\"],"
                + " \"clientExceededMaxCartQuantityVariants\": [\"v-tea-100\"]}}", VerifyCartResponse.class);
        List<BXDiff> diffs = CartVerificationIssues.VariantsExceededMaxCartQuantity.cartDiff(response);
        assertEquals(1, diffs.size());
        assertEquals("v-tea-100", diffs.get(0).getVariantId());
    }

    // J29: a shopper with the empty cart screen open takes up the pass.
    @Test
    public void j29EmptyCartScreenTakesAPassEnrolment() throws Exception {
        shopper("60601");
        CartActivity cart = open(new Intent(RuntimeEnvironment.getApplication(), CartActivity.class));
        MembershipJobsTest.addCard("4111111111111111");
        // The regex replaces the whole JSON with the first _id value it finds; (?s) lets .*? cross
        // line breaks. For example, {"data":[{"_id":"abc"}]} becomes abc. If nothing matches, the
        // JSON string comes back unchanged.
        String card = get("/v1/billing_infos").toString().replaceAll("(?s).*?\"_id\":\"([^\"]+)\".*", "$1");
        Field passes = CartActivity.class.getDeclaredField("boxedPassManager");
        passes.setAccessible(true);
        ((BoxedPassManager) get(passes, cart)).enrollBoxedPass("tier-monthly", card).toBlocking().first();
        idle();
        // no Boxed Pass panel is shown without its figures
        TextView figures = cart.findViewById(R.id.boxed_pass_left_label);
        // The check passes either when the pass panel is hidden or when it is shown with a
        // non-empty figures label.
        assertTrue(cart.findViewById(R.id.boxed_pass_view).getVisibility() != View.VISIBLE || figures.getText().length() > 0);
    }

    /**
     * Turns the checked IllegalAccessException into an AssertionError, so lambdas inside waitUntil
     * can read fields; the field must already be made accessible.
     */
    private static Object get(Field field, Object owner) {
        try {
            return field.get(owner);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void j31CartFollowsChangesMadeOnAnotherDevice() {
        shopper("60601");
        addFromProductPage("v-coffee-2lb");
        waitUntil(() -> serverCart().toString().contains("v-coffee-2lb"));
        // These adds go straight to the back end, standing for another device; the local cart must
        // pick them up while keeping the one coffee added here.
        call("POST", "/v1/carts/add", "variantId=v-tea-100&quantity=2");
        call("POST", "/v1/carts/add", "variantId=v-chips-30&quantity=1");
        CartManager carts = graph().get(CartManager.class);
        waitUntil(() -> carts.latestCart().getVariantQuantity("v-tea-100") == 2
                && carts.latestCart().getVariantQuantity("v-chips-30") == 1);
        assertEquals(1, carts.latestCart().getVariantQuantity("v-coffee-2lb"));
    }

    @Test
    public void j33CartShowsTheDeliveryEstimateForTheShoppersZip() {
        shopper("60601");
        // Blocks until the zip change emits once, then waits for the logged-in user's selected
        // postal code to show the same value.
        graph().get(DeliveryOptions.class).setZipCode("60601").toBlocking().first();
        UserManager users = graph().get(UserManager.class);
        waitUntil(() -> "60601".equals(users.loggedInUser().getSelectedPostalCode()));
        addFromProductPage("v-tea-100");
        CartActivity cart = open(new Intent(RuntimeEnvironment.getApplication(), CartActivity.class));
        waitUntil(() -> texts(cart).contains("Delivery to 60601"));
    }

    // J33: after signing out, the estimate shown for the account is gone and the guest's cart still opens.
    @Test
    public void j33SignedOutShopperStillSeesTheCart() {
        // Runs the estimate test as setup. logout().toBlocking().last() waits for the whole logout
        // stream to finish before the guest's cart is opened and checked for the absence of any
        // "Delivery to" text.
        j33CartShowsTheDeliveryEstimateForTheShoppersZip();
        graph().get(UserManager.class).logout().toBlocking().last();
        idle();
        addFromProductPage("v-tea-100");
        CartActivity cart = open(new Intent(RuntimeEnvironment.getApplication(), CartActivity.class));
        waitUntil(() -> texts(cart).contains("Leafwell Green Tea Bags"));
        assertFalse(texts(cart).toString(), texts(cart).toString().contains("Delivery to"));
    }
}
