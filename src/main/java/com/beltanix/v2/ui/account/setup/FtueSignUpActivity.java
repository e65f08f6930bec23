/*
 * Shows the first-run sign-up screen. onCreate extends the application's Dagger graph with a local
 * module, injects this activity, gets a named presenter scope, binds the layout and embeds a
 * SetupAccountView configured for sign-up with Facebook and Google callbacks. getSystemService
 * hands that graph and scope to anything that asks this activity's context for them, and onDestroy
 * destroys the scope once the activity is finishing. Google sign-in starts in loginGoogle and
 * comes back through onActivityResult, which passes the token and email to the setup view; a
 * completed sign-up clears the ShowFtue preference and restarts browsing in HomeActivity.
 */
package com.beltanix.v2.ui.account.setup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltanix.BXApplication;
import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.dagger.BoxedModule;
import com.beltanix.dagger.Injector;
import com.beltanix.data.prefs.BooleanPreference;
import com.beltanix.manager.ThestralManager;
import com.beltanix.v2.ViewPresenterScope;
import com.beltanix.v2.express.ExpressNotifier;
import com.beltanix.v2.ui.Screen;
import com.beltanix.v2.ui.common.BaseActivity;
import com.beltanix.v2.ui.home.HomeActivity;
import com.beltanix.v2.ui.menu.RunnableBuiltInAction;
import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import dagger.ObjectGraph;
import dagger.Provides;

import javax.inject.Inject;
import javax.inject.Named;

public class FtueSignUpActivity extends BaseActivity {

    @Inject @Named("ShowFtue") BooleanPreference showFtue;
    @Inject ExpressNotifier expressNotifier;
    @Inject ThestralManager thestralManager;

    /**
     * Request code that tags the Google sign-in intent, so onActivityResult can tell its result
     * apart from others such as Facebook's.
     */
    private static final int GOOGLE_SIGN_IN_CODE = 1975;

    @Bind(R.id.sign_up_content) LinearLayout signUpContent;
    @Bind(R.id.sign_in_toggle) TextView signInText;
    @Bind(R.id.ccpa_text_view) TextView ccpaTextView;
    @Bind(R.id.letsGetStarted) TextView letsGetStarted;
    @Bind(R.id.newJoinBoxedFrameLayout) FrameLayout newJoinBoxedFrameLayout;
    @Bind(R.id.joinBoxedTextView) TextView joinBoxedText;
    @Bind(R.id.createAccountTextView) TextView createAccountText;
    @Bind(R.id.getBulkCodeTextView) TextView getBulkCodeText;

    private CallbackManager facebookCallbackManager;
    private GoogleSignInClient googleSignInClient;
    /**
     * A bound method reference, so the setup view can start Google sign-in through this activity's
     * client and request code.
     */
    private final SetupAccountActivity.GoogleLoginCallback googleLoginCallback = this::loginGoogle;
    // Dagger
    private ObjectGraph objectGraph;
    /**
     * Set in onCreate by obtainScope and read by the Module's provider and by getSystemService.
     */
    private ViewPresenterScope activityScope;

    private SetupAccountView setupAccountView;
    /**
     * Starts hidden and is flipped each time the end icon of the password field is tapped.
     */
    private boolean isPasswordVisible = false;

    /**
     * Non-static so that its provider can read the activity's current activityScope; addsTo makes
     * it an extension of the BoxedModule graph.
     */
    @dagger.Module(injects = {FtueSignUpActivity.class, ViewPresenterScope.class}, addsTo = BoxedModule.class)
    class Module {
        @Provides
        ViewPresenterScope providePresenterScope() {
            // The field is read when the provider is called, so this yields null if it is asked
            // before obtainScope has run in onCreate.
            return activityScope;
        }
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, FtueSignUpActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Dagger Setup
        objectGraph = Injector.obtain(getApplication());
        // plus returns a new graph that also holds this activity's Module; the injection on the
        // next line and getSystemService both use this graph.
        objectGraph = objectGraph.plus(new Module());
        objectGraph.inject(this);
        // Runs after inject, so anything injected above would have received null from
        // providePresenterScope; requests made later get the scope.
        activityScope = obtainScope();

        setContentView(R.layout.ftue_sign_up_activity);
        // Must follow setContentView so the required ids exist; a missing id makes the binding
        // fail.
        ButterKnife.bind(this);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The logo drawable depends on whether the application reports a tablet.
        toolbar.setLogo(this.getResources().getDrawable(BXApplication.getInstance().isTablet() ? R.drawable.logo_padding_tablet : R.drawable.logo_padding));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        addAction(RunnableBuiltInAction.home(getSupportActionBar(), this::finish));

        // Bold the bulk code and the discount percentage
        String bulkLifetime2 = getString(R.string.ftue_get_bulk_code2, "LOVEBULK", 15);
        int bulkLifetimeIndex2 = bulkLifetime2.indexOf("LOVEBULK");
        SpannableStringBuilder text2 = new SpannableStringBuilder(bulkLifetime2);
        text2.setSpan(new StyleSpan(Typeface.BOLD), bulkLifetimeIndex2, bulkLifetimeIndex2 + "LOVEBULK".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int percentIndex = bulkLifetime2.indexOf("" + 15 + "%");
        text2.setSpan(new StyleSpan(Typeface.BOLD), percentIndex, percentIndex + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        getBulkCodeText.setText("");

        joinBoxedText.setText(getResources().getString(R.string.setup_account_join_boxed));
        createAccountText.setText(getResources().getString(R.string.ftue_bulk_life_message));


        // One manager per activity, handed to the setup view; onActivityResult forwards every
        // result to it.
        facebookCallbackManager = CallbackManager.Factory.create();
        googleSignInClient = GoogleSignIn.getClient(this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken("YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com")
                        .requestEmail()
                        .build());

        // The setup view is built and fully configured with its callbacks first, and it is only
        // added to signUpContent near the end of onCreate.
        setupAccountView = (SetupAccountView) Screen.createView(signUpContent, new SetupAccountScreen(R.style.Theme_Boxed_SetupAccount));
        letsGetStarted.setVisibility(View.GONE);
        setupAccountView.setSignUp();
        setupAccountView.setFacebookCallbackManager(facebookCallbackManager);
        setupAccountView.setGoogleLoginCallback(googleLoginCallback);
        setupAccountView.isFTUE = true;

        setupAccountView.password.setOnTouchListener((View v, MotionEvent event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Only a finger lift counts, and index 2 of getCompoundDrawables is the right-hand
                // drawable, so this matches taps on the icon: with a 600 px wide field and a 48 px
                // icon, x must be at least 552.
                if (event.getX() >= (setupAccountView.password.getWidth() - setupAccountView.password.getCompoundDrawables()[2].getBounds().width())) {
                    if (isPasswordVisible) {
                        // Hidden state: a PasswordTransformationMethod masks the text and the icon
                        // is tinted gray.
                        isPasswordVisible = false;
                        //hide password
                        setupAccountView.password.setTransformationMethod(new PasswordTransformationMethod());
                        // change icon to hidden state
                        Drawable drawable = DrawableCompat.wrap(AppCompatResources.getDrawable(this, R.drawable.button_password_disabled));
                        DrawableCompat.setTint(drawable, getResources().getColor(R.color.boxed_gray));
                        setupAccountView.password.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    } else {
                        // Visible state: a null transformation shows plain text and the same icon
                        // is tinted with the selected color instead.
                        isPasswordVisible = true;
                        //show password
                        setupAccountView.password.setTransformationMethod(null);
                        // change icon to visible state
                        Drawable drawable = DrawableCompat.wrap(AppCompatResources.getDrawable(this, R.drawable.button_password_disabled));
                        DrawableCompat.setTint(drawable, getResources().getColor(R.color.ada_tab_selected));
                        setupAccountView.password.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    }
                    setupAccountView.password.setCompoundDrawablePadding(5);
                    // Consuming the release keeps a tap on the icon from reaching the field's own
                    // touch handling; other touches return false and behave as usual.
                    return true;
                }
            }
            return false;
        });
        setupAccountView.setCallback(() -> {
            // Runs when the setup view reports completion: the preference is cleared first, then
            // home browsing restarts and this screen closes.
            showFtue.set(false);
            HomeActivity.restartBrowsing(this);
            finish();
        });

        signUpContent.addView(setupAccountView);

        String ccpaMessage = getString(R.string.account_signup_ccpa_message);
        SpannableString spannableString = new SpannableString(ccpaMessage);
        // These fixed character ranges must match the wording of account_signup_ccpa_message;
        // setSpan throws if the text is shorter than 129 characters, and different wording would
        // link the wrong words.
        spannableString.setSpan(new URLSpan("https://www.shop.example/terms-conditions"), 45, 63, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new URLSpan("https://www.shop.example/privacy-policy"), 68, 82, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new URLSpan("https://www.shop.example/ccpa"), 98, 129, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ccpaTextView.setText(spannableString);
        // LinkMovementMethod makes taps on the URL spans open their links.
        ccpaTextView.setMovementMethod(LinkMovementMethod.getInstance());

        // Hide CCPA text from account setup.
        setupAccountView.ccpaTextView.setVisibility(View.GONE);
        // Recorded on every onCreate, including when the activity is recreated.
        BXAnalytics.trackPageView("Create Account");
    }

    private ViewPresenterScope obtainScope() {
        // The scope is a child of the application's root scope, named from the local class name,
        // "-uid-" and getUid().
        final ViewPresenterScope rootScope = ViewPresenterScope.getScope(getApplication());
        final String scopeName = getLocalClassName() + "-uid-" + getUid();
        // An existing child with the same name is reused instead of making a second one, which
        // lets a scope that onDestroy left alive be found again.
        ViewPresenterScope ftueActivityScope = rootScope.findChild(scopeName);
        if (ftueActivityScope == null) {
            ftueActivityScope = rootScope.createChild(scopeName);
        }
        return ftueActivityScope;
    }

    @OnClick(R.id.sign_in_toggle)
    void signIn() {
        // Finishing here means Back from the sign-in screen does not return to this one.
        FtueSignInActivity.start(this);
        this.finish();
    }

    public void loginGoogle() {
        // The result arrives in onActivityResult under GOOGLE_SIGN_IN_CODE.
        startActivityForResult(googleSignInClient.getSignInIntent(), GOOGLE_SIGN_IN_CODE);
    }

    @Override
    public Object getSystemService(@NonNull String name) {
        // Lookups through this context for the injector or the presenter scope get this activity's
        // extended graph and scope; every other name goes to the platform.
        if (Injector.matchesService(name)) {
            return objectGraph;
        }
        if (ViewPresenterScope.matchesService(name)) {
            return activityScope;
        }
        return super.getSystemService(name);
    }

    @Override
    protected void onDestroy() {
        // The scope is destroyed only when the activity is really finishing; on a recreation it
        // stays registered under the root, where obtainScope can find it.
        if (isFinishing()) {
            activityScope.destroy();
        }
        super.onDestroy();
        // Cleared after super.onDestroy, so getSystemService returns null for the graph from then
        // on.
        objectGraph = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Facebook manager, whatever its request code.
        facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GOOGLE_SIGN_IN_CODE) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in fails or is cancelled; then the only
                // action is turning off the setup view's progress indicator.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (setupAccountView != null) setupAccountView.checkForGoogleAccount(account.getIdToken(), account.getEmail());
            } catch (ApiException e) {
                if (setupAccountView != null) setupAccountView.showProgress(false);
            }
        }
    }
}
