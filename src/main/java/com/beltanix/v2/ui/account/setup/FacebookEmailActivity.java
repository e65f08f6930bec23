/*
 * Asks for an email address after a Facebook sign-in and registers the account with it, using the
 * Facebook user id and access token passed in the launching Intent. confirmEmail checks the input
 * and starts the registration request. On success it marks the email as confirmed, clears the
 * ShowFtue preference and restarts browsing at home; on failure it shows the error in a popup.
 * onDestroy cancels any pending request and logs out of Facebook unless registration succeeded or
 * the activity is only being recreated for a configuration change.
 */
package com.beltanix.v2.ui.account.setup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.cart.CartManager;
import com.beltanix.dagger.Injector;
import com.beltanix.data.prefs.BooleanPreference;
import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.gui.widget.ButtonProgressLayout;
import com.beltanix.model.BXError;
import com.beltanix.model.user.BXUser;
import com.beltanix.network.util.BXNetworkUtil;
import com.beltanix.user.UserManager;
import com.beltanix.util.Keyboards;
import com.beltanix.v2.ui.common.BaseActivity;
import com.beltanix.v2.ui.common.Popup;
import com.beltanix.v2.ui.home.HomeActivity;
import com.beltanix.v2.ui.menu.RunnableBuiltInAction;
import com.facebook.login.LoginManager;
import com.google.android.material.textfield.TextInputLayout;

import javax.inject.Inject;
import javax.inject.Named;

import rx.Subscription;

public class FacebookEmailActivity extends BaseActivity {

    private static final String EXTRA_USER_ID =
            "extra.user_id";

    private static final String EXTRA_ACCESS_TOKEN =
            "extra.access_token";

    private static final String EXTRA_IS_FTUE =
            "extra.is_ftue";

    @Inject
    @Named("ShowFtue")
    BooleanPreference showFtue;

    @Inject
    UserManager userManager;

    @Inject
    CartManager cartManager;

    TextInputLayout emailLayout;

    TextView title;

    EditText email;

    ButtonProgressLayout confirmLayout;

    private Subscription request;

    private boolean emailConfirmed;

    private String userId;
    private String accessToken;
    private boolean isFTUE;

    private Popup popup;
    private Popup.Actions popupActions;

    /**
     * isFtue is passed on only to the analytics call made after a successful registration.
     */
    public static void start(Context context, String userId, String accessToken, boolean isFtue) {
        context.startActivity(new Intent(context, FacebookEmailActivity.class)
                .putExtra(EXTRA_USER_ID, userId)
                .putExtra(EXTRA_ACCESS_TOKEN, accessToken)
                .putExtra(EXTRA_IS_FTUE, isFtue));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to happen before anything reads userManager, cartManager or showFtue.
        Injector.inject(getApplication(), this);

        setContentView(R.layout.facebook_email_activity);
        // Binding needs the content view to be set first, because it looks up the views by id.
        ButterKnife.bind(this);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // The home button just finishes the activity, and while emailConfirmed is false this leads
        // to a Facebook logout in onDestroy.
        addAction(RunnableBuiltInAction.home(getSupportActionBar(), this::finish));

        // Reset on every create, so leaving the screen without a successful registration logs out
        // of Facebook.
        emailConfirmed = false;

        if (savedInstanceState != null) {
            popup = Popup.fromSavedState(savedInstanceState);
            // fromSavedState may return null when nothing was saved. A restored popup is shown
            // again with actions whose positive button finishes the activity.
            if (popup != null) {
                popup.show(this, getPopupActions());
            }
        }

        if (getIntent() != null) {
            userId = getIntent().getStringExtra(EXTRA_USER_ID);
            accessToken = getIntent().getStringExtra(EXTRA_ACCESS_TOKEN);
            // Missing extras leave userId and accessToken null and isFTUE false.
            isFTUE = getIntent().getBooleanExtra(EXTRA_IS_FTUE, false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (popup != null) {
            popup.saveState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        if (request != null) {
            request.unsubscribe();
            request = null;
        }

        // isChangingConfigurations is true when the activity is torn down only to be recreated,
        // for example on rotation, so the Facebook session is kept for the new instance.
        if (!emailConfirmed && !isChangingConfigurations()) {
            LoginManager.getInstance().logOut();
        }

        super.onDestroy();
    }

    void confirmEmail() {
        String email = this.email.getText().toString();

        if (!isValidEmailAddress(email)) {
            emailLayout.setError(getString(R.string.account_setup_invalid_email));
            return;
        }
        emailLayout.setError(null);

        confirmLayout.showProgress(true);
        Keyboards.closeKeyboard(this.email);

        // The subscription is kept so onDestroy can cancel it, and each callback clears it when
        // the request ends. Results are delivered on the main thread, which the view updates in
        // the callbacks need.
        request = userManager.facebookRegister(email, userId, accessToken, cartManager)
                .compose(Observables.<BXUser>ioToMainThread())
                .subscribe(new StubObserver<BXUser>() {
                    @Override
                    public void onNext(BXUser user) {
                        request = null;

                        // Setting emailConfirmed stops onDestroy from logging out of Facebook when
                        // this screen closes after a successful registration.
                        emailConfirmed = true;
                        showFtue.set(false);

                        // Remove progress
                        confirmLayout.showProgress(false);

                        // Clear edit texts
                        clearEditTexts();

                        HomeActivity.restartBrowsing(FacebookEmailActivity.this);

                        BXAnalytics.trackClientRegistration(
                                user,
                                isFTUE,
                                BXAnalytics.UserRegistrationType.USER_REGISTRATION_FACEBOOK);
                    }

                    @Override
                    public void onError(Throwable e) {
                        request = null;

                        confirmLayout.showProgress(false);

                        // A failure leaves emailConfirmed false, so the user can edit the address
                        // and try again; the cancelable popup shows the parsed error message.
                        BXError error = BXNetworkUtil.parseErrorMessage(e);
                        Popup.createDescriptor()
                            .message(error.getMessage())
                            .cancelable(true)
                            .buildPopup()
                            .show(FacebookEmailActivity.this);
                    }
                });
    }

    private static boolean isValidEmailAddress(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The popup is built once and cached, and its message includes the email that is typed at that
     * moment.
     */
    private Popup getPopup() {
        if (popup != null) {
            return popup;
        }
        popup = Popup.createDescriptor()
                .message("Welcome " + email.getText().toString() + "!")
                .positiveAction(getString(R.string.save_continue))
                .buildPopup();
        return popup;
    }

    private Popup.Actions getPopupActions() {
        if (popupActions != null) {
            return popupActions;
        }
        // The cached actions have only a positive button, which finishes the activity.
        popupActions = getPopup().createActions()
                .positive(this::finish)
                .build();
        return popupActions;
    }

    private void clearEditTexts() {
        email.setText(null);
        email.clearFocus();
    }
}
