/*
 * Runs the sign-in jobs end to end under Robolectric, driving real screens against the local back
 * end kept by Harness. Each test acts on views, then waits on the app's managers from graph(), on
 * dialogs or on Robolectric's queue of started activities. startedActivities, waitForStart and
 * logOut all drain that queue, so after them a read sees only newer starts. Two shadows fix
 * outside answers: GeocoderInChelsea turns any position into one zip, and GraphMeWithEmail answers
 * Facebook's profile request at once. The helpers at the end find a set-up form by its confirm
 * text, fill it, read a field's error and build a Google sign-in result.
 */
package com.beltanix.jobs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.beltanix.Harness;
import com.beltanix.LauncherActivity;
import com.beltanix.R;
import com.beltanix.cart.CartManager;
import com.beltanix.dagger.NamedValues;
import com.beltanix.user.UserManager;
import com.beltanix.v2.checkout.ZipCode;
import com.beltanix.v2.ui.account.LogoutExplainerActivity;
import com.beltanix.v2.ui.account.setup.FacebookEmailActivity;
import com.beltanix.v2.ui.account.setup.FtueActivity;
import com.beltanix.v2.ui.account.setup.FtueSignInActivity;
import com.beltanix.v2.ui.account.setup.FtueSignUpActivity;
import com.beltanix.v2.ui.account.setup.ResetPasswordActivity;
import com.beltanix.v2.ui.account.setup.SetupAccountActivity;
import com.beltanix.v2.ui.account.setup.SetupAccountView;
import com.beltanix.v2.ui.account.setup.SignUpZipCodeActivity;
import com.beltanix.v2.ui.account.setup.ZipCodeActivity;
import com.beltanix.v2.ui.home.DrawerView;
import com.beltanix.v2.ui.home.HomeActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.beltanix.data.DataModule;
import com.beltanix.model.cart.BXCartVariant;
import com.beltanix.model.user.BXUser;
import com.beltanix.network.retrofit.BoxedService;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;

import org.json.JSONException;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import backend.Backend;

import static com.beltanix.jobs.OrdersJobsTest.facebookAnswer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1–J11: start, welcome, zip code, sign-up, sign-in, social sign-in, cart conflict, reset, sign-out. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest extends Harness {

    // J1: with the back end down the launcher offers a retry; once it is back, retry routes on.
    @Test
    public void launcherOffersRetryWhenTheConfigFailsToLoad() {
        // Keeps the port so the back end restarts on the same port the app was already calling.
        int port = backend.getPort();
        backend.stop();
        // Built with a MAIN/LAUNCHER intent so it starts as the app's entry point while the back
        // end is stopped.
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        View retry = launcher.findViewById(R.id.client_config_retry_container);
        waitUntil(() -> retry.getVisibility() == View.VISIBLE);
        // While offering retry the launcher must stay open rather than route anywhere.
        assertFalse(launcher.isFinishing());

        backend = Backend.start(port);
        click(launcher.findViewById(R.id.client_config_retry_load));
        // Once the config loads, the launcher finishes and its started activity is the welcome
        // screen.
        waitUntil(launcher::isFinishing);
        assertTrue(next() instanceof FtueActivity);
    }

    // J2 + J3 (welcome zip field): a wrong zip is refused; the location icon asks for the
    // permission, explains it after a denial, and once granted fills in the served zip of the
    // device's position, which opens the sign-up choices.
    @Test
    @Config(shadows = GeocoderInChelsea.class)
    public void welcomeChecksTheZipThenOffersSignUpAndSignIn() {
        Activity ftue = launch();
        EditText zip = ftue.findViewById(R.id.zipCodeNewEditText);
        // Counts the dialogs shown so far, so that the wait below notices a new one rather than
        // one left from before.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Setting the text alone starts the check; no button is pressed.
        zip.setText("99999");
        waitUntil(() -> ShadowDialog.getShownDialogs().size() > dialogs);
        assertTrue(dialogTexts().toString().contains(ftue.getString(R.string.ftue_zipcode_error_message)));
        ShadowDialog.getLatestDialog().dismiss();
        // After a refused zip the sign-up and sign-in buttons stay hidden.
        assertEquals(View.GONE, ftue.findViewById(R.id.loginButtonsHolderView).getVisibility());

        click(ftue.findViewById(R.id.getUserLocationIcon));
        ShadowActivity.PermissionsRequest request = shadowOf(ftue).getLastRequestedPermission();
        // The same request code is fed back in both permission results below.
        assertEquals(856, request.requestCode);
        String[] asked = request.requestedPermissions;
        // Makes the rationale due, so a denial leads to the explaining dialog instead of silence.
        shadowOf(ftue.getPackageManager()).setShouldShowRequestPermissionRationale(asked[0], true);
        ftue.onRequestPermissionsResult(856, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        waitUntil(() -> dialogTexts().toString().contains("Your location fills in your zip code."));
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        // The positive button asks again, which shows as a new permission request.
        assertNotSame(request, shadowOf(ftue).getLastRequestedPermission());

        // Grants the permissions and places the device before answering, so the app finds both a
        // permission and a position.
        shadowOf(ftue.getApplication()).grantPermissions(asked);
        // Any coordinates work here, because GeocoderInChelsea answers 10011 for every position.
        Location chelsea = new Location(LocationManager.GPS_PROVIDER);
        chelsea.setLatitude(40.742);
        chelsea.setLongitude(-74.0);
        shadowOf((LocationManager) ftue.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(chelsea);
        ftue.onRequestPermissionsResult(856, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitUntil(() -> ftue.findViewById(R.id.loginButtonsHolderView).getVisibility() == View.VISIBLE);
        assertEquals("10011", zip.getText().toString());
        // The filled zip is also stored in the app's ZipCode, not only shown in the field.
        assertEquals("10011", graph().get(ZipCode.class).get());

        // Both buttons are on the welcome screen; each click starts a screen that next() returns.
        click(withText(ftue, "Continue with email"));
        assertTrue(next() instanceof FtueSignUpActivity);
        click(withText(ftue, "Already have an account? Sign in"));
        assertTrue(next() instanceof FtueSignInActivity);
    }

    // J3: the zip screen refuses an unserved zip, keeps a served one; the sign-up variant goes on.
    @Test
    public void zipCodeScreenStoresAServedZip() {
        ZipCodeActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), ZipCodeActivity.class));
        EditText zip = screen.findViewById(R.id.zipCode);
        // As above, counting dialogs first makes the wait below see only the refusal.
        int dialogs = ShadowDialog.getShownDialogs().size();
        zip.setText("99999");
        click(screen.findViewById(R.id.confirm_action_layout));
        waitUntil(() -> ShadowDialog.getShownDialogs().size() > dialogs);
        ShadowDialog.getLatestDialog().dismiss();
        // A refused zip leaves the screen open.
        assertFalse(screen.isFinishing());

        zip.setText("60601");
        click(screen.findViewById(R.id.confirm_action_layout));
        // A served zip finishes the screen and is stored.
        waitUntil(screen::isFinishing);
        assertEquals("60601", graph().get(ZipCode.class).get());

        // The sign-up variant does more than store the zip: it starts the sign-up screen.
        SignUpZipCodeActivity signUpZip = open(new Intent(RuntimeEnvironment.getApplication(), SignUpZipCodeActivity.class));
        ((EditText) signUpZip.findViewById(R.id.zipCode)).setText("10001");
        click(signUpZip.findViewById(R.id.confirm_action_layout));
        waitForStart(FtueSignUpActivity.class);
    }

    // J4: sign-up from the welcome; a bad e-mail and a short password are caught first.
    @Test
    public void signUpWithEmailFromTheWelcome() {
        Activity ftue = launch();
        ((EditText) ftue.findViewById(R.id.zipCodeNewEditText)).setText("10011");
        waitUntil(() -> ftue.findViewById(R.id.loginButtonsHolderView).getVisibility() == View.VISIBLE);
        click(withText(ftue, "Continue with email"));
        Activity signUp = next();
        // The set-up screen may hold more than one SetupAccountView, so the form is picked by the
        // text on its confirm button.
        SetupAccountView form = form(signUp, R.string.account_signup_confirm_action);
        fill(form, "not-an-email", "secret12");
        // Asserted right after the click with no wait, so the e-mail check runs on the device
        // before any request.
        assertEquals(signUp.getString(R.string.account_setup_invalid_email), error(form, R.id.email_layout));
        // nanoTime keeps the address unused on the back end across runs, so sign-up cannot collide
        // with an earlier account.
        fill(form, "new." + System.nanoTime() + "@example.com", "secret12");
        assertEquals(signUp.getString(R.string.account_setup_invalid_password), error(form, R.id.password_layout));
        assertFalse(graph().get(UserManager.class).isUserLoggedIn());

        // A password that passes the device check signs up for real; the wait covers the back-end
        // round trip.
        fill(form, "new." + System.nanoTime() + "@example.com", "Secret123");
        waitUntil(signUp::isFinishing);
        assertTrue(next() instanceof HomeActivity);
        assertTrue(graph().get(UserManager.class).isUserLoggedIn());
        // showFtue defaults to true, so false here means sign-up stored the flag off.
        assertFalse(showFtue());
    }

    // J5: sign-in page of the set-up screen; a wrong password is refused by the back end.
    @Test
    public void signInWithEmail() {
        // signUp creates an account and returns its e-mail; after logOut, launch opens the set-up
        // screen.
        String email = signUp();
        logOut();
        Activity setup = launch();
        assertTrue(setup instanceof SetupAccountActivity);
        SetupAccountView form = form(setup, R.string.account_signin_confirm_action);
        fill(form, email, "wrong-password");
        // The back end's refusal comes back asynchronously and is shown on the e-mail layout,
        // hence the wait.
        waitUntil(() -> error(form, R.id.email_layout) != null);
        assertFalse(graph().get(UserManager.class).isUserLoggedIn());

        fill(form, email, "secret12");
        waitUntil(() -> graph().get(UserManager.class).isUserLoggedIn());
        waitForStart(HomeActivity.class);
    }

    // J9: forgot password carries the e-mail over; an unknown address is reported, a known one reset.
    @Test
    public void resetAForgottenPassword() {
        String email = signUp();
        logOut();
        Activity setup = launch();
        SetupAccountView form = form(setup, R.string.account_signin_confirm_action);
        ((EditText) form.findViewById(R.id.email)).setText("nobody@example.com");
        // The typed address must be carried into the reset screen, which the assertion on the
        // field checks.
        click(form.findViewById(R.id.forgotPassword));
        ResetPasswordActivity reset = (ResetPasswordActivity) next();
        EditText field = reset.findViewById(R.id.email);
        assertEquals("nobody@example.com", field.getText().toString());
        click(reset.findViewById(R.id.confirm_action));
        // The unknown-address error arrives from the back end, so the test waits for it.
        waitUntil(() -> error(reset, R.id.email_layout) != null);
        assertEquals("We could not find an account with that email", error(reset, R.id.email_layout));

        field.setText(email);
        click(reset.findViewById(R.id.confirm_action));
        waitUntil(() -> reset.getString(R.string.reset_pwd_success).equals(ShadowToast.getTextOfLatestToast()));
        // On success the field is cleared as well as a toast being shown.
        assertEquals("", field.getText().toString());
    }

    // J6: the Facebook button hands over to the Facebook SDK; with no e-mail from Facebook the app
    // asks for one and registers. On the set-up page, a new Facebook user whose profile carries an
    // e-mail is registered with it.
    @Test
    @Config(shadows = GraphMeWithEmail.class)
    public void facebookSignUpAsksForTheMissingEmail() throws Exception {
        Activity ftue = launch();
        ((EditText) ftue.findViewById(R.id.zipCodeNewEditText)).setText("10011");
        waitUntil(() -> ftue.findViewById(R.id.loginButtonsHolderView).getVisibility() == View.VISIBLE);
        click(withText(ftue, "Continue with Facebook"));
        // Only the handover is checked: the started activity belongs to the Facebook SDK's
        // package, and the SDK flow is not run.
        Intent facebook = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(facebook.getComponent().getClassName().startsWith("com.facebook."));

        // Opens the e-mail screen directly with the extras it would get when Facebook gives no
        // e-mail; the unique user id keeps the account new.
        Intent ask = new Intent(RuntimeEnvironment.getApplication(), FacebookEmailActivity.class)
                .putExtra("extra.user_id", "fb-" + System.nanoTime()).putExtra("extra.access_token", "fb-token")
                .putExtra("extra.is_ftue", true);
        Activity emailScreen = open(ask);
        EditText field = emailScreen.findViewById(R.id.facebook_email);
        field.setText("fb-user");
        click(emailScreen.findViewById(R.id.confirm_action));
        // Checked without waiting, so the e-mail format is validated on the device.
        assertEquals(emailScreen.getString(R.string.account_setup_invalid_email), error(emailScreen, R.id.facebook_email_layout));
        field.setText("fb." + System.nanoTime() + "@example.com");
        click(emailScreen.findViewById(R.id.confirm_action));
        waitUntil(() -> graph().get(UserManager.class).isUserLoggedIn());
        waitForStart(HomeActivity.class);
        assertFalse(showFtue());

        logOut();
        Activity setup = launch();
        // The Facebook button of the set-up page's sign-up form starts its activity for a result,
        // unlike the welcome button above.
        click(form(setup, R.string.account_signup_confirm_action).findViewById(R.id.facebook_login_layout));
        facebook = shadowOf(setup).getNextStartedActivityForResult().intent;
        String fbUser = "fb" + System.nanoTime();
        // facebookAnswer comes from OrdersJobsTest. The expected e-mail is built by
        // GraphMeWithEmail from the current token's user id, so that answer must make fbUser the
        // token's user.
        shadowOf(setup).receiveResult(facebook, Activity.RESULT_OK, facebookAnswer(fbUser));
        waitUntil(() -> graph().get(UserManager.class).isUserLoggedIn());
        waitForStart(HomeActivity.class);
        assertEquals(fbUser + "@facebook.example", graph().get(UserManager.class).loggedInUser().getEmail());
        assertTrue(graph().get(UserManager.class).loggedInUser().isFacebookUser());
    }

    // J6: turning the screen while the e-mail is asked for keeps the Facebook session.
    @Test
    public void facebookEmailScreenKeepsTheSessionWhenTurned() {
        // A current Facebook token is set before the screen opens, so there is a session that the
        // recreation could lose.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", FacebookSdk.getApplicationId(), "fb-turn",
                null, null, null, null, null, null, null));
        Activity emailScreen = open(new Intent(RuntimeEnvironment.getApplication(), FacebookEmailActivity.class)
                .putExtra("extra.user_id", "fb-turn").putExtra("extra.access_token", "fb-token"));
        // recreate destroys this instance and builds a new one; idle lets that run.
        emailScreen.recreate();
        idle();
        assertTrue(emailScreen.isDestroyed());
        assertNotNull(AccessToken.getCurrentAccessToken());
    }

    // J7: the Google button hands over to Google sign-in; a cancelled sign-in changes nothing, an
    // account coming back signs up a new user, and the same account later signs in.
    @Test
    public void continueWithGoogle() {
        // The same unique account is used in both rounds, so round 0 signs up and round 1 signs
        // into the account it made.
        String sub = "g" + System.nanoTime();
        String email = sub + "@gmail.example";
        for (int round = 0; round < 2; round++) {
            Activity ftue = launch();
            ((EditText) ftue.findViewById(R.id.zipCodeNewEditText)).setText("10011");
            waitUntil(() -> ftue.findViewById(R.id.loginButtonsHolderView).getVisibility() == View.VISIBLE);
            click(withText(ftue, "Continue with Google"));
            Intent signIn = shadowOf(ftue).getNextStartedActivityForResult().intent;
            // Only round 0 first cancels the Google screen and then tries again, checking that the
            // cancel left no progress bar and no user.
            if (round == 0) {
                shadowOf(ftue).receiveResult(signIn, Activity.RESULT_CANCELED, null);
                idle();
                assertEquals(View.GONE, ftue.findViewById(R.id.progressbar).getVisibility());
                assertFalse(graph().get(UserManager.class).isUserLoggedIn());
                click(withText(ftue, "Continue with Google"));
                signIn = shadowOf(ftue).getNextStartedActivityForResult().intent;
            }
            // googleAnswer builds the successful result that the app receives from the Google
            // screen.
            shadowOf(ftue).receiveResult(signIn, Activity.RESULT_OK, googleAnswer(sub, email));
            waitUntil(() -> graph().get(UserManager.class).isUserLoggedIn());
            waitForStart(HomeActivity.class);
            assertEquals(email, graph().get(UserManager.class).loggedInUser().getEmail());
            logOut();
            // Sign-up stores ShowFtue as off, so it is set back on to make the next launch show
            // the welcome screen again.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                    .edit().putBoolean(NamedValues.ShowFtue, true).commit();
        }
    }

    // J8: signing in with items both in the device cart and in the account cart asks what to keep;
    // "keep both" merges them on the device and on the back end.
    @Test
    public void cartConflictOnSignInMergesBothCarts() {
        // Merging keeps both the account's coffee and the device's tea, so 2 variants remain.
        resolveCartConflict(DialogInterface.BUTTON_POSITIVE, 2);
    }

    // J8, the other answer: "keep current cart" drops the account's items, there and here.
    @Test
    public void cartConflictKeepingTheCurrentCartDropsTheAccountItems() {
        // Keeping the current cart leaves only the device's tea, so 1 variant remains.
        resolveCartConflict(DialogInterface.BUTTON_NEGATIVE, 1);
    }

    /**
     * Builds a conflict, then answers it with the given dialog button and checks the variant count
     * on the device and on the back end. Sign-up and the later sign-in use the password secret12,
     * so the account must have been created with it.
     */
    private void resolveCartConflict(int button, int variantsAfter) {
        String email = signUp();
        launch();
        CartManager carts = graph().get(CartManager.class);
        // Blocks until the update is done, so the account cart holds coffee before logout.
        carts.cartUpdater().addToCart("v-coffee-2lb", "wh-east", 2).toBlocking().first();
        logOut();
        // Logging out empties the device cart, so the tea added below is the device's own cart.
        assertTrue(carts.latestCart().isEmpty());
        // Meanwhile the shopper's other device adds to the account's cart, so this device has not
        // seen the account cart as it is now.
        String other = data(call("POST", "/v1/login", "{\"email\":\"" + email + "\",\"password\":\"secret12\"}", null))
                .get("accessToken").getAsString();
        // The token of the cart the other session changed is kept, to tell when this device has
        // loaded that cart.
        String accountCart = data(call("POST", "/v1/carts/add", "variantId=v-coffee-2lb&quantity=1", other))
                .get("token").getAsString();
        // Builds the tea line from JSON with the app's own Gson, so it maps the way the app's
        // models are read.
        BXCartVariant tea = DataModule.createGson().fromJson(
                "{\"variantId\":\"v-tea-100\",\"quantity\":3,\"variant\":{\"_id\":\"v-tea-100\"},\"warehouse\":{\"_id\":\"wh-east\"}}",
                BXCartVariant.class);
        carts.cartUpdater().addQuantity(Collections.singletonList(tea));
        // Lets the queued quantity change apply before signing in.
        idle();

        Activity setup = launch();
        // Counts the dialogs shown so far, so that the wait below notices the conflict dialog
        // rather than an older one.
        int dialogs = ShadowDialog.getShownDialogs().size();
        fill(form(setup, R.string.account_signin_confirm_action), email, "secret12");
        waitUntil(() -> ShadowDialog.getShownDialogs().size() > dialogs);
        assertTrue(dialogTexts().toString().contains(setup.getString(R.string.account_cart_merge_both)));
        // Until the shopper answers, the device cart stays as it is, once the app knows the account cart.
        waitUntil(() -> accountCart.equals(carts.cartUpdater().getCartToken()));
        assertEquals(3, carts.latestCart().getVariantQuantity("v-tea-100"));
        dialogButton(button);
        waitForStart(HomeActivity.class);
        assertEquals(variantsAfter, carts.latestCart().variantsInCart());
        // Either answer keeps the device's tea at 3.
        assertEquals(3, carts.latestCart().getVariantQuantity("v-tea-100"));
        // Fetched straight from the service, so the count checks the back end and not the device's
        // copy.
        BXUser onServer = graph().get(BoxedService.class).getUser().toBlocking().first().getData().getUser();
        assertEquals(variantsAfter, onServer.getCart().getCartVariants().size());
    }

    // J10: sign out from the drawer, after confirming; the cart is emptied and sign-in opens.
    @Test
    public void signOutFromTheDrawer() {
        signUp();
        Activity home = launch();
        assertTrue(home instanceof HomeActivity);
        CartManager carts = graph().get(CartManager.class);
        // A non-empty cart is needed so the sign-out can be seen to empty it.
        carts.cartUpdater().addToCart("v-coffee-2lb", "wh-east", 1).toBlocking().first();
        assertFalse(carts.latestCart().isEmpty());
        DrawerView drawer = home.findViewById(R.id.drawerView);
        // Runs the sign-out menu item directly without opening the drawer; the confirming dialog
        // follows.
        drawer.getMenu().performIdentifierAction(R.id.item_signout, 0);
        idle();
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> !graph().get(UserManager.class).isUserLoggedIn());
        // Lets the screens that the sign-out starts reach the started-activity queue before
        // reading it.
        idle();
        List<Class<?>> started = startedActivities();
        // The message lists what did start, if the set-up screen is missing.
        assertTrue(started.toString(), started.contains(SetupAccountActivity.class));
        assertTrue(carts.latestCart().isEmpty());
    }

    // J11: once the back end rejects the session, the app signs out and explains why.
    @Test
    public void rejectedSessionSignsOutAndExplains() {
        signUp();
        Activity home = launch();
        assertTrue(home instanceof HomeActivity);
        // The session the app keeps (AccessToken's preference), ended on the back end from elsewhere.
        call("POST", "/v1/logout", null);

        // Refreshing makes the app call the back end with the ended session, which the back end
        // rejects.
        graph().get(UserManager.class).refreshUser();
        waitUntil(() -> !graph().get(UserManager.class).isUserLoggedIn());
        idle();
        Activity explainer = null;
        // Drains every started activity and opens only the explainer; the others are dropped.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent().getClassName().equals(LogoutExplainerActivity.class.getName())) {
                explainer = open(i);
            }
        }
        assertNotNull(explainer);
        click(withText(explainer, "Sign in"));
        // From the explainer, sign in leads to the set-up screen.
        assertTrue(next() instanceof SetupAccountActivity);
    }

    // ---------------------------------------------------------------------------------------------

    /** What Google sign-in hands back for an account: an ID token (JWT) with its subject and e-mail. */
    static Intent googleAnswer(String sub, String email) {
        // Built by concatenation, so sub and email must not contain quotes or backslashes.
        String claims = "{\"sub\":\"" + sub + "\",\"email\":\"" + email + "\"}";
        // Dot-separated in three parts; only the middle one, the claims as unpadded base64url,
        // carries data, while the first and last are fixed text.
        String idToken = "e30." + Base64.getUrlEncoder().withoutPadding().encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".sig";
        try {
            // The JSON also sets an expiry one hour ahead, in seconds since the epoch, and the
            // granted scopes.
            GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"" + sub + "\",\"tokenId\":\"" + idToken
                    + "\",\"email\":\"" + email + "\",\"expirationTime\":\"" + (System.currentTimeMillis() / 1000 + 3600)
                    + "\",\"obfuscatedIdentifier\":\"" + sub + "\",\"grantedScopes\":[\"email\",\"profile\",\"openid\"]}");
            // The result carries the account and a success status under the two extra keys.
            return new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        } catch (JSONException e) {
            // A JSON error becomes an AssertionError, so callers need no checked exception.
            throw new AssertionError(e);
        }
    }

    private void logOut() {
        // Blocks until the logout observable emits its last item, then idles so the app finishes
        // reacting.
        graph().get(UserManager.class).logout().toBlocking().last();
        idle();
        // Drains the started-activity queue so that later next() and waitForStart calls do not see
        // screens the logout opened.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop what the logout started
        }
    }

    /** The host's geocoder, which places every position in Chelsea, Manhattan. */
    @Implements(Geocoder.class)
    public static class GeocoderInChelsea {
        /**
         * Ignores the position and the limit and always returns one US address with zip 10011.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setPostalCode("10011");
            return Collections.singletonList(address);
        }
    }

    /** Facebook's Graph API, whose "me" gives the signed-in Facebook user the e-mail <user id>@facebook.example. */
    @Implements(GraphRequest.class)
    public static class GraphMeWithEmail {
        /**
         * Robolectric fills this with the request whose executeAsync is intercepted.
         */
        @RealObject
        private GraphRequest request;

        /**
         * Completes the callback synchronously with a made-up profile and returns null, so callers
         * must not use the task. A current access token must be set, or getUserId fails on null.
         */
        @Implementation
        protected GraphRequestAsyncTask executeAsync() throws JSONException {
            String id = AccessToken.getCurrentAccessToken().getUserId();
            JSONObject me = new JSONObject().put("id", id).put("name", "Fb User").put("email", id + "@facebook.example");
            request.getCallback().onCompleted(new GraphResponse(request, null, me.toString(), me));
            return null;
        }
    }

    private static boolean showFtue() {
        // Reads true when the flag has never been stored.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean(NamedValues.ShowFtue, true);
    }

    /** The set-up form whose confirm button reads the given text. */
    private static SetupAccountView form(Activity activity, int confirmText) {
        // Collects every SetupAccountView under the decor view and returns the first whose confirm
        // text matches. If none matches it throws with the screen's texts to show what was there.
        List<SetupAccountView> forms = new ArrayList<>();
        collectForms(activity.getWindow().getDecorView(), forms);
        String text = activity.getString(confirmText);
        for (SetupAccountView form : forms) {
            // contentEquals compares the characters whatever CharSequence type the button holds.
            if (text.contentEquals(((android.widget.TextView) form.findViewById(R.id.confirm_action)).getText())) {
                return form;
            }
        }
        throw new AssertionError("no form \"" + text + "\" in " + texts(activity));
    }

    /**
     * Recurses depth first and keeps nested forms too, adding a form before any inside it.
     */
    private static void collectForms(View view, List<SetupAccountView> into) {
        if (view instanceof SetupAccountView) {
            into.add((SetupAccountView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectForms(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    private static void fill(SetupAccountView form, String email, String password) {
        ((EditText) form.findViewById(R.id.email)).setText(email);
        ((EditText) form.findViewById(R.id.password)).setText(password);
        // Sets both fields before the click, so validation sees the new values; callers assert or
        // wait afterwards.
        click(form.findViewById(R.id.confirm_action));
    }

    private static String error(Object parent, int layoutId) {
        // Accepts an Activity or a View as the place to search; the found view must be a
        // TextInputLayout.
        View v = parent instanceof Activity ? ((Activity) parent).findViewById(layoutId) : ((View) parent).findViewById(layoutId);
        CharSequence error = ((TextInputLayout) v).getError();
        // Null means the layout shows no error.
        return error == null ? null : error.toString();
    }

    /** The classes of the activities started since the last look. */
    private static List<Class<?>> startedActivities() {
        List<Class<?>> started = new ArrayList<>();
        // Reading drains the queue, so a second call returns only newer starts; an unknown class
        // name fails as an AssertionError.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            try {
                started.add(Class.forName(i.getComponent().getClassName()));
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        return started;
    }

    /** Waits until the app starts an activity of the given class (others started meanwhile are dropped). */
    private static void waitForStart(Class<?> type) {
        // Each poll drains the queue, so activities started before the wanted one are dropped and
        // cannot be looked for afterwards.
        waitUntil(() -> startedActivities().contains(type));
    }
}
