/*
 * Runs the password-reset form. onCreate applies the requested theme, builds a child object graph
 * that injects BoxedService, binds the views and prefills the email. Typing re-validates the
 * address and enables or disables the button. Tapping the button validates again, shows progress
 * and subscribes to service.resetPassword. Success clears the field and shows a toast; failure
 * puts an error message on the email layout. The subscription is held in request and unsubscribed
 * in onDestroy, so the handlers stop receiving results once the activity is gone.
 */
package com.beltanix.v2.ui.account.setup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.StyleRes;
import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.beltanix.BXApplication;
import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.dagger.BoxedModule;
import com.beltanix.dagger.Injector;
import com.beltanix.data.rx.Observables;
import com.beltanix.gui.widget.ButtonProgressLayout;
import com.beltanix.model.BXError;
import com.beltanix.model.user.BXUserData;
import com.beltanix.network.retrofit.BoxedService;
import com.beltanix.network.util.BXNetworkUtil;
import com.beltanix.util.Keyboards;
import com.beltanix.v2.ui.common.BaseActivity;
import com.beltanix.v2.ui.menu.RunnableBuiltInAction;
import com.google.android.material.textfield.TextInputLayout;

import dagger.ObjectGraph;

import javax.inject.Inject;

import rx.Observer;
import rx.Subscription;

import timber.log.Timber;

public class ResetPasswordActivity extends BaseActivity {

    private static final String EXTRA_THEME = "extra.theme";
    private static final String EXTRA_EMAIL = "extra.email";

    @Inject BoxedService service;

    @Bind(R.id.email_layout) TextInputLayout emailLayout;
    @Bind(R.id.email) EditText email;
    @Bind(R.id.confirm_action) Button resetPassword;
    @Bind(R.id.confirm_action_layout) ButtonProgressLayout resetLayout;

    private ObjectGraph objectGraph;
    private Subscription request;

    /**
     * The theme is always added to the intent, but the email only when it is non-null. Without an
     * email, onCreate's getString returns null and the field starts empty.
     */
    public static void start(Context context, String email, @StyleRes int theme) {
        Intent intent = new Intent(context, ResetPasswordActivity.class);
        intent.putExtra(EXTRA_THEME, theme);
        if (email != null) {
            intent.putExtra(EXTRA_EMAIL, email);
        }
        context.startActivity(intent);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            setTheme(extras.getInt(EXTRA_THEME));
        }

        // The child graph is stored before setContentView, so getSystemService can already hand it
        // out while the layout is inflated. Injecting through it fills service from the
        // application graph.
        this.objectGraph = Injector.obtain(getApplication()).plus(new Module());
        objectGraph.inject(this);

        setContentView(R.layout.reset_password_activity);
        // Binding must follow setContentView because the binder looks the views up by id; it also
        // attaches the text watcher used below.
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setLogo(getResources().getDrawable(BXApplication.getInstance().isTablet() ? R.drawable.logo_padding_tablet
                : R.drawable.logo_padding));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Handle the "home" button
        addAction(RunnableBuiltInAction.home(getSupportActionBar(), this::finish));

        if (extras != null) {
            // Setting the text fires the email watcher. A valid prefilled address enables the
            // button, and a missing or invalid one disables it.
            email.setText(getIntent().getExtras().getString(EXTRA_EMAIL));
        }

        BXAnalytics.trackPageView("Forgot Password");
    }

    /**
     * Names recognised by Injector return this activity's graph; after onDestroy that value is
     * null. All other names fall through to the platform services.
     */
    @Override public Object getSystemService(String name) {
        if (Injector.matchesService(name)) {
            return objectGraph;
        }
        return super.getSystemService(name);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        objectGraph = null;

        // Unsubscribing stops the observer from calling handleResetSuccess or handleResetFailure
        // on views of an activity that has been destroyed.
        if (request != null) {
            request.unsubscribe();
            request = null;
        }
    }

    @OnClick(R.id.confirm_action) void onResetPassword() {
        resetPassword();
    }

    /**
     * An error is only cleared once the text becomes valid, so an error set by resetPassword stays
     * visible while the address is still invalid.
     */
    @OnTextChanged(R.id.email) void clearErrorIfEmailValid(CharSequence email) {
        boolean validEmail = isValidEmailAddress(email);
        if (validEmail) emailLayout.setError(null);
        if (resetPassword != null) resetPassword.setEnabled(validEmail);
    }

    private void resetPassword() {
        final String email = getEmail();

        // Check the email isn't empty and is valid
        if (!isValidEmailAddress(email)) {
            emailLayout.setError(getString(R.string.account_setup_invalid_email));
            return;
        }

        // Clear keyboard focuses if need be
        this.email.clearFocus();

        // Progress is shown before subscribing, and both handleResetSuccess and handleResetFailure
        // turn it off again.
        resetLayout.showProgress(true);

        // Each tap replaces the request field with the new subscription, which is the one
        // onDestroy unsubscribes.
        request = service.resetPassword(email)
                .compose(Observables.ioToMainThread())
                .subscribe(new Observer<BXUserData>() {
                    @Override public final void onCompleted() {
                        // Intentionally blank
                    }

                    @Override public final void onError(Throwable e) {
                        Timber.d(e, "Reset error: %s", BXNetworkUtil.parseErrorMessage(e));
                        handleResetFailure(e);
                    }

                    @Override public void onNext(BXUserData userData) {
                        handleResetSuccess(userData);
                    }
                });
    }

    private boolean isValidEmailAddress(CharSequence email) {
        // matches() requires the whole text to fit the pattern, not just part of it.
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private void handleResetSuccess(BXUserData userData) {
        Keyboards.closeKeyboard(email);
        // Clearing the text fires the watcher with an empty string, which disables the button
        // until a valid address is typed again.
        email.setText(null);

        resetLayout.showProgress(false);

        Toast.makeText(this, R.string.reset_pwd_success, Toast.LENGTH_LONG).show();
    }

    private void handleResetFailure(Throwable e) {
        BXError error = BXNetworkUtil.parseErrorMessage(e);

        // A bad-request error is shown as "no such email"; any other failure shows the message
        // parsed from the error.
        if (error.isBadRequest()) {
            emailLayout.setError(getString(R.string.account_reset_password_nonexistant_email));
        } else {
            emailLayout.setError(error.getMessage());
        }

        resetLayout.showProgress(false);
    }

    String getEmail() {
        return email.getText().toString();
    }

    /**
     * addsTo BoxedModule lets BoxedService resolve from the application graph. Listing the
     * activity in injects is what allows objectGraph.inject(this).
     */
    @dagger.Module(
            addsTo = BoxedModule.class,
            injects = ResetPasswordActivity.class)
    class Module {}
}
