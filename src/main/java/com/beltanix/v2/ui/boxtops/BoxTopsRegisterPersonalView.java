/*
 * Collects a personal registration form (names, five-digit zip code, date of birth from three
 * pickers, email, password with confirmation and a newsletter opt-in), validates it locally and
 * submits it through BoxTopsManager. On inflate the view injects its dependencies, binds its
 * widgets and sets up the pickers and the clickable terms text; while attached it is handed to the
 * presenter. joinButtonClick runs the checks in form order and stops at the first failure. Only
 * when all checks pass does it start the registration subscription, whose result either posts an
 * account-registered event on the EventBus or shows a popup with mapped error messages. Detaching
 * cancels any request still running.
 */
package com.beltanix.v2.ui.boxtops;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import rx.Subscription;

import com.beltanix.R;
import com.beltanix.dagger.Injector;
import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.events.BoxTopsEvents;
import com.beltanix.manager.BoxTopsManager;
import com.beltanix.model.boxtops.BXBoxTopsAccountResult;
import com.beltanix.util.Keyboards;
import com.beltanix.util.Truss;
import com.beltanix.v2.boxtops.BoxTopsRegisterPersonalPresenter;
import com.beltanix.v2.ui.common.Popup;
import com.google.android.material.textfield.TextInputLayout;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

public class BoxTopsRegisterPersonalView extends LinearLayout implements BoxTopsRegisterPersonalPresenter.View {

    @Inject BoxTopsRegisterPersonalPresenter presenter;
    @Inject BoxTopsManager boxTopsManager;
    @Inject EventBus bus;

    TextInputLayout firstNameLayout;
    EditText firstName;
    TextInputLayout lastNameLayout;
    EditText lastName;
    TextInputLayout zipcodeLayout;
    EditText zipCode;
    DateElementPicker monthPicker;
    DateElementPicker dayPicker;
    DateElementPicker yearPicker;
    Button joinButton;
    TextInputLayout emailLayout;
    EditText email;
    TextInputLayout passwordLayout;
    EditText password;
    TextInputLayout passwordConfirmLayout;
    EditText passwordConfirm;
    CheckBox newsletterBox;
    TextView textTerms;
    ProgressBar progressBar;

    /**
     * Day, month and year chosen in the pickers; -1 means nothing has been picked yet, and
     * joinButtonClick treats any value below 1 as a missing date of birth.
     */
    private int monthValue;
    private int dayValue;
    private int yearValue;

    private boolean freezeInput;

    /**
     * Held so onDetachedFromWindow can cancel an in-flight registration; set again by each submit.
     */
    private Subscription registerSubscription;

    public BoxTopsRegisterPersonalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Order matters: injection fills presenter, boxTopsManager and bus, and binding fills the
        // widget fields that setupUi immediately uses, so setupUi must come last.
        Injector.inject(getContext(), this);
        ButterKnife.bind(this);
        setupUi();
    }

    private void setupUi() {
        // Reset to -1 so that the date counts as not chosen until a picker reports a tagged item.
        monthValue = -1;
        dayValue = -1;
        yearValue = -1;

        monthPicker.setupInMode(DateElementPicker.TYPE_MONTH);
        yearPicker.setupInMode(DateElementPicker.TYPE_YEAR);
        dayPicker.setupInMode(DateElementPicker.TYPE_DAY);

        monthPicker.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A selection without a view or tag leaves the previous value in place; the tag is
                // cast straight to int, so the picker's item views must carry Integer tags.
                if (view != null && view.getTag() != null) {
                    monthValue = (int) view.getTag();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        dayPicker.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (view != null && view.getTag() != null) {
                    dayValue = (int) view.getTag();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        yearPicker.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (view != null && view.getTag() != null) {
                    yearValue = (int) view.getTag();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // LinkMovementMethod is what makes the URLSpan links in this text respond to taps; without
        // it the text would only look like links.
        textTerms.setText(createTermsText());
        textTerms.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Assembles the consent sentence from six appended segments: plain gray text, then three links
     * to URLs taken from string resources, separated by ", " and " and ". Every segment pops
     * exactly the spans it pushed, two for plain text and five for a link, so no colour, weight or
     * URL spills into the following segment.
     */
    private CharSequence createTermsText() {
        Truss truss = new Truss();
        truss.pushSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.boxed_gray)))
                .pushSpan(new TypefaceSpan("sofia-pro-regular"));
        truss.append("By clicking Join Now, I hereby acknowledge and agree that I will be providing information to General Mills and/or Box Tops and that this information is subject to the ");

        truss.popSpan().popSpan();

        // This UnderlineSpan subclass clears the underline flag when it draws instead of setting
        // it.
        truss.pushSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        })
        .pushSpan(new StyleSpan(Typeface.BOLD))
        .pushSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.ada_status_bar)))
        .pushSpan(new TypefaceSpan("sofia-pro-regular"))
        .pushSpan(new URLSpan(getContext().getString(R.string.box_tops_privacy)));
        truss.append("Box Tops Privacy Policy");
        truss.popSpan().popSpan().popSpan().popSpan().popSpan();

        truss.pushSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.boxed_gray)))
                .pushSpan(new TypefaceSpan("sofia-pro-regular"));
        truss.append(", ");
        truss.popSpan().popSpan();

        truss.pushSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        })
        .pushSpan(new StyleSpan(Typeface.BOLD))
        .pushSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.ada_status_bar)))
        .pushSpan(new TypefaceSpan("sofia-pro-regular"))
        .pushSpan(new URLSpan(getContext().getString(R.string.box_tops_official_rules)));
        truss.append("Official Rules");
        truss.popSpan().popSpan().popSpan().popSpan().popSpan();

        truss.pushSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.boxed_gray)))
                .pushSpan(new TypefaceSpan("sofia-pro-regular"));
        truss.append(" and ");
        truss.popSpan().popSpan();

        truss.pushSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        })
        .pushSpan(new StyleSpan(Typeface.BOLD))
        .pushSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.ada_status_bar)))
        .pushSpan(new TypefaceSpan("sofia-pro-regular"))
        .pushSpan(new URLSpan(getContext().getString(R.string.general_mills_legal)));
        truss.append("Terms of Use.");
        truss.popSpan().popSpan().popSpan().popSpan().popSpan();

        return truss.build();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The presenter holds this view only between attach and detach; dropView in
        // onDetachedFromWindow releases it.
        presenter.takeView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        presenter.dropView(this);
        // Unsubscribing stops onNext and onError from running for that request, so the progress
        // bar they would have hidden is hidden here instead.
        if (registerSubscription != null) {
            registerSubscription.unsubscribe();
            registerSubscription = null;
            progressBar.setVisibility(GONE);
        }
    }

    private Popup getPopup(String title, String content) {
        return Popup.createDescriptor()
                .title(title)
                .message(content)
                .positiveAction(getContext().getString(R.string.ok))
                .buildPopup();
    }

    @Override public void showErrorPopup(String title) {
    }

    /**
     * Closes the keyboard of the focused child only when freezing; unfreezing just stores the
     * flag.
     */
    @Override public void freezeInput(boolean frozen) {
        freezeInput = frozen;
        if (frozen) {
            View focusedView = getFocusedChild();
            if (focusedView != null) {
                Keyboards.closeKeyboard(focusedView);
            }
        }
    }

    /**
     * Checks fields in on-screen order and returns at the first failure, putting the error on that
     * field's layout and moving focus there. Fields that passed get their error cleared, while
     * errors on later fields stay as they were until a later attempt reaches them. Names, zip code
     * and email are trimmed before checking and sending; the passwords are not, so surrounding
     * spaces count.
     */
    void joinButtonClick() {
        String enteredFirstName = firstName.getText().toString().trim();
        if (enteredFirstName.equals("")) {
            firstNameLayout.setError(getContext().getString(R.string.boxtops_form_register_firstname_required));
            firstName.requestFocus();
            return;
        }
        firstNameLayout.setError(null);

        String enteredLastName = lastName.getText().toString().trim();
        if (enteredLastName.equals("")) {
            lastNameLayout.setError(getContext().getString(R.string.boxtops_form_register_lastname_required));
            lastName.requestFocus();
            return;
        }
        lastNameLayout.setError(null);

        String enteredZipCode = zipCode.getText().toString().trim();
        if (!isPostalCodeValid(enteredZipCode)) {
            zipcodeLayout.setError(getContext().getString(R.string.boxtops_form_register_zipcode_error));
            zipCode.requestFocus();
            return;
        }
        zipcodeLayout.setError(null);

        String enteredEmail = email.getText().toString().trim();
        if (!isValidEmailAddress(enteredEmail)) {
            emailLayout.setError(getContext().getString(R.string.boxtops_form_invalid_email));
            email.requestFocus();
            return;
        }
        emailLayout.setError(null);

        String enteredPassword = password.getText().toString();
        if (!isValidPassword(enteredPassword)) {
            passwordLayout.setError(getContext().getString(R.string.boxtops_form_invalid_password));
            password.requestFocus();
            return;
        }
        passwordLayout.setError(null);

        String enteredConfirmPassword = passwordConfirm.getText().toString();
        // Compared exactly, so a confirmation that differs only by case or a trailing space fails.
        if (!enteredPassword.equals(enteredConfirmPassword)) {
            passwordConfirmLayout.setError(getContext().getString(R.string.boxtops_form_register_confirm_error));
            passwordConfirm.requestFocus();
            return;
        }
        passwordConfirmLayout.setError(null);

        String enteredDob = null;
        // All three pickers must have produced a value; otherwise a popup reports the missing date
        // and nothing is sent.
        if ((monthValue >= 1) && (dayValue >= 1) && (yearValue >= 1)) {
            // Zero-padding yields the yyyy-MM-dd form that isDOBValid parses, e.g. month 3 and day
            // 7 become "03" and "07"; Locale.US keeps the digits ASCII.
            enteredDob = String.format(Locale.US, "%04d-%02d-%02d", yearValue, monthValue, dayValue);

            // Minimum age
            if (!isDOBValid(enteredDob)) {
                String errorMessage = getContext().getString(R.string.boxtops_form_register_dob_min_error);
                final Popup popup = Popup.createDescriptor()
                        .message(errorMessage)
                        .positiveAction(getContext().getString(R.string.ok))
                        .buildPopup();
                popup.show(getContext());
                return;
            }
        } else {
            String errorMessage = getContext().getString(R.string.boxtops_form_register_dob_error);
            final Popup popup = Popup.createDescriptor()
                    .message(errorMessage)
                    .positiveAction(getContext().getString(R.string.ok))
                    .buildPopup();
            popup.show(getContext());
            return;
        }
        final String dob = enteredDob;
        final Boolean newsletter = newsletterBox.isChecked();

        // The progress bar stays visible until onError, onNext or detach hides it.
        progressBar.setVisibility(VISIBLE);
        // Each attempt's outcome arrives in the subscribe callbacks; onCompleted does nothing, so
        // every UI update happens in onNext or onError.
        registerSubscription = boxTopsManager.accountRegister(enteredFirstName, enteredLastName, enteredZipCode, dob, enteredEmail, enteredPassword, newsletter)
                .compose(Observables.<BXBoxTopsAccountResult>ioToMainThread())
                .subscribe(new StubObserver<BXBoxTopsAccountResult>() {
                    @Override
                    public void onError(Throwable ex) {
                        progressBar.setVisibility(GONE);
                        showErrorModal();
                    }

                    @Override
                    public void onNext(BXBoxTopsAccountResult bxBoxTopsAccountResult) {
                        // A null result counts as failure and passes null errors on, so
                        // showFailModal falls back to the generic message.
                        Boolean success = bxBoxTopsAccountResult != null ? bxBoxTopsAccountResult.getSuccess() : false;
                        progressBar.setVisibility(GONE);
                        if (success) {
                            goToConfirm();
                        } else {
                            List<BXBoxTopsAccountResult.BXBoxTopsAccountResultError> errors = bxBoxTopsAccountResult != null ? bxBoxTopsAccountResult.getErrors() : null;
                            showFailModal(errors);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    private void goToConfirm() {
        bus.post(BoxTopsEvents.accountRegistered());
    }

    /**
     * With no error details it shows the generic registration error; otherwise it shows a header,
     * a blank line and one bullet per error, each mapped by honeErrorMessage. For two errors A and
     * B the text is header + "\n\n* A\n* B".
     */
    private void showFailModal(List<BXBoxTopsAccountResult.BXBoxTopsAccountResultError> errors) {
        String errorMessage = getContext().getString(R.string.boxtops_form_register_error);
        if (errors != null && errors.size() > 0) {
            List<String> messages = new ArrayList<>(0);
            for (BXBoxTopsAccountResult.BXBoxTopsAccountResultError error : errors) {
                String msg = honeErrorMessage(error);
                messages.add("* " + msg);
            }
            errorMessage = getContext().getString(R.string.boxtops_form_register_fail) + "\n\n";

            String joinedMessages = TextUtils.join("\n", messages);
            errorMessage = errorMessage + joinedMessages;
        }

        final Popup popup = Popup.createDescriptor()
                .message(errorMessage)
                .positiveAction(getContext().getString(R.string.ok))
                .buildPopup();
        popup.show(getContext());
    }

    /**
     * Maps server errors to local strings by case-insensitive substring tests on the message or
     * rule id, in the order written. The first match wins, so a message containing both "a valid
     * us zip code" and "birth date" gets the zip code text. Errors matching no test are shown with
     * the server's own message.
     */
    private String honeErrorMessage(BXBoxTopsAccountResult.BXBoxTopsAccountResultError error) {
        // a valid US Zip Code
        if (error.getMessage().toLowerCase().contains("a valid us zip code")) {
            return getContext().getString(R.string.boxtops_form_register_zipcode_error);
        }

        // minimum.age
        if (error.getRuleId().toLowerCase().contains("minimum.age")) {
            return getContext().getString(R.string.boxtops_form_register_dob_min_error);
        }

        // Any message mentioning a birth date, not only a minimum-age rule id, maps to the
        // minimum-age text.
        if (error.getMessage().toLowerCase().contains("birth date")) {
            return getContext().getString(R.string.boxtops_form_register_dob_min_error);
        }

        // password.strength
        if (error.getRuleId().toLowerCase().contains("password.strength")) {
            return getContext().getString(R.string.boxtops_form_invalid_password);
        }

        // identity already exists
        if (error.getMessage().toLowerCase().contains("identity already exists")) {
            return getContext().getString(R.string.boxtops_form_register_exists_error);
        }

        return error.getMessage();
    }

    private void showErrorModal() {
        String errorMessage = getContext().getString(R.string.boxtops_form_register_error);
        final Popup popup = Popup.createDescriptor()
                .message(errorMessage)
                .positiveAction(getContext().getString(R.string.ok))
                .buildPopup();
        popup.show(getContext());
    }

    private boolean isValidEmailAddress(CharSequence target) {
        // Uses Android's built-in email pattern on the whole trimmed string; an empty string does
        // not match.
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    private boolean isValidPassword(CharSequence target) {
        // Two lookaheads require at least one ASCII letter and one digit anywhere, and the body
        // allows 6 to 20 characters drawn only from letters, digits and $@!%*#?&. For example,
        // "abc123" passes, "abcdef" lacks a digit and "abc 123" has a disallowed space.
        String pattern = "^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d$@$!%*#?&]{6,20}$";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(target);
        return m.matches();
    }

    private boolean isPostalCodeValid(String zipcode) {
        if (zipcode == null) {
            return false;
        }
        // Exactly five ASCII digits: "12345" passes, while "1234", "12345-6789" and anything with
        // letters fail.
        String pattern = "^[0-9]{5}$";
        if (Pattern.matches(pattern, zipcode)) {
            return true;
        }
        return false;
    }

    // Requires an age of at least 6570 days (about 18 years)
    private boolean isDOBValid(String dob) {
        boolean success = true;
        try
        {
            // The pattern matches the string built in joinButtonClick. The difference is taken
            // against the current time in milliseconds, so the time of day shifts where the
            // boundary falls.
            Date parsedDob = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(dob);
            long diff = Calendar.getInstance().getTimeInMillis() - parsedDob.getTime();
            // 6570 is 18 × 365, so the leap days inside those 18 years are not counted and the
            // limit is reached a few days before the eighteenth birthday.
            if (TimeUnit.MILLISECONDS.toDays(diff) < 6570) {
                success = false;
            } else {
                success = true;
            }
        } catch(Exception e) {
        }

        return success;
    }
}
