/*
 * Robolectric tests of shared carts that pair the app's shopper with a second account created on
 * the back end over HTTP. Helpers sign that other shopper up, create carts with its token and read
 * them as it sees them. The app side goes through the application's CartSharedManager, whose
 * Observable requests await runs on the io scheduler and waits for. The tests open the list from
 * the drawer, then create, share, join from a link, add items, follow live changes, rename, mark
 * done, check out, leave, delete and switch carts. Screens are checked through texts and dialogs,
 * and the back end through cartOf, quantityOf and actor.
 */
package com.beltanix.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltanix.BXApplication;
import com.beltanix.DeepLinkDispatch;
import com.beltanix.Harness;
import com.beltanix.LauncherActivity;
import com.beltanix.cartshared.CartShared;
import com.beltanix.dagger.NamedValues;
import com.beltanix.v2.ui.checkout.CheckoutActivity;
import com.beltanix.v2.ui.product.pdp.ProductDetailsActivity;
import com.beltanix.R;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.v2.ui.cart.CartActivity;
import com.beltanix.v2.ui.cartshared.CartSharedHomeActivity;
import com.beltanix.v2.ui.cartshared.CartSharedInputPopup;
import com.beltanix.v2.ui.cartshared.CartSharedListActivity;
import com.beltanix.v2.ui.cartshared.CartSharedPickerView;
import com.beltanix.v2.ui.home.HomeActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import rx.Observable;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import rx.schedulers.TestScheduler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J79–J89: shared carts. */
@RunWith(RobolectricTestRunner.class)
public class SharedCartJobsTest extends Harness {

    /**
     * The manager is the app's own, so state changed here is exactly what the screens read.
     */
    private static CartSharedManager shared() {
        return BXApplication.getInstance().getCartSharedManager();
    }

    /** Home from the launcher, then the drawer's shared-cart item; returns what it opens. */
    private Activity drawerSharedCarts() {
        // performIdentifierAction fires the drawer item as if tapped. idle lets the started
        // activity be recorded before next takes it.
        Activity home = launch();
        assertTrue(home instanceof HomeActivity);
        NavigationView menu = home.findViewById(R.id.drawerView);
        menu.getMenu().performIdentifierAction(R.id.item_cartshared, 0);
        idle();
        return next();
    }

    private static Dialog dialog() {
        // The most recently shown dialog. A null fails here with a clear message instead of a
        // NullPointerException later.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog;
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static CharSequence error(Dialog dialog, int layoutId) {
        // The error is null while the field passes its check. The tests expect it to be non-null
        // after a blank or space-only entry.
        return ((TextInputLayout) dialog.findViewById(layoutId)).getError();
    }

    // ---- the other member: a second account that talks to the same back end over HTTP ----

    /** Signs a second shopper up on the back end; returns the access token. */
    private static String otherShopper() {
        // System.nanoTime in the email keeps every sign-up distinct within one run. The postal
        // code goes in the query string, not the body.
        JsonObject r = call("POST", "/v1/users?postalCode=07094",
                "{\"email\":\"other" + System.nanoTime() + "@example.com\",\"password\":\"secret12\"}", null);
        return data(r).get("accessToken").getAsString();
    }

    /** The other shopper's shared cart, as the back end shows it to that shopper. */
    private static JsonObject cartOf(String token, String cartToken) {
        // The other shopper's token reads the cart as that member sees it, independent of the
        // app's session.
        return data(call("GET", "/v1/carts_shared/token/" + cartToken, null, token)).getAsJsonObject("cartShared");
    }

    /** The other shopper creates a shared cart without a description, as the app sends it; returns its token. */
    private static String otherCreates(String token, String name) {
        // The name is pasted into the JSON as it is, so it must not contain quotes or backslashes.
        // Olga is the actor name that the join texts later quote.
        JsonObject r = call("POST", "/v1/carts_shared/new",
                "{\"name\":\"" + name + "\",\"actorName\":\"Olga\",\"description\":\"\"}", token);
        return data(r).getAsJsonObject("cartShared").get("token").getAsString();
    }

    /** Runs a request of the app's shared-cart manager off the main thread and waits for its answer. */
    private static <T> T await(Observable<T> request) {
        // One AtomicReference carries either the value or the error from the io thread to the test
        // thread.
        AtomicReference<Object> result = new AtomicReference<>();
        request.subscribeOn(Schedulers.io()).subscribe(result::set, error -> result.set(error));
        // An Observable that completes without emitting leaves the reference null, so this wait
        // does not end on its own.
        waitUntil(() -> result.get() != null);
        if (result.get() instanceof Throwable) {
            // An error is rethrown with its cause, so the test fails with the request's own
            // exception.
            throw new AssertionError((Throwable) result.get());
        }
        @SuppressWarnings("unchecked") T t = (T) result.get();
        return t;
    }

    /** The app's shopper joins the other shopper's cart as "Bo" and makes it current. */
    private void appJoins(String cartToken) {
        // The app is launched with the signed-up shopper before the manager joins.
        launch();
        await(shared().joinCartShared(cartToken, "Bo"));
        // The shared screens show the current cart, so the test waits until one is set before any
        // of them opens.
        waitUntil(() -> shared().haveCurrentCartShared());
    }

    private static Intent sharedHome() {
        return new Intent(RuntimeEnvironment.getApplication(), CartSharedHomeActivity.class);
    }

    /**
     * Children are collected before the root, and hidden views are included. With View.class the
     * result is every view under the root.
     */
    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        return out;
    }

    /**
     * A line's variant is either a populated object with an _id or a bare id string, and both
     * forms are matched. Returns 0 when the variant has no line.
     */
    private static int quantityOf(JsonObject cart, String variant) {
        for (JsonElement e : cart.getAsJsonArray("cartVariants")) {
            JsonObject line = e.getAsJsonObject();
            JsonElement v = line.get("variant");
            String id = v.isJsonObject() ? v.getAsJsonObject().get("_id").getAsString() : v.getAsString();
            if (id.equals(variant)) {
                return line.get("quantity").getAsInt();
            }
        }
        return 0;
    }

    @Test
    public void j79j80OpenTheListAndCreateASharedCart() {
        signUp();
        Activity cart = drawerSharedCarts();
        // The drawer item opens CartActivity first, and that activity in turn opens the list.
        assertTrue(cart instanceof CartActivity);
        Activity list = next();
        assertTrue(list instanceof CartSharedListActivity);
        click(list.findViewById(R.id.bottom_button));
        // The bottom button first shows a dialog whose positive button leads on to the input
        // popup.
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        Dialog input = dialog();
        type(input, R.id.textfield2, "Ann");
        // With only the second field filled, submitting leaves an error on the first field and
        // keeps the dialog open, so the same input is filled further.
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertNotNull(error(input, R.id.textfield_layout1));
        type(input, R.id.textfield1, "Office snacks");
        type(input, R.id.textarea, "For Friday");
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        // After a valid submit the new cart becomes current, and CartSharedHomeActivity opens.
        waitUntil(() -> shared().haveCurrentCartShared());
        assertEquals("Office snacks", shared().getCartShared().getName());
        Activity home = next();
        assertTrue(home instanceof CartSharedHomeActivity);
    }

    // J79: the drawer's item reaches a cart screen already open below home, as CLEAR_TOP with SINGLE_TOP does.
    @Test
    public void j79ListOpensFromACartScreenAlreadyOpen() {
        signUp();
        // The cart screen is set up, paused and stopped, so it sits in the back stack below home
        // as if it had been opened earlier.
        ActivityController<CartActivity> cart = Robolectric.buildActivity(CartActivity.class).setup().pause().stop();
        Activity home = launch();
        NavigationView menu = home.findViewById(R.id.drawerView);
        menu.getMenu().performIdentifierAction(R.id.item_cartshared, 0);
        idle();
        // The intent that the drawer started is delivered to that existing activity through
        // newIntent. Restart and resume then bring it forward, and it must still open the list.
        cart.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).restart().resume();
        assertTrue(next() instanceof CartSharedListActivity);
    }

    @Test
    public void j81ShareSendsTheCartLink() {
        signUp();
        launch();
        await(shared().newCartShared("Picnic", "Ann", ""));
        Activity home = open(sharedHome());
        // The chooser component and a filter for ACTION_CHOOSER are registered with the shadow
        // package manager, so the share intent has a target to resolve to.
        ComponentName chooserScreen = new ComponentName("android", "com.android.internal.app.ChooserActivity");
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(chooserScreen);
        IntentFilter chooser = new IntentFilter(Intent.ACTION_CHOOSER);
        chooser.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(chooserScreen, chooser);
        click(withText(home, "Share cart"));
        // The confirmation dialog shows the cart's URL before anything is sent.
        assertTrue(texts(dialog()).toString().contains(shared().getCartShared().getUrl()));
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no share chooser", started);
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        // The chooser wraps the actual share intent in EXTRA_INTENT, and that intent's text must
        // carry both the URL and the cart name.
        String text = ((Intent) started.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(shared().getCartShared().getUrl()) && text.contains("Picnic"));
    }

    @Test
    public void j82GuestJoinsFromALinkAfterSigningIn() {
        String owner = otherShopper();
        String token = otherCreates(owner, "Lunch");
        // The owner adds a description after creating the cart, and the join popup quotes it.
        call("PUT", "/v1/carts_shared/token/" + token + "/change_name", "{\"description\":\"Bring your own mugs.\"}", owner);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean(NamedValues.ShowFtue, false).commit();
        Activity dispatch = open(new Intent(RuntimeEnvironment.getApplication(), DeepLinkDispatch.class)
                .putExtra("data", "https://links.example/?feature=sharedcart&id=" + token).putExtra("isPayload", false));
        waitUntil(dispatch::isFinishing);
        assertTrue(next() instanceof LauncherActivity);
        signUp();
        // After sign-up, launching home continues with the pending link and opens the shared
        // cart's home screen.
        Activity cartHome = launchThenNext();
        assertTrue(cartHome instanceof CartSharedHomeActivity);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && texts(dialog()).contains("JOIN"));
        Dialog join = dialog();
        assertTrue(texts(join).toString(), texts(join).contains("Bring your own mugs. Shop together with Olga; Olga will place the order."));
        // A name of spaces only fails the check, so the second field shows an error and the join
        // is not sent.
        type(join, R.id.textfield2, "  ");
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertNotNull(error(join, R.id.textfield_layout2));
        type(join, R.id.textfield2, "Bo");
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> shared().isCurrentCartSharedToken(token));
        // The owner plus Bo make two actors.
        assertEquals(2, cartOf(owner, token).getAsJsonArray("actorList").size());
        call("PUT", "/v1/carts_shared/token/" + token + "/change_name", "{\"description\":\"Bring snacks!\"}", owner);
        // A second join popup is built by hand from a fresh enterCartShared answer. It must quote
        // the changed description, not the one shown first.
        new CartSharedInputPopup(cartHome, CartSharedInputPopup.INPUT_MODE_JOIN, shared(), await(shared().enterCartShared(token)).cartShared.toListItem()).show();
        assertTrue(texts(dialog()).toString(), texts(dialog()).contains("Bring snacks! Shop together with Olga; Olga will place the order."));
    }

    @Test
    public void j82LeavingBeforeTheCartAnswersShowsNoJoinPopup() {
        String token = otherCreates(otherShopper(), "Lunch");
        signUp();
        // startWithPendingToken records a start of the shared home carrying the link token. The
        // test then builds that activity itself from the recorded intent.
        CartSharedHomeActivity.startWithPendingToken(launch(), token);
        TestScheduler io = new TestScheduler();
        // Schedulers.io() is routed to a TestScheduler, so the cart request stays queued while the
        // activity is torn down. triggerActions then delivers the answer to a destroyed screen.
        RxJavaHooks.setOnIOScheduler(scheduler -> io);
        try {
            Robolectric.buildActivity(CartSharedHomeActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())
                    .setup().pause().stop().destroy();
            io.triggerActions();
        } finally {
            // The hook is reset in finally, so later work gets the real io scheduler even if the
            // teardown throws.
            RxJavaHooks.setOnIOScheduler(null);
        }
        idle();
        // The test passes when there is no dialog at all or when the latest one is not the join
        // popup.
        assertTrue(ShadowDialog.getLatestDialog() == null || !texts(dialog()).contains("JOIN"));
    }

    /** The launcher, then home, then what home opens. */
    private Activity launchThenNext() {
        Activity home = launch();
        assertTrue(home instanceof HomeActivity);
        return next();
    }

    @Test
    public void j83ShopIntoTheSharedCart() {
        String owner = otherShopper();
        String token = otherCreates(owner, "Office");
        signUp();
        appJoins(token);
        // Each add waits for the manager's cart to grow, so the second add starts from the first
        // one's result.
        addFromProductPage("p-coffee");
        addFromProductPage("p-tea");
        waitUntil(() -> cartOf(owner, token).getAsJsonArray("cartVariants").size() == 2);
        JsonObject cart = cartOf(owner, token);
        String coffee = cart.getAsJsonArray("cartVariants").get(0).getAsJsonObject().get("variant").getAsJsonObject().get("_id").getAsString();
        Activity home = open(sharedHome());
        View row = null;
        // Every view is scanned, and the last one whose simple class name is CartSharedItemView
        // and whose texts mention Coffee is kept.
        for (View r : views(home.getWindow().getDecorView(), View.class)) {
            if (r.getClass().getSimpleName().equals("CartSharedItemView") && texts(r).toString().contains("Coffee")) row = r;
        }
        assertNotNull("no coffee row in " + texts(home), row);
        click(row.findViewById(R.id.quantity));
        // The quantity choices open in a popup window holding a ListView. Picking position 3 must
        // end with quantity 3 on the owner's view of the cart.
        ListView list = views(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class).get(0);
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        waitUntil(() -> quantityOf(cartOf(owner, token), coffee) == 3);
    }

    /** Opens the product's page and taps its add button. */
    private void addFromProductPage(String product) {
        Activity pdp = open(new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class)
                .putExtra("extra.product_id", product));
        // The add button is tapped only once it is enabled, so the tap is not lost while the page
        // loads.
        waitUntil(() -> pdp.findViewById(R.id.add_button).isEnabled());
        // The line count before the tap is the baseline. The wait passes only after the manager's
        // shared cart gains a line.
        int before = shared().getCartShared().getCartVariants().size();
        click(pdp.findViewById(R.id.add_button));
        waitUntil(() -> shared().getCartShared().getCartVariants().size() > before);
    }

    /** The first view of the named class whose texts include the given one. */
    private static View row(Activity activity, String className, String text) {
        // Classes are matched by simple name as a string, so the view types need no import. Throws
        // with the activity's texts when nothing matches.
        for (View r : views(activity.getWindow().getDecorView(), View.class)) {
            if (r.getClass().getSimpleName().equals(className) && texts(r).toString().contains(text)) return r;
        }
        throw new AssertionError("no " + className + " with " + text + " in " + texts(activity));
    }

    private static JsonObject actor(JsonObject cart, String name) {
        for (JsonElement e : cart.getAsJsonArray("actorList")) {
            // Returns null when no actor has that name, which j88 uses to confirm that Bo left.
            if (name.equals(e.getAsJsonObject().get("name").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void j84MembersFollowEachOthersActivityLive() {
        signUp();
        launch();
        CartShared cart = await(shared().newCartShared("Party", "Ann", "Snacks"));
        Activity home = open(sharedHome());
        String olga = otherShopper();
        // Olga joins and adds two variants with her own token over HTTP. The app receives both
        // changes with no action on its side, as the actor and line counts in the manager show.
        data(call("POST", "/v1/carts_shared/token/" + cart.getToken() + "/join", "{\"name\":\"Olga\"}", olga));
        data(call("POST", "/v1/carts_shared/token/" + cart.getToken() + "/add_variants",
                "{\"cartVariants\":[{\"variant\":\"v-tea-100\",\"quantity\":2},{\"variant\":\"v-chips-30\",\"quantity\":1}]}", olga));
        waitUntil(() -> shared().getCartShared().getCartVariants().size() == 2 && shared().getCartShared().getActorList().size() == 2);
        idle();
        // The home screen must show Olga's presence and one of her items by name.
        assertTrue(texts(home).toString(), texts(home).containsAll(Arrays.asList("Shopping with Olga", "Leafwell Green Tea Bags")));
    }

    @Test
    public void j85OwnerRenamesTheCartAndItsDescription() {
        signUp();
        launch();
        CartShared cart = await(shared().newCartShared("Party", "Ann", "Snacks"));
        Activity list = open(new Intent(RuntimeEnvironment.getApplication(), CartSharedListActivity.class));
        waitUntil(() -> texts(list).toString().contains("Party"));
        // tvEdit on the cart's list row opens the edit dialog.
        click(row(list, "CartSharedListItemView", "Party").findViewById(R.id.tvEdit));
        Dialog edit = dialog();
        // A single space fails the name check and leaves the error set.
        type(edit, R.id.textfield1, " ");
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertNotNull(error(edit, R.id.textfield_layout1));
        type(edit, R.id.textfield1, "Game night");
        type(edit, R.id.textarea, "Bring cups");
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> "Game night".equals(shared().getCartShared().getName()));
        assertEquals("Bring cups", shared().getCartShared().getDescription());
        waitUntil(() -> texts(list).toString().contains("Game night"));
    }

    @Test
    public void j86MemberMarksDoneShoppingThenResumes() {
        String owner = otherShopper();
        String token = otherCreates(owner, "Office");
        signUp();
        appJoins(token);
        Activity home = open(sharedHome());
        click(home.findViewById(R.id.checkout));
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        // Bo's shoppingStatus is compared as a raw value: 2 after the confirmed checkout tap, and
        // 1 after the list row's right button.
        waitUntil(() -> actor(cartOf(owner, token), "Bo").get("shoppingStatus").getAsInt() == 2);
        Activity list = open(new Intent(RuntimeEnvironment.getApplication(), CartSharedListActivity.class));
        waitUntil(() -> texts(list).toString().contains("Office"));
        click(row(list, "CartSharedListItemView", "Office").findViewById(R.id.right_button));
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> actor(cartOf(owner, token), "Bo").get("shoppingStatus").getAsInt() == 1);
    }

    @Test
    public void j87OwnerChecksOutOnceTheMinimumIsMet() {
        customer();
        launch();
        await(shared().newCartShared("Party", "Ann", ""));
        addFromProductPage("p-tea");
        Activity home = open(sharedHome());
        click(home.findViewById(R.id.checkout));
        // With only the tea in the cart, checkout shows the minimum dialog, which is dismissed
        // before the coffee is added.
        assertTrue(texts(dialog()).contains("Order minimum not met"));
        dialog().dismiss();
        addFromProductPage("p-coffee");
        home = open(sharedHome());
        click(home.findViewById(R.id.checkout));
        // The checkout opens on the main thread once the lock's answer arrives there.
        waitUntil(() -> shared().isCurrentCartSharedLocked() && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity checkout = next();
        assertTrue(checkout instanceof CheckoutActivity);
        waitUntil(() -> texts(checkout).contains("Place order"));
        click(withText(checkout, "Place order"));
        // Placing the order leaves the app with no current shared cart, and the order list must
        // hold both variants.
        waitUntil(() -> !shared().haveCurrentCartShared());
        String orders = get("/v1/orders").toString();
        assertTrue(orders, orders.contains("v-tea") && orders.contains("v-coffee"));
    }

    @Test
    public void j88MemberLeavesAndOwnerDeletes() {
        String owner = otherShopper();
        String token = otherCreates(owner, "Office");
        signUp();
        appJoins(token);
        Activity home = open(sharedHome());
        click(withText(home, "Details"));
        RecyclerView details = row(home, "CartSharedDetailsView", "SHOPPERS").findViewById(R.id.recycler);
        // The list scrolls to its last item so the button there is laid out before the tap.
        details.scrollToPosition(details.getAdapter().getItemCount() - 1);
        idle();
        click(details.findViewById(R.id.button_main));
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        // Leaving the current cart asks (once) to leave the shared cart screen.
        waitUntil(() -> texts(dialog()).contains("Leave shared cart?"));
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> !shared().haveCurrentCartShared());
        // Bo is no longer among the actors the owner sees.
        assertEquals(null, actor(cartOf(owner, token), "Bo"));
        CartShared mine = await(shared().newCartShared("Mine", "Bo", ""));
        Activity list = open(new Intent(RuntimeEnvironment.getApplication(), CartSharedListActivity.class));
        waitUntil(() -> texts(list).toString().contains("Mine"));
        // right_button2 on the row of the shopper's own cart deletes that cart, confirmed through
        // the dialog.
        click(row(list, "CartSharedListItemView", "Mine").findViewById(R.id.right_button2));
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> !shared().haveCurrentCartShared());
    }

    /** The position of the dropdown row that shows the text, -1 when none does. */
    private static int rowShowing(ListView rows, String text) {
        // Each row's view is built with getView to read its texts, because rows outside the
        // dropdown's visible area have no child view.
        for (int i = 0; i < rows.getCount(); i++) {
            if (texts(rows.getAdapter().getView(i, null, rows)).contains(text)) return i;
        }
        return -1;
    }

    @Test
    public void j89SwitchBetweenPersonalAndSharedCarts() {
        signUp();
        launch();
        CartShared first = await(shared().newCartShared("First", "Ann", ""));
        CartShared second = await(shared().newCartShared("Second", "Ann", ""));
        Activity home = open(sharedHome());
        Activity list = open(new Intent(RuntimeEnvironment.getApplication(), CartSharedListActivity.class));
        waitUntil(() -> texts(list).toString().contains("First"));
        click(row(list, "CartSharedListItemView", "First").findViewById(R.id.flMain));
        waitUntil(() -> shared().isCurrentCartSharedToken(first.getToken()));
        Activity again = next();
        assertTrue(again instanceof CartSharedHomeActivity);
        CartSharedPickerView picker = again.findViewById(R.id.cartshared_picker_view);
        waitUntil(() -> texts(picker).contains("First"));
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same time and point form a tap, which opens the picker's
        // dropdown.
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        ListView rows = views(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class).get(0);
        waitUntil(() -> rowShowing(rows, "Second") >= 0);
        int at = rowShowing(rows, "Second");
        // Robolectric's spinner otherwise reports the choice at once with no row view, unlike a device.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            // The click passes the view built for that position, so the spinner's real selection
            // path receives a row view.
            rows.performItemClick(rows.getAdapter().getView(at, null, rows), at, at);
            waitUntil(() -> shared().isCurrentCartSharedToken(second.getToken()));
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
        Activity list2 = open(new Intent(RuntimeEnvironment.getApplication(), CartSharedListActivity.class));
        // findViewById returns the first flMain in the list. With a shared cart current, the tap
        // asks to leave it, and confirming leaves no current shared cart.
        click(list2.findViewById(R.id.flMain));
        assertTrue(texts(dialog()).contains("Leave shared cart?"));
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> !shared().haveCurrentCartShared());
    }
}
