/*
 * Shows a dialog where the user types a promo code and submits it to PromoCodes. The outer class
 * holds at most one dialog: show creates it, and the dialog clears that reference itself when it
 * leaves its window, which makes isShown false again. Inside the dialog, typing turns on the add
 * button. Pressing the button swaps the form for a progress view and subscribes to the add
 * request. A result then either dismisses the dialog or brings back the form with an error.
 */
package com.beltanix.v2.ui.checkout.review;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.data.rx.Observables;
import com.beltanix.gui.widget.ContentViewAnimator;
import com.beltanix.model.BXError;
import com.beltanix.model.checkout.PromoCode;
import com.beltanix.network.util.BXNetworkUtil;
import com.beltanix.util.Keyboards;
import com.beltanix.v2.checkout.CheckoutException;
import com.beltanix.v2.checkout.PromoCodes;
import com.google.android.material.textfield.TextInputLayout;

import rx.Observer;
import rx.Subscription;

import timber.log.Timber;

final class AddPromoCodePopup {
    /**
     * Passed to setButton so AlertDialog creates the positive button. onCreate replaces the
     * button's click listener, so a press does not dismiss the dialog by itself.
     */
    private static final DialogInterface.OnClickListener noOpListener = (di, i) -> {
    };
    private final Context context;
    private final PromoCodes promoCodes;
    private AddPromoCodeDialog dialog;

    public AddPromoCodePopup(Context context, PromoCodes promoCodes) {
        this.context = context;
        this.promoCodes = promoCodes;
    }

    /**
     * Throws IllegalStateException while an earlier dialog is still attached, so callers should
     * check isShown first.
     */
    public void show() {
        if (dialog != null) {
            throw new IllegalStateException();
        }
        dialog = new AddPromoCodeDialog(context, promoCodes);
        dialog.show();
    }

    public boolean isShown() {
        return dialog != null;
    }

    /**
     * code, codeLayout and viewAnimator stay package-visible because the generated view binder
     * assigns them during ButterKnife.bind in onCreate.
     */
    final class AddPromoCodeDialog extends AlertDialog {
        private final PromoCodes promoCodes;
        TextView code;
        TextInputLayout codeLayout;
        ContentViewAnimator viewAnimator;
        private Subscription request;
        private Button addCodeAction;

        AddPromoCodeDialog(Context context, PromoCodes promoCodes) {
            super(context, R.style.Base_Theme_Promo_Popup);
            this.promoCodes = promoCodes;
            setTitle(R.string.checkout_order_add_promocode_title);
            setButton(BUTTON_POSITIVE, context.getString(R.string.checkout_order_add_promocode_action), noOpListener);
            setView(LayoutInflater.from(context).inflate(R.layout.checkout_order_promocode_popup, null));
        }

        @Override
        public void onAttachedToWindow() {
            super.onAttachedToWindow();
            // Keeps the soft keyboard open so the code can be typed at once.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            ButterKnife.bind(this);
            // getButton only returns the button once super.onCreate has built the dialog's views,
            // so this line must come after it.
            addCodeAction = getButton(BUTTON_POSITIVE);
            addCodeAction.setOnClickListener(view -> addPromoCode());
            viewAnimator.showContent();
        }

        /**
         * Any non-empty text, even a single space, clears the error and turns on the button. Empty
         * text turns the button off but keeps any error showing. addCodeAction is null before
         * onCreate sets it, so an earlier call only touches the error.
         */
        void clearErrorIfCodeValid(CharSequence codeValue) {
            boolean clear = codeValue.length() > 0;
            if (clear) {
                codeLayout.setError(null);
            }
            if (addCodeAction != null) {
                addCodeAction.setEnabled(clear);
            }
        }

        private void addPromoCode() {
            String code = getCode();
            if (code.isEmpty()) {
                return;
            }

            this.code.clearFocus();
            // Hiding the form and the button while the request runs stops a second submit.
            viewAnimator.showProgress();
            addCodeAction.setVisibility(View.GONE);
            // Kept so onDetachedFromWindow can unsubscribe and stop later callbacks into a
            // dismissed dialog.
            request = promoCodes.add(code)
                    .compose(Observables.ioToMainThread())
                    .subscribe(new Observer<PromoCode>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            Timber.d(e, "Add promo error: %s", BXNetworkUtil.parseErrorMessage(e));
                            handleAddFailure(e);
                        }

                        @Override
                        public void onNext(PromoCode data) {
                            // Each emitted PromoCode closes the keyboard and dismisses the dialog.
                            // Completion on its own changes nothing.
                            handleAddSuccess(data);
                        }
                    });
        }

        @Override
        public void onDetachedFromWindow() {
            // Cancels a pending request and clears the outer reference so that show can be called
            // again.
            if (request != null) {
                request.unsubscribe();
                request = null;
            }
            dialog = null;
            super.onDetachedFromWindow();
        }

        private void handleAddSuccess(PromoCode data) {
            Keyboards.closeKeyboard(code);
            dismiss();
        }

        /**
         * A bad-request error shows the fixed invalid-code text, a CheckoutException shows its own
         * message, and any other error shows the parsed message. The button and form then return
         * so the user can edit the code and retry.
         */
        private void handleAddFailure(Throwable e) {
            BXError error = BXNetworkUtil.parseErrorMessage(e);
            if (error.isBadRequest()) {
                codeLayout.setError(getContext().getString(R.string.checkout_order_add_promocode_invalid));
            } else if (e instanceof CheckoutException) {
                codeLayout.setError(e.getMessage());
            } else {
                codeLayout.setError(error.getMessage());
            }
            addCodeAction.setVisibility(View.VISIBLE);
            viewAnimator.showContent();
        }

        /**
         * Returns the text as typed, without trimming.
         */
        String getCode() {
            return code.getText().toString();
        }
    }
}
