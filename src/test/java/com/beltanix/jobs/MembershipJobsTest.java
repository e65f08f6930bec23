/*
 * Robolectric tests that walk a signed-up user through the membership and the pass screens, with
 * the app's back end answering each request. Each test first sets the account's state on the back
 * end through signUp, call or addCard, then launches home and reaches a screen through the drawer
 * helper or an explicit intent. It checks both what the screen shows and what the back end's
 * membership or user JSON reports afterwards. addCard saves a card without the UI, while fillCard
 * drives the add-card form, so tests can start with or without a saved card. The h2000dp qualifier
 * gives every test a 2000dp-tall screen.
 */
package com.beltanix.jobs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.beltanix.Harness;
import com.beltanix.R;
import com.beltanix.v2.ui.account.address.StatePicker;
import com.beltanix.v2.ui.home.DrawerView;
import com.beltanix.v2.ui.home.HomeActivity;
import com.beltanix.v2.ui.boxedpass.BoxedPassConfirmationActivity;
import com.beltanix.v2.ui.boxedpass.BoxedPassLandingActivity;
import com.beltanix.v2.ui.boxedpass.BoxedPassSignupActivity;
import com.beltanix.v2.ui.membership.MembershipAccountActivity;
import com.beltanix.v2.ui.membership.MembershipManageActivity;
import com.beltanix.v2.ui.membership.MembershipSignupActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J64–J72: membership and the pass. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MembershipJobsTest extends Harness {

    /** J64: a member in trial opens the membership from the drawer and sees the trial and status. */
    @Test
    public void memberSeesMembershipDetailsFromTheDrawer() {
        signUp();
        // The trial is posted before launch, so the first load of the membership screen already
        // reads the member's trial state.
        call("POST", "/v1/membership/trial", null);
        Activity home = launch();
        assertTrue(home instanceof HomeActivity);
        Activity details = drawer(home, R.id.item_membership);
        assertTrue(details instanceof MembershipAccountActivity);
        idle();
        withText(details, "Days Remaining in Trial");
        // A freshly started trial is expected to show 30 days remaining.
        assertTrue(texts(details).contains("30"));
        withText(details, "Active");
        withText(details, "2% back in rewards");
    }

    /** J65: a non-member with a saved card starts the free trial from the membership screen. */
    @Test
    public void nonMemberStartsTheFreeTrial() {
        signUp();
        // The card is saved on the back end before launch, so the signup screen finds it and can
        // enable its submit button without the add-card form.
        addCard("4111111111111111");
        Activity details = drawer(launch(), R.id.item_membership);
        click(withText(details, "START MY FREE TRIAL"));
        Activity signup = next();
        assertTrue(signup instanceof MembershipSignupActivity);
        Button submit = signup.findViewById(R.id.submit_button);
        // The button is enabled only once the screen has loaded the saved card, so clicking
        // earlier would do nothing.
        waitUntil(submit::isEnabled);
        assertEquals("START MY FREE TRIAL", submit.getText().toString());
        click(submit);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(dialogTexts().containsAll(List.of("Welcome to the membership!", "Your perks start with your next order.")));
        // The screen's result is confirmed on the back end as well, which is expected to report
        // memberStatus 1 once the trial starts.
        assertTrue(get("/v1/membership").toString().contains("\"memberStatus\":1"));
    }

    /** J66: a non-member without a card adds one from the signup screen; a bad zip is refused first. */
    @Test
    public void nonMemberAddsTheMembershipCard() {
        signUp();
        Activity details = drawer(launch(), R.id.item_membership);
        click(withText(details, "START MY FREE TRIAL"));
        Activity signup = next();
        Button submit = signup.findViewById(R.id.submit_button);
        // With no saved card the add-new row becomes visible, and submit stays disabled until a
        // card exists.
        waitUntil(() -> signup.findViewById(R.id.payment_add_new_layout).getVisibility() == View.VISIBLE);
        assertFalse(submit.isEnabled());
        click(signup.findViewById(R.id.payment_add_new_layout));
        Activity add = next();
        // A four-digit zip must be refused with a dialog while the form stays open, so nothing is
        // saved.
        fillCard(add, "1000");
        waitUntil(() -> dialogTexts().toString().contains("Invalid zip code."));
        assertFalse(add.isFinishing());
        // Retrying on the same form with a five-digit zip saves the card and finishes the form.
        fillCard(add, "10001");
        waitUntil(add::isFinishing);
        assertTrue(get("/v1/membership").toString().contains("billingInfo"));
        // Back on signup, the new card enables submit and the payment row offers Edit in place of
        // adding a card.
        waitUntil(submit::isEnabled);
        withText(signup, "Edit");
    }

    /** J67: a member cancels from the manage screen; "Go back" first leaves the membership alone. */
    @Test
    public void memberCancelsTheMembership() {
        signUp();
        addCard("4111111111111111");
        // Enrolling through the back end with promo=0 skips the signup screen and makes the user a
        // paying member with a card on file.
        call("POST", "/v1/membership/enroll", "promo=0");
        launch();
        Activity manage = open(new Intent(RuntimeEnvironment.getApplication(), MembershipManageActivity.class));
        withText(manage, "Change payment method");
        // The click goes to the label's parent view rather than to the label itself.
        click((View) withText(manage, "Cancel").getParent());
        // Choosing the negative button must leave the membership untouched, which the back end
        // confirms by still reporting willAutoRenew true.
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(get("/v1/membership").toString().contains("\"willAutoRenew\":true"));
        click((View) withText(manage, "Cancel").getParent());
        // Only the positive button cancels, which turns auto-renew off on the back end.
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> dialogTexts().toString().contains("Cancellation confirmed"));
        assertTrue(get("/v1/membership").toString().contains("\"willAutoRenew\":false"));
    }

    /** J64b: a member on hold (no card) sees the whole membership header, not one cut short. */
    @Test
    public void memberOnHoldSeesTheWholeMembershipHeader() {
        signUp();
        // Enrolling without any saved card is what leaves this member On Hold.
        call("POST", "/v1/membership/enroll", "promo=0");
        Activity details = drawer(launch(), R.id.item_membership);
        idle();
        withText(details, "On Hold");
        View header = (View) withText(details, "The loyalty program that rewards you with every order.").getParent();
        View perks = header.findViewById(R.id.description_layout);
        // The perks section must have a height and end inside the header; for example, with a
        // header of 400 and perks ending at 380 it passes, and perks ending at 420 would mean the
        // header was cut short. The message carries both heights.
        assertTrue("header " + header.getHeight() + ", perks " + perks.getHeight(), perks.getHeight() > 0 && header.getHeight() >= perks.getBottom());
    }

    /** J68: the pass plans show from the drawer, cheapest first; a plan opens its signup. */
    @Test
    public void guestOfThePassSeesThePlans() {
        signUp();
        Activity landing = drawer(launch(), R.id.item_boxedpass);
        assertTrue(landing instanceof BoxedPassLandingActivity);
        withText(landing, "SEE PLANS");
        ViewGroup tiers = landing.findViewById(R.id.tiers_content_view);
        assertEquals(2, tiers.getChildCount());
        String plans = texts(landing).toString();
        // Because "GET $12" is also a prefix of "GET $130", indexOf would land on $130 if that
        // came first; the two indexes would then be equal and the strict comparison fails, so the
        // order is really checked.
        assertTrue(plans, plans.indexOf("GET $12") >= 0 && plans.indexOf("GET $12") < plans.indexOf("GET $130"));
        // The second tier is the dearer plan, and its signup must name the Annual plan.
        click(tiers.getChildAt(1));
        Activity signup = next();
        assertTrue(signup instanceof BoxedPassSignupActivity);
        assertTrue(texts(signup).toString(), texts(signup).toString().contains("Annual"));
    }

    /** J69: with a saved card the user starts the monthly pass; without a plan change, no update is sent. */
    @Test
    public void userSubscribesToThePass() {
        signUp();
        addCard("4111111111111111");
        Activity landing = drawer(launch(), R.id.item_boxedpass);
        // The first tier is the cheapest plan, the monthly one.
        click(((ViewGroup) landing.findViewById(R.id.tiers_content_view)).getChildAt(0));
        Activity signup = next();
        Button submit = signup.findViewById(R.id.submit_button);
        // The saved card's last four digits show once signup has loaded the payment method, which
        // has to happen before submitting.
        waitUntil(() -> texts(signup).toString().contains("ending in 1111"));
        assertTrue(submit.getText().toString().endsWith(" Pass"));
        click(submit);
        // The confirmation starts asynchronously, so the test waits until a start is queued before
        // taking it with next().
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity confirmation = next();
        assertTrue(confirmation instanceof BoxedPassConfirmationActivity);
        // The back end's user must now carry the monthly tier.
        assertTrue(get("/v1/current_user").toString().contains("tier-monthly"));
    }

    /** Saves a card with a billing address on the back end, as another device would. */
    static void addCard(String number) {
        // The billing zip 10001 is the same five-digit value the form test accepts, and the expiry
        // is given as month 12 and year 2031.
        call("POST", "/v1/billing_infos", "{\"billingInfo\": {\"card\": {\"ccNumber\": \"" + number + "\", \"expirationMonth\": \"12\","
                + " \"expirationYear\": \"2031\", \"cvv\": \"123\"}, \"billingAddress\": {\"firstName\": \"Ann\", \"lastName\": \"Lee\","
                + " \"addressLine1\": \"1 Main St\", \"city\": \"New York\", \"state\": \"NY\", \"postalCode\": \"10001\"}}}");
    }

    /** Fills the add-card form (card, billing address with the given zip) and saves it. */
    static void fillCard(Activity add, String zip) {
        // Each pair is an id name in the add-card layout and the text to type; ids are resolved by
        // name at runtime, and the zip comes last from the caller.
        String[][] fields = {{"card_number", "4111111111111111"}, {"exp_date", "12/31"}, {"cvv", "123"}, {"firstName", "Ann"},
                {"lastName", "Lee"}, {"addressLine1", "1 Main St"}, {"city", "New York"}, {"zipcode", zip}};
        // A name with no matching id gives getIdentifier 0 and a null view, so the cast-and-set
        // throws and the test fails at once.
        for (String[] f : fields) {
            ((EditText) add.findViewById(add.getResources().getIdentifier(f[0], "id", add.getPackageName()))).setText(f[1]);
        }
        ((StatePicker) add.findViewById(R.id.state)).setSelectedState("NY");
        // The state is picked before saving, since it is not a text field and the loop does not
        // fill it.
        click(add.findViewById(R.id.save));
    }

    /** Opens a drawer item once the drawer shows it, and returns the activity that it starts. */
    private Activity drawer(Activity home, int item) {
        DrawerView drawer = home.findViewById(R.id.drawerView);
        // The item may stay hidden until the drawer has loaded the user's state; firing it earlier
        // would not open its screen.
        waitUntil(() -> drawer.getMenu().findItem(item).isVisible());
        drawer.getMenu().performIdentifierAction(item, 0);
        idle();
        // The drawer item starts a new activity, which next() returns for the caller to inspect.
        return next();
    }
}
