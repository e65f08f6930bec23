/*
 * Robolectric tests of the orders area, account linking and invites, each starting from a user set
 * up on the back end through customer() or signUp() and orders placed with placeOrder before home
 * opens. Navigation goes through the drawer helper, which fires a menu item and returns home
 * itself, since the lists and forms these tests read sit inside it. Visible views are found by
 * recursive walks over the view tree, by id and class or by a text prefix. Results are checked on
 * screen, in the back end's order and user JSON, and in UserManager. Facebook's login result is
 * built by reflection, and a temporary Timber tree captures analytics lines for the invite test.
 */
package com.beltanix.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.beltanix.DeepLinkDispatch;
import com.beltanix.Harness;
import com.beltanix.R;
import com.beltanix.cart.CartManager;
import com.beltanix.dagger.NamedValues;
import com.beltanix.user.UserManager;
import com.beltanix.v2.ui.account.order.details.OrderDetailsActivity;
import com.beltanix.v2.ui.account.setup.UnlinkThirdPartyActivity;
import com.beltanix.v2.ui.home.HomeActivity;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import timber.log.Timber;

import static com.beltanix.jobs.SignInJobsTest.googleAnswer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J54–J60: order history, an order's details, cancelling, mailing support; linking accounts; invites. */
@RunWith(RobolectricTestRunner.class)
public class OrdersJobsTest extends Harness {

    // ---------------------------------------------------------------------------------------------
    // Orders placed through the back end's own API, with the signed-in user's token
    // ---------------------------------------------------------------------------------------------

    // ---------------------------------------------------------------------------------------------
    // Steps
    // ---------------------------------------------------------------------------------------------

    /** Home from the launcher, then the drawer item tapped. */
    private Activity drawer(int item) {
        Activity home = launch();
        assertTrue(home instanceof HomeActivity);
        ((NavigationView) home.findViewById(R.id.drawerView)).getMenu().performIdentifierAction(item, 0);
        idle();
        // Home is returned, not a started activity, because the orders, account and invite content
        // are read inside home.
        return home;
    }

    /** The order list, once it shows rows. */
    private static RecyclerView orderList(Activity home) {
        // Only a shown RecyclerView with the recycler id counts; if none is found the assertion
        // message lists the screen's texts.
        RecyclerView list = find(home.getWindow().getDecorView(), RecyclerView.class, R.id.recycler);
        assertNotNull(texts(home).toString(), list);
        return list;
    }

    private static <T extends View> T find(View view, Class<T> type, int id) {
        // isShown also requires every ancestor to be visible, so a hidden list with the same id is
        // skipped; the walk is depth-first and returns the first match.
        if (type.isInstance(view) && view.getId() == id && view.isShown()) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Opens the order with this number from the list. */
    private Activity openOrder(Activity home, String gid) {
        // The prefix "Order <gid> placed" matches the row's heading whatever follows it.
        View row = withTextStarting(home, "Order " + gid + " placed");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        click(row);
        return next();
    }

    private static View withTextStarting(Activity activity, String start) {
        View found = startingWith(activity.getWindow().getDecorView(), start);
        // The failure message lists all visible texts, so a missing prefix shows what was on
        // screen instead.
        assertNotNull(start + " not in " + texts(activity), found);
        return found;
    }

    private static View startingWith(View view, String start) {
        // A view that is not VISIBLE ends the search for its whole subtree, so hidden rows never
        // match.
        if (view.getVisibility() != View.VISIBLE) return null;
        // The first TextView in depth-first order whose text starts with the prefix is returned.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(start)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = startingWith(((ViewGroup) view).getChildAt(i), start);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Intent started() {
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // started activity, or null once none are left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    // ---------------------------------------------------------------------------------------------
    // Jobs
    // ---------------------------------------------------------------------------------------------

    @Test
    public void j54OrderHistoryListsTheOrdersNewestFirstAndPagesOnScroll() {
        customer();
        List<String> gids = new ArrayList<>();
        // Inserting each gid at index 0 keeps the list newest first: gids.get(0) is the twelfth
        // order placed and gids.get(11) the first.
        for (int i = 0; i < 12; i++) gids.add(0, placeOrder(i % 2 == 0 ? "v-tea-100" : "v-chips-30").get("gid").getAsString());
        Activity home = drawer(R.id.item_orders);
        waitUntil(() -> orderList(home).getAdapter().getItemCount() > 0);
        RecyclerView list = orderList(home);
        // Only the first page of 10 is loaded before scrolling.
        assertEquals(10, list.getAdapter().getItemCount());
        assertNotNull(withTextStarting(home, "Order " + gids.get(0) + " placed"));

        // Scrolling to the tenth row, the last loaded, is what makes the list fetch the next page,
        // bringing the count to 12.
        list.scrollToPosition(9);
        waitUntil(() -> list.getAdapter().getItemCount() == 12);
        // The oldest order only shows once its row is bound, so the list scrolls there and idles
        // before looking.
        list.scrollToPosition(11);
        idle();
        assertNotNull(withTextStarting(home, "Order " + gids.get(11) + " placed"));
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void orderHistoryOfAUserWithNoOrdersSaysSo() {
        customer();
        Activity home = drawer(R.id.item_orders);
        // With no orders the list shows the empty-list message instead of rows.
        waitUntil(() -> texts(home).contains(home.getString(R.string.your_orders_empty_list)));
    }

    @Test
    public void j55OrderDetailsShowTheItemsAddressCardAndTrackingLink() {
        customer();
        JsonObject order = placeOrder("v-tea-100", "v-chips-30");
        String gid = order.get("gid").getAsString();
        Activity home = drawer(R.id.item_orders);
        waitUntil(() -> orderList(home).getAdapter().getItemCount() == 1);
        Activity details = openOrder(home, gid);
        assertTrue(details instanceof OrderDetailsActivity);
        // The expected tracking number and link come from the placed order's first shipment.
        JsonObject shipment = order.getAsJsonArray("shipments").get(0).getAsJsonObject();
        String tracking = shipment.get("trackingNumber").getAsString();
        waitUntil(() -> startingWith(details.getWindow().getDecorView(), "Tracking number: " + tracking) != null);
        TextView number = (TextView) withTextStarting(details, "Tracking number: " + tracking);
        // The tracking line must carry a link span whose URL is the shipment's public_url.
        URLSpan[] links = ((Spanned) number.getText()).getSpans(0, number.getText().length(), URLSpan.class);
        assertEquals(shipment.getAsJsonObject("trackingDetails").get("public_url").getAsString(), links[0].getURL());
        // Rows lower in the list are not bound until scrolled to, so their texts are collected by
        // scrolling through every row.
        String shown = allTexts(details).toString();
        assertTrue(shown, shown.contains("Your order #" + gid + " has been submitted"));
        assertTrue(shown, shown.contains("Chicago, IL"));
        assertTrue(shown, shown.contains("Visa ending in 1111"));
        assertTrue(shown, shown.contains("Leafwell Green Tea Bags") && shown.contains("Crunch Co. Sea Salt Kettle Chips"));
        double total = order.getAsJsonObject("pricingInfo").get("totalPrice").getAsDouble();
        // The total is formatted with two decimals in the US locale, so a total of 12.5 must
        // appear as "Total, $12.50".
        assertTrue(shown, shown.contains("Total, " + String.format(java.util.Locale.US, "$%.2f", total)));
    }

    /** The texts of every row of the details list, scrolled through. */
    private static List<String> allTexts(Activity details) {
        RecyclerView list = find(details.getWindow().getDecorView(), RecyclerView.class, R.id.recycler);
        List<String> out = new ArrayList<>();
        // Each position is scrolled to and idled so its row is bound, then every visible text not
        // already collected is added, in first-seen order.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle();
            for (String t : texts(details)) if (!out.contains(t)) out.add(t);
        }
        return out;
    }

    @Test
    public void j56CancelAnOrderAfterConfirmingAndTheListFollows() {
        customer();
        JsonObject order = placeOrder("v-tea-100");
        // The back end looks orders up by _id, while the screen shows the gid.
        String id = order.get("_id").getAsString();
        Activity home = drawer(R.id.item_orders);
        waitUntil(() -> orderList(home).getAdapter().getItemCount() == 1);
        Activity details = openOrder(home, order.get("gid").getAsString());
        waitUntil(() -> texts(details).contains("Cancel order"));
        click(withText(details, "Cancel order"));
        // The negative button dismisses the dialog without cancelling, so the back end must still
        // report status "0".
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        idle();
        assertEquals("0", data(call("GET", "/v1/orders/" + id, null)).getAsJsonObject("order").get("fulfillmentStatus").getAsString());

        click(withText(details, "Cancel order"));
        // The positive button cancels; the test expects the status to become "6", the screen to
        // show Cancelled and the Cancel order button to be gone.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitUntil(() -> texts(details).toString().contains("Cancelled") && !texts(details).contains("Cancel order"));
        assertEquals("6", data(call("GET", "/v1/orders/" + id, null)).getAsJsonObject("order").get("fulfillmentStatus").getAsString());
        // Back on the list, home must show the new status without being opened again.
        details.onBackPressed();
        idle();
        assertTrue(details.isFinishing());
        assertTrue(texts(home).toString(), texts(home).contains("Cancelled"));
    }

    @Test
    public void j57ContactUsMailsSupportAboutTheOrder() {
        customer();
        JsonObject order = placeOrder("v-tea-100");
        Activity home = drawer(R.id.item_orders);
        waitUntil(() -> orderList(home).getAdapter().getItemCount() == 1);
        Activity details = openOrder(home, order.get("gid").getAsString());
        waitUntil(() -> texts(details).contains("Contact us"));
        click(withText(details, "Contact us"));
        Intent mail = started();
        // The mail intent's subject must name the order's gid, and the details screen stays open
        // behind it.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@shop.example", mail.getDataString());
        assertEquals("Order " + order.get("gid").getAsString(), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertFalse(details.isFinishing());
    }

    @Test
    public void j58LinkFacebookAfterACancelledTryThenUnlinkIt() throws Exception {
        signUp();
        Activity home = drawer(R.id.item_account);
        click(withText(home, "Link Facebook"));
        // The link starts an activity for result in Facebook's package; the test answers it with
        // receiveResult instead of running the SDK's screen.
        Intent facebook = shadowOf(home).getNextStartedActivityForResult().intent;
        assertTrue(facebook.getComponent().getClassName().startsWith("com.facebook."));
        // A cancelled result must leave the user unlinked.
        shadowOf(home).receiveResult(facebook, Activity.RESULT_CANCELED, null);
        idle();
        assertFalse(users().loggedInUser().isFacebookUser());

        click(withText(home, "Link Facebook"));
        facebook = shadowOf(home).getNextStartedActivityForResult().intent;
        // nanoTime gives each run its own Facebook user id, so the back end sees an id it has not
        // linked before.
        String fbUser = "fb" + System.nanoTime();
        shadowOf(home).receiveResult(facebook, Activity.RESULT_OK, facebookAnswer(fbUser));
        waitUntil(() -> dialogTexts().contains(home.getString(R.string.facebook_linked)));
        assertTrue(users().loggedInUser().isFacebookUser());
        assertTrue(currentUser().toString().contains(fbUser));
        // The linked dialog is dismissed before the test waits for the account screen to offer
        // Unlink Facebook.
        ShadowDialog.getLatestDialog().dismiss();
        waitUntil(() -> texts(home).contains("Unlink Facebook"));
        click(withText(home, "Unlink Facebook"));
        waitUntil(() -> dialogTexts().contains("Are you sure you want to unlink your Facebook account?"));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitUntil(() -> dialogTexts().contains(home.getString(R.string.facebook_unlinked)));
        assertFalse(users().loggedInUser().isFacebookUser());
        // The Facebook id must also be gone from the back end's user.
        assertFalse(currentUser().toString().contains(fbUser));
    }

    @Test
    public void j59LinkGoogleAfterACancelledTryThenUnlinkIt() {
        signUp();
        Activity home = drawer(R.id.item_account);
        click(withText(home, "Link Google"));
        Intent google = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(google, Activity.RESULT_CANCELED, null);
        idle();
        assertFalse(users().loggedInUser().isGoogleUser());

        click(withText(home, "Link Google"));
        google = shadowOf(home).getNextStartedActivityForResult().intent;
        String sub = "g" + System.nanoTime();
        // googleAnswer builds the same sign-in result the Google sign-in tests use.
        shadowOf(home).receiveResult(google, Activity.RESULT_OK, googleAnswer(sub, sub + "@gmail.example"));
        waitUntil(() -> dialogTexts().contains(home.getString(R.string.google_linked)));
        assertTrue(users().loggedInUser().isGoogleUser());
        ShadowDialog.getLatestDialog().dismiss();
        waitUntil(() -> texts(home).contains("Unlink Google"));
        click(withText(home, "Unlink Google"));
        waitUntil(() -> dialogTexts().contains("Are you sure you want to unlink your Google account?"));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Google's sign-out that follows needs Play services, which the SDK says this device lacks.
        waitUntil(() -> shownDialogTexts().contains(home.getString(R.string.google_unlinked)));
        assertFalse(users().loggedInUser().isGoogleUser());
    }

    @Test
    public void j60InviteSendsAFirstTimerShoppingAndSharesTheCodeOnceTheyOrdered() {
        customer();
        Activity home = drawer(R.id.item_invite);
        // The button is enabled once the invite info has loaded; clicking earlier would do
        // nothing.
        waitUntil(() -> home.findViewById(R.id.send_codes).isEnabled());
        assertTrue(texts(home).toString(), texts(home).contains("Place your first order!"));
        click(home.findViewById(R.id.send_codes));
        // Before the first order the button sends the user to home to shop, not to a share sheet.
        assertEquals(HomeActivity.class.getName(), started().getComponent().getClassName());

        placeOrder("v-tea-100");
        // The code is read from the back end after the first order, since the screen should only
        // offer it then.
        String code = data(call("GET", "/v1/current_user/invite_code", null)).getAsJsonObject("inviteCodeInfo")
                .getAsJsonObject("invitePromoCode").get("code").getAsString();
        Activity again = drawer(R.id.item_invite);
        waitUntil(() -> again.findViewById(R.id.send_codes).isEnabled());
        // The shown link must end with the back end's code.
        assertTrue(((TextView) again.findViewById(R.id.code_link)).getText().toString().endsWith("/INVITE/" + code));
        click(again.findViewById(R.id.send_codes));
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent whose text carries the code.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Use my code " + code + " for $15 off your first order.", send.getStringExtra(Intent.EXTRA_TEXT));

        List<String> logged = new ArrayList<>();
        // The tree records every logged message so the analytics lines fired by the chooser
        // callback can be read afterwards.
        Timber.Tree tree = new Timber.Tree() {
            @Override protected void log(int priority, String tag, String message, Throwable t) {
                logged.add(message);
            }
        };
        Timber.plant(tree);
        try {
            // Android 15 keeps the chooser's callback under the chooser-result key.
            IntentSender callback = chooser.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER);
            // The callback is sent twice, once per chosen component, to check the channel each
            // choice logs.
            callback.sendIntent(again, 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT,
                    new ComponentName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail")), null, null);
            callback.sendIntent(again, 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT,
                    new ComponentName("org.example.notes", "org.example.notes.NewNote")), null, null);
            // Idling lets the callback's handling run while the tree is still planted.
            idle();
        } catch (IntentSender.SendIntentException e) {
            throw new AssertionError(e);
        } finally {
            // Uprooting in finally keeps the tree from collecting logs in later tests, even when
            // sending fails.
            Timber.uproot(tree);
        }
        List<String> channels = new ArrayList<>();
        // The regex keeps only the Channel=<number> part of each share line; a line without it
        // stays whole and makes the assertion fail with the full log.
        for (String line : logged) if (line.startsWith("Analytics event: Share Invite Link")) channels.add(line.replaceAll(".*(Channel=-?\\d+).*", "$1"));
        // One event per choice, in send order: the first component must log Channel=1 and the
        // second Channel=-1.
        assertEquals(logged.toString(), java.util.Arrays.asList("Channel=1", "Channel=-1"), channels);
    }

    // J55 from a rich push: only the order's id is known, so the screen loads the order; an
    // id the back end does not know shows the error.
    @Test
    public void orderDetailsOpenedByIdLoadTheOrderOrShowTheError() {
        customer();
        JsonObject order = placeOrder("v-tea-100");
        // The push intent goes to the dispatcher, and next() takes the details screen it starts.
        open(orderPush(order.get("_id").getAsString()));
        Activity details = next();
        waitUntil(() -> texts(details).toString().contains("Your order #" + order.get("gid").getAsString()));
        open(orderPush("no-such-order"));
        Activity missing = next();
        // An id the back end does not know must show the order-details error string.
        waitUntil(() -> texts(missing).contains(missing.getString(R.string.order_details_error)));
    }

    /** The tapped rich push about an order, as the app's dispatcher receives it. */
    private static Intent orderPush(String orderId) {
        // The data extra is the push's JSON payload naming only the order id, and isPayload marks
        // the extra as that payload.
        return new Intent(RuntimeEnvironment.getApplication(), DeepLinkDispatch.class)
                .putExtra("data", "{\"type\":1,\"data\":{\"orderId\":\"" + orderId + "\"}}").putExtra("isPayload", true);
    }

    // J58/J59 for an account made with Google alone: unlinking first sets a password, which the
    // form checks, then unlinks; the e-mail and new password then sign in.
    @Test
    public void unlinkingTheOnlyLoginAsksForAPasswordFirst() {
        String sub = "g" + System.nanoTime();
        String email = sub + "@gmail.example";
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean(NamedValues.ShowFtue, false).commit();
        // The id token comes from the same sign-in result the Google tests build, so registering
        // needs no SDK screen.
        String idToken = googleAnswer(sub, email).<GoogleSignInAccount>getParcelableExtra("googleSignInAccount").getIdToken();
        // toBlocking().first() waits until the registration has finished before the UI opens.
        users().googleRegister(email, idToken, graph().get(CartManager.class)).toBlocking().first();
        Activity home = drawer(R.id.item_account);
        click(withText(home, "Unlink Google"));
        // For a Google-only account, Unlink Google starts a new screen instead of showing the
        // confirm dialog.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity unlink = next();
        assertTrue(unlink instanceof UnlinkThirdPartyActivity);
        ((TextView) unlink.findViewById(R.id.new_password)).setText("Better34");
        ((TextView) unlink.findViewById(R.id.password_confirm)).setText("Better35");
        click(unlink.findViewById(R.id.confirm_action));
        // Passwords that do not match must be refused with the invalid-match error on the confirm
        // field.
        assertEquals(unlink.getString(R.string.account_setup_invalid_match),
                String.valueOf(((TextInputLayout) unlink.findViewById(R.id.password_confirm_layout)).getError()));
        ((TextView) unlink.findViewById(R.id.password_confirm)).setText("Better34");
        click(unlink.findViewById(R.id.confirm_action));
        // shownDialogTexts is used because the unlinked message may not be the latest dialog.
        waitUntil(() -> shownDialogTexts().contains(unlink.getString(R.string.google_unlinked)));
        assertFalse(users().loggedInUser().isGoogleUser());
        // Logging out and signing in with the e-mail and the new password proves the password was
        // set before Google was unlinked.
        users().logout().toBlocking().first();
        assertNotNull(users().login(email, "Better34", graph().get(CartManager.class)).toBlocking().first());
    }

    /** What Facebook's login screen hands back: a token for the user with the e-mail permission granted. */
    static Intent facebookAnswer(String fbUser) throws Exception {
        Set<String> email = Collections.singleton("email");
        // The token is for the given user and grants only the email permission; the other token
        // fields are left null.
        AccessToken token = new AccessToken("fb-token-" + fbUser, FacebookSdk.getApplicationId(), fbUser, email, null, null,
                AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        // LoginClient's Request and Result are not public, so they are reached by reflection and
        // made accessible.
        Class<?> requestType = Class.forName("com.facebook.login.LoginClient$Request");
        Constructor<?> request = requestType.getDeclaredConstructor(LoginBehavior.class, Set.class, DefaultAudience.class,
                String.class, String.class, String.class);
        request.setAccessible(true);
        Method create = Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethod("createTokenResult", requestType, AccessToken.class);
        create.setAccessible(true);
        // createTokenResult is static, so invoke takes a null target; the request pairs the SDK's
        // application id with a random id.
        Object result = create.invoke(null, request.newInstance(LoginBehavior.NATIVE_WITH_FALLBACK, email, DefaultAudience.FRIENDS,
                "rerequest", FacebookSdk.getApplicationId(), UUID.randomUUID().toString()), token);
        // The result is put under the key Facebook's login fragment returns it in, as the SDK
        // would after a real login.
        return new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) result);
    }

    private static JsonObject currentUser() {
        // The user object is read from the data of GET /v1/current_user.
        return data(call("GET", "/v1/current_user", null)).getAsJsonObject("user");
    }

    private static UserManager users() {
        // The UserManager comes from the app's graph.
        return graph().get(UserManager.class);
    }

    private static List<String> shownDialogTexts() {
        List<String> out = new ArrayList<>();
        // Texts come from every shown dialog still showing, not just the latest, so a message
        // stays findable when another dialog opens on top.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) if (dialog.isShowing()) out.addAll(texts(dialog));
        return out;
    }
}
