/*
 * Lets a user who signed in through Facebook or Google set a password and then unlink that
 * provider. The form is validated locally, then a change-password request runs, and only its
 * success triggers the matching unlink request. Every request handle goes into one field, so
 * onDestroy can cancel whichever step is current. A successful unlink clears the fields and shows
 * a popup whose positive action closes the screen, and that popup survives recreation through the
 * saved-state bundle.
 */
package com.beltanix.v2.ui.account.setup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.dagger.Injector;
import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.gui.widget.ButtonProgressLayout;
import com.beltanix.model.BXError;
import com.beltanix.model.user.BXUser;
import com.beltanix.network.util.BXNetworkUtil;
import com.beltanix.user.UserManager;
import com.beltanix.util.BXStringUtils;
import com.beltanix.util.Keyboards;
import com.beltanix.v2.ui.common.BaseActivity;
import com.beltanix.v2.ui.common.Popup;
import com.beltanix.v2.ui.menu.RunnableBuiltInAction;
import com.google.android.material.textfield.TextInputLayout;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UnlinkThirdPartyActivity extends BaseActivity {

  /**
   * Holds only the latest subscription, because each step of the chain overwrites it.
   */
  private Subscription request;
  private static final String EXTRA_UNLINK_FACEBOOK = "extra.unlink.facebook";
  private static final String EXTRA_UNLINK_GOOGLE = "extra.unlink.google";
  @Inject
  UserManager userManager;
  TextInputLayout newPasswordLayout;
  TextInputLayout passwordConfirmLayout;
  EditText newPassword;
  EditText passwordConfirm;
  ButtonProgressLayout confirmLayout;
  private boolean isFacebook, isGoogle;
  private Popup popup;
  private Popup.Actions popupActions;

  /**
   * Both flags travel as extras. When both are true, the flow unlinks Facebook only; when both are
   * false, it sets the password and unlinks nothing.
   */
  public static void start(Context context, boolean isFacebook, boolean isGoogle) {
    context.startActivity(new Intent(context, UnlinkThirdPartyActivity.class)
      .putExtra(EXTRA_UNLINK_FACEBOOK, isFacebook)
      .putExtra(EXTRA_UNLINK_GOOGLE, isGoogle));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Injector.inject(getApplication(), this);
    setContentView(R.layout.unlink_third_party_activity);
    ButterKnife.bind(this);

    final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    addAction(RunnableBuiltInAction.home(getSupportActionBar(), this::finish));
    isFacebook = getIntent().getBooleanExtra(EXTRA_UNLINK_FACEBOOK, false);
    isGoogle = getIntent().getBooleanExtra(EXTRA_UNLINK_GOOGLE, false);

    // The title uses the Google string whenever the Facebook flag is false, including when both
    // flags are false.
    getSupportActionBar().setTitle(getString(isFacebook ? R.string.account_unlink_facebook : R.string.account_unlink_google));
    // A popup saved in onSaveInstanceState is rebuilt and shown again with freshly built actions,
    // so its button finishes this instance. fromSavedState may yield null, which leaves popup
    // unset.
    if (savedInstanceState != null) {
      popup = Popup.fromSavedState(savedInstanceState);
      if (popup != null) popup.show(this, getPopupActions());
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Only the success popup is stored in popup, so the error popups are not saved and are lost on
    // recreation.
    if (popup != null) popup.saveState(outState);
  }

  @Override
  protected void onDestroy() {
    // Drops the pending request so its callbacks never touch views after destroy.
    if (request != null) {
      request.unsubscribe();
      request = null;
    }
    super.onDestroy();
  }

  private boolean validateForm() {
    // The password rule is checked first, so a mismatch message appears only once the new password
    // itself passes. Until then, the confirmation layout keeps any earlier error.
    if (!validatePassword(newPasswordLayout, newPassword)) return false;
    if (!passwordsMatch()) {
      passwordConfirmLayout.setError(getString(R.string.account_setup_invalid_match));
      return false;
    } else {
      passwordConfirmLayout.setError(null);
      return true;
    }
  }

  private boolean validatePassword(TextInputLayout layout, EditText editText) {
    if (!isValidPassword(editText.getText())) {
      layout.setError(getString(R.string.account_setup_invalid_password));
      return false;
    } else {
      layout.setError(null);
      return true;
    }
  }

  private static boolean isValidPassword(CharSequence password) {
    return BXStringUtils.isValidPassword(password.toString());
  }

  private boolean passwordsMatch() {
    // The comparison is exact and case-sensitive with no trimming, so "abc1" against "abc1 " does
    // not match.
    return newPassword.getText().toString().equals(passwordConfirm.getText().toString());
  }

  boolean onConfirmImeAction(int actionId) {
    // Enter on a hardware keyboard arrives as IME_ACTION_UNSPECIFIED, so it submits just like the
    // Done key. Any other action, such as IME_ACTION_NEXT, returns false and gets the default
    // handling.
    if (actionId != EditorInfo.IME_ACTION_UNSPECIFIED && actionId != EditorInfo.IME_ACTION_DONE) {
      return false;
    } else {
      validateAndSetPassword();
      return true;
    }
  }

  void validateAndSetPassword() {
    if (!validateForm()) return;
    setPassword();
  }

  private void setPassword() {
    // Progress stays on until the password request or the unlink finishes.
    confirmLayout.showProgress(true);
    String password = newPassword.getText().toString();
    Keyboards.closeKeyboard(newPassword);
    // Success of the password change drives the next step. Failure puts the parsed server message
    // under the new-password field and stops the chain.
    request = userManager.changePassword("", password)
      .compose(Observables.ioToMainThread())
      .subscribe(new StubObserver<Void>() {
        @Override
        public void onError(Throwable e) {
          confirmLayout.showProgress(false);
          final BXError error = BXNetworkUtil.parseErrorMessage(e);
          newPasswordLayout.setError(error.getMessage());
        }

        @Override
        public void onNext(Void aVoid) {
          // Facebook wins if both flags are set. With neither flag set, progress is switched off
          // and the screen stays open with no confirmation.
          if(isFacebook)
            unlinkFacebook();
          else if(isGoogle)
            unlinkGoogle();
          else
            confirmLayout.showProgress(false);
        }
      });
  }

  private void unlinkFacebook() {
    request = userManager.unlinkFacebook()
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new StubObserver<BXUser>() {
        @Override
        public void onError(Throwable e) {
          confirmLayout.showProgress(false);
          BXError error = BXNetworkUtil.parseErrorMessage(e);

          // Failure resets the progress state first, then shows a cancelable popup built on the
          // spot; the entered passwords are kept.
          Popup.createDescriptor().message(error.getMessage())
            .cancelable(true)
            .buildPopup()
            .show(UnlinkThirdPartyActivity.this);
        }

        @Override
        public void onNext(BXUser user) {
          confirmLayout.showProgress(false);
          clearEditTexts();
          // The popup is built once by getPopup and reused, and its positive action finishes the
          // activity.
          getPopup().show(UnlinkThirdPartyActivity.this, getPopupActions());
        }
      });
  }

  private void unlinkGoogle() {
    request = userManager.unlinkGoogle()
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new StubObserver<BXUser>() {
        @Override
        public void onError(Throwable e) {
          confirmLayout.showProgress(false);
          BXError error = BXNetworkUtil.parseErrorMessage(e);

          Popup.createDescriptor().message(error.getMessage())
            .cancelable(true)
            .buildPopup()
            .show(UnlinkThirdPartyActivity.this);
        }

        @Override
        public void onNext(BXUser user) {
          confirmLayout.showProgress(false);
          clearEditTexts();
          getPopup().show(UnlinkThirdPartyActivity.this, getPopupActions());
        }
      });
  }

  private Popup getPopup() {
      // Lazily builds and caches the success popup. The message is fixed from isFacebook at build
      // time, so a restored popup keeps the message it was saved with.
      return this.popup != null ? popup : (this.popup = Popup.createDescriptor()
              .message(getString(isFacebook ? R.string.facebook_unlinked : R.string.google_unlinked))
              .positiveAction(getString(R.string.goback))
              .buildPopup());
  }

  private Popup.Actions getPopupActions() {
      // Actions are built once from getPopup() and cached, so both the restored popup and the
      // freshly shown one get the same finish() callback.
      return this.popupActions != null ? popupActions : (this.popupActions = getPopup().createActions()
              .positive(() -> finish())
              .build());
  }

  private void clearEditTexts() {
    // Fields are cleared and unfocused after a successful unlink, so the password is no longer on
    // screen behind the popup.
    newPassword.setText(null);
    passwordConfirm.setText(null);
    newPassword.clearFocus();
    passwordConfirm.clearFocus();
  }
}
