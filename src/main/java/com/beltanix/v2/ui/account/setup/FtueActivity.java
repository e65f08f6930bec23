/*
 * First-run screen where the user enters a zip code and then signs up or signs in. Entering five
 * characters in the zip field, or filling it from the device location, triggers a DeliveryOptions
 * check, and success reveals the login buttons. Facebook and Google sign-in each run an external
 * flow whose result comes back through callbacks. The user is then checked against UserManager to
 * choose between login and registration, and on success ShowFtue is cleared and HomeActivity
 * restarts browsing. The location-denial flag persists in shared preferences, and the two
 * pending-request subscriptions are cancelled in onDestroy.
 */
package com.beltanix.v2.ui.account.setup;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.cart.CartManager;
import com.beltanix.config.ClientConfigProvider;
import com.beltanix.dagger.BoxedModule;
import com.beltanix.dagger.Injector;
import com.beltanix.data.prefs.BooleanPreference;
import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.manager.ThestralManager;
import com.beltanix.model.BXError;
import com.beltanix.model.user.BXUser;
import com.beltanix.network.util.BXNetworkUtil;
import com.beltanix.user.UserManager;
import com.beltanix.util.GPSTracker;
import com.beltanix.util.Keyboards;
import com.beltanix.v2.checkout.DeliveryOptions;
import com.beltanix.v2.checkout.ZipCode;
import com.beltanix.v2.express.ExpressNotifier;
import com.beltanix.v2.ui.common.BaseActivity;
import com.beltanix.v2.ui.home.HomeActivity;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import dagger.ObjectGraph;

import io.embrace.android.embracesdk.Embrace;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Named;

import org.json.JSONException;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Ftue holder activity
 * <p>
 * Shows the Ftue UI and handles everything
 */

@Deprecated
public class FtueActivity extends BaseActivity {

    /**
     * Request code matched in onRequestPermissionsResult to recognize the answer to the location
     * prompt.
     */
    private static final int LOCATION_PERMISSION_ACCESS_TOKEN = 856;
    /**
     * Coarse comes first, because onRequestPermissionsResult reads only the first result and an
     * approximate position is enough for a zip code.
     */
    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Name of the preferences file that holds LOCATION_SHARED_PREF_KEY; onCreate and
     * onRequestPermissionsResult must use the same name so the stored denial is found again.
     */
    private static final String SHARED_PREF_KEY = "MY_SHARED_PREF";

    /**
     * Request code sent with the Google sign-in intent and matched in onActivityResult; Facebook
     * results arrive in the same method but are routed by callbackManager.
     */
    private static final int GOOGLE_SIGN_IN_CODE = 1975;

    @Inject ClientConfigProvider clientConfigProvider;
    @Inject ThestralManager thestralManager;
    @Inject DeliveryOptions deliveryOptions;
    /**
     * Set to false after any successful Facebook or Google login or registration; this class never
     * reads it.
     */
    @Inject @Named ("ShowFtue") BooleanPreference showFtue;
    @Inject ExpressNotifier expressNotifier;
    @Inject UserManager userManager;
    @Inject CartManager cartManager;

    /**
     * These view fields are package-private and assigned by name in FtueActivity$$ViewBinder.bind,
     * so renaming one needs the same change there.
     */
    ConstraintLayout newFTUEConstraintLayout;

    ImageView ftueLogo;
    ConstraintLayout loginButtonHolderView;

    EditText zipCodeNewFTUE;

    TextView newLoginButton;

    TextView getBulkTextView;
    TextView getBulkOldFtueTextView;
    TextView bottomText;

    LinearLayout oldFTUELayout;

    LinearLayout loadingScreenLayout;
    ProgressBar progressBar;

    /**
     * Holds the running Facebook or Google login or registration call; its callbacks reset it to
     * null, and onDestroy unsubscribes it.
     */
    private Subscription request;
    /**
     * Non-null while a zip-code check is in flight; verifyZipCodee ignores new checks until this
     * one completes or fails.
     */
    private Subscription verifyRequest;

    private CallbackManager callbackManager;
    private GoogleSignInClient googleSignInClient;
    private ObjectGraph objectGraph;

    /**
     * In-memory copy of the stored flag; it turns true after the first denial and, being
     * persisted, stays true in later launches.
     */
    private boolean isLocationPermissionAsked = false;
    private static final String LOCATION_SHARED_PREF_KEY = "LOCATION_PERMISSION_KEY";

    /**
     * Starts the screen from any context with a plain intent and no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, FtueActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The graph is extended with Module before injecting, which makes FtueActivity a declared
        // target; injection must come before any use of the @Inject fields.
        objectGraph = Injector.obtain(getApplication()).plus(new Module());
        objectGraph.inject(this);
        // The layout must be inflated before ButterKnife.bind, because binding looks up every view
        // by id and fails on a missing one.
        setContentView(R.layout.ftue_activity);
        ButterKnife.bind(this);

        // The bulk-code text views are cleared at startup.
        getBulkTextView.setText("");
        getBulkOldFtueTextView.setText("");

        // On first launch the key is absent, so false is written and used; later launches read the
        // stored value. For example, after a denial in an earlier run the flag starts true, and
        // tapping the location icon shows an alert instead of the system prompt.
        SharedPreferences sharedPreferences = getSharedPreferences(SHARED_PREF_KEY, MODE_PRIVATE);
        if(sharedPreferences.contains(LOCATION_SHARED_PREF_KEY)) {
            isLocationPermissionAsked = sharedPreferences.getBoolean(LOCATION_SHARED_PREF_KEY, false);
        } else {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(LOCATION_SHARED_PREF_KEY, false);
            editor.apply();
            isLocationPermissionAsked = false;
        }

        loadingScreenLayout.setVisibility(View.VISIBLE);
        Keyboards.closeKeyboard(zipCodeNewFTUE);
        // The login buttons stay hidden until a zip code passes verification and showSuccess
        // reveals them.
        loginButtonHolderView.setVisibility(View.GONE);
        oldFTUELayout.setVisibility(View.VISIBLE);
        newFTUEConstraintLayout.setVisibility(View.VISIBLE);

        setupFacebookManager();
        setupGoogle();
        showProgress(false);

        loadingScreenLayout.setVisibility(View.GONE);

        // Reports the end of app startup to the Embrace SDK.
        Embrace.getInstance().endAppStartup();
    }

    void loginClicked() {
        FtueSignInActivity.start(this);
    }

    void continueWithEmail() {
        FtueSignUpActivity.start(this);
    }

    /**
     * Requests only the email read permission; progress stays visible until the callback
     * registered in setupFacebookManager hides it.
     */
    void continueWithFacebook() {
        showProgress(true);
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email"));
    }

    /**
     * The result comes back through onActivityResult with GOOGLE_SIGN_IN_CODE; googleSignInClient
     * is set by setupGoogle during onCreate.
     */
    void continueWithGoogle() {
        showProgress(true);
        startActivityForResult(googleSignInClient.getSignInIntent(), GOOGLE_SIGN_IN_CODE);
    }

    public void showProgress(boolean b) {
        progressBar.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * After a first denial the app may still explain and ask again. After a lasting denial only
     * the settings can grant the permission.
     */
    private void checkForRationalePermissionAlert(String permission) {
        // Rationale is true when the user has denied before without blocking further requests, so
        // the app can ask again; otherwise only the app settings can grant the permission.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            showAlertForLocationPermission();
        } else {
            showAlertForLocationSettings();
        }
    }

    /**
     * Progress stays on while the prompt or lookup runs; each failure branch hides it.
     */
    void getUserLocation() {
        showProgress(true);
        checkIfGrantedLocationPermission();
    }

    /**
     * Asks for the permission until the user denies it once. Later taps explain or point to the
     * settings instead.
     */
    private void checkIfGrantedLocationPermission() {
        // Only the coarse permission is checked, because an approximate position is enough to find
        // a postal code.
        if (ContextCompat.checkSelfPermission(this, LOCATION_PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED) {
            tryGettingUserLocation();
        } else if (isLocationPermissionAsked) {
            showProgress(false);
            checkForRationalePermissionAlert(LOCATION_PERMISSIONS[0]);
        } else {
            // The answer arrives in onRequestPermissionsResult under
            // LOCATION_PERMISSION_ACCESS_TOKEN.
            ActivityCompat.requestPermissions(this, LOCATION_PERMISSIONS, LOCATION_PERMISSION_ACCESS_TOKEN);
        }
    }

    /**
     * Geocoder throws IOException when the lookup cannot reach its service; the exception's
     * message is shown in an error dialog.
     */
    private void tryGettingUserLocation() {
        try {
            getUserLocationFromGPS();
        } catch (IOException e) {
            showProgress(false);
            e.printStackTrace();
            showError(e.getLocalizedMessage());
        }
    }

    private void getUserLocationFromGPS() throws IOException {
        GPSTracker gps = new GPSTracker(this);

        // canGetLocation decides between the address lookup and the dialog asking the user to
        // enable location services.
        if (gps.canGetLocation()) {
            double latitude = gps.getLatitude();
            double longitude = gps.getLongitude();

            // Fill in the zip code from the first geocoded address of the current position
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            // Asks for at most one address; an empty list leaves the field unchanged. Setting the
            // text fires zipCodeEntered through the watcher, so a five-character postal code
            // starts verification at once.
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (!addresses.isEmpty()) {
                zipCodeNewFTUE.setText(addresses.get(0).getPostalCode());
            }

        } else {
            showProgress(false);
            showError("Unable to fetch user location, enable location services from settings and try again or you can enter zip code manually");
        }
    }

    private void showAlertForLocationPermission() {
        // The positive button requests the permission again, and the answer returns through
        // onRequestPermissionsResult.
        showLocationAlert("Your location fills in your zip code. Allow it, or enter the zip code yourself.",
                getString(R.string.ok), (dialog, which) ->
                        ActivityCompat.requestPermissions(this, LOCATION_PERMISSIONS, LOCATION_PERMISSION_ACCESS_TOKEN));
    }

    private void showAlertForLocationSettings() {
        // Opens this app's details page in system settings, where the permission can be granted by
        // hand.
        showLocationAlert("Location permission is denied. You can grant it in the app settings, or enter the zip code yourself.",
                "Settings", (dialog, which) -> startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", getPackageName(), null))));
    }

    /**
     * Shared builder for both location dialogs; the negative button only dismisses, leaving manual
     * zip entry as the way forward.
     */
    private void showLocationAlert(String message, String action, DialogInterface.OnClickListener onAction) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Base_Theme_Boxed_Dialog);
        builder.setTitle("Location")
                .setMessage(message)
                .setPositiveButton(action, onAction)
                .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                    dialog.dismiss();
                }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == LOCATION_PERMISSION_ACCESS_TOKEN) {
            // Only the first result is read, and with LOCATION_PERMISSIONS that is coarse
            // location. An empty result array takes neither branch.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                tryGettingUserLocation();
            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED){
                // Persisting the denial sends later taps, even in a new launch, to
                // checkForRationalePermissionAlert instead of the system prompt.
                SharedPreferences sharedPreferences = getSharedPreferences(SHARED_PREF_KEY, MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean(LOCATION_SHARED_PREF_KEY, true);
                isLocationPermissionAsked = true;
                editor.apply();
                showProgress(false);

                // The rationale check applies from API 23, when runtime permissions began; older
                // versions get a plain error dialog.
                if(Build.VERSION.SDK_INT >= 23) {
                    checkForRationalePermissionAlert(permissions[0]);
                } else {
                    showError("Location permissions not granted, you can grant location permission from settings and try again");
                }
            }
        }
        // Runs for every request code and outcome, so progress is hidden even when the result is
        // neither granted nor denied.
        showProgress(false);
    }

    void zipCodeEntered(CharSequence text, int start, int before, int count) {

        // Only the length is tested. Typing the fifth character of 12345 verifies it; deleting one
        // leaves 1234, hides the buttons, and retyping verifies again.
        if (text.length() == 5) {
            verifyZipCodee(text.toString());
            Keyboards.closeKeyboard(zipCodeNewFTUE);
        } else {
            newLoginButton.setVisibility(View.INVISIBLE);
            loginButtonHolderView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to the Facebook SDK first so it can finish its login; callbackManager
        // is null only until setupFacebookManager runs.
        if(callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        if(requestCode == GOOGLE_SIGN_IN_CODE) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {

                // getResult throws ApiException when sign-in fails or is cancelled, and that case
                // only hides the progress bar.
                GoogleSignInAccount account = task.getResult(ApiException.class);

                // The ID token is present because setupGoogle asked for it; it is sent to the
                // backend as the Google identifier.
                checkForGoogleAccount(account.getIdToken(), account.getEmail());
            } catch (ApiException e) {
                showProgress(false);
            }
        }
    }

    private void setupFacebookManager() {
        callbackManager = CallbackManager.Factory.create();
        // Registered once in onCreate; each Facebook login started by continueWithFacebook reports
        // back here through callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();

                // A Graph request fetches the profile because the login result carries only the
                // access token, not the email.
                GraphRequest request = GraphRequest.newMeRequest(accessToken, (object, response) -> {
                    if (accessToken == null) {
                        return;
                    }
                    try {
                        // A missing email becomes an empty string, which checkForFacebookAccount
                        // treats as unknown and answers by opening FacebookEmailActivity for a new
                        // user.
                        String email = (object != null && object.has("email")) ? object.get("email").toString() : "";

                        checkForFacebookAccount(accessToken, email);
                    } catch (JSONException e) {
                        showError(e.toString());
                    }

                    showProgress(false);
                });

                Bundle parameters = new Bundle();
                // Limits the Graph response to the email and name fields.
                parameters.putString("fields", "email,name");
                request.setParameters(parameters);
                request.executeAsync();

            }

            @Override
            public void onCancel() {
                showProgress(false);
            }

            @Override
            public void onError(FacebookException error) {
                // On an authorization error with a current token, the stored Facebook session is
                // logged out before the error is shown.
                if (error instanceof FacebookAuthorizationException) {
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();
                    }
                }

                showError(error.toString());
                showProgress(false);
            }
        });
    }

    private void setupGoogle() {
        final String WEB_SERVER_CLIENT_ID = "<GOOGLE_WEB_CLIENT_ID>";

        // requestIdToken makes the sign-in result carry an ID token for the given server client
        // id, and requestEmail adds the email used for login.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                        .requestIdToken(WEB_SERVER_CLIENT_ID)
                                        .requestEmail().build();

        googleSignInClient = GoogleSignIn.getClient(this, gso);
    }

    /**
     * A true answer means the Facebook user already exists and logs in with an empty email. False
     * or null registers with the known email, or opens FacebookEmailActivity when the email is
     * empty.
     */
    private void checkForFacebookAccount(final AccessToken accessToken, final String email) {
        showProgress(true);

        userManager.checkFacebook(accessToken.getUserId(), accessToken.getToken())
                .compose(Observables.ioToMainThread())
                .subscribe(new StubObserver<Boolean>() {

                    @Override
                    public void onError(Throwable e) {
                        BXError bxError = BXNetworkUtil.parseErrorMessage(e);
                        showError(bxError.getMessage());
                        showProgress(false);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {

                        showProgress(false);

                        if(aBoolean != null && aBoolean) {
                            setupFacebookAccount("", accessToken.getUserId(), accessToken.getToken(), false);
                        } else {
                            if(email != null && !email.isEmpty()) {
                                setupFacebookAccount(email, accessToken.getUserId(), accessToken.getToken(), true);
                            } else { //Ask user for email
                                FacebookEmailActivity.start(FtueActivity.this, accessToken.getUserId(), accessToken.getToken(), true);
                            }
                        }
                    }
                });

    }

    private void setupFacebookAccount(String email, String userId, String accessToken, final boolean isRegister) {
        // Chooses registration or login from isRegister; both take cartManager, and both end in
        // the same success and error handling.
        Observable<BXUser> observable = isRegister ?
                userManager.facebookRegister(email, userId, accessToken, cartManager) :
                userManager.facebookLogin(email, userId, accessToken, cartManager);
        showProgress(true);

        request = observable
                .compose(Observables.ioToMainThread())
                .subscribe(new StubObserver<BXUser>() {

                    @Override
                    public void onNext(BXUser bxUser) {
                        showProgress(false);
                        request = null;
                        // After success the ShowFtue preference is cleared, HomeActivity restarts
                        // browsing, and analytics records whether this was a registration or a
                        // login.
                        showFtue.set(false);
                        HomeActivity.restartBrowsing(FtueActivity.this);

                        if(isRegister) {
                            BXAnalytics.trackClientRegistration(bxUser, true, BXAnalytics.UserRegistrationType.USER_REGISTRATION_FACEBOOK);
                        } else {
                            BXAnalytics.trackClientLogin(bxUser, true, BXAnalytics.UserRegistrationType.USER_REGISTRATION_FACEBOOK);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showProgress(false);
                        request = null;
                        showError(e.toString());
                    }
                });
    }

    /**
     * The ID token serves both as the lookup key here and as the id passed on to googleRegister or
     * googleLogin.
     */
    private void checkForGoogleAccount(final String id, final String email) {
        showProgress(true);

        userManager.checkGoogle(id)
                .compose(Observables.ioToMainThread())
                .subscribe(new StubObserver<Boolean>() {

                    @Override
                    public void onError(Throwable e) {
                        showProgress(false);
                        BXError bxError = BXNetworkUtil.parseErrorMessage(e);
                        showError(bxError.getMessage());
                        showProgress(false);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {

                        showProgress(false);

                        // Null counts like false, so both lead to registration; for example,
                        // checkGoogle emitting false calls googleRegister.
                        boolean isRegistration = (aBoolean == null || !aBoolean);
                        setupGoogleAccount(email, id, isRegistration);
                    }
                });
    }

    private void setupGoogleAccount(String email, String id, final boolean isRegister) {
        Observable<BXUser> observable;

        showProgress(true);
        // Registration first opens an analytics registration flow, then passes an empty email to
        // googleRegister; login passes the Google account's email.
        if(isRegister) {
            BXAnalytics.startRegistrationFlow("", BXAnalytics.UserRegistrationType.USER_REGISTRATION_GOOGLE);
            observable = userManager.googleRegister("", id, cartManager);
        } else {
            observable = userManager.googleLogin(email, id, cartManager);
        }

        showProgress(true);

        request = observable
                .compose(Observables.ioToMainThread())
                .subscribe(new StubObserver<BXUser>() {

                    @Override
                    public void onNext(BXUser bxUser) {
                        request = null;

                        showProgress(false);
                        // As in the Facebook path, ShowFtue is cleared and browsing restarts in
                        // HomeActivity before analytics records the outcome.
                        showFtue.set(false);
                        HomeActivity.restartBrowsing(FtueActivity.this);

                        if(isRegister) {
                            BXAnalytics.trackClientRegistration(bxUser, true, BXAnalytics.UserRegistrationType.USER_REGISTRATION_GOOGLE);
                        } else {
                            BXAnalytics.trackClientLogin(bxUser, true, BXAnalytics.UserRegistrationType.USER_REGISTRATION_GOOGLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showProgress(false);
                        request = null;
                        showError(e.toString());
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Cancels a pending zip-code check and login or registration call so their view-updating
     * callbacks do not run after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dropping the graph reference releases the extended graph built in onCreate.
        objectGraph = null;

        // Cancels a pending zip-code check so its view-updating callbacks do not run after
        // destruction.
        if(verifyRequest != null) {
            verifyRequest.unsubscribe();
            verifyRequest = null;
        }

        // Observables.unsubscribe returns the value stored back into request.
        request = Observables.unsubscribe(request);
    }

    /**
     * Called from zipCodeEntered with the five-character text; the first emitted ZipCode reveals
     * the login buttons.
     */
    void verifyZipCodee(final String zip_code) {

        Keyboards.closeKeyboard(zipCodeNewFTUE);

        // A call while a check is pending or with blank text does nothing, so at most one
        // verification runs at a time.
        if (verifyRequest != null) return;
        if (zip_code.trim().isEmpty()) return;

        // The work runs on the io scheduler and the callbacks on the main thread, since they
        // change views and clear verifyRequest there.
        verifyRequest = deliveryOptions.setZipCode(zip_code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<ZipCode>() {

                    @Override
                    public void onCompleted() {
                        showProgress(false);
                        // Clearing verifyRequest on completion or error lets the next edit start a
                        // new check.
                        verifyRequest = null;
                    }

                    @Override
                    public void onError(Throwable e) {
                        showProgress(false);
                        verifyRequest = null;
                        // The dialog shows a fixed message from resources, not the throwable's
                        // text.
                        showError(getResources().getString(R.string.ftue_zipcode_error_message));
                    }

                    @Override
                    public void onNext(ZipCode zipCode) {
                        showSuccess();
                    }
                });
    }

    private void showError(String s) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Base_Theme_Boxed_Dialog);
        builder.setTitle("Error")
                .setMessage(s)
                .setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                    dialog.dismiss();
                }).show();
    }

    /**
     * Shows both the holder and the login button, which zipCodeEntered hides again when the length
     * changes.
     */
    private void showSuccess() {
        loginButtonHolderView.setVisibility(View.VISIBLE);
        newLoginButton.setVisibility(View.VISIBLE);
        showProgress(false);
    }

    void facebookLogin() {
        // Opens SignUpZipCodeActivity with (true, false) for Facebook; googleLogin passes (false,
        // true).
        SignUpZipCodeActivity.start(this, true, false);
    }

    void googleLogin() {
        SignUpZipCodeActivity.start(this, false, true);
    }

    /**
     * Added onto BoxedModule's graph in onCreate, it declares FtueActivity as injectable and has
     * no provider methods.
     */
    @dagger.Module (
            addsTo = BoxedModule.class,
            injects = {
                    FtueActivity.class
            }
    )
    class Module {

    }
}
