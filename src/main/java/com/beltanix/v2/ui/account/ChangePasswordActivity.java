/*
 * Lets the logged-in user change their password. Submitting, by the button or the keyboard's done
 * or enter action, runs validateForm. If that passes, changePassword sends the request and shows a
 * spinner. On success the fields are cleared and a popup offers to finish the screen. A server
 * error is shown under the current-password field. The popup is kept across activity recreation
 * through onSaveInstanceState and onCreate, and the pending request is cancelled in onDestroy.
 */
package com.beltanix.v2.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.beltanix.R;
import com.beltanix.dagger.Injector;
import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.gui.widget.ButtonProgressLayout;
import com.beltanix.model.BXError;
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

public class ChangePasswordActivity extends BaseActivity {
    @Bind(R.id.current_password_layout) TextInputLayout currentPasswordLayout;
    @Bind(R.id.new_password_layout) TextInputLayout newPasswordLayout;
    @Bind(R.id.password_confirm_layout) TextInputLayout passwordConfirmLayout;
    @Bind(R.id.current_password) EditText currentPassword;
    @Bind(R.id.new_password) EditText newPassword;
    @Bind(R.id.password_confirm) EditText passwordConfirm;
    @Bind(R.id.confirm_action_layout) ButtonProgressLayout confirmLayout;

    @Inject UserManager userManager;
    /**
     * Created lazily by getPopup, which happens after a successful change or when a popup is
     * restored. A non-null value is what gets saved and re-shown after recreation.
     */
    private Popup popup;
    private Popup.Actions popupActions;
    /**
     * The change request in flight. onDestroy unsubscribes it so its callbacks do not touch views
     * after the activity is gone.
     */
    private Subscription request;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ChangePasswordActivity.class));
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.inject(getApplication(), this);
        setContentView(R.layout.change_password_activity);
        ButterKnife.bind(this);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        addAction(RunnableBuiltInAction.home(getSupportActionBar(), this::finish));

        // If a success popup was on screen before recreation, it is rebuilt and shown again with
        // its finish action reattached, because actions are not part of the saved state.
        if (savedInstanceState != null) {
            popup = Popup.fromSavedState(savedInstanceState);
            if (popup != null) {
                popup.show(this, getPopupActions());
            }
        }
    }

    /**
     * Saves the popup only once it exists, so before any successful change nothing extra is
     * written to the bundle.
     */
    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (popup != null) {
            popup.saveState(outState);
        }
    }

    @Override protected void onDestroy() {
        if (request != null) {
            request.unsubscribe();
            request = null;
        }

        super.onDestroy();
    }

    /**
     * Checks run in a fixed order: the new password's rules, then that the confirmation matches,
     * then that the new password differs from the current one. The current password is not checked
     * locally. For example, a matching confirmation with new equal to current still fails, and the
     * error appears on the new-password field.
     */
    private boolean validateForm() {
        if (!validatePassword(newPasswordLayout, newPassword)) {
            return false;
        }


        if (!passwordsMatch()) {
            passwordConfirmLayout.setError(getString(R.string
                    .account_setup_invalid_match));
            return false;
        } else if (changingPasswordsMatch()) {
            passwordConfirmLayout.setError(null);
            newPasswordLayout.setError(getString(R.string
                    .account_setup_change_password_match));
            return false;
        } else {
            passwordConfirmLayout.setError(null);
        }

        return true;
    }

    /**
     * Also clears an earlier error on the layout when the password now passes.
     */
    private boolean validatePassword(TextInputLayout layout, EditText password) {
        if (!isValidPassword(password.getText())) {
            layout.setError(getString(R.string.account_setup_invalid_password));
            return false;
        } else {
            layout.setError(null);
            return true;
        }
    }

    private static boolean isValidPassword(CharSequence s) {
        return BXStringUtils.isValidPassword(s.toString());
    }

    /**
     * Compares the exact text, so case and surrounding spaces both count.
     */
    private boolean passwordsMatch() {
        return newPassword.getText().toString().equals(passwordConfirm.getText().toString()) ?
                true : false;
    }

    private boolean changingPasswordsMatch() {
        return currentPassword.getText().toString().equals(newPassword.getText().toString()) ?
                true : false;
    }

    /**
     * Enter on a hardware keyboard arrives as IME_NULL and the soft keyboard's done key as
     * IME_ACTION_DONE. Both submit the form and are consumed. Any other action id returns false
     * and is handled normally.
     */
    @OnEditorAction(R.id.password_confirm) boolean onConfirmImeAction(int id) {
        if (id == EditorInfo.IME_NULL || id == EditorInfo.IME_ACTION_DONE) {
            validateAndChangePassword();
            return true;
        }
        return false;
    }

    @OnClick(R.id.confirm_action) void validateAndChangePassword() {
        if (!validateForm())
            return;

        changePassword();
    }

    /**
     * Reads both fields before the request starts. The spinner is turned off in both onError and
     * onNext, so the button is never left spinning.
     */
    private void changePassword() {
        confirmLayout.showProgress(true);

        String currentpassStr = currentPassword.getText().toString();
        String newPasswordStr = newPassword.getText().toString();

        Keyboards.closeKeyboard(newPassword);

        request = userManager.changePassword(currentpassStr, newPasswordStr)
                             .compose(Observables.ioToMainThread())
                             .subscribe(new StubObserver<Void>() {
            @Override public void onError(Throwable e) {
                confirmLayout.showProgress(false);
                BXError error = BXNetworkUtil.parseErrorMessage(e);
                // Any failure, including one unrelated to the current password, is shown on the
                // current-password field.
                currentPasswordLayout.setError(error.getMessage());
            }

            @Override public void onNext(Void aVoid) {
                confirmLayout.showProgress(false);
                clearEditTexts();
                // Fields are cleared before the popup appears, so the entered passwords are not
                // left on screen.
                getPopup().show(ChangePasswordActivity.this, getPopupActions());
            }
        });
    }

    /**
     * Builds the success popup once and then reuses it, so the instance that is saved and restored
     * is the same one that was shown.
     */
    private Popup getPopup() {
        if (popup != null) {
            return popup;
        } else {
            return popup = Popup.createDescriptor()
                                .message(getString(R.string.password_changed))
                                .positiveAction(
                                        getString(R.string.goback))
                                .buildPopup();
        }
    }

    private Popup.Actions getPopupActions() {
        if (popupActions != null) {
            return popupActions;
        }

        // The positive button finishes the activity. The actions are cached alongside the popup
        // they belong to.
        return this.popupActions = getPopup().createActions().positive(this::finish).build();
    }

    /**
     * Focus is cleared as well, so no field stays active behind the popup.
     */
    private void clearEditTexts() {
        currentPassword.setText(null);
        newPassword.setText(null);
        passwordConfirm.setText(null);
        currentPassword.clearFocus();
        newPassword.clearFocus();
        passwordConfirm.clearFocus();
    }

}
