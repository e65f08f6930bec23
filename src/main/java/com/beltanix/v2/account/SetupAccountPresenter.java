/*
 * Drives an account sign-in or sign-up screen with three routes: email and password, Facebook and
 * Google, each turned into a user Observable by UserManager and observed on the main thread. Each
 * route sends success and failure through the same two handlers, which switch the view's progress
 * state and report the outcome. The activeAction mode, changed by setSignInAction and
 * setSignUpAction, picks login or account creation for the email route, whether the password is
 * validated and which analytics events fire. A cart mismatch on login pauses the flow until the
 * view calls mergeCart or useCurrentCart, and either outcome of that resolution ends as a success.
 */
package com.beltanix.v2.account;

import android.os.Bundle;
import android.util.Patterns;

import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.cart.CartManager;
import com.beltanix.cart.CartMismatchException;
import com.beltanix.cart.CartSyncException;
import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.model.BXError;
import com.beltanix.model.user.BXUser;
import com.beltanix.network.util.BXNetworkUtil;
import com.beltanix.user.UserManager;
import com.beltanix.util.BXStringUtils;
import com.beltanix.util.StringFetcher;
import com.beltanix.v2.ViewPresenter;

import rx.Observable;
import rx.Subscription;

import timber.log.Timber;

import static com.beltanix.analytics.BXAnalytics.UserRegistrationType.USER_REGISTRATION_FACEBOOK;
import static com.beltanix.analytics.BXAnalytics.UserRegistrationType.USER_REGISTRATION_GOOGLE;
import static com.beltanix.analytics.BXAnalytics.UserRegistrationType.USER_REGISTRATION_STANDARD;
import static com.beltanix.v2.account.SetupAccountPresenter.Action.SIGN_IN;
import static com.beltanix.v2.account.SetupAccountPresenter.Action.SIGN_UP;

public class SetupAccountPresenter extends ViewPresenter<SetupAccountPresenter.View> {
    private final CartManager cartManager;
    private final UserManager userManager;
    private final StringFetcher fetcher;
    /**
     * Holds the in-flight subscription; every callback sets it back to null and onDropView cancels
     * it.
     */
    private Subscription request;

    private Action activeAction = SIGN_IN;

    public SetupAccountPresenter(UserManager userManager, CartManager cartManager, StringFetcher fetcher) {
        this.userManager = userManager;
        this.cartManager = cartManager;
        this.fetcher = fetcher;
    }

    @Override
    protected void onTakeView(View view) {
        // The mode is re-applied on every attach so a recreated view shows the form that matches
        // activeAction.
        showActiveAction();
    }

    @Override
    protected void onDropView() {
        // Unsubscribing stops delivery, so a request cancelled here sends no result to the view
        // and records no analytics event.
        if (request != null) {
            request.unsubscribe();
            request = null;
        }
    }

    @Override
    protected void onLoad(Bundle savedState) {
        super.onLoad(savedState);
    }

    @Override
    protected void onSave(View view, Bundle outState) {
        super.onSave(view, outState);
    }

    public void setSignInAction() {
        this.activeAction = SIGN_IN;
        showActiveAction();
    }

    public void setSignUpAction() {
        this.activeAction = SIGN_UP;
        showActiveAction();
    }

    private void showActiveAction() {
        if (!hasView()) {
            return;
        }

        View view = getView();
        if (this.activeAction == SIGN_IN) {
            view.showSignIn();
        } else if (this.activeAction == SIGN_UP) {
            view.showSignUp();
        }

        // Switching mode always hides the progress indicator as well.
        view.showProgress(false);
    }

    /**
     * An invalid address does not raise an error here; errors are only shown by validateForm on
     * submit, and this only clears them once the input becomes valid.
     */
    public void setEmail(CharSequence email) {
        if (isValidEmailAddress(email)) {
            if (hasView()) {
                View view = getView();
                view.showEmailError(null);
            }
        }
    }

    public void setPassword(CharSequence password) {
        if (isValidPassword(password)) {
            if (hasView()) {
                View view = getView();
                view.showPasswordError(null);
            }
        }
    }

    /**
     * isFTUE is passed only to analytics; the login or creation call itself does not receive it.
     */
    public void setupAccount(final String email, String password, final boolean isFTUE) {
        if (!hasView()) {
            return;
        }

        View view = getView();
        // validateForm calls getView without its own check, so it relies on the hasView test
        // above.
        if (!validateForm(email, password)) {
            return;
        }

        view.hideKeyboard();
        view.showProgress(true);

        Observable<BXUser> observable;
        if (this.activeAction == SIGN_IN) {
            observable = this.userManager.login(email, password, this.cartManager);
        } else {
            // The registration flow is started in analytics before the request, and only in
            // sign-up mode.
            BXAnalytics.startRegistrationFlow(email, USER_REGISTRATION_STANDARD);
            observable = this.userManager.createUser(email, password, this.cartManager);
        }

        this.request = observable
            .compose(Observables.<BXUser>ioToMainThread())
            .subscribe(new StubObserver<BXUser>() {
                @Override
                public void onNext(BXUser bxUser) {
                    request = null;
                    handleSetupAccountSuccess(bxUser);

                    // activeAction is read when the result arrives, so the event follows the mode
                    // current at that moment.
                    if (activeAction == SIGN_IN) {
                        BXAnalytics.trackClientLogin(bxUser, isFTUE, USER_REGISTRATION_STANDARD);
                    } else {
                        BXAnalytics.trackClientRegistration(bxUser, isFTUE, USER_REGISTRATION_STANDARD);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    request = null;
                    handleSetupAccountFailure(e);

                    // For example, a message "HTTP 400" with a parsed server message "Bad email"
                    // gives "HTTP 400^Bad email"; with no parsed error only the throwable's
                    // message is sent.
                    BXError error = BXNetworkUtil.parseErrorMessage(e);
                    String dualMessage = e.getMessage();

                    if (error != null) {
                        dualMessage = dualMessage + "^" + error.getMessage();
                    }

                    if (activeAction == SIGN_IN) {
                        BXAnalytics.trackClientLoginError(email, dualMessage, isFTUE, USER_REGISTRATION_STANDARD);
                    } else {
                        BXAnalytics.trackClientRegistrationError(email, dualMessage, isFTUE, USER_REGISTRATION_STANDARD);
                    }
                }
            });
    }

    /**
     * Unlike the email route, no form validation runs here, and analytics always records isFTUE as
     * false.
     */
    public void setupFacebookAccount(String email, String facebookId, String facebookToken, final boolean isRegister) {
        if (!hasView()) {
            return;
        }


        View view = getView();
        view.hideKeyboard();
        view.showProgress(true);

        Observable<BXUser> observable;
        if (isRegister) {
            BXAnalytics.startRegistrationFlow(email, USER_REGISTRATION_FACEBOOK);
            observable = userManager.facebookRegister(email, facebookId, facebookToken, cartManager);
        } else {
            observable = this.userManager.facebookLogin(email, facebookId, facebookToken, this.cartManager);
        }

        this.request = observable
            .compose(Observables.<BXUser>ioToMainThread())
            .subscribe(new StubObserver<BXUser>() {
                @Override
                public void onNext(BXUser bxUser) {
                    request = null;
                    handleSetupAccountSuccess(bxUser);

                    if (isRegister) {
                        BXAnalytics.trackClientRegistration(bxUser, false, USER_REGISTRATION_FACEBOOK);
                    } else {
                        BXAnalytics.trackClientLogin(bxUser, false, USER_REGISTRATION_FACEBOOK);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    request = null;
                    handleSetupAccountFailure(e);
                }
            });
    }

    public void setupGoogleAccount(String email, String token, final boolean isRegister) {
        if (!hasView()) {
            return;
        }

        View view = getView();
        view.hideKeyboard();
        view.showProgress(true);

        Observable<BXUser> observable;
        // Registration does not forward the email argument to analytics or googleRegister; only
        // login passes it on.
        if (isRegister) {
            BXAnalytics.startRegistrationFlow("", USER_REGISTRATION_GOOGLE);
            observable = userManager.googleRegister("", token, cartManager);
        } else {
            observable = this.userManager.googleLogin(email, token, this.cartManager);
        }

        this.request = observable
            .compose(Observables.<BXUser>ioToMainThread())
            .subscribe(new StubObserver<BXUser>() {
                @Override
                public void onNext(BXUser bxUser) {
                    request = null;
                    handleSetupAccountSuccess(bxUser);

                    if (isRegister) {
                        BXAnalytics.trackClientRegistration(bxUser, false, USER_REGISTRATION_GOOGLE);
                    } else {
                        BXAnalytics.trackClientLogin(bxUser, false, USER_REGISTRATION_GOOGLE);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    request = null;
                    handleSetupAccountFailure(e);
                }
            });
    }

    /**
     * The email is checked first and returns at once when invalid, so at most one field error is
     * shown per submit; a passing form clears both errors.
     */
    private boolean validateForm(String email, String password) {
        View view = getView();
        if (!isValidEmailAddress(email)) {
            view.showEmailError(this.fetcher.getString(R.string.account_setup_invalid_email));
            return false;
        }
        view.showEmailError(null);


        // the password is only checked on sign up
        if (this.activeAction == SIGN_UP && !isValidPassword(password)) {
            view.showPasswordError(this.fetcher.getString(R.string.account_setup_invalid_password));
            return false;
        }
        view.showPasswordError(null);

        return true;
    }

    /**
     * The user argument is not read, so callers may pass null, as the cart sync path does.
     */
    private void handleSetupAccountSuccess(BXUser user) {
        if (hasView()) {
            getView().showProgress(false);
            getView().setupAccountSuccess();
        }
    }

    private void handleSetupAccountFailure(Throwable error) {
        // For a mismatch the progress indicator stays on while the popup is shown; the view is
        // expected to pass this exception back to mergeCart or useCurrentCart.
        if (error instanceof CartMismatchException) {
            if (hasView()) {
                getView().showCartsMismatchPopup(error);
            }
        } else if (error instanceof CartSyncException) {
            // a cart sync failure still counts as a successful login
            Timber.d(error, "Failed to sync cart during login.");
            handleSetupAccountSuccess(null);
        } else {
            Timber.d(error, "Login error");

            if (hasView()) {
                View view = getView();
                view.showProgress(false);
                // Any other failure hides progress and shows the parsed server message in the
                // email field's error slot.
                view.showEmailError(BXNetworkUtil.parseErrorMessage(error).getMessage());
            }
        }
    }

    private static boolean isValidEmailAddress(CharSequence email) {
        // The whole input must match Android's email pattern, not just a part of it.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private static boolean isValidPassword(CharSequence password) {
        return BXStringUtils.isValidPassword(password.toString());
    }

    public void mergeCart(CartMismatchException error) {
        resolveCartMismatchError(error, CartMismatchException.ResolutionStrategy.Merge);
    }

    public void useCurrentCart(CartMismatchException error) {
        resolveCartMismatchError(error, CartMismatchException.ResolutionStrategy.UseCurrent);
    }

    /**
     * The Boolean result is not inspected, and a failed resolution is logged and then treated as a
     * success too, so the screen always completes with the current logged-in user.
     */
    private void resolveCartMismatchError(CartMismatchException error,
                                          CartMismatchException.ResolutionStrategy replace) {
        this.request =
            this.cartManager.resolveError(error, replace)
                .compose(Observables.<Boolean>ioToMainThread())
                .subscribe(new StubObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean success) {
                        request = null;
                        handleSetupAccountSuccess(userManager.loggedInUser());
                    }

                    @Override
                    public void onError(Throwable e) {
                        request = null;
                        Timber.e(e, "Failed to resolve CartMismatchException.");
                        handleSetupAccountSuccess(userManager.loggedInUser());
                    }
                });
    }

    public interface View {
        void showProgress(boolean visible);

        void showSignIn();

        void showSignUp();

        /**
         * Passing null clears the error, as setEmail and validateForm do.
         */
        void showEmailError(String error);

        void showPasswordError(String error);

        void hideKeyboard();

        void setupAccountSuccess();

        void showCartsMismatchPopup(Throwable error);
    }

    public enum Action {
        SIGN_IN,
        SIGN_UP
    }
}
