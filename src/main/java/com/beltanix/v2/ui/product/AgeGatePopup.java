/*
 * Shows a one-shot age confirmation dialog whose CONFIRM button stays disabled until the user
 * ticks a checkbox. show() builds an AgeGateDialog, wires CONFIRM to notify the AgeGateManager and
 * then the listener before dismissing, and wires CANCEL to dismiss only. The dialog inflates its
 * layout in its constructor; in onCreate it binds views through the generated binder, fills a
 * partly bold description and a checkbox label whose tail is tappable, and disables CONFIRM. The
 * outer dialog field blocks a second concurrent show and is cleared when the dialog leaves the
 * window.
 */
package com.beltanix.v2.ui.product;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltanix.R;
import com.beltanix.manager.AgeGateManager;
import com.beltanix.util.BXIntentUtils;
import com.beltanix.util.Truss;

/**
 * Popup that gives the user information about the age gate.
 * The CONFIRM button will be disabled until the checkbox is checked.
 */
public class AgeGatePopup {
    private static final DialogInterface.OnClickListener noOpListener = (d, w) -> {};
    @NonNull final Context context;
    @NonNull final AgeGateManager ageGateManager;
    @NonNull final AgeGateManager.OnAcceptAgeGateListener ageGateListener;
    /**
     * Non-null exactly while a dialog from show() is attached; set in show() and reset in
     * onDetachedFromWindow.
     */
    @Nullable private AgeGateDialog dialog;

    /**
     * Constructor
     * @param context Context
     * @param ageGateManager Age Gate Manager
     * @param listener Listener notified when the age gate is accepted
     */
    public AgeGatePopup(@NonNull Context context, @NonNull AgeGateManager ageGateManager, @NonNull AgeGateManager.OnAcceptAgeGateListener listener) {
        this.context = context;
        this.ageGateManager = ageGateManager;
        this.ageGateListener = listener;
    }

    /**
     * Show the age gate popup
     * CONFIRM and CANCEL button clicks will dismiss
     */
    public void show() {
        // Calling show() again while the previous dialog is still attached throws instead of
        // stacking a second dialog.
        if (dialog != null) {
            throw new IllegalStateException();
        }

        dialog = new AgeGateDialog(context, ageGateManager, ageGateListener);
        dialog.setTitle("Please verify your age");
        // On confirm, the manager records the confirmation first, then the listener runs, then the
        // dialog closes; the lambda's dialog parameter is the DialogInterface, not the field.
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "CONFIRM", (dialog, which) -> {
            if (ageGateManager != null) {
                ageGateManager.ageGateConfirmed();
            }
            if (ageGateListener != null) {
                ageGateListener.onAgeGateAccepted();
            }
            dialog.dismiss();
        });
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CANCEL", (dialog, which) -> dialog.dismiss());

        // Showing triggers onCreate, which is where the views get bound and CONFIRM gets disabled.
        dialog.show();
    }

    /**
     * Popup dialog used to display Age Gate info to user
     */
    final class AgeGateDialog extends AlertDialog {
        /**
         * These fields are assigned and cleared by the generated ViewBinder, so they must stay
         * non-private.
         */
        @Bind(R.id.description)
        TextView description;
        @Bind(R.id.age_checkbox)
        CheckBox checkBox;
        @Bind(R.id.age_text)
        TextView checkText;
        private AgeGateManager ageGateManager;
        private AgeGateManager.OnAcceptAgeGateListener ageGateListener;

        AgeGateDialog(@NonNull Context context, @NonNull AgeGateManager ageGateManager, @NonNull AgeGateManager.OnAcceptAgeGateListener ageGateListener) {
            super(context);
            this.ageGateManager = ageGateManager;
            this.ageGateListener = ageGateListener;
            // The view is set before the dialog is shown so that ButterKnife.bind in onCreate can
            // find the bound ids inside it.
            setView(LayoutInflater.from(context).inflate(R.layout.age_gate_popup, null));
        }

        @Override
        protected void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Binding has to follow super.onCreate, because only then is the content view,
            // including the inflated layout, installed.
            ButterKnife.bind(this);

            // pushSpan and popSpan wrap only the middle sentence, so just that part renders bold.
            CharSequence description = new Truss()
                    .append("You are viewing alcohol products ")
                    .pushSpan(new StyleSpan(Typeface.BOLD))
                    .append("that will require an adult signature at delivery.\n")
                    .popSpan()
                    .append("Please confirm that both you and the intended recipient of the item are at least 21 years of age.")
                    .build();
            this.description.setText(description);

            String termsString = "I am over 21 years old and agree to the above and the Terms and Conditions";
            SpannableString spanString = new SpannableString(termsString);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The target address is a fixed base with a string resource appended to it.
                    BXIntentUtils.openUrl(context, "https://www.store.example" + context.getString(R.string.help_url_tos));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Drops the default link underline and applies the same color used for the
                    // dialog buttons.
                    ds.setUnderlineText(false);
                    ds.setColor(context.getResources().getColor(R.color.ada_primary_dark));
                }
            };
            // Only the characters from index 54 through the end are tappable; exclusive-exclusive
            // flags keep the span from growing if text is inserted at its edges.
            spanString.setSpan(clickableSpan, 54, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            checkText.setText(spanString);
            // Without LinkMovementMethod, a ClickableSpan inside a TextView does not receive taps.
            checkText.setMovementMethod(LinkMovementMethod.getInstance());

            // The checkbox starts unchecked every time the dialog is created, so a previous tick
            // never carries over.
            checkBox.setChecked(false);

            // Disable confirm button by default until checkbox is checked
            Button positiveButton = getButton(DialogInterface.BUTTON_POSITIVE);
            // The buttons exist only after super.onCreate has installed the dialog content, which
            // is why this lookup comes after it.
            positiveButton.setEnabled(false);

            // Set TextColor for negative button
            int textColor = ContextCompat.getColor(context, R.color.ada_primary_dark);
            getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(textColor);
        }

        @Override
        public void onDetachedFromWindow() {
            // Allow the popup to be shown again
            super.onDetachedFromWindow();
            // Clearing the outer reference lets a later show() on the same popup succeed.
            AgeGatePopup.this.dialog = null;
        }

        @OnClick(R.id.age_checkbox)
        void toggleCheckBox() {
            Button positiveButton = getButton(DialogInterface.BUTTON_POSITIVE);
            if (positiveButton != null) {
                positiveButton.setEnabled(checkBox.isChecked());
                // Set TextColor for positive button
                int textColor;
                if (!checkBox.isChecked()) {
                    textColor = ContextCompat.getColor(context, R.color.ada_button_disabled);
                } else {
                    textColor = ContextCompat.getColor(context, R.color.ada_primary_dark);
                }
                getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(textColor);
            }
        }
    }
}
