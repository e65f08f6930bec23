/*
 * Shows the first-run sign-in screen. onCreate injects the activity from a graph extended with its
 * own Module, then finds or creates a presenter scope keyed by class name and uid. It embeds a
 * SetupAccountView switched to sign-in mode. Google sign-in leaves through loginGoogle and comes
 * back through onActivityResult, which also forwards every result to the Facebook callback
 * manager. getSystemService hands the graph and scope to views built with this context. Completing
 * the flow clears ShowFtue and restarts browsing, and the sign-up link moves to
 * FtueSignUpActivity.
 */
package com.beltanix.v2.ui.account.setup;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.dagger.BoxedModule;
import com.beltanix.dagger.Injector;
import com.beltanix.data.prefs.BooleanPreference;
import com.beltanix.v2.ViewPresenterScope;
import com.beltanix.v2.express.ExpressNotifier;
import com.beltanix.v2.ui.Screen;
import com.beltanix.v2.ui.common.BaseActivity;
import com.beltanix.v2.ui.home.HomeActivity;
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

public class FtueSignInActivity extends BaseActivity {

    /**
     * Request code that ties the Google sign-in result back to this activity in onActivityResult.
     */
    private static final int GOOGLE_SIGN_IN_CODE = 1975;
    private ObjectGraph objectGraph;
    private ViewPresenterScope activityScope;

    LinearLayout signInContent;
    @Inject @Named("ShowFtue") BooleanPreference showFtue;
    @Inject ExpressNotifier expressNotifier;
    TextView ccpaTextView;
    TextView signUpText;

    private GoogleSignInClient googleSignInClient;
    private CallbackManager facebookCallbackManager;
    private SetupAccountView setupAccountView;
    /**
     * Flipped by taps on the password field's end icon; the password starts hidden.
     */
    private boolean isPasswordVisible = false;

    /**
     * A bound method reference, so the view's Google button runs loginGoogle on this activity.
     */
    private final SetupAccountActivity.GoogleLoginCallback googleLoginCallback = this::loginGoogle;

    public static void start(Context context) {
        final Intent intent = new Intent(context, FtueSignInActivity.class);
        context.startActivity(intent);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        objectGraph = Injector.obtain(getApplication()).plus(new Module());
        objectGraph.inject(this);
        activityScope = obtainScope();
        // The graph and scope are set before the layout is inflated because getSystemService
        // returns them to the views being created.
        setContentView(R.layout.ftue_sign_in_activity);

        // Binding must follow setContentView, since the view binder looks up signInContent,
        // ccpaTextView and sign_up_toggle in the inflated layout.
        ButterKnife.bind(this);

        facebookCallbackManager = CallbackManager.Factory.create();
        googleSignInClient = GoogleSignIn.getClient(this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build());

        setupAccountView = (SetupAccountView) Screen.createView(signInContent, new SetupAccountScreen(R.style.Theme_Boxed_SetupAccount));
        setupAccountView.setSignIn();
        setupAccountView.isFTUE = true;
        // Runs when the embedded view finishes an account action: it sets ShowFtue to false,
        // restarts browsing and closes this activity.
        setupAccountView.setCallback(() -> {
            showFtue.set(false);
            HomeActivity.restartBrowsing(this);
            finish();
        });

        setupAccountView.setFacebookCallbackManager(facebookCallbackManager);
        setupAccountView.setGoogleLoginCallback(googleLoginCallback);

        signInContent.addView(setupAccountView);

        String ccpaString = getString(R.string.account_signup_ccpa_message);
        SpannableString sps = new SpannableString(ccpaString);
        // Span offsets are character indices into the string resource: 45 to 63 covers 18
        // characters, 68 to 82 covers 14, and 98 to 129 covers 31. The text must be at least 129
        // characters long or setSpan throws.
        sps.setSpan(new URLSpan("https://www.store.example/terms-conditions"),  45, 63, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sps.setSpan(new URLSpan("https://www.store.example/privacy-policy"), 68, 82, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sps.setSpan(new URLSpan("https://www.store.example/ccpa"), 98, 129, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ccpaTextView.setText(sps);
        ccpaTextView.setLinkTextColor(ContextCompat.getColor(this, R.color.ada_status_bar));
        // Without LinkMovementMethod the URLSpans are drawn but do not respond to taps.
        ccpaTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // The embedded view's own notice is hidden, so only this activity's linked copy is shown.
        setupAccountView.ccpaTextView.setVisibility(View.GONE);

        setupAccountView.password.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Index 2 of getCompoundDrawables is the right-hand drawable, and a touch counts
                // as hitting it when x lies within that drawable's width of the right edge. For
                // example, a field 600 wide with a 48-wide icon accepts x of 552 and above. A
                // right drawable must be set, or the entry is null.
                if (event.getX() >= (setupAccountView.password.getWidth() - setupAccountView.password.getCompoundDrawables()[2].getBounds().width())) {
                    if(isPasswordVisible){
                        isPasswordVisible = false;
                        // Going back to hidden masks the text and tints the icon gray.
                        setupAccountView.password.setTransformationMethod(new PasswordTransformationMethod());

                        Drawable drawable = DrawableCompat.wrap(AppCompatResources.getDrawable(this, R.drawable.button_password_disabled));
                        DrawableCompat.setTint(drawable, getResources().getColor(R.color.boxed_gray));
                        setupAccountView.password.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    }else{
                        isPasswordVisible = true;
                        // A null transformation shows plain text, and the same icon is tinted with
                        // the selected colour.
                        setupAccountView.password.setTransformationMethod(null);

                        Drawable drawable = DrawableCompat.wrap(AppCompatResources.getDrawable(this, R.drawable.button_password_disabled));
                        DrawableCompat.setTint(drawable, getResources().getColor(R.color.ada_tab_selected));
                        setupAccountView.password.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    }

                    setupAccountView.password.setCompoundDrawablePadding(5);
                    // Consuming the up event keeps the field from treating the icon tap as a
                    // normal tap; touches elsewhere return false and edit as usual.
                    return true;
                }
            }
            return false;
        });

        BXAnalytics.trackPageView("Login");

    }

    private ViewPresenterScope obtainScope() {
        final ViewPresenterScope parentScope = ViewPresenterScope.getScope(getApplication());
        // The name joins the class name with the uid, so a recreated activity finds the same child
        // scope; onDestroy destroys the scope only when finishing.
        final String scopeName = getLocalClassName() + "-uid-" + getUid();
        final ViewPresenterScope existingScope = parentScope.findChild(scopeName);
        if (existingScope == null) {
            return parentScope.createChild(scopeName);
        } else {
            return existingScope;
        }
    }

    void signUp() {
        FtueSignUpActivity.start(this);
        // Finishing takes sign-in off the back stack, so pressing back from sign-up does not
        // return here.
        finish();
    }

    public void loginGoogle() {
        final Intent signInIntent = googleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, GOOGLE_SIGN_IN_CODE);
    }

    @Override public Object getSystemService(String name) {
        // Views built with this context look up the graph and scope by these service names; any
        // other name falls through to the platform.
        if (Injector.matchesService(name)) {
            return objectGraph;
        }
        if (ViewPresenterScope.matchesService(name)) {
            return activityScope;
        }
        return super.getSystemService(name);
    }

    @Override protected void onDestroy() {
        // Only a real finish destroys the scope; on a configuration change the scope survives and
        // obtainScope finds it again.
        if (isFinishing()) {
            activityScope.destroy();
        }
        super.onDestroy();
        // Cleared after super, so from then on getSystemService returns null for the graph.
        objectGraph = null;
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to Facebook's manager first, and only the Google request code is
        // handled below.
        facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GOOGLE_SIGN_IN_CODE) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in failed or was cancelled, and the
                // catch then only turns progress off.
                final GoogleSignInAccount account = task.getResult(ApiException.class);
                if (setupAccountView != null) {
                    setupAccountView.checkForGoogleAccount(account.getIdToken(), account.getEmail());
                }
            } catch (ApiException ignored) {
                if (setupAccountView != null) {
                    setupAccountView.showProgress(false);
                }
            }
        }
    }

    /**
     * A non-static inner class, so providePresenterScope can read the enclosing activity's
     * activityScope; each graph built in onCreate is tied to that one activity.
     */
    @dagger.Module(
            addsTo = BoxedModule.class,
            injects = {
                    FtueSignInActivity.class,
                    ViewPresenterScope.class,
            })
    class Module {

        @Provides ViewPresenterScope providePresenterScope() {
            return activityScope;
        }
    }
}
