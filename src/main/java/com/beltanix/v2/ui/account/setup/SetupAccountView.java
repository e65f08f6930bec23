/*
 * Implements the sign-in or sign-up account screen as the view half of SetupAccountPresenter.
 * After inflation it injects dependencies, binds its child views and builds a linked legal
 * message. It registers with the presenter only while attached to a window. Field edits and button
 * taps go to the presenter, and the presenter answers through the show* methods and
 * setupAccountSuccess. For Facebook the host first supplies a CallbackManager; a successful login
 * triggers a Graph request for the email, then an account check through UserManager that picks the
 * presenter path. For Google the host calls checkForGoogleAccount.
 */
package com.beltanix.v2.ui.account.setup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.cart.CartManager;
import com.beltanix.cart.CartMismatchException;
import com.beltanix.dagger.Injector;
import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.manager.ThestralManager;
import com.beltanix.model.BXError;
import com.beltanix.network.util.BXNetworkUtil;
import com.beltanix.user.UserManager;
import com.beltanix.util.Keyboards;
import com.beltanix.v2.account.SetupAccountPresenter;
import com.beltanix.v2.ui.common.Popup;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Arrays;

import javax.inject.Inject;
import javax.inject.Named;

import org.json.JSONException;

public class SetupAccountView extends LinearLayout implements SetupAccountPresenter.View {
    EditText email;
    TextInputLayout emailLayout;
    EditText password;
    TextInputLayout passwordLayout;
    View forgotPassword;
    Button confirmAction;
    ProgressBar progressBar;
    LinearLayout thirdPartyLayout;
    TextView ccpaTextView;

    @Inject SetupAccountPresenter presenter;
    @Inject ThestralManager thestralManager;
    @Inject UserManager userManager;
    @Inject CartManager cartManager;
    @Inject @Named("setup.account.theme") int themeId;

    /**
     * Stays null until setFacebookCallbackManager receives a non-null manager; loginFacebook does
     * nothing while it is null.
     */
    private CallbackManager facebookCallbackManager;
    /**
     * May be null; setupAccountSuccess checks for that before notifying.
     */
    private Callback callback;
    private SetupAccountActivity.GoogleLoginCallback googleLoginCallback;
    private CartsMismatchPopup cartPopup;
    /**
     * Passes the user's choice in the cart-mismatch popup back to the presenter with the exception
     * that raised it.
     */
    private final CartsMismatchPopup.Callback cartPopupCallback = new CartsMismatchPopup.Callback() {
        public void mergeCarts(CartMismatchException cartsMismatchException) {
            presenter.mergeCart(cartsMismatchException);
        }

        public void useCurrentCart(CartMismatchException cartsMismatchException) {
            presenter.useCurrentCart(cartsMismatchException);
        }
    };
    /**
     * Sent with every email/password submission in confirmAction.
     */
    public boolean isFTUE = false;

    public SetupAccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Injection and binding must both finish before the lines below, because ccpaTextView is
        // null until ButterKnife.bind runs.
        Injector.inject(getContext(), this);
        ButterKnife.bind(this);
        String ccpaMessage = getContext().getResources().getString(R.string.account_signup_ccpa_message);
        SpannableString ss = new SpannableString(ccpaMessage);
        // The three link spans sit at fixed character offsets, so the string resource must be at
        // least 129 characters long, or setSpan throws IndexOutOfBoundsException. Any change to
        // the wording needs these offsets updated to match.
        ss.setSpan(new URLSpan("https://www.store.example/terms-conditions"), 45, 63, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // Setting t&c index
        ss.setSpan(new URLSpan("https://www.store.example/privacy-policy"), 68, 82, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // Setting privacy index
        ss.setSpan(new URLSpan("https://www.store.example/ccpa"), 98, 129, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // Setting do not sell index
        ccpaTextView.setText(ss);
        // Without LinkMovementMethod the URLSpans are drawn but taps on them do nothing.
        ccpaTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The third-party login row is made visible again on every attach, whatever state it was
        // left in.
        thirdPartyLayout.setVisibility(VISIBLE);
        // Registration is tied to window attachment, so the presenter drives this view only while
        // it is on screen.
        presenter.takeView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The view is dropped before super, so the presenter releases it while the view is still
        // attached.
        presenter.dropView(this);
        super.onDetachedFromWindow();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setFacebookCallbackManager(CallbackManager callbackManager) {
        // A null manager is ignored, leaving any earlier manager and registration in place.
        if (callbackManager == null) {
            return;
        }
        facebookCallbackManager = callbackManager;
        // Each call registers a new callback with the shared LoginManager instance.
        LoginManager.getInstance().registerCallback(facebookCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // The progress bar covers the Graph request and the account check that
                        // follows.
                        showProgress(true);
                        final AccessToken accessToken = loginResult.getAccessToken();
                        GraphRequest request = GraphRequest.newMeRequest(accessToken, (me, response) -> {
                            // A null token ends the callback here without an account check.
                            if (accessToken == null) {
                                return;
                            }
                            try {
                                // The email stays empty when the Graph response is null or has no
                                // email field; an empty email later routes the user to
                                // FacebookEmailActivity.
                                String email = "";
                                if (me != null && me.has("email")) {
                                    email = me.get("email").toString();
                                }
                                checkForFacebookAccount(accessToken, email);
                            } catch (JSONException e) {
                                // A failure reading the JSON only hides the progress bar.
                                showProgress(false);
                            }
                        });
                        Bundle parameters = new Bundle();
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
                        // For authorization errors, any current Facebook session is logged out
                        // before the error popup is shown.
                        if (error instanceof FacebookAuthorizationException) {
                            AccessToken accessToken = AccessToken.getCurrentAccessToken();
                            if (accessToken != null) {
                                LoginManager.getInstance().logOut();
                            }
                        }
                        showProgress(false);
                        Popup.createDescriptor().message(error.toString())
                                .cancelable(true)
                                .buildPopup()
                                .show(getContext());
                    }
                });
    }

    public void setGoogleLoginCallback(SetupAccountActivity.GoogleLoginCallback googleLoginCallback) {
        this.googleLoginCallback = googleLoginCallback;
    }

    private void checkForFacebookAccount(AccessToken token, String email) {
        // Asks the backend whether an account already exists for this Facebook user id and token.
        userManager.checkFacebook(token.getUserId(), token.getToken())
                .compose(Observables.ioToMainThread())
                .subscribe(new StubObserver<Boolean>() {

                    @Override
                    public void onError(Throwable e) {
                        showProgress(false);
                        final BXError error = BXNetworkUtil.parseErrorMessage(e);
                        Popup.createDescriptor().message(error.getMessage())
                                .cancelable(true)
                                .buildPopup()
                                .show(getContext());
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        showProgress(false);
                        // A null result counts as false. True sets up with a final flag of false.
                        // False sets up with a final flag of true when an email is known, or opens
                        // FacebookEmailActivity to collect one, for example when the Graph
                        // response had no email.
                        if (aBoolean != null && aBoolean) {
                            presenter.setupFacebookAccount(email,
                                    token.getUserId(), token.getToken(), false);
                        } else {
                            if (email == null || email.isEmpty()) {
                                FacebookEmailActivity.start(getContext(),
                                        token.getUserId(), token.getToken(), false);
                            } else {
                                presenter.setupFacebookAccount(email,
                                        token.getUserId(), token.getToken(), true);
                            }
                        }
                    }
                });
    }

    public void checkForGoogleAccount(String token, String email) {
        // The check here uses only the token; the email is carried into the presenter call
        // unchanged.
        userManager.checkGoogle(token)
                .compose(Observables.ioToMainThread())
                .subscribe(new StubObserver<Boolean>() {

                    @Override
                    public void onError(Throwable e) {
                        showProgress(false);
                        final BXError error = BXNetworkUtil.parseErrorMessage(e);
                        Popup.createDescriptor().message(error.getMessage())
                                .cancelable(true)
                                .buildPopup()
                                .show(getContext());
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        showProgress(false);
                        // The final flag is the negation of the check result, with null treated as
                        // false. Unlike the Facebook path, an empty email still goes straight to
                        // the presenter.
                        if (aBoolean != null && aBoolean) {
                            presenter.setupGoogleAccount(email, token, false);
                        } else {
                            presenter.setupGoogleAccount(email, token, true);
                        }
                    }
                });
    }

    //region Events

    void confirmAction() {
        // Reads both fields at tap time, so the values are whatever is displayed when the button
        // is pressed.
        presenter.setupAccount(email.getText().toString(), password.getText().toString(), isFTUE);
    }

    void resetPassword() {
        // Prefills the reset screen with whatever is typed in the email field, even if empty, and
        // passes on the injected theme.
        ResetPasswordActivity.start(getContext(), email.getText().toString(), themeId);
    }

    void loginFacebook() {
        if (facebookCallbackManager == null) {
            return;
        }
        // The context is unwrapped exactly one level. If getContext() returns the Activity itself,
        // its base context is not an Activity, so the login silently does not start.
        Context context = getContext();
        if (!(context instanceof ContextWrapper)) {
            return;
        }
        context = ((ContextWrapper) context).getBaseContext();
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity)context;
        // The progress bar shown here is hidden by onCancel, onError or the account check that
        // follows a successful login.
        showProgress(true);
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("email"));
    }

    void loginGoogle() {
        if (googleLoginCallback == null) {
            return;
        }
        // Progress is shown before handing control to the host, which is expected to call back
        // into checkForGoogleAccount.
        showProgress(true);
        googleLoginCallback.onGoogleLogin();
    }

    void clearErrorIfEmailValid(CharSequence text) {
        // Every keystroke passes the text to the presenter, which decides whether the error should
        // change.
        presenter.setEmail(text);

    }

    void clearErrorIfPasswordValid(CharSequence text) {
        presenter.setPassword(text);
    }

    //endregion

    //region SetupAccountPresenter.View

    public void showSignIn() {
        // Sign-in mode shows the forgot-password link; sign-up mode hides it.
        confirmAction.setText(R.string.account_signin_confirm_action);
        forgotPassword.setVisibility(VISIBLE);
    }

    public void showSignUp() {
        confirmAction.setText(R.string.account_signup_confirm_action);
        forgotPassword.setVisibility(GONE);
    }

    public void showEmailError(String errorString) {
        emailLayout.setError(errorString);
    }

    public void showPasswordError(String errorString) {
        passwordLayout.setError(errorString);
    }

    public void showProgress(boolean show) {
        // GONE also removes the bar from layout, so it takes no space while hidden.
        progressBar.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void hideKeyboard() {
        Keyboards.closeKeyboard(email);
    }

    public void setupAccountSuccess() {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void showCartsMismatchPopup(Throwable cartsMismatchException) {
        // The argument must be a CartMismatchException, or this cast throws ClassCastException.
        // The popup's choice comes back through cartPopupCallback.
        cartPopup = new CartsMismatchPopup((CartMismatchException) cartsMismatchException);
        cartPopup.show(getContext(), cartPopupCallback);
    }

    //endregion

    public void setSignIn() {
        // Both mode setters only ask the presenter to switch actions; the view updates only
        // through the presenter's own calls back.
        presenter.setSignInAction();
    }

    public void setSignUp() {
        presenter.setSignUpAction();
    }

    /**
     * Implemented by the host and notified once the presenter reports a completed setup.
     */
    public interface Callback {
        void onSuccess();
    }
}
