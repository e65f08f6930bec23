/*
 * Formats and validates card entry as the user types. Watchers on the card number and expiry
 * fields rewrite the text in place and report settled values to an optional Callback; CVV edits
 * are forwarded unchanged. Views are bound and watchers installed once inflation finishes, and
 * while callback is null, events are simply not reported. A rewrite made inside afterTextChanged
 * fires the same watcher again, so each rewrite is arranged so that the nested call ends early or
 * matches no branch.
 */
package com.beltanix.v2.ui.account.payment;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.gui.widget.listeners.BXTextWatcher;
import com.beltanix.util.BXStringUtils;
import com.beltanix.util.CreditCardUtils;
import com.beltanix.v2.account.payment.AddPaymentSummary;

import java.util.Calendar;

public class AddPaymentHeaderView extends LinearLayout {
    private Callback callback;

    @Bind(R.id.card_number) EditText cardNumber;
    @Bind(R.id.exp_date) EditText expiryDate;
    @Bind(R.id.cvv) EditText cvv;

    public AddPaymentHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        setupUi();
    }

    private void setupUi() {
        setupCreditCartTextWatcher();
        setupDateTextWatcher();
        setupCvvTextWatcher();
    }

    private void setupCvvTextWatcher() {
        cvv.addTextChangedListener(new BXTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (callback != null) {
                    callback.onCvvChanged(s.toString());
                }
            }
        });
    }

    private void setupCreditCartTextWatcher() {
        cardNumber.addTextChangedListener(new BXTextWatcher() {
            private int beforeLength;
            private boolean changedByWatcher;
            // This is set just before each rewrite, so the afterTextChanged call fired by that
            // rewrite returns at once and clears the flag.
            private boolean ignoreChange;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //eg. 4444 4444 4444 4444
                beforeLength = cardNumber.getText().toString().replace(" ", "").length();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (ignoreChange) {
                    ignoreChange = false;
                    return;
                }

                if (!changedByWatcher) {
                    if (s.length() > 0) {
                        // A trailing space is removed instead of reformatting; for example, a
                        // backspace that turns "4444 4444 4" into "4444 4444 " ends as "4444
                        // 4444".
                        if (s.toString().charAt(s.length() - 1) == ' ') {
                            ignoreChange = true;
                            s.delete(s.length() - 1, s.length());
                            if (callback != null) {
                                callback.onCardNumberChanged(s.toString());
                            }
                            return;
                        }
                    }
                }

                changedByWatcher = false;
                // Spaces are stripped and reinserted on every edit, so a digit changed mid-number
                // still ends up correctly grouped.
                String text = s.toString().replace(" ", "");
                int length = text.length();
                boolean isAmex = CreditCardUtils.getCardType(s.toString()) == CreditCardUtils.CreditCardType.AMEX;
                if (isAmex) {
                    //eg. 3434 343434 34343
                    String step1 = addSpaceFor(text, 10);
                    String step2 = addSpaceFor(step1, 4);

                    ignoreChange = true;
                    s.replace(0, s.length(), step2);

                    // Focus moves to the field below once the digit count is a nonzero multiple of
                    // 15.
                    if (length > 0 && length % 15 == 0) {
                        View nextFocus = cardNumber.focusSearch(View.FOCUS_DOWN);
                        if (nextFocus != null) {
                            nextFocus.requestFocusFromTouch();
                        }
                    }
                } else {
                    //eg. 4444 4444 4444 4444
                    String step1 = addSpaceFor(text, 12);
                    String step2 = addSpaceFor(step1, 8);
                    String step3 = addSpaceFor(step2, 4);

                    ignoreChange = true;
                    s.replace(0, s.length(), step3);

                    if (length > 0 && length % 16 == 0) {
                        View nextFocus = cardNumber.focusSearch(View.FOCUS_DOWN);
                        if (nextFocus != null) {
                            nextFocus.requestFocusFromTouch();
                        }
                    }
                }

                if (callback != null) {
                    callback.onCardNumberChanged(s.toString());
                }
            }
        });

    }

    /**
     * Inserts a space before position index; when index is at or past the end, the string comes
     * back unchanged, so no trailing space is added.
     */
    private String addSpaceFor(String s, int index) {
        if (index >= s.length()) {
            return s;
        }
        return s.substring(0, index) + " " + s.substring(index, s.length());
    }

    private void setupDateTextWatcher() {
        // The date is read once here, so expiry is judged against the moment the view was set up,
        // not the moment of typing.
        final Calendar cal = Calendar.getInstance();

        expiryDate.addTextChangedListener(new BXTextWatcher() {
            private int beforeLength;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeLength = expiryDate.getText().length();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // On the second typed character, "1" then "12" becomes "12/", and a parse result
                // of -1 clears the field. The append's nested call, at length 3, matches no
                // branch. The clear's nested call, at length 0, reports empty values.
                if (s.length() == 2 && beforeLength == 1) {
                    if (BXStringUtils.toInt(s.toString(), -1) == -1) {
                        s.clear();
                    } else {
                        s.append("/");
                    }
                } else if (s.length() == 2 && beforeLength == 3) {
                    // A backspace over the slash, from "12/" to "12", also removes the month's
                    // last digit and leaves "1"; the nested call at length 1 does nothing.
                    s.delete(s.length() - 1, s.length());
                } else if (s.length() == 5) {
                    int currentMonth = cal.get(Calendar.MONTH) + 1;
                    int currentYear = cal.get(Calendar.YEAR);

                    int monthEntered = BXStringUtils.toInt(expiryDate.getText().toString().substring(0, 2), -1);
                    int yearEntered = BXStringUtils.toInt("20" + expiryDate.getText().toString().substring(3, 5), -1);

                    // An unparsable part or a month outside 1 to 12, such as 13, gives "Invalid
                    // date".
                    if (monthEntered != -1 && yearEntered != -1 && monthEntered >= 1 && monthEntered <= 12) {
                        // The date passes if its year is later than the current year, or if it is
                        // the same year with a month no earlier than the current one. With the
                        // current month 6, month 6 passes and month 5 gives "The card has
                        // expired".
                        if (currentYear <= yearEntered && (currentYear != yearEntered || currentMonth <= monthEntered)) {
                            View nextFocus = expiryDate.focusSearch(View.FOCUS_DOWN);
                            if (nextFocus != null) {
                                nextFocus.requestFocusFromTouch();
                            }

                            if (callback != null) {
                                // Reports the month text and the two-digit year text as typed, not
                                // the value with the "20" prefix.
                                String[] str = expiryDate.getText().toString().split("/");
                                if (str.length == 2 && !BXStringUtils.isNullOrEmpty(str[0]) && !BXStringUtils.isNullOrEmpty(str[1])) {
                                    callback.onExpirationDateChanged(str[0], str[1]);
                                }
                            }
                        } else {
                            setExpiryDateError("The card has expired", callback);
                        }
                    } else {
                        setExpiryDateError("Invalid date", callback);
                    }
                } else if (s.length() == 0) {
                    if (callback != null) {
                        callback.onExpirationDateChanged("", "");
                    }
                }
            }
        });

        expiryDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    return;
                }

                // This check runs only when focus is lost; anything shorter than 5 characters, for
                // example "12/2", is an unfinished mm/yy.
                if (expiryDate.getText().length() < 5) {
                    expiryDate.setError("Date should be in format: mm/yy");
                }
            }
        });
    }

    /**
     * Marks the field and forwards the same message to the callback passed in, which may be null.
     */
    private void setExpiryDateError(String error, Callback callback) {
        expiryDate.setError(error);
        if (callback != null) {
            callback.onExpirationDateError(error);
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void bindTo(AddPaymentSummary addPaymentSummary) {
    }

    private String formatStringToCCFormat(String s) {

        return "";
    }

    /**
     * Receives the card number with its grouping spaces, the raw CVV text, the expiry month and
     * two-digit year (or two empty strings), and expiry error messages.
     */
    public interface Callback {
        void onCardNumberChanged(String creditCardNumber);

        void onCvvChanged(String cvv);

        void onExpirationDateChanged(String expirationMonth, String expirationYear);

        void onExpirationDateError(String error);
    }
}
