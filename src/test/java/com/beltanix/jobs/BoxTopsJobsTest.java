/*
 * Tests the boxtops screens: the summary reached from the account menu, unlinking, linking an
 * existing account, registering with a school found by zip, and the bonus shown after checkout.
 * Tests set up back-end state directly with call on the /v1/boxtops endpoints, then drive the
 * screens. They compare the back end's user record, read with get, against what the screens show.
 * summaryFromAccount goes home, opens the account menu and taps the row. register puts an account
 * on the back end for the signed-in user. The tall h2000dp configuration applies to every test in
 * the class.
 */
package com.beltanix.jobs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.beltanix.DeepLinkDispatch;
import com.beltanix.Harness;
import com.beltanix.v2.ui.cart.CartActivity;
import com.beltanix.R;
import com.beltanix.v2.ui.boxtops.BoxTopsConfirmActivity;
import com.beltanix.v2.ui.boxtops.BoxTopsLoginActivity;
import com.beltanix.v2.ui.boxtops.BoxTopsRegisterActivity;
import com.beltanix.v2.ui.boxtops.BoxTopsSummaryActivity;
import com.beltanix.v2.ui.category.brands.FeaturedBrandActivity;
import com.beltanix.v2.ui.home.DrawerView;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J75–J78: Box Tops for Education. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class BoxTopsJobsTest extends Harness {

    /** J75: a linked user sees the school's summary from the account; "Nevermind" keeps the link, "Unlink" drops it. */
    @Test
    public void linkedUserSeesTheSummaryAndUnlinks() {
        signUp();
        // System.nanoTime in the email gives each call an address not used before.
        register("ann" + System.nanoTime() + "@example.com", "sch-1002", "Washington Middle School");
        Activity summary = summaryFromAccount();
        waitUntil(() -> texts(summary).toString().contains("You have earned 10 bonus Box Tops."));
        String shown = texts(summary).toString();
        assertTrue(shown, shown.contains("for Washington Middle School"));
        click(summary.findViewById(R.id.text_unlink));
        // The first unlink is answered with the negative button, and the back end still reports
        // the link. The second unlink is confirmed.
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(get("/v1/boxtops/user").toString().contains("\"isAccountLinked\":true"));
        click(summary.findViewById(R.id.text_unlink));
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        // A confirmed unlink starts the login screen and switches the summary to its unenrolled
        // view. The back end then reports no link.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(BoxTopsLoginActivity.class.getName(), next().getClass().getName());
        assertTrue(summary.findViewById(R.id.view_unenrolled).isShown());
        assertTrue(get("/v1/boxtops/user").toString().contains("\"isAccountLinked\":false"));
    }

    /** J75: an unlink the back end refuses (the link was dropped elsewhere) is explained and the summary comes back. */
    @Test
    public void refusedUnlinkBringsTheSummaryBack() {
        signUp();
        register("dee" + System.nanoTime() + "@example.com", "sch-1002", "Washington Middle School");
        Activity summary = summaryFromAccount();
        waitUntil(() -> texts(summary).toString().contains("You have earned 10 bonus Box Tops."));
        // The link is dropped on the back end behind the screen, so the screen still shows the
        // enrolled view. Its own unlink request is refused.
        call("POST", "/v1/boxtops/user/unlink", null);
        click(summary.findViewById(R.id.text_unlink));
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> dialogTexts().toString().contains("Unlinking failed. Please try again."));
        // Dismissing the failure dialog leaves the enrolled view shown again.
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(summary.findViewById(R.id.view_enrolled).isShown());
    }

    /** J76: an unlinked user links an existing account: a bad email and a wrong password are refused first. */
    @Test
    public void userLinksAnExistingAccount() {
        signUp();
        String email = "bea" + System.nanoTime() + "@example.com";
        register(email, "sch-1001", "Lincoln Elementary School");
        // Registering and then unlinking on the back end leaves an account that exists, with
        // password secret12, but is not linked. The login path below needs that state.
        call("POST", "/v1/boxtops/user/unlink", null);
        Activity summary = summaryFromAccount();
        waitUntil(() -> summary.findViewById(R.id.view_unenrolled).isShown());
        click(summary.findViewById(R.id.button_login));
        Activity login = next();
        // "bea@" has no domain and is refused on the form with a field error, before any request
        // is made.
        type(login, R.id.email, "bea@");
        type(login, R.id.password, "secret12");
        click(login.findViewById(R.id.button_login));
        assertEquals("Please enter a valid email.", String.valueOf(((TextInputLayout) login.findViewById(R.id.email_layout)).getError()));
        type(login, R.id.email, email);
        // A well-formed email with the wrong password reaches the back end. The refusal comes back
        // as a dialog, and the login screen stays open.
        type(login, R.id.password, "wrong123");
        click(login.findViewById(R.id.button_login));
        waitUntil(() -> dialogTexts().toString().contains("Sign in failed. Please try again."));
        assertFalse(login.isFinishing());
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        type(login, R.id.password, "secret12");
        click(login.findViewById(R.id.button_login));
        // A good login finishes both the login screen and the summary below it, and it starts the
        // confirm screen. The back end then names the school the account was registered with.
        waitUntil(login::isFinishing);
        assertTrue(summary.isFinishing());
        Activity confirm = next();
        assertTrue(confirm instanceof BoxTopsConfirmActivity);
        assertTrue(get("/v1/boxtops/user").toString().contains("Lincoln Elementary School"));
        click(confirm.findViewById(R.id.button_shop));
        Intent brand = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FeaturedBrandActivity.class.getName(), brand.getComponent().getClassName());
    }

    /** J77: a user registers with the school found by its zip: a 4-digit zip and a missing birth date are refused first. */
    @Test
    public void userRegistersWithASchool() {
        signUp();
        Activity summary = summaryFromAccount();
        waitUntil(() -> summary.findViewById(R.id.view_unenrolled).isShown());
        click(summary.findViewById(R.id.button_register));
        Activity register = next();
        assertTrue(register instanceof BoxTopsRegisterActivity);
        EditText zip = register.findViewById(R.id.searchterm);
        // Four digits are refused on the field. Five digits run the search, which for 10003 gives
        // one school.
        zip.setText("1000");
        zip.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Please enter a valid ZIP code.", String.valueOf(((TextInputLayout) register.findViewById(R.id.searchterm_layout)).getError()));
        zip.setText("10003");
        zip.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView schools = register.findViewById(R.id.recycler);
        // The results arrive after the search runs, so the test waits on the recycler's child
        // count.
        waitUntil(() -> schools.getChildCount() == 1);
        assertTrue(texts(register).toString(), texts(register).toString().contains("Washington Middle School\n400 Park St, New York, NY 10003"));
        click(schools.getChildAt(0));
        // Picking the school shows the sign-up form in the same screen, so the wait is for its
        // first-name field to appear.
        waitUntil(() -> register.findViewById(R.id.first_name) != null && register.findViewById(R.id.first_name).isShown());
        String email = "cy" + System.nanoTime() + "@example.com";
        String[][] fields = {{"first_name", "Cy"}, {"last_name", "Lee"}, {"zipcode", "10003"}, {"email", email}, {"password", "secret12"},
                {"password_confirm", "secret12"}};
        // Field ids are looked up by resource name at run time from the table above, so every name
        // must be an id in the app's resources. getIdentifier returns 0 for an unknown name.
        for (String[] f : fields) type(register, register.getResources().getIdentifier(f[0], "id", register.getPackageName()), f[1]);
        click(register.findViewById(R.id.button_join));
        // Joining with no birth date picked is refused with a dialog, not with a field error.
        waitUntil(() -> dialogTexts().toString().contains("Please enter your date of birth."));
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        // The birth date is set by spinner position, not by value.
        pick(register, R.id.dob_month, 5);
        pick(register, R.id.dob_day, 12);
        pick(register, R.id.dob_year, 30);
        click(register.findViewById(R.id.button_join));
        waitUntil(register::isFinishing);
        assertTrue(summary.isFinishing());
        assertTrue(next() instanceof BoxTopsConfirmActivity);
        String linked = get("/v1/boxtops/user").toString();
        assertTrue(linked, linked.contains("\"isAccountLinked\":true") && linked.contains("Washington Middle School"));
    }

    /** J78: checking out two Box Tops products shows their waiting bonus on the thank-you; the boxtops link opens the brand page. */
    @Test
    public void shopperSeesTheCartsBoxTopsAndTheBrandPage() {
        // The delivery zip is stored before launch, and the card, address and cart are put on the
        // back end directly. Checkout can then go straight to placing the order.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("POSTAL_CODE.postal_code", "10001").commit();
        signUp();
        MembershipJobsTest.addCard("4111111111111111");
        call("POST", "/v1/addresses", "firstName=Ann&lastName=Lee&addressLine1=1+Main+St&city=New+York&state=NY&postalCode=10001&country=US");
        call("POST", "/v1/carts/add", "variantId=v-chips-30&quantity=3");
        call("POST", "/v1/carts/add", "variantId=v-tea-100&quantity=2");
        launch();
        CartActivity cart = open(new Intent(RuntimeEnvironment.getApplication(), CartActivity.class));
        // The test waits for the checkout button to be enabled before tapping it.
        waitUntil(() -> cart.findViewById(R.id.checkout).isEnabled());
        click(cart.findViewById(R.id.checkout));
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity checkout = next();
        waitUntil(() -> texts(checkout).contains("Place order"));
        click(withText(checkout, "Place order"));
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity thanks = next();
        waitUntil(() -> thanks.findViewById(R.id.boxtops_layout).isShown());
        String shown = texts(thanks).toString();
        // The thank-you screen shows the bonus waiting for the cart's products. Its login button
        // starts the boxtops login screen.
        assertTrue(shown, shown.contains("You have 1 bonus Box Tops waiting."));
        click(thanks.findViewById(R.id.boxtops_button_login));
        assertEquals(BoxTopsLoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // The boxtops deep link is opened through DeepLinkDispatch, which finishes and starts the
        // brand page. That page is then opened to check its products heading.
        Activity dispatch = open(new Intent(Intent.ACTION_VIEW, Uri.parse("beltanix://boxtops")).setClass(RuntimeEnvironment.getApplication(), DeepLinkDispatch.class));
        waitUntil(dispatch::isFinishing);
        Intent brand = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FeaturedBrandActivity.class.getName(), brand.getComponent().getClassName());
        Activity page = open(brand);
        waitUntil(() -> texts(page).toString().contains("Products that earn Box Tops"));
    }

    /** Registers a Box Tops account at the school for the signed-in user on the back end (password secret12). */
    private static void register(String email, String schoolId, String school) {
        // The arguments are pasted into the JSON text unescaped, so they must not hold quotes or
        // backslashes. The password is fixed at secret12, which the linking test signs in with.
        call("POST", "/v1/boxtops/user/register", "{\"user\": {\"email\": \"" + email + "\", \"password\": \"secret12\", \"firstName\": \"Ann\","
                + " \"lastName\": \"Lee\", \"zipcode\": \"10001\"}, \"school\": {\"schoolId\": \"" + schoolId + "\", \"name\": \"" + school + "\"}}");
    }

    /** The Box Tops row of the account screen, from the launcher. */
    private Activity summaryFromAccount() {
        Activity home = launch();
        DrawerView drawer = home.findViewById(R.id.drawerView);
        // Fires the account drawer item through its menu, then taps the row by its text. The
        // started summary must be a BoxTopsSummaryActivity.
        drawer.getMenu().performIdentifierAction(R.id.item_account, 0);
        idle();
        click(withText(home, "Box Tops for Education"));
        Activity summary = next();
        assertTrue(summary instanceof BoxTopsSummaryActivity);
        return summary;
    }

    /** Picks the item at the position of a date spinner. */
    private static void pick(Activity activity, int id, int position) {
        Spinner spinner = activity.findViewById(id);
        // The spinner is set by position. The idle lets any selection handling run before the next
        // step.
        spinner.setSelection(position);
        idle();
    }
}
