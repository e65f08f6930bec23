/*
 * Drives the account area of the app under Robolectric. Each test signs up or sets up a customer,
 * opens a screen from the home drawer, taps and types on it, and then checks both what is shown
 * and what the back end holds afterwards. Navigation runs in a fixed order: launch, drawer item,
 * row tap, then next() for the started activity. drawer, pick and accountRow follow that order on
 * one home screen. Dialog checks read the latest dialog, so a test must dismiss or answer one
 * before it waits for the next. The private view lookups walk the window's view tree and skip any
 * hidden subtree.
 */
package com.beltanix.jobs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.beltanix.Harness;
import com.beltanix.R;
import com.beltanix.cart.CartManager;
import com.beltanix.model.user.BXUser;
import com.beltanix.network.retrofit.BoxedService;
import com.beltanix.user.UserManager;
import com.beltanix.v2.checkout.Address;
import com.beltanix.v2.checkout.BillingInfo;
import com.beltanix.v2.checkout.BillingOptions;
import com.beltanix.v2.checkout.DeliveryOptions;
import com.beltanix.v2.ui.account.AccountSettingsActivity;
import com.beltanix.v2.ui.account.ChangePasswordActivity;
import com.beltanix.v2.ui.account.address.AddAddressActivity;
import com.beltanix.v2.ui.account.address.AddressItemView;
import com.beltanix.v2.ui.account.address.AddressListActivity;
import com.beltanix.v2.ui.account.address.StatePicker;
import com.beltanix.v2.ui.account.payment.BillingInfoItemView;
import com.beltanix.v2.ui.account.payment.PaymentListActivity;
import com.beltanix.v2.ui.account.setup.ZipCodeActivity;
import com.beltanix.v2.ui.home.HomeActivity;
import com.beltanix.v2.ui.webview.WebviewActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J48–J53, J61–J63: the account menu, help and the drawer header, and what they open. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends Harness {

    /** Home from the launcher, then the drawer item tapped. */
    private Activity drawer(int item) {
        // Fails at once if the launcher opened anything but the home screen, because the drawer
        // lookups below need its view ids.
        Activity home = launch();
        assertTrue(home instanceof HomeActivity);
        pick(home, item);
        return home;
    }

    private static void pick(Activity home, int item) {
        // Fires the item through the menu's action path rather than by tapping its row. The idle
        // afterwards lets the screen or dialog that the item opens come up before the caller
        // looks.
        NavigationView menu = home.findViewById(R.id.drawerView);
        menu.getMenu().performIdentifierAction(item, 0);
        idle();
    }

    /** Taps the positive button of the dialog on screen. */
    private static void positive() {
        // The latest dialog must be an androidx AlertDialog, or the cast fails. Only the most
        // recent dialog is answered, so an older one that is still showing is left alone.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** The account menu, then the row with this text tapped; returns the activity it opens. */
    private Activity accountRow(String row) {
        // Each call launches home again, so the row is found on a fresh account menu. next() then
        // returns the activity that the row's tap started.
        Activity home = drawer(R.id.item_account);
        click(withText(home, row));
        return next();
    }

    private static UserManager users() {
        // Read from the graph on each call rather than kept in a field.
        return graph().get(UserManager.class);
    }

    @Test
    public void j48AccountMenuListsTheRowsAndAfterSignOutGivesTheSetupPopup() {
        // The account rows need a signed-in user. The end of this test shows that without one, the
        // same menu item gives the setup popup instead.
        signUp();
        Activity home = drawer(R.id.item_account);
        List<String> rows = texts(home);
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("Your settings", "Your addresses",
                "Your payment methods", "Change password", "Link Facebook", "Link Google")));

        // Sign-out asks for confirmation first, and the log-out finishes later. The test therefore
        // waits on the user manager before it tries the menu again.
        pick(home, R.id.item_signout);
        positive();
        waitUntil(() -> !users().isUserLoggedIn());
        // Going home and back picks the account item again with no user. It now gives the setup
        // popup and leaves the settings rows out.
        pick(home, R.id.item_home);
        pick(home, R.id.item_account);
        assertTrue(dialogTexts().toString(), dialogTexts().toString().contains(home.getString(R.string.setup_acc_popup_message)));
        assertFalse(texts(home).contains("Your settings"));
    }

    @Test
    public void j49EditNameAndPhoneRejectsABadNumberThenSaves() {
        signUp();
        Activity settings = accountRow("Your settings");
        assertTrue(settings instanceof AccountSettingsActivity);
        type(settings, R.id.first_name, "Ada");
        type(settings, R.id.last_name, "Lovelace");
        // Five digits fail the form's phone check. The check answers with a dialog and keeps the
        // screen open.
        type(settings, R.id.phone, "55512");
        click(settings.findViewById(R.id.save_button));
        assertTrue(dialogTexts().toString(), dialogTexts().toString().contains("Please enter a valid phone number"));
        assertFalse(settings.isFinishing());

        // Ten digits pass. The test waits for the screen to finish, then reads the user back
        // through the service with a blocking call. The number comes back in its formatted form.
        type(settings, R.id.phone, "5551234567");
        click(settings.findViewById(R.id.save_button));
        waitUntil(settings::isFinishing);
        BXUser fresh = graph().get(BoxedService.class).getUser().toBlocking().first().getData().getUser();
        assertEquals("Ada", fresh.getFirstName());
        assertEquals("Lovelace", fresh.getLastName());
        assertEquals("(555) 123-4567", fresh.getTelephoneNumber());
    }

    @Test
    public void j50ChangePasswordChecksTheFormThenSignsInWithTheNewOne() {
        String email = signUp();
        Activity change = accountRow("Change password");
        assertTrue(change instanceof ChangePasswordActivity);
        // The all-lowercase "better34" is refused by the form itself. The error lands on the
        // new-password field at once, with no wait.
        type(change, R.id.current_password, "secret12");
        type(change, R.id.new_password, "better34");
        type(change, R.id.password_confirm, "better34");
        click(change.findViewById(R.id.confirm_action));
        assertEquals(change.getString(R.string.account_setup_invalid_password),
                String.valueOf(((TextInputLayout) change.findViewById(R.id.new_password_layout)).getError()));

        // This round differs from the last only by the capital B, and it passes the form. The
        // wrong current password is then rejected by the back end, so the field error arrives
        // later and is waited for.
        type(change, R.id.current_password, "wrong999");
        type(change, R.id.new_password, "Better34");
        type(change, R.id.password_confirm, "Better34");
        click(change.findViewById(R.id.confirm_action));
        waitUntil(() -> ((TextInputLayout) change.findViewById(R.id.current_password_layout)).getError() != null);

        // With the right current password the change goes through, and the success dialog is
        // waited for.
        type(change, R.id.current_password, "secret12");
        type(change, R.id.new_password, "Better34");
        type(change, R.id.password_confirm, "Better34");
        click(change.findViewById(R.id.confirm_action));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && dialogTexts().toString().contains(change.getString(R.string.password_changed)));

        // Logging out and back in through the user manager, blocking on each call, shows that the
        // back end accepts the new password. Login also takes the cart manager.
        users().logout().toBlocking().first();
        BXUser again = users().login(email, "Better34", graph().get(CartManager.class)).toBlocking().first();
        assertNotNull(again);
    }
    @Test
    public void j51AddTwoAddressesThroughVerificationSetDefaultAndDelete() {
        signUp();
        Activity list = accountRow("Your addresses");
        assertTrue(list instanceof AddressListActivity);

        // The tap goes to the enclosing AddressItemView, the row that holds the "Add new address"
        // text.
        click(ancestor(withText(list, "Add new address"), AddressItemView.class));
        Activity add = next();
        // A zip of 99999 fails verification and gives the verify-error dialog. The form stays
        // open, so the zip can be corrected in place and saved again.
        Shopping.fillAddress(add, "12 main street", "New York", "NY", "99999");
        assertTrue(dialogTexts().toString(), dialogTexts().toString().contains(list.getString(R.string.add_address_verify_error)));
        ShadowDialog.getLatestDialog().dismiss();
        type(add, R.id.zipcode, "10001");
        // With 10001 the save brings up the verification popup, and takeSuggestion picks its first
        // entry.
        save(add);
        takeSuggestion(list, add);
        click(ancestor(withText(list, "Add new address"), AddressItemView.class));
        Activity other = next();
        Shopping.fillAddress(other, "5 elm road", "Boston", "MA", "02110");
        takeSuggestion(list, other);
        // The list shows the verified form of each address: "12 main street" as typed becomes "12
        // Main St". Rows are found by those texts from here on.
        waitUntil(() -> texts(list).contains("5 Elm Rd") && texts(list).contains("12 Main St"));

        AddressItemView first = row(list, "12 Main St");
        AddressItemView second = row(list, "5 Elm Rd");
        // The address added last starts as the default. Tapping the first row moves the default to
        // it, which the wait checks on a freshly found row.
        assertTrue(((RadioButton) second.findViewById(R.id.isDefault)).isChecked());
        click(first);
        waitUntil(() -> ((RadioButton) row(list, "12 Main St").findViewById(R.id.isDefault)).isChecked());
        // Deleting asks for confirmation first. Afterwards the back end holds one address, the
        // 10001 one, marked default.
        click(row(list, "5 Elm Rd").findViewById(R.id.delete));
        positive();
        waitUntil(() -> !texts(list).contains("5 Elm Rd"));
        List<Address> left = graph().get(DeliveryOptions.class).getAll().toBlocking().first();
        assertEquals(1, left.size());
        assertEquals("10001", left.get(0).postalCode);
        assertTrue(left.get(0).isDefault);
    }

    @Test
    public void j51AddAddressFormStartsWithTheDeliveryZip() {
        // The stored delivery zip is written before sign-up and launch, and the add-address form
        // is expected to start with it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("POSTAL_CODE.postal_code", "60601").commit();
        signUp();
        Activity list = accountRow("Your addresses");
        click(ancestor(withText(list, "Add new address"), AddressItemView.class));
        Activity add = next();
        assertEquals("60601", ((TextView) add.findViewById(R.id.zipcode)).getText().toString());
    }

    @Test
    public void j52AddTwoCardsRejectingABadCvvThenSetDefaultAndDelete() {
        signUp();
        Activity list = accountRow("Your payment methods");
        assertTrue(list instanceof PaymentListActivity);
        // "12" as the CVV has two digits and is refused with a dialog. The returned form is still
        // open, so it is fixed by typing three digits and saving again.
        Activity add = addCard(list, "4111111111111111", "12");
        assertTrue(dialogTexts().toString(), dialogTexts().toString().contains("CVV is invalid."));
        ShadowDialog.getLatestDialog().dismiss();
        type(add, R.id.cvv, "123");
        click(add.findViewById(R.id.save));
        waitUntil(add::isFinishing);
        // The second card ends in 4444. The first card, 4111111111111111, ends in 1111, and the
        // rows are found by those last four digits.
        Activity other = addCard(list, "5555555555554444", "321");
        waitUntil(other::isFinishing);
        waitUntil(() -> containing(list, "ending in 1111") != null && containing(list, "ending in 4444") != null);

        // As with addresses, the card added last is the default until another row is tapped.
        assertTrue(((RadioButton) card(list, "4444").findViewById(R.id.isDefault)).isChecked());
        click(card(list, "1111"));
        waitUntil(() -> ((RadioButton) card(list, "1111").findViewById(R.id.isDefault)).isChecked());
        click(card(list, "4444").findViewById(R.id.delete));
        positive();
        waitUntil(() -> containing(list, "ending in 4444") == null);
        List<BillingInfo> left = graph().get(BillingOptions.class).getAll().toBlocking().first();
        assertEquals(1, left.size());
        assertEquals("1111", left.get(0).getCard().getLast4());
        assertTrue(left.get(0).isDefault());
    }

    @Test
    public void j61HelpOpensPagesInTheAppAndAffiliatesInTheBrowser() {
        signUp();
        Activity home = drawer(R.id.item_help);
        click(withText(home, "FAQ"));
        // getNextStartedActivity takes the intent off the queue. Each read below therefore sees
        // the activity started by the tap just before it.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(home.getString(R.string.help_url_faq), page.getStringExtra(WebviewActivity.EXTRA_WEBVIEW_URL));
        assertEquals("FAQ", page.getStringExtra(WebviewActivity.EXTRA_WEBVIEW_TITLE));
        click(withText(home, "Terms of service"));
        assertEquals(home.getString(R.string.help_url_tos), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getStringExtra(WebviewActivity.EXTRA_WEBVIEW_URL));
        // Affiliates leave the app. The tap starts a plain view intent that carries the page
        // address as its data, not the in-app web view.
        click(withText(home, "Affiliates"));
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(home.getString(R.string.help_url_affiliates), browser.getDataString());
    }

    @Test
    public void j62ContactFormMailsSupportWithTheTopicSubject() {
        signUp();
        Activity home = drawer(R.id.item_help);
        click(withText(home, "Contact us"));
        Activity contact = next();
        // Each topic starts a mail intent with a subject of its own. Tapping a second topic checks
        // that the subject changes with it.
        click(withText(contact, contact.getString(R.string.contact_title_order)));
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@shop.example", mail.getDataString());
        assertEquals(contact.getString(R.string.contact_subject_order), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        click(withText(contact, contact.getString(R.string.contact_title_account)));
        assertEquals(contact.getString(R.string.contact_subject_account), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void j53SavingsShowTheUsersLifetimeSavings() {
        // customer() and placeOrder give the user a past order of these two variants. The savings
        // row totals that order.
        customer();
        placeOrder("v-coffee-2lb", "v-tea-100");
        Activity savings = accountRow("Your savings");
        // Three of each below its standard price: 3 x $5.00 + 3 x $1.50.
        double amount = 19.50;
        // The pattern gives two decimals and thousands grouping: 19.5 becomes "19.50", and 1234.5
        // would become "1,234.50".
        assertNotNull(containing(savings, savings.getString(R.string.usd_value, new DecimalFormat("#,##0.00").format(amount))));
        assertNotNull(containing(savings, savings.getString(R.string.savings_lifetime)));
    }

    @Test
    public void j63DrawerHeaderOpensTheAddressesAndForAGuestTheZipCode() {
        String email = signUp();
        Activity home = launch();
        ((DrawerLayout) home.findViewById(R.id.drawer)).openDrawer(GravityCompat.START, false);
        idle();
        assertNotNull(texts(home).toString(), containing(home, email));
        // For a signed-in user, the header opens the address list.
        click(home.findViewById(R.id.frameLayout));
        assertEquals(AddressListActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());

        // After sign-out, the same header tap opens the zip code screen instead. Entering a zip
        // there updates the shopping-in label on the home screen, which the last wait reads.
        pick(home, R.id.item_signout);
        positive();
        waitUntil(() -> !users().isUserLoggedIn());
        ((DrawerLayout) home.findViewById(R.id.drawer)).openDrawer(GravityCompat.START, false);
        idle();
        click(home.findViewById(R.id.frameLayout));
        Intent zipScreen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ZipCodeActivity.class.getName(), zipScreen.getComponent().getClassName());
        Activity zip = open(zipScreen);
        type(zip, R.id.zipCode, "02110");
        click(zip.findViewById(R.id.confirm_action_layout));
        waitUntil(() -> "02110".equals(((TextView) home.findViewById(R.id.shoppingIn)).getText().toString()));
    }

    /** Taps the add row of the payment list and fills the card form; returns the form. */
    private Activity addCard(Activity list, String number, String cvv) {
        // Every field except the number and the CVV gets a fixed value, and the form is saved
        // once. A refused card leaves the form open, and the form is returned so the caller can
        // check it.
        click(ancestor(withText(list, "Add new payment"), BillingInfoItemView.class));
        Activity add = next();
        type(add, R.id.card_number, number);
        type(add, R.id.exp_date, "12/30");
        type(add, R.id.cvv, cvv);
        type(add, R.id.firstName, "Ada");
        type(add, R.id.lastName, "Lovelace");
        type(add, R.id.addressLine1, "12 Main St");
        type(add, R.id.city, "New York");
        ((StatePicker) add.findViewById(R.id.state)).setSelectedState("NY");
        type(add, R.id.zipcode, "10001");
        click(add.findViewById(R.id.save));
        return add;
    }

    private static BillingInfoItemView card(Activity list, String last4) {
        // For last4 "1111" this looks for the shown text "ending in 1111" and returns the row
        // around it.
        return ancestor(containing(list, "ending in " + last4), BillingInfoItemView.class);
    }

    /** The shown text view whose text contains the part, or null. */
    private static TextView containing(Activity activity, String part) {
        // The search starts from the window's decor view. It covers the toolbar and the content,
        // but not dialogs, which have windows of their own.
        return containing(activity.getWindow().getDecorView(), part);
    }

    private static TextView containing(android.view.View view, String part) {
        // A hidden view hides its whole subtree: its children are not visited, whatever their own
        // visibility.
        if (view.getVisibility() != android.view.View.VISIBLE) {
            return null;
        }
        // The match is on a substring, so "ending in 1111" also finds any longer text that
        // contains it.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) {
            return (TextView) view;
        }
        // The search is depth-first in child order, so when several views match, the earliest in
        // layout order is returned.
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                TextView found = containing(((android.view.ViewGroup) view).getChildAt(i), part);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void save(Activity add) {
        click(add.findViewById(R.id.add_address_action_layout));
        // Waits for a dialog that is actually showing, either the verification popup or an error.
        // The caller decides which one it expected.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    /** Takes the first suggestion and hands the result to the list. */
    private static void takeSuggestion(Activity list, Activity add) {
        // The popup must be the verification one. Its list holds the suggestions, and the item at
        // position 0 is clicked.
        assertTrue(dialogTexts().toString(), dialogTexts().toString().contains(add.getString(R.string.add_address_verify_popup_title)));
        ListView suggestions = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(suggestions).performItemClick(0);
        waitUntil(add::isFinishing);
        // Robolectric does not pass a finished activity's result back to its caller by itself. The
        // list therefore receives an OK result as if from AddAddressActivity, then idles so it can
        // refresh.
        shadowOf(list).receiveResult(new Intent(add, AddAddressActivity.class), Activity.RESULT_OK, null);
        idle();
    }

    private static AddressItemView row(Activity list, String line1) {
        return ancestor(withText(list, line1), AddressItemView.class);
    }

    private static <T> T ancestor(android.view.View view, Class<T> type) {
        // The view itself counts as a match. The loop ends only on a match, so the view must sit
        // inside a view of the type.
        android.view.View at = view;
        while (!type.isInstance(at)) {
            at = (android.view.View) at.getParent();
        }
        return type.cast(at);
    }
}
