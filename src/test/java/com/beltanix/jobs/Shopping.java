/*
 * Provides the shopper steps that the cart and checkout job tests share, each run under
 * Robolectric on top of Harness. The steps cover signing a shopper up in a zip and reaching home,
 * adding a variant from its product page, picking a cart row's quantity, filling and confirming an
 * address, and adding a card at checkout. Each step acts on real views, then blocks with waitUntil
 * or idle until the app's state catches up. That state is the cart manager, the checkout manager,
 * the latest dialog or a started activity, so a caller can run the next step straight away.
 */
package com.beltanix.jobs;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.beltanix.Harness;
import com.beltanix.R;
import com.beltanix.cart.CartManager;
import com.beltanix.v2.checkout.CheckoutManager;
import com.beltanix.v2.ui.IntentHelper;
import com.beltanix.v2.ui.account.address.StatePicker;
import com.beltanix.v2.ui.checkout.CheckoutActivity;
import com.beltanix.v2.ui.home.HomeActivity;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shopper's steps shared by the cart and checkout job tests. */
abstract class Shopping extends Harness {

    /**
     * Opens the variant's product page and reads the variant's quantity in the latest cart before
     * tapping add. It then waits for exactly one more, so the wait works whether or not the cart
     * already held the variant: 2 before means it waits for 3. The page is finished afterwards so
     * that later steps do not act on it.
     */
    protected void addFromProductPage(String variantId) {
        Activity pdp = open(new IntentHelper().newVariantActivityIntent(RuntimeEnvironment.getApplication(), variantId, null));
        View add = pdp.findViewById(R.id.add_button);
        waitUntil(add::isShown);
        CartManager carts = graph().get(CartManager.class);
        int before = carts.latestCart().getVariantQuantity(variantId);
        click(add);
        waitUntil(() -> carts.latestCart().getVariantQuantity(variantId) == before + 1);
        pdp.finish();
    }

    /** The cart row that shows the text. */
    protected static View row(Activity cart, String text) {
        // Climbs from the view that shows the text until its parent is the RecyclerView, so the
        // result is the whole row item. Text outside any RecyclerView carries the climb past the
        // top view, where the cast to View fails.
        View view = withText(cart, text);
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    /**
     * Opens the row's quantity popup, takes its list from Robolectric's latest popup window and
     * clicks it. The quantity is passed as both the position and the id, so the list's items must
     * line up with quantities by index.
     */
    protected static void pickQuantity(View row, int quantity) {
        click(row.findViewById(R.id.quantity));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = find(popup.getContentView(), ListView.class);
        list.performItemClick(null, quantity, quantity);
        // Lets the item click's handling run before the caller inspects the cart.
        idle();
    }

    /**
     * Searches depth first, checking the view itself before its children, and returns the first
     * view of the type or null if none matches. A null here makes pickQuantity fail on the list.
     */
    protected static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A signed-in shopper in the given zip, at home after the launcher. */
    protected Activity shopper(String zip) {
        // commit writes synchronously, so the zip is stored before signUp and launch read the
        // preferences.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("POSTAL_CODE.postal_code", zip).commit();
        signUp();
        Activity home = launch();
        // The launch must end on home; anything else means the zip or the sign-up did not take.
        assertTrue(home instanceof HomeActivity);
        return home;
    }

    protected JsonObject serverCart() {
        // Walks data.user.cart in the current-user answer; a missing level makes the next
        // getAsJsonObject call fail on null.
        return get("/v1/current_user").getAsJsonObject("data").getAsJsonObject("user").getAsJsonObject("cart");
    }

    /** Taps the nearest view that takes taps around the text. */
    protected static void tap(Activity activity, String text) {
        // Climbs from the text's view to the first ancestor with a click listener, since the text
        // itself is often not the tappable view; if none has one, the cast fails at the top of the
        // hierarchy.
        View view = withText(activity, text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        click(view);
    }

    /** Fills the add-address form shown in the activity and saves it; a dialog answers. */
    protected static void fillAddress(Activity activity, String line1, String city, String state, String zip) {
        type(activity, R.id.firstName, "Ada");
        type(activity, R.id.lastName, "Lovelace");
        type(activity, R.id.addressLine1, line1);
        type(activity, R.id.city, city);
        ((StatePicker) activity.findViewById(R.id.state)).setSelectedState(state);
        type(activity, R.id.zipcode, zip);
        // Saving sends the address for verification, and the wait ends once any dialog shows;
        // takeSuggestion then reads that dialog.
        click(activity.findViewById(R.id.add_address_action_layout));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    /** Takes the first address the verification dialog suggests. */
    protected static void takeSuggestion() {
        // Expects the latest dialog to be an AlertDialog with a list, and picks position 0.
        ListView suggestions = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(suggestions).performItemClick(0);
        idle();
    }

    /** Adds a Visa card from the checkout's payment step and waits until the checkout shows it. */
    protected void addCard(CheckoutActivity checkout) {
        tap(checkout, "Add new credit card");
        // next() gives the add-card screen that the tap started.
        Activity add = next();
        type(add, R.id.card_number, "4111111111111111");
        type(add, R.id.exp_date, "12/30");
        type(add, R.id.cvv, "123");
        click(add.findViewById(R.id.save));
        // Waits for the add-card screen to close before checking the checkout, so the text check
        // sees the checkout after the save.
        waitUntil(add::isFinishing);
        waitUntil(() -> texts(checkout).toString().contains("Visa ending in 1111"));
    }

    /** Taps continue on the payment step once the checkout has taken the chosen card. */
    protected static void continueWhenReady(CheckoutActivity checkout) {
        CheckoutManager checkouts = graph().get(CheckoutManager.class);
        // Polls the active checkout's status, so the click is never made while the checkout still
        // reports it is not ready.
        waitUntil(() -> checkouts.activeCheckout().status().isReadyForCheckout());
        click(checkout.findViewById(R.id.save));
    }
}
