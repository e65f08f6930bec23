/*
 * Edits the logged-in user's first name, last name and phone number, with a mode that hides the
 * name fields. onCreate injects services, binds views, attaches a formatter to the phone field and
 * then prefills the form from the current user. On save, savePressed validates the phone, sends a
 * name change only if the name differs, and chains to setPhone, which sends the phone change only
 * if the number differs and then finishes. Both requests share saveSubscription, which onDestroy
 * cancels.
 */
package com.beltanix.v2.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltanix.R;
import com.beltanix.dagger.Injector;
import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.gui.widget.listeners.BXTextWatcher;
import com.beltanix.model.user.BXUser;
import com.beltanix.network.retrofit.BoxedService;
import com.beltanix.user.UserManager;
import com.beltanix.util.Keyboards;
import com.beltanix.v2.ui.common.BaseActivity;
import com.beltanix.v2.ui.common.Popup;
import com.beltanix.v2.ui.menu.RunnableBuiltInAction;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import static com.beltanix.util.BXStringUtils.isNullOrEmpty;

public class AccountSettingsActivity extends BaseActivity {
    /**
     * Intent extra read in onCreate with a default of false, so callers that omit it get the full
     * form with name fields.
     */
    private static final String EXTRA_HIDE_NAME = "extra.hide.name";

    @Inject UserManager userManager;
    @Inject BoxedService boxedService;

    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.title) TextView title;
    @Bind(R.id.name_layout) LinearLayout nameLayout;
    @Bind(R.id.first_name) EditText firstName;
    @Bind(R.id.last_name) EditText lastName;
    @Bind(R.id.phone) EditText phone;
    @Bind(R.id.save_progress) ProgressBar saveProgress;

    /**
     * When true, updateUI hides the name row and switches the title text to phone-only wording.
     */
    private boolean hideName;
    /**
     * Holds whichever save request is in flight. The name step and then the phone step each
     * overwrite it.
     */
    private Subscription saveSubscription;

    public static void start(Context context, boolean hideName) {
        context.startActivity(new Intent(context, AccountSettingsActivity.class).putExtra(EXTRA_HIDE_NAME, hideName));
    }

    /**
     * The order matters: injection supplies userManager, bind fills the view fields, and hideName
     * plus the phone watcher must both be in place before updateUI uses them.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.inject(getApplication(), this);
        setContentView(R.layout.account_settings_activity);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        addAction(RunnableBuiltInAction.home(getSupportActionBar(), this::finish));

        // Set Default View
        saveProgress.setVisibility(View.GONE);

        // Read before updateUI, which branches on it.
        hideName = getIntent().getBooleanExtra(EXTRA_HIDE_NAME, false);

        // Reformats the phone number after every edit. The watcher is added before updateUI, so a
        // stored number placed into the field is also formatted.
        phone.addTextChangedListener(new BXTextWatcher() {
            @Override public void afterTextChanged(Editable editable) {
                // The watcher detaches itself while it rewrites the text. Without this, the
                // setText call below would call afterTextChanged again and loop.
                phone.removeTextChangedListener(this);

                // An empty field is left as it is, and the watcher re-attaches before returning so
                // later typing is still formatted.
                if (editable.toString().length() == 0) {
                    // restart in case of empty
                    phone.addTextChangedListener(this);
                    return;
                }

                // Remove extra characters
                String text = editable.toString().replaceAll("[\\s-\\(\\)]", "");
                // Input is capped at 10 digits. With the formatting below, "555" stays "555"
                // because the first pattern needs at least 4 digits, "5551" becomes "(555) 1", and
                // "5551234567" becomes "(555) 123-4567".
                if (text.length() > 10)
                    text = text.substring(0, 10);

                // Add formatted characters
                if (text.length() < 7)
                    text = text.replaceAll("(\\d{3})(\\d+)", "($1) $2");
                else
                    text = text.replaceAll("(\\d{3})(\\d{3})(\\d+)", "($1) $2-$3");

                // update with the formatted number
                phone.setText(text);
                // Moves the cursor to the end of the rewritten text so typing continues after the
                // last character.
                phone.setSelection(text.length());

                // restart
                phone.addTextChangedListener(this);

                // dismiss keyboard once the number is complete
                if (phone.getText().length() >= 14) {
                    // A full "(555) 123-4567" is exactly 14 characters, so the keyboard closes
                    // once all 10 digits are in.
                    Keyboards.closeKeyboard(phone);
                }
            }
        });


        updateUI();
    }


    /**
     * Copies the logged-in user's non-empty first name, last name and phone into the fields. With
     * no user logged in, the fields keep their layout defaults.
     */
    private void updateUI() {
        BXUser user = userManager.loggedInUser();
        if (user != null) {
            if (!isNullOrEmpty(user.getFirstName())) {
                firstName.setText(user.getFirstName());
            }

            if (!isNullOrEmpty(user.getLastName())) {
                lastName.setText(user.getLastName());
            }

            if (!isNullOrEmpty(user.getTelephoneNumber())) {
                phone.setText(user.getTelephoneNumber());
            }
        }

        // The title and toolbar strings are set here directly, so they are not translated.
        if (hideName) {
            getSupportActionBar().setTitle("Edit Phone Number");
            title.setText("Enter your phone number");
            nameLayout.setVisibility(View.GONE);
        } else {
            title.setText("Edit your account settings");
            nameLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A phone value counts as unchanged when both it and the stored number are null or empty, or
     * when the two strings are equal. Only a changed number has to pass isPhoneNumberValid.
     */
    @OnClick(R.id.save_button) void savePressed() {
        BXUser user = userManager.loggedInUser();

        String phoneStr = phone.getText().toString().trim();
        boolean phoneChanged = !(
                (isNullOrEmpty(phoneStr) && isNullOrEmpty(user.getTelephoneNumber())) ||
                        phoneStr.equals(user.getTelephoneNumber())
        );

        // Because only changed numbers are checked, a stored number that fails the pattern can
        // still be saved unchanged along with a name edit.
        if (!phoneChanged || isPhoneNumberValid(phoneStr)) {
            saveProgress.setVisibility(View.VISIBLE);
            String firstNameStr = firstName.getText().toString().trim();
            String lastNameStr = lastName.getText().toString().trim();

            // The name counts as changed if either the first name or the last name differs, using
            // the same empty-equals-empty rule as the phone.
            boolean nameChanged = !(
                    ((isNullOrEmpty(firstNameStr) &&
                            isNullOrEmpty(user.getFirstName()))
                            || firstNameStr.equals(user.getFirstName())) &&
                            ((isNullOrEmpty(lastNameStr) &&
                                    isNullOrEmpty(user.getLastName())) || lastNameStr.equals(user.getLastName()))
            );

            // The phone step runs only from onNext of the name request, so a failed name change
            // stops the save before the phone is touched.
            if (nameChanged) {
                // Captures the activity because inside the anonymous observer, this refers to the
                // observer.
                BaseActivity self = this;
                saveSubscription = userManager.changeName(firstNameStr, lastNameStr).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new StubObserver<Void>() {
                    @Override public void onError(Throwable throwable) {
                        saveProgress.setVisibility(View.GONE);
                        Popup.createDescriptor().message("An error has occurred!  Error = " + throwable.getMessage()).cancelable(true).showProgress(false).buildPopup().show(self);
                    }

                    @Override public void onNext(Void aVoid) {
                        setPhone();
                    }
                });
            } else {
                setPhone();
            }
        } else {
            // Shown when the number changed but does not match the expected format. The progress
            // bar was never made visible on this path.
            Popup.createDescriptor().message("Please enter a valid phone number").cancelable(true).showProgress(false).buildPopup().show(this);
        }
    }

    /**
     * Reads the phone field and the logged-in user again and repeats the unchanged check from
     * savePressed. It is reached both directly and after a successful name change.
     */
    private void setPhone() {
        BXUser user = userManager.loggedInUser();
        final String phoneStr = phone.getText().toString().trim();
        if ((isNullOrEmpty(phoneStr) && isNullOrEmpty(user.getTelephoneNumber())) ||
                phoneStr.equals(user.getTelephoneNumber())) {
            //Phone number unchanged, stop the progress view & just finish the activity
            finishedSaving();
        } else {
            //Update
            BaseActivity self = this;
            saveSubscription = userManager.changePhoneNumber(phoneStr, false).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new StubObserver<BXUser>() {
                @Override public void onError(Throwable throwable) {
                    saveProgress.setVisibility(View.GONE);
                    Popup.createDescriptor().message("An error has occurred!  Error = " + throwable.getMessage()).cancelable(true).showProgress(false).buildPopup().show(self);
                }

                @Override public void onNext(BXUser bxUser) {
                    finishedSaving();
                }
            });
        }
    }

    /**
     * The single success exit for both save paths. It hides the progress bar and closes the
     * screen.
     */
    private void finishedSaving() {
        saveProgress.setVisibility(View.GONE);
        finish();
    }

    /**
     * Cancels any pending save so its callbacks do not run against a destroyed activity. The field
     * is set to the helper's return value.
     */
    @Override protected void onDestroy() {
        saveSubscription = Observables.unsubscribe(saveSubscription);
        super.onDestroy();
    }

    /**
     * matches requires the whole string to fit the pattern. "(555) 123-4567", the form the watcher
     * produces, and "555-123-4567" pass, while "5551234567" and "(555) 123-456" fail.
     */
    public boolean isPhoneNumberValid(String number) {
        return number != null && number.matches("(\\([0-9]{3}\\) |[0-9]{3}-)[0-9]{3}-[0-9]{4}$");
    }
}
