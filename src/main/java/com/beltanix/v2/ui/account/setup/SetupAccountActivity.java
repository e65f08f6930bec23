/*
 * Hosts the sign-up and sign-in flow as two tabbed ViewPager pages. onCreate builds a child object
 * graph and a view-presenter scope, which getSystemService hands to views that ask for them by
 * service name. It then sets up Facebook and Google sign-in and the pager. Each page is a
 * SetupAccountView built from SetupAccountScreen. The activity keeps a reference to each page,
 * shares one password-visibility flag between them, routes Google sign-in results to the page on
 * screen, and destroys the scope only when finishing.
 */
package com.beltanix.v2.ui.account.setup;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.dagger.BoxedModule;
import com.beltanix.dagger.Injector;
import com.beltanix.gui.adapter.common.ViewPagerAdapter;
import com.beltanix.v2.ViewPresenterScope;
import com.beltanix.v2.ui.Screen;
import com.beltanix.v2.ui.common.BaseActivity;
import com.beltanix.v2.ui.common.Popup;
import com.beltanix.v2.ui.home.HomeActivity;
import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;

import dagger.ObjectGraph;
import dagger.Provides;

import io.embrace.android.embracesdk.Embrace;

import javax.inject.Inject;

public class SetupAccountActivity extends BaseActivity {

	/**
	 * Intent extra key; when it is true, setupUi moves the pager forward and logs a Login page
	 * view instead of Create Account.
	 */
	private static final String START_IN_SIGN_IN = "startInSignIn";
	private static final int GOOGLE_SIGN_IN_CODE = 1975;

	/**
	 * CLEAR_TASK together with NEW_TASK clears the existing task, so this activity becomes the
	 * only one in it. No sign-in extra is set, so the create-account page opens.
	 */
	public static void start(final @NonNull Context context) {
		context.startActivity(new Intent(context, SetupAccountActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/**
	 * Same as start(Context), but also stores the startInSignIn flag, which setupUi reads with a
	 * default of false.
	 */
	public static void start(final @NonNull Context context, final @NonNull Boolean startInSignIn) {
		context.startActivity(new Intent(context, SetupAccountActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra(START_IN_SIGN_IN, startInSignIn));
	}

	TabLayout tabs;
	ViewPager viewPager;

	@Inject CartSharedManager cartSharedManager;

	private ObjectGraph objectGraph;
	private ViewPresenterScope activityScope;

	private CallbackManager facebookCallbackManager;
	private GoogleSignInClient googleSignInClient;
	private SetupAccountView createAccountView;
	private SetupAccountView signInView;

	/**
	 * One flag serves both pages' password fields, so toggling it on one page changes how the
	 * other is drawn the next time updatePasswordDrawable runs for it.
	 */
	private boolean isPasswordVisible = false;

	@Override
	protected void onCreate(final @Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The activity's Module is added onto the application graph before injection so the graph
		// can supply ViewPresenterScope. That binding returns activityScope, which stays null
		// until obtainScope runs just below.
		objectGraph = Injector.obtain(getApplication()).plus(new Module());
		objectGraph.inject(this);

		activityScope = obtainScope();

		setContentView(R.layout.setup_account_activity);
		ButterKnife.bind(this);

		facebookCallbackManager = CallbackManager.Factory.create();

		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestIdToken("YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com")
				.requestEmail()
				.build();

		googleSignInClient = GoogleSignIn.getClient(this, gso);

		setupUi();

		Embrace.getInstance().endAppStartup();
	}

	private void setupUi() {
		// A limit of 2 keeps both pages created, so createAccountView and signInView stay set
		// while the user switches tabs.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(new Adapter(this));

		if (getIntent().getBooleanExtra(START_IN_SIGN_IN, false)) {
			viewPager.setCurrentItem(2);
			BXAnalytics.trackPageView("Login");
		} else {
			BXAnalytics.trackPageView("Create Account");
		}

		tabs.setupWithViewPager(viewPager);
	}

	/**
	 * Looks up a child of the application scope keyed by the local class name plus getUid, and
	 * creates it only if none exists. A child left alive by a non-finishing destroy is found again
	 * when the same key is built.
	 */
	private ViewPresenterScope obtainScope() {
		final ViewPresenterScope appScope = ViewPresenterScope.getScope(getApplication());
		final String uid = getLocalClassName() + "-uid-" + getUid();

		final ViewPresenterScope scope = appScope.findChild(uid);
		return scope == null ? appScope.createChild(uid) : scope;
	}

	@Override
	public Object getSystemService(final @Nullable String name) {
		// Views that resolve the graph or the scope through the context land here. After
		// onDestroy, objectGraph is null and is returned as null.
		if (Injector.matchesService(name)) return objectGraph;
		if (ViewPresenterScope.matchesService(name)) return activityScope;
		return super.getSystemService(name);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if(cartSharedManager.getPendingCartSharedToken() != null){
			cartSharedManager.getPendingCartSharedToken();
			showCartSharedConfirmModal();
		}
	}

	@Override
	protected void onDestroy() {
		if(isFinishing()) {
			activityScope.destroy();
		}

		super.onDestroy();
		objectGraph = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Every result goes to the Facebook manager, whatever its request code; only the Google
		// code is checked here.
		facebookCallbackManager.onActivityResult(requestCode, resultCode, data);

		if (requestCode == GOOGLE_SIGN_IN_CODE) {
			// Page 0 is create-account, and any other index uses the sign-in view. Either
			// reference may still be null if its page has not been created.
			SetupAccountView accountView = viewPager.getCurrentItem() == 0 ? createAccountView : signInView;
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

			try {
				// getResult throws ApiException when sign-in failed, and the catch then only hides
				// the page's progress indicator.
				GoogleSignInAccount account = task.getResult(ApiException.class);
				if (accountView != null) {
					accountView.checkForGoogleAccount(account.getIdToken(), account.getEmail());
				}
			} catch (ApiException e) {
				if (accountView != null) {
					accountView.showProgress(false);
				}
			}
		}
	}

	/**
	 * Pages start this through googleLoginCallback, and the result comes back to onActivityResult
	 * under GOOGLE_SIGN_IN_CODE.
	 */
	public void loginGoogle() {
		startActivityForResult(googleSignInClient.getSignInIntent(), GOOGLE_SIGN_IN_CODE);
	}

	public void showCartSharedConfirmModal(){
		final String message = SetupAccountActivity.this.getString(R.string.cartshared_deeplink_guest_cta);
		final String ok = SetupAccountActivity.this.getString(R.string.ok);
		// Popup with an empty title and the guest deeplink message; its only action, OK, dismisses
		// it.
		final Popup popup = Popup.createDescriptor()
				.title("")
				.message(message)
				.positiveAction(ok)
				.addButtonStyling(true)
				.buildPopup();

		final Popup.Actions actions = popup.createActions()
				.positive(popup::dismiss)
				.build();

		popup.show(this, actions);
	}

	/**
	 * Pager adapter for the two pages. Both pages share one SetupAccountScreen, and therefore one
	 * theme, and one success callback.
	 */
	private class Adapter extends ViewPagerAdapter {
		final SetupAccountScreen screen = new SetupAccountScreen(R.style.Theme_Boxed_SetupAccount);

		final SetupAccountView.Callback callback = new SetupAccountView.Callback() {
			// On success, browsing is restarted first, and then HomeActivity is brought to the
			// front with 0.
			@Override public void onSuccess() {
				HomeActivity.restartBrowsing(SetupAccountActivity.this);
				HomeActivity.bringToFront(context, 0);
			}
		};

		final Context context;

		Adapter(final @NonNull Context context) {
			this.context = context;
		}

		@Override
		protected View getItem(final @NonNull ViewGroup container, final int position) {
			// Each call builds a fresh view and overwrites the stored reference for its position,
			// so onActivityResult reaches the most recently created view of that page.
			final SetupAccountView view = (SetupAccountView) Screen.createView(container, screen);

			if (position == 0) {
				createAccountView = view;
				view.setSignUp();
			} else {
				signInView = view;
				view.setSignIn();
			}

			// Tapping the trailing drawable toggles password visibility
			view.password.setOnTouchListener((v, event) -> {
				// Index 2 is the right compound drawable. For example, with getWidth() = 1000 and
				// an icon 48 px wide, an up event at X ≥ 952 toggles. Returning true consumes
				// the event.
				if (event.getAction() == MotionEvent.ACTION_UP &&
						view.password.getCompoundDrawables()[2] != null &&
						event.getX() >= (view.password.getWidth() - view.password.getCompoundDrawables()[2].getBounds().width())) {
					isPasswordVisible = !isPasswordVisible;
					updatePasswordDrawable(view.password);

					return true;
				}
				return false;
			});

			// Gaining focus redraws the icon for the shared flag. Losing focus masks a non-empty
			// field again with a gray icon. An empty field instead loses its transformation and
			// its icon, so the touch listener finds no drawable and ignores taps until focus
			// returns.
			view.password.setOnFocusChangeListener((v, hasFocus) -> {
				if(hasFocus) {
					updatePasswordDrawable(view.password);
				} else {
					if(view.password.getText().length() > 0) {
						isPasswordVisible = false;
						updatePasswordDrawable(view.password);
					} else {
						isPasswordVisible = false;
						view.password.setTransformationMethod(null);
						view.password.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					}
				}
			});

			// Third-party sign-in is shown on both pages, and each page is wired to the activity's
			// Facebook manager and Google callback.
			view.thirdPartyLayout.setVisibility(View.VISIBLE);
			view.setFacebookCallbackManager(facebookCallbackManager);
			view.setCallback(callback);
			view.setGoogleLoginCallback(googleLoginCallback);

			return view;
		}

		/**
		 * Both states use the same drawable resource, tinted ada_tab_selected when the text is
		 * shown and boxed_gray when masked. A null transformation displays the text unmasked.
		 */
		private void updatePasswordDrawable(EditText password) {
			if (isPasswordVisible) {
				password.setTransformationMethod(null);
				final Drawable drawable = DrawableCompat.wrap(AppCompatResources.getDrawable(SetupAccountActivity.this, R.drawable.button_password_disabled));
				DrawableCompat.setTint(drawable, getResources().getColor(R.color.ada_tab_selected));
				password.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
			} else {
				password.setTransformationMethod(new PasswordTransformationMethod());
				final Drawable drawable = DrawableCompat.wrap(AppCompatResources.getDrawable(SetupAccountActivity.this, R.drawable.button_password_disabled));
				DrawableCompat.setTint(drawable, getResources().getColor(R.color.boxed_gray));
				password.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
			}
			password.setCompoundDrawablePadding(5);
		}



		@Override
		public CharSequence getPageTitle(final int position) {
			if (position == 0) return context.getString(R.string.create_account);
			else return context.getString(R.string.sign_in);
		}

		@Override
		public int getCount() {
			return 2;
		}
	}

	@dagger.Module(
			addsTo = BoxedModule.class,
			injects = {
					SetupAccountActivity.class,
					ViewPresenterScope.class
			}
	)
	class Module {
		// Returns the field as it is when called, so only requests made after obtainScope receive
		// the activity's scope.
		@Provides ViewPresenterScope providePresenterScope() {
			return activityScope;
		}
	}

	/**
	 * Forwards to loginGoogle, which needs googleSignInClient from onCreate, so pages may trigger
	 * it only after onCreate has run.
	 */
	private GoogleLoginCallback googleLoginCallback = this::loginGoogle;

	public interface GoogleLoginCallback {
		void onGoogleLogin();
	}
}
