/*
 * Lets a user sign in to a Box Tops account, or branch to registration or a forgot-password web
 * page. onCreate injects the managers and bus, binds views and hides the progress bar.
 * loginButtonClick checks both fields locally, then subscribes to boxTopsManager.accountLogin with
 * results delivered on the main thread; a result either re-enables the form with a popup or posts
 * an account-linked event and opens the confirm screen. loginSubscription is shared between that
 * call and onDestroy.
 */
package com.beltanix.v2.ui.boxtops;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.dagger.BoxedModule;
import com.beltanix.dagger.Injector;
import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.events.BoxTopsEvents;
import com.beltanix.manager.BoxTopsManager;
import com.beltanix.model.boxtops.BXBoxTopsUserSummary;
import com.beltanix.user.UserManager;
import com.beltanix.v2.ui.common.BaseActivity;
import com.beltanix.v2.ui.common.Popup;
import com.beltanix.v2.ui.menu.RunnableBuiltInAction;
import com.google.android.material.textfield.TextInputLayout;

import dagger.ObjectGraph;

import de.greenrobot.event.EventBus;

import java.util.regex.Pattern;

import javax.inject.Inject;

import rx.Subscription;

public class BoxTopsLoginActivity extends BaseActivity {

	@Inject BoxTopsManager boxTopsManager;
	@Inject UserManager userManager;
	@Inject EventBus bus;

	private BXBoxTopsUserSummary userSummary = null;

	Toolbar toolbar;
	TextInputLayout emailLayout;
	EditText email;
	TextInputLayout passwordLayout;
	EditText password;
	ProgressBar progressBar;
	Button registerButton;
	Button loginButton;

	private ObjectGraph objectGraph;

	/**
	 * Holds the pending login request so onDestroy can cancel it; replaced on each attempt.
	 */
	private Subscription loginSubscription;

	public static void start( final Context context ) {
		context.startActivity( new Intent( context, BoxTopsLoginActivity.class ) );
	}

	@Override
	public void onCreate( final Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		objectGraph = Injector.obtain( getApplication() ).plus( new Module() );
		objectGraph.inject( this );

		setContentView( R.layout.boxtops_login_activity );
		ButterKnife.bind( this );
		setSupportActionBar( toolbar );
		addAction(RunnableBuiltInAction.home(getSupportActionBar(), this::finish));

		progressBar.setVisibility( View.GONE );
	}

	@Override
	protected void onDestroy() {
		// Releasing the request before teardown keeps its callbacks from touching destroyed views;
		// the helper's result is stored back into the field.
		loginSubscription = Observables.unsubscribe(loginSubscription);
		super.onDestroy();
	}

	void registerButtonClick() {
		BoxTopsRegisterActivity.start( this );
		finish();
	}

	void helpTextClick() {
		final String url = getString( R.string.box_tops_forgot_password );
		final Intent i = new Intent( Intent.ACTION_VIEW );
		i.setData( Uri.parse( url ) );
		startActivity( i );
	}

	void loginButtonClick() {
		final String email = this.email.getText().toString();
		// Login form validation:
		// Validate email
		if( !isValidEmailAddress(email) ) {
			// Validation stops at the first bad field: an invalid email shows its error and
			// returns without checking the password.
			emailLayout.setError(getString(R.string.boxtops_form_invalid_email));
			return;
		}
		this.email.clearFocus();
		emailLayout.setError(null);

		// Validate password
		String password = this.password.getText().toString();
		// The password needs 6 to 20 characters drawn from letters, digits and the listed symbols,
		// with at least one letter and one digit; abc123 passes, abcdef fails for lacking a digit.
		if( !isValidPassword(password) ) {
			passwordLayout.setError(getString(R.string.boxtops_form_invalid_password));
			return;
		}
		this.password.clearFocus();
		passwordLayout.setError(null);

		// Everything passed validation so show spinner
		progressBar.setVisibility(View.VISIBLE);
		// The disabled button keeps a second login from starting meanwhile; each failure path
		// below re-enables it.
		loginButton.setEnabled(false);

		loginSubscription = boxTopsManager.accountLogin(email, password)
		.compose(Observables.ioToMainThread())
		.subscribe(new StubObserver<Boolean>() {
			@Override
			public void onError( Throwable e ) {
				progressBar.setVisibility( View.GONE );
				loginButton.setEnabled( true );
				showLoginErrorModal();
			}

			@Override
			public void onNext( Boolean didLogin ) {
				progressBar.setVisibility( View.GONE );
				// False re-enables the form and shows the fail message, an exception goes to
				// onError and shows the error message, and true leaves the button disabled because
				// the screen is closing.
				if( !didLogin ) {
					loginButton.setEnabled( true );
					showLoginFailModal();
				}
				else {
					goToConfirm();
				}
			}

			@Override
			public void onCompleted() {}
		});
	}

	private void goToConfirm() {
		// The event is posted before the confirm screen starts and this one finishes.
		bus.post(BoxTopsEvents.accountLinked());
		BoxTopsConfirmActivity.start(this);
		finish();
	}

	private void showLoginFailModal() {
		String message = getString(R.string.boxtops_form_login_fail);
		Popup.createDescriptor()
				.message(message)
				.positiveAction(getString(R.string.ok))
				.buildPopup()
				.show(this);
	}

	private void showLoginErrorModal() {
		String message = getString(R.string.boxtops_form_login_error);
		Popup.createDescriptor()
				.message(message)
				.positiveAction(getString(R.string.ok))
				.buildPopup()
				.show(this);
	}

	private boolean isValidEmailAddress(CharSequence email) {
		// matches requires the whole text to be an address rather than merely contain one, so an
		// empty field fails.
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	private boolean isValidPassword(CharSequence password) {
		String regexPattern = "^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d$@$!%*#?&]{6,20}$";
		Pattern pattern = Pattern.compile(regexPattern);
		return pattern.matcher(password).matches();
	}

	@dagger.Module( addsTo = BoxedModule.class, injects = BoxTopsLoginActivity.class )
	class Module {}
}
