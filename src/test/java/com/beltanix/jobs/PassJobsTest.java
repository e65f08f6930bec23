/*
 * Robolectric tests that drive the pass and cash-rewards screens and check both what the screens
 * show and what the back end stores, reading and writing the back end through the inherited get,
 * call and data helpers. Pass tests sign up, then seed the pass on the server with enrollPass,
 * then reach the pass account through the drawer helper. Rewards tests seed a member with two
 * orders through memberWithOrders and enter by a deep link or the thank-you navigator. The JSON
 * readers cardId and passCard let a test compare the pass's card with a saved card, and row with
 * rowText finds payment-list rows by their joined texts.
 */
package com.beltanix.jobs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.beltanix.DeepLinkDispatch;
import com.beltanix.Harness;
import com.beltanix.R;
import com.beltanix.v2.ui.account.RewardsActivity;
import com.beltanix.v2.ui.account.order.details.OrderDetailsActivity;
import com.beltanix.v2.ui.account.payment.BillingInfoItemView;
import com.beltanix.v2.ui.account.payment.PaymentListActivity;
import com.beltanix.v2.ui.boxedpass.BoxedPassAccountActivity;
import com.beltanix.v2.ui.boxedpass.BoxedPassBonusActivity;
import com.beltanix.v2.ui.cart.thankyou.ThankYouNavigator;
import com.beltanix.v2.ui.home.DrawerView;
import com.beltanix.v2.ui.membership.MembershipAccountActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.beltanix.jobs.MembershipJobsTest.addCard;
import static com.beltanix.jobs.MembershipJobsTest.fillCard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J70–J74: managing the pass, its bonuses and card, and the cash rewards. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PassJobsTest extends Harness {

    /** J70: a pass holder sees the credit and both bonuses, keeps the pass on "No", then cancels it. */
    @Test
    public void passHolderManagesAndCancelsThePass() {
        signUp();
        // The pass is enrolled after signUp because the enroll call acts on the current user.
        enrollPass();
        Activity account = drawer(launch(), R.id.item_boxedpass);
        assertTrue(account instanceof BoxedPassAccountActivity);
        ViewGroup bonuses = account.findViewById(R.id.bonus_content_view);
        // Waiting for both bonus rows first means the texts read next already include the bonus
        // offer lines.
        waitUntil(() -> bonuses.getChildCount() == 2);
        String shown = texts(account).toString();
        assertTrue(shown, shown.contains("Pass Credit: $12.00"));
        assertTrue(shown, shown.contains("Shop $2 credit on Chewy Granola Bars"));
        // The same cancel view is tapped twice: first the negative button keeps the pass, and
        // auto-renew must stay true; then the positive button cancels it.
        View cancel = account.findViewById(R.id.cancel_button);
        click(cancel);
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(get("/v1/current_user").toString().contains("\"shouldAutoRenew\":true"));
        click(cancel);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        // The cancelled message is awaited before the user is read, so the check runs after the
        // app's cancel step has shown its result.
        waitUntil(() -> dialogTexts().toString().contains("Your subscription is cancelled!"));
        assertTrue(get("/v1/current_user").toString().contains("\"shouldAutoRenew\":false"));
    }

    /** J71: from the pass account, the bonus offers page lists the bonus products. */
    @Test
    public void passHolderShopsTheBonusOffers() {
        signUp();
        enrollPass();
        Activity account = drawer(launch(), R.id.item_boxedpass);
        click(account.findViewById(R.id.bonus_shop_button));
        Activity bonus = next();
        assertTrue(bonus instanceof BoxedPassBonusActivity);
        RecyclerView list = bonus.findViewById(R.id.featured_list_view);
        // The adapter can be null until the screen sets it, so it is null-checked before the count
        // of two bonus products is compared.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        idle();
        String shown = texts(bonus).toString();
        assertTrue(shown, shown.contains("This month's bonuses"));
        assertTrue(shown, shown.contains("Honey Oat Cereal"));
    }

    /** J72: the pass moves to another saved card from the list, then to a new card once its zip is right. */
    @Test
    public void passHolderChangesThePassCard() {
        signUp();
        enrollPass();
        // The second card is saved after enrolling, so cardId(0) is the 1111 card the pass uses
        // and cardId(1) is this 4444 card.
        addCard("5555555555554444");
        Activity account = drawer(launch(), R.id.item_boxedpass);
        click(account.findViewById(R.id.plan_edit_button));
        Activity signup = next();
        waitUntil(() -> texts(signup).toString().contains("ending in 1111"));
        click(signup.findViewById(R.id.payment_button));
        Activity list = next();
        assertTrue(list instanceof PaymentListActivity);
        waitUntil(() -> row(list, "ending in 4444") != null);
        click(row(list, "ending in 4444"));
        // The back end is checked first, then the signup screen still under the list must show the
        // new card's last digits.
        waitUntil(() -> passCard().equals(cardId(1)));
        waitUntil(() -> texts(signup).toString().contains("ending in 4444"));
        // The list activity is still the one opened above; its "Add new payment" row is also found
        // through row by its text.
        click(row(list, "Add new payment"));
        Activity add = next();
        // A four-digit zip such as "1000" must raise the invalid-zip dialog; the second fill with
        // "10001" passes and closes the add screen, and the new card becomes the third saved,
        // cardId(2).
        fillCard(add, "1000");
        waitUntil(() -> dialogTexts().toString().contains("Invalid zip code."));
        fillCard(add, "10001");
        waitUntil(add::isFinishing);
        waitUntil(() -> passCard().equals(cardId(2)));
    }

    /** J73: the rewards link opens the cash-rewards tab with the balance earned on two orders; its buttons answer. */
    @Test
    public void memberSeesTheCashRewardsBalance() {
        memberWithOrders();
        launch();
        // The rewards link goes through DeepLinkDispatch, which must finish before the membership
        // screen it starts is taken with next().
        Activity dispatch = open(new Intent(Intent.ACTION_VIEW, Uri.parse("beltanix://rewards")).setClass(RuntimeEnvironment.getApplication(), DeepLinkDispatch.class));
        waitUntil(dispatch::isFinishing);
        Activity membership = next();
        assertTrue(membership instanceof MembershipAccountActivity);
        ViewPager pager = membership.findViewById(R.id.viewPager);
        // Page 1 of the pager is the cash-rewards tab; the shop button later moves it back to page
        // 0.
        assertEquals(1, pager.getCurrentItem());
        // $1.07 is the sum of the two orders' rewards shown in the history test: $0.56 + $0.51.
        waitUntil(() -> "$1.07".equals(((TextView) membership.findViewById(R.id.reward_amount)).getText().toString()));
        assertTrue(((TextView) membership.findViewById(R.id.expiration_date)).getText().toString().startsWith("Cash Rewards Expiration Date"));
        click(membership.findViewById(R.id.expiration_date_info));
        assertTrue(dialogTexts().toString(), dialogTexts().toString().contains("Cash Rewards Expiration"));
        // The info dialog is dismissed so it stays out of the way of the shop button tap that
        // follows.
        ShadowDialog.getLatestDialog().dismiss();
        click(membership.findViewById(R.id.shop_button));
        assertEquals(0, pager.getCurrentItem());
    }

    /** J74: the thank-you's "view rewards" lists both orders' rewards newest first; a row opens its order. */
    @Test
    public void memberSeesTheRewardHistory() {
        String[] orders = memberWithOrders();
        new ThankYouNavigator(launch()).goToYourCashRewards();
        Activity history = next();
        assertTrue(history instanceof RewardsActivity);
        RecyclerView list = history.findViewById(R.id.recycler);
        waitUntil(() -> list.getChildCount() == 2);
        String shown = texts(history).toString();
        // Newest first: the chips order, orders[1], must appear at a smaller index of the joined
        // text than the tea order, orders[0].
        assertTrue(shown, shown.indexOf("Earned on order " + orders[1]) < shown.indexOf("Earned on order " + orders[0]));
        assertTrue(shown, shown.contains("+$0.56") && shown.contains("$1.07") && shown.contains("+$0.51"));
        // Row 1 is the older tea order; getNextStartedActivity takes its intent from the
        // application's queue of started activities.
        click(list.getChildAt(1));
        Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
    }

    /** A member in New York who has placed two orders (3 teas, then 2 chips); returns the order numbers. */
    private String[] memberWithOrders() {
        // The postal code is stored under this preference key before signUp, and the address below
        // uses the same zip.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("POSTAL_CODE.postal_code", "10001").commit();
        signUp();
        addCard("4111111111111111");
        call("POST", "/v1/membership/enroll", "promo=0");
        String address = data(call("POST", "/v1/addresses", "firstName=Ann&lastName=Lee&addressLine1=1+Main+St&city=New+York&state=NY"
                + "&postalCode=10001&country=US")).getAsJsonObject("address").get("_id").getAsString();
        // The two orders are placed in this sequence, so the array keeps tea at 0 and chips at 1,
        // the sequence the history test's newest-first check relies on.
        return new String[] {order(address, "v-tea-100", 3), order(address, "v-chips-30", 2)};
    }

    private static String order(String address, String variant, int quantity) {
        call("POST", "/v1/carts/add", "variantId=" + variant + "&quantity=" + quantity);
        // The tax is read from the checkout info for the cart just filled, so the order sends the
        // tax the back end priced.
        double tax = data(get("/v1/checkout_infos")).getAsJsonObject("checkoutInfo").getAsJsonObject("pricingInfo").get("taxAmount").getAsDouble();
        // Unlike the other calls, which send form fields, this body is JSON; it pays with the only
        // saved card, cardId(0), and uses no pass credit.
        JsonObject result = data(call("POST", "/v1/orders", "{\"shippingAddressId\":\"" + address + "\",\"billingInfoId\":\"" + cardId(0)
                + "\",\"paymentMethod\":0,\"taxAmount\":" + tax + ",\"creditDeduction\":0}")).getAsJsonObject("orderCreationResult");
        assertTrue(result.toString(), result.has("order"));
        return result.getAsJsonObject("order").get("orderId").getAsString();
    }

    /** Saves a card and starts the monthly pass on the back end, as another device would. */
    private static void enrollPass() {
        addCard("4111111111111111");
        // (?s) lets the lazy .*? cross line breaks, so the whole response is replaced by the first
        // "_id" value in it; with no "_id" the text comes back unchanged.
        String card = get("/v1/billing_infos").toString().replaceAll("(?s).*?\"_id\":\"([^\"]+)\".*", "$1");
        call("POST", "/v1/current_user/boxed_pass/enroll", "boxedPassTierId=tier-monthly&billingInfoId=" + card);
    }

    /** The id of the account's n-th saved card (0 = the first saved). */
    private static String cardId(int n) {
        JsonObject data = data(get("/v1/billing_infos"));
        // get(n) throws when the account has fewer than n + 1 saved cards.
        return data.getAsJsonArray("billingInfos").get(n).getAsJsonObject().get("_id").getAsString();
    }

    /** The card that the back end charges for the pass. */
    private static String passCard() {
        JsonObject user = data(get("/v1/current_user")).getAsJsonObject("user");
        return user.getAsJsonObject("boxedPass").getAsJsonObject("preferredPayment").get("billingInfo").getAsString();
    }

    /** The row of the payment list whose texts contain the part, or null. */
    private static View row(Activity list, String part) {
        RecyclerView recycler = list.findViewById(R.id.recycler);
        // Only rows the RecyclerView has laid out are its children, so rows outside the screen are
        // not searched.
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View child = recycler.getChildAt(i);
            if (child instanceof BillingInfoItemView && rowText(child).contains(part)) return child;
        }
        return null;
    }

    private static String rowText(View view) {
        // A TextView gives its text, a ViewGroup the texts of its children each followed by '|',
        // and any other view an empty string; a row with "Visa" and "ending in 4444" gives
        // "Visa|ending in 4444|".
        if (view instanceof android.widget.TextView) return ((android.widget.TextView) view).getText().toString();
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(rowText(((ViewGroup) view).getChildAt(i))).append('|');
        }
        return out.toString();
    }

    /** Opens a drawer item once the drawer shows it, and returns the activity that it starts. */
    private Activity drawer(Activity home, int item) {
        DrawerView drawer = home.findViewById(R.id.drawerView);
        // The item is used only once the drawer shows it; performIdentifierAction then runs its
        // action as a tap would, and idle() runs before next() takes the activity it started.
        waitUntil(() -> drawer.getMenu().findItem(item).isVisible());
        drawer.getMenu().performIdentifierAction(item, 0);
        idle();
        return next();
    }
}
