/*
 * Runs a sign-up step that extends the zip-code screen and, once the base class reports success,
 * continues by Facebook login, Google sign-in or the plain first-time sign-up screen, as chosen by
 * the intent flags. onCreate injects the managers and prepares either the Facebook callback
 * manager or the Google client, and onSuccess and onActivityResult depend on that setup. Each
 * social path gets a token, asks UserManager whether an account already exists, and then logs in
 * or registers. After that it restarts home browsing and records analytics. The latest server
 * call's subscription is held in request and released in onDestroy.
 */
package com.beltanix.v2.ui.account.setup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.cart.CartManager;
import com.beltanix.dagger.Injector;
import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.model.BXError;
import com.beltanix.model.user.BXUser;
import com.beltanix.network.util.BXNetworkUtil;
import com.beltanix.user.UserManager;
import com.beltanix.v2.express.ExpressNotifier;
import com.beltanix.v2.ui.common.Popup;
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

import java.util.Arrays;

import javax.inject.Inject;

import org.json.JSONException;

import rx.Observable;
import rx.Subscription;

public class SignUpZipCodeActivity extends ZipCodeActivity {

    @Inject
    UserManager userManager;
    @Inject
    CartManager cartManager;
    @Inject
    ExpressNotifier expressNotifier;

    private static final String EXTRA_FACEBOOK = "zipcode.extra.FACEBOOK";
    private static final String EXTRA_GOOGLE = "zipcode.extra.GOOGLE";
    /**
     * Request code matched in onActivityResult to pick out the Google sign-in result.
     */
    private static final int GOOGLE_SIGN_IN_CODE = 1975;

    /**
     * Set only on the Facebook path, so it stays null otherwise and onActivityResult checks for
     * that.
     */
    private CallbackManager callbackManager;
    /**
     * Holds one subscription at a time, and each new server call overwrites the previous one.
     */
    private Subscription request;
    /**
     * start can set both flags, but onCreate and onSuccess test Facebook first, so Facebook wins
     * when both are true.
     */
    private boolean isFacebook = false;
    private boolean isGoogle = false;
    private ObjectGraph objectGraph;
    private GoogleSignInClient googleSignInClient;

    public static void start(Context context, boolean isFacebook, boolean isGoogle) {
        context.startActivity(new Intent(context, SignUpZipCodeActivity.class)
                .putExtra(EXTRA_FACEBOOK, isFacebook)
                .putExtra(EXTRA_GOOGLE, isGoogle));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection has to come before any use of userManager or cartManager, since the social
        // callbacks call both.
        objectGraph = Injector.obtain(getApplication()).plus(new Module());
        objectGraph.inject(this);

        // Without extras both flags stay false, and onSuccess falls through to the plain sign-up
        // screen.
        if (getIntent().getExtras() != null) {
            Bundle b = getIntent().getExtras();

            isFacebook = b.getBoolean(EXTRA_FACEBOOK);
            isGoogle = b.getBoolean(EXTRA_GOOGLE);
        }

        // Because of the else-if, a Facebook start never creates googleSignInClient.
        if (isFacebook) {
            setupFacebookManager();
        } else if (isGoogle) {
            setupGoogle();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Passes any in-flight check, login or register subscription to Observables.unsubscribe
        // and keeps what it returns, so the activity lets go of it.
        request = Observables.unsubscribe(request);

        objectGraph = null;
    }

    @Override
    protected void onSuccess() {
        // Facebook asks only for the email read permission, and its result comes back through the
        // callback registered in setupFacebookManager. For example, isGoogle true with a null
        // client falls through to FtueSignUpActivity.
        if (isFacebook) {
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email"));
        } else if (isGoogle && googleSignInClient != null) {
            startActivityForResult(googleSignInClient.getSignInIntent(), GOOGLE_SIGN_IN_CODE);
        } else {
            FtueSignUpActivity.start(this);
        }
    }

    @Override
    protected String getConfirmActionText() {
        return getString(R.string.next);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded so the Facebook SDK can match its own request code and fire
        // the registered callback.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == GOOGLE_SIGN_IN_CODE) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            try {
                // getResult throws ApiException when sign-in fails or is cancelled, and the catch
                // then only hides the progress indicator.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                checkForGoogleAccount(account.getIdToken(), account.getEmail());
            } catch (ApiException e) {
                verifyAction.showProgress(false);
            }
        }
    }

    private void setupFacebookManager() {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                final AccessToken accessToken = loginResult.getAccessToken();
                // Fetches the signed-in user's profile so that an email is available for
                // registration.
                GraphRequest request = GraphRequest.newMeRequest(accessToken, (objects, response) -> {
                            if (accessToken == null) {
                                return;
                            }

                            String email = "";
                            try {
                                email = objects != null && objects.has("email") ? objects.get("email").toString() : "";
                                checkForFacebookAccount(accessToken, email);
                            } catch (JSONException e) {
                                Popup.createDescriptor().message(e.toString()).cancelable(true).buildPopup().show(SignUpZipCodeActivity.this);
                            }
                        }
                );
                Bundle bundle = new Bundle();
                bundle.putString("fields", "email,name");
                request.setParameters(bundle);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException e) {
                // Logs out of the existing session after an authorization error so the next
                // attempt starts without it, and then shows the error in either case.
                if (e instanceof FacebookAuthorizationException && AccessToken.getCurrentAccessToken() != null) {
                    LoginManager.getInstance().logOut();
                }

                Popup.createDescriptor().message(e.toString()).cancelable(true).buildPopup().show(SignUpZipCodeActivity.this);
            }
        });
    }

    private void setupGoogle() {
        // The ID token and the email requested here are exactly what onActivityResult reads from
        // the account and passes to checkForGoogleAccount.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();

        googleSignInClient = GoogleSignIn.getClient(this, gso);
    }

    /**
     * A true result means an account exists, so it logs in with an empty email. False or null
     * registers with the email when there is one. Otherwise it opens FacebookEmailActivity to
     * collect the email, passing the Facebook id and token along.
     */
    private void checkForFacebookAccount(AccessToken accessToken, String email) {
        request = userManager.checkFacebook(accessToken.getUserId(), accessToken.getToken())
                .compose(Observables.ioToMainThread())
                .subscribe(new StubObserver<Boolean>() {
                    @Override
                    public void onError(Throwable e) {
                        BXError error = BXNetworkUtil.parseErrorMessage(e);

                        Popup.createDescriptor().message(error.getMessage()).cancelable(true).buildPopup().show(SignUpZipCodeActivity.this);
                    }

                    @Override
                    public void onNext(Boolean result) {
                        if (result != null && result) {
                            setupFacebookAccount("", accessToken.getUserId(), accessToken.getToken(), false);
                        } else {
                            if (email != null && !email.isEmpty()) {
                                setupFacebookAccount(email, accessToken.getUserId(), accessToken.getToken(), true);
                            } else {
                                FacebookEmailActivity.start(SignUpZipCodeActivity.this, accessToken.getUserId(), accessToken.getToken(), true);
                            }
                        }
                    }
                });
    }

    /**
     * Picks register or login, shows progress, and on success finishes the sign-in the same way
     * for both cases, so only the analytics event depends on isNewAccount.
     */
    private void setupFacebookAccount(String email, String facebookId, String facebookToken, final boolean isNewAccount) {
        Observable<BXUser> userObservable;
        if (isNewAccount) {
            userObservable = userManager.facebookRegister(email, facebookId, facebookToken, cartManager);
        } else {
            userObservable = userManager.facebookLogin(email, facebookId, facebookToken, cartManager);
        }

        verifyAction.showProgress(true);
        request = userObservable
                .compose(Observables.ioToMainThread())
                .subscribe(
                        new StubObserver<BXUser>() {

                            @Override
                            public void onError(Throwable e) {
                                // The call has ended, so the reference is dropped and onDestroy
                                // has nothing to release.
                                request = null;

                                verifyAction.showProgress(false);
                                Popup.createDescriptor().message(e.toString()).cancelable(true).buildPopup().show(SignUpZipCodeActivity.this);
                            }

                            @Override
                            public void onNext(BXUser bxUser) {
                                request = null;
                                verifyAction.showProgress(false);
                                // Unlike the plain path, which opens FtueSignUpActivity, the
                                // social paths set showFtue to false before restarting home.
                                showFtue.set(false);

                                HomeActivity.restartBrowsing(SignUpZipCodeActivity.this);

                                if (isNewAccount) {
                                    BXAnalytics.trackClientRegistration(bxUser, true, BXAnalytics.UserRegistrationType.USER_REGISTRATION_FACEBOOK);
                                } else {
                                    BXAnalytics.trackClientLogin(bxUser, true, BXAnalytics.UserRegistrationType.USER_REGISTRATION_FACEBOOK);
                                }

                            }
                        });
    }


    /**
     * Progress is shown while the existence check runs and hidden on either outcome, and
     * setupGoogleAccount then shows it again for the login or register call. A null result counts
     * as false and leads to registration.
     */
    private void checkForGoogleAccount(String googleToken, String email) {
        verifyAction.showProgress(true);
        request = userManager.checkGoogle(googleToken)
                .compose(Observables.ioToMainThread())
                .subscribe(new StubObserver<Boolean>() {
                    @Override
                    public void onError(Throwable e) {
                        verifyAction.showProgress(false);

                        BXError error = BXNetworkUtil.parseErrorMessage(e);

                        Popup.createDescriptor().message(error.getMessage()).cancelable(true).buildPopup().show(SignUpZipCodeActivity.this);
                    }

                    @Override
                    public void onNext(Boolean result) {
                        verifyAction.showProgress(false);

                        if (result != null && result) {
                            setupGoogleAccount(email, googleToken, false);
                        } else {
                            setupGoogleAccount(email, googleToken, true);
                        }
                    }
                });
    }

    /**
     * For a new account, the analytics registration flow is started before the register call is
     * made. A login passes the account email along with the token.
     */
    private void setupGoogleAccount(String email, String googleToken, final boolean isNewAccount) {
        verifyAction.showProgress(true);

        Observable<BXUser> userObservable;
        if (isNewAccount) {
            BXAnalytics.startRegistrationFlow("", BXAnalytics.UserRegistrationType.USER_REGISTRATION_GOOGLE);
            userObservable = userManager.googleRegister("", googleToken, cartManager);
        } else {
            userObservable = userManager.googleLogin(email, googleToken, cartManager);
        }

        request = userObservable
                .compose(Observables.ioToMainThread())
                .subscribe(
                        new StubObserver<BXUser>() {

                            @Override
                            public void onError(Throwable e) {
                                request = null;

                                verifyAction.showProgress(false);
                                Popup.createDescriptor().message(e.toString()).cancelable(true).buildPopup().show(SignUpZipCodeActivity.this);
                            }

                            @Override
                            public void onNext(BXUser bxUser) {
                                // Mirrors the Facebook success path: clear the subscription, hide
                                // progress, skip the first-time flow, restart home and track the
                                // event.
                                request = null;
                                verifyAction.showProgress(false);
                                showFtue.set(false);

                                HomeActivity.restartBrowsing(SignUpZipCodeActivity.this);

                                if(isNewAccount) {
                                    BXAnalytics.trackClientRegistration(bxUser, true, BXAnalytics.UserRegistrationType.USER_REGISTRATION_GOOGLE);
                                } else {
                                    BXAnalytics.trackClientLogin(bxUser, true, BXAnalytics.UserRegistrationType.USER_REGISTRATION_GOOGLE);
                                }
                            }
                        });
    }

}
