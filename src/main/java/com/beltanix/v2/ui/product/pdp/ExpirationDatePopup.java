/*
 * Shows a modal dialog giving the estimated expiration date of a product. show stores the date,
 * using "N/A" for null or empty input, then builds an ExpirationDateDialog with a title and an OK
 * button that dismisses it, and displays it. When the dialog is created, its onCreate binds the
 * description view and fills it with styled text around that date. The popup keeps the live dialog
 * in a field, and the dialog clears that field when it leaves its window, so show works again only
 * once the previous dialog is gone.
 */
package com.beltanix.v2.ui.product.pdp;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.util.Truss;

/**
 * Abstracts the logic for the expiration popup.
 */
public class ExpirationDatePopup {
    /**
     * Used for string lookups, color resources and building the dialog with its theme.
     */
    final Context context;
    private static final DialogInterface.OnClickListener noOpListener = (dialog, which) -> {
        // NO-OP
    };


    /**
     * Non-null while a dialog is showing: show sets it and the dialog's onDetachedFromWindow
     * resets it.
     */
    private ExpirationDateDialog dialog;
    /**
     * Read by the inner dialog's onCreate, so show sets it before dialog.show() triggers that
     * creation.
     */
    private String expirationDate;

    public ExpirationDatePopup(Context context) {
        this.context = context;
    }

    public void show(final String expirationDate) {
        // A second call while the previous dialog is still attached throws IllegalStateException
        // instead of stacking two dialogs.
        if (dialog != null) {
            throw new IllegalStateException();
        }
        this.expirationDate = expirationDate;
        if (this.expirationDate == null || this.expirationDate.isEmpty()) {
            this.expirationDate = "N/A";
        }

        dialog = new ExpirationDateDialog(context, R.style.Base_Theme_Boxed_Dialog);
        dialog.setTitle(context.getString(R.string.expiration_popup_title));
        // The lambda's dialog parameter shadows the field and refers to the clicked dialog, and
        // dismissing it leads to its detach, which resets the field.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.ok), (dialog, which) -> dialog.dismiss());
        dialog.show();
    }


    final class ExpirationDateDialog extends AlertDialog {

        /**
         * Stays null until onCreate binds it, so the text can only be set from onCreate or later.
         */
        @Bind(R.id.description) TextView description;

        ExpirationDateDialog(Context context, int theme) {
            super(context, theme);
            // Inflated with no parent because the view goes to AlertDialog through setView instead
            // of into a container.
            final View view = LayoutInflater.from(context).inflate(R.layout.expiration_date_popup, null);
            setView(view);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Binding comes after super.onCreate because AlertDialog installs its content,
            // including the custom view, during creation, and before that the description view
            // cannot be found.
            ButterKnife.bind(this);

            // Each pushSpan is closed by a popSpan in reverse order around the text it styles, so
            // pushes and pops must stay balanced. The result is gray intro text at normal size,
            // then the date in bold at 1.4 times size in the primary text color, then the contact
            // line in the primary color.
            Truss truss = new Truss();
            CharSequence message = truss.pushSpan(new RelativeSizeSpan(1.0f))
                    .pushSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.boxed_gray)))
                    .append("Boxed endorses supply chain transparency. If you purchase this product today, we estimate the item you receive will expire on:\n\n")
                    .popSpan()
                    .popSpan()
                    .pushSpan(new RelativeSizeSpan(1.4f))
                    .pushSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.ada_text_primary_color)))
                    .pushSpan(new StyleSpan(Typeface.BOLD))
                    .append(expirationDate)
                    .popSpan() // span: bold
                    .popSpan() // span: color
                    .popSpan() // span: relativesize 1.4
                    .pushSpan(new RelativeSizeSpan(1.0f))
                    .pushSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.ada_text_primary_color)))
                    .append("\n\nIf you have any questions about expiration dates and accuracy, please contact us at support@store.example")
                    .popSpan()
                    .popSpan()
                    .build();

            description.setText(message);
        }

        @Override
        public void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            // Clearing the outer field is what lets a later show call build a new dialog.
            // Dismissing through the OK button reaches here too.
            ExpirationDatePopup.this.dialog = null;
        }
    }
}
