/*
 * Shows one modal dialog that creates a shared cart, joins one, edits its name and description, or
 * edits the user's actor name; the input mode picks which of these it does. The outer popup holds
 * at most one dialog: show refuses to run while one exists, and the dialog clears that reference
 * when it detaches from its window. The dialog sets its title, message, buttons and layout in its
 * constructor, then binds views and sets up the fields for the mode in onCreate. On a positive
 * click it checks the input and starts one manager request, which is kept so it can be cancelled
 * on detach. The request's end either dismisses the dialog or restores the form with field errors.
 */
package com.beltanix.v2.ui.cartshared;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.beltanix.R;
import com.beltanix.cartshared.CartShared;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.gui.widget.ContentViewAnimator;
import com.beltanix.model.cartshared.BXCartSharedItem;
import com.beltanix.network.util.BXNetworkUtil;
import com.beltanix.util.BXStringUtils;
import com.beltanix.util.Keyboards;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import rx.Subscription;

public final class CartSharedInputPopup {

    /**
     * These modes decide the title, the message, which fields are visible and which request
     * submitForm starts. Any other value gives an empty title and message, no field setup and no
     * action on submit.
     */
    public final static int INPUT_MODE_NEW = 1;
    public final static int INPUT_MODE_JOIN = 2;
    public final static int INPUT_MODE_EDIT_ORDER = 3;
    public final static int INPUT_MODE_EDIT_ACTOR = 4;

    /**
     * Applied through InputFilter.LengthFilter: 20 characters for the order and actor names, and
     * 128 for the description.
     */
    public final static int TEXTFIELD_MAX_LENGTH = 20;
    public final static int TEXTAREA_MAX_LENGTH = 128;

    /**
     * The buttons need a listener when they are added. setupUI later replaces their click
     * handling, so a click no longer dismisses the dialog by itself, and the dialog stays open
     * during validation errors and while a request runs.
     */
    private final static DialogInterface.OnClickListener noOpListener = (dialog, which) -> {
    };

    private final Context context;
    private final BXCartSharedItem cartShared;
    private final CartSharedManager cartSharedManager;
    private final int inputMode;

    /**
     * Non-null from show until the dialog detaches from its window; isShown reads this value.
     */
    private CartSharedInputDialog dialog;

    public CartSharedInputPopup(Context context, int inputMode, CartSharedManager cartSharedManager, BXCartSharedItem cartShared) {
        this.context = context;
        this.inputMode = inputMode;
        this.cartSharedManager = cartSharedManager;
        this.cartShared = cartShared;
    }

    /**
     * Throws if the previous dialog is still attached; once it has been dismissed and detached,
     * show can be called again.
     */
    public void show() {
        if (dialog != null) {
            throw new IllegalStateException();
        }
        dialog = new CartSharedInputDialog(context, inputMode, cartSharedManager, cartShared);
        dialog.show();
    }

    public boolean isShown() {
        return dialog != null;
    }

    /**
     * An inner class, so it can read the popup's context and clear the popup's dialog reference.
     */
    final class CartSharedInputDialog extends AlertDialog {

        @Bind(R.id.input_layout)
        LinearLayout inputLayout;

        @Bind(R.id.textfield1)
        TextInputEditText textField1;

        @Bind(R.id.textfield_layout1)
        TextInputLayout textFieldLayout1;

        @Bind(R.id.textfield2)
        TextInputEditText textField2;

        @Bind(R.id.textfield_layout2)
        TextInputLayout textFieldLayout2;

        @Bind(R.id.textarea)
        TextInputEditText textArea;

        @Bind(R.id.textarea_layout)
        TextInputLayout textAreaLayout;

        @Bind(R.id.viewanimator)
        ContentViewAnimator viewAnimator;

        private final BXCartSharedItem cartShared;
        private final CartSharedManager cartSharedManager;
        private final int inputMode;

        /**
         * The request in flight, or null when there is none; each callback that ends a request
         * sets this back to null.
         */
        private Subscription request;
        private Button positiveActButton, negativeActButton;

        CartSharedInputDialog(Context context, int inputMode, CartSharedManager cartSharedManager, BXCartSharedItem cartShared) {
            super(context, R.style.Base_Theme_CartShared_Popup);

            this.inputMode = inputMode;
            this.cartSharedManager = cartSharedManager;
            this.cartShared = cartShared;

            // The fields above must be assigned first, because getTitle and getMessage read
            // cartShared.
            this.setTitle(getTitle(inputMode));
            this.setMessage(getMessage(inputMode));
            this.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.checkout_order_add_promocode_action), noOpListener);
            this.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", noOpListener);
            // Back and outside taps cannot close the dialog, so the user leaves through the
            // negative button, which in join mode also reports the decline.
            this.setCancelable(false);
            // The layout is only inflated here; its views are bound in onCreate.
            this.setView(LayoutInflater.from(context).inflate(R.layout.cartshared_input_popup, null));
        }

        private String getTitle(final int inputMode) {
            switch (inputMode) {
                case INPUT_MODE_NEW:
                    return context.getString(R.string.cartshared_input_popup_title_new);
                case INPUT_MODE_JOIN:
                    // With a known cart, the title is built from the owner name and the cart name;
                    // otherwise a generic join title is used.
                    if (cartShared != null) {
                        return context.getString(R.string.cartshared_input_popup_title_join_known, cartShared.getOwnerName(), cartShared.getName());
                    }
                    return context.getString(R.string.cartshared_input_popup_title_join);
                case INPUT_MODE_EDIT_ORDER:
                    return context.getString(R.string.cartshared_input_popup_title_edit);
                case INPUT_MODE_EDIT_ACTOR:
                    return context.getString(R.string.cartshared_input_popup_title_edit_actor);
                default:
                    return "";
            }
        }

        private String getMessage(final int inputMode) {
            switch (inputMode) {
                case INPUT_MODE_NEW:
                    return context.getString(R.string.cartshared_input_popup_message_new);
                case INPUT_MODE_JOIN:
                    if (cartShared != null) {
                        final String ownerName = cartShared.getOwnerName();
                        final String description = cartShared.getDescription();
                        if (description.length() > 0) {
                            // The format puts no stop after the description, so one is added unless it ends with . ! or ?.
                            // The owner name is passed twice after the description.
                            return context.getString(R.string.cartshared_input_popup_message_join_desc_with, description.replaceFirst("([^.!?])$", "$1."), ownerName, ownerName);
                        }
                        // An empty description picks the format that takes only the owner name.
                        return context.getString(R.string.cartshared_input_popup_message_join_desc_without, ownerName);
                    }
                    return context.getString(R.string.cartshared_input_popup_message_join);
                case INPUT_MODE_EDIT_ORDER:
                    return context.getString(R.string.cartshared_input_popup_message_edit);
                case INPUT_MODE_EDIT_ACTOR:
                    return context.getString(R.string.cartshared_input_popup_message_edit_actor);
                default:
                    return "";
            }
        }

        @Override
        public void onAttachedToWindow() {
            super.onAttachedToWindow();

            // Asks for the soft keyboard to be shown as soon as the dialog is in a window.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        @Override
        public void onDetachedFromWindow() {
            // Unsubscribing keeps the callbacks of an unfinished request from touching a dialog
            // that has already left its window.
            if (request != null) {
                request.unsubscribe();
                request = null;
            }

            // Lets isShown report false and allows show to create a new dialog.
            CartSharedInputPopup.this.dialog = null;

            super.onDetachedFromWindow();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Binding must come before setupUI, which uses every bound field; the content view is
            // shown only after setup.
            ButterKnife.bind(this);

            setupUI(inputMode);

            viewAnimator.showContent();
        }

        private void setupUI(final int inputMode) {
            // The buttons exist only once the AlertDialog has been created, which is why this runs
            // after super.onCreate.
            this.positiveActButton = getButton(AlertDialog.BUTTON_POSITIVE);
            this.positiveActButton.setOnClickListener(v -> submitForm());
            this.positiveActButton.setTextColor(getContext().getResources().getColor(R.color.ada_text_primary_color));
            this.negativeActButton = getButton(AlertDialog.BUTTON_NEGATIVE);
            this.negativeActButton.setOnClickListener(v -> {
                // Declining a join is reported to the manager before the dialog closes; the other
                // modes just dismiss.
                if (inputMode == INPUT_MODE_JOIN) {
                    cartSharedManager.conveyJoinDeclined();
                }
                dismiss();
            });
            this.negativeActButton.setTextColor(getContext().getResources().getColor(R.color.ada_text_primary_color));

            // Prefills the actor field in new and join modes; edit-actor mode uses the cart's
            // working actor name instead.
            final String actorName = CartSharedManager.getPreferredActorName(getContext());

            switch (inputMode) {
                case INPUT_MODE_NEW:
                    // New mode shows all three inputs, and only the order name is required on
                    // submit.
                    textFieldLayout1.setHint(context.getString(R.string.cartshared_input_popup_name_order));
                    textField1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(TEXTFIELD_MAX_LENGTH)});
                    textFieldLayout2.setHint(context.getString(R.string.cartshared_input_popup_name_actor));
                    textField2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(TEXTFIELD_MAX_LENGTH)});
                    // setText fires the bound text-changed handler, but in this mode field 2 does
                    // not drive the button while field 1 is visible.
                    textField2.setText(actorName);
                    textAreaLayout.setHint(context.getString(R.string.cartshared_input_popup_description_order));
                    textArea.setFilters(new InputFilter[]{new InputFilter.LengthFilter(TEXTAREA_MAX_LENGTH)});
                    positiveActButton.setText(context.getString(R.string.cartshared_input_popup_positive_new).toUpperCase());
                    negativeActButton.setText(context.getString(R.string.cartshared_input_popup_negative_new).toUpperCase());
                    break;

                case INPUT_MODE_JOIN:
                    // Join mode keeps only the actor field, so onTextField2Changed enables or
                    // disables the positive button.
                    textFieldLayout1.setVisibility(View.GONE);
                    textFieldLayout2.setHint(context.getString(R.string.cartshared_input_popup_name_actor));
                    textField2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(TEXTFIELD_MAX_LENGTH)});
                    textField2.setText(actorName);
                    textAreaLayout.setVisibility(View.GONE);
                    positiveActButton.setText(context.getString(R.string.cartshared_input_popup_positive_join).toUpperCase());
                    negativeActButton.setText(context.getString(R.string.cartshared_input_popup_negative_join).toUpperCase());
                    break;

                case INPUT_MODE_EDIT_ORDER:
                    textFieldLayout1.setHint(context.getString(R.string.cartshared_input_popup_name_order));
                    textField1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(TEXTFIELD_MAX_LENGTH)});
                    final String name = cartShared.getName();
                    // Places the cursor after the prefilled text; for example, the name "Party"
                    // gives 5, and a null or empty name gives 0.
                    final int namelen = BXStringUtils.isNullOrEmpty(name) ? 0 : name.length();
                    // This fires onTextField1Changed, so an empty stored name starts with the
                    // positive button disabled.
                    textField1.setText(name);
                    textField1.setSelection(namelen);
                    textFieldLayout2.setVisibility(View.GONE);
                    textAreaLayout.setHint(context.getString(R.string.cartshared_input_popup_description_order));
                    textArea.setFilters(new InputFilter[]{new InputFilter.LengthFilter(TEXTAREA_MAX_LENGTH)});
                    final String description = cartShared.getDescription();
                    final int desclen = BXStringUtils.isNullOrEmpty(description) ? 0 : description.length();
                    textArea.setText(description);
                    textArea.setSelection(desclen);
                    positiveActButton.setText(context.getString(R.string.cartshared_input_popup_positive_edit).toUpperCase());
                    negativeActButton.setText(context.getString(R.string.cartshared_input_popup_negative_edit).toUpperCase());
                    break;

                case INPUT_MODE_EDIT_ACTOR:
                    textFieldLayout1.setVisibility(View.GONE);
                    textFieldLayout2.setHint(context.getString(R.string.cartshared_input_popup_name_actor));
                    textField2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(TEXTFIELD_MAX_LENGTH)});
                    // Uses the name the manager holds for this cart, not the stored preference.
                    textField2.setText(cartSharedManager.workingActorName(cartShared));
                    textAreaLayout.setVisibility(View.GONE);
                    positiveActButton.setText(context.getString(R.string.cartshared_input_popup_positive_edit_actor).toUpperCase());
                    negativeActButton.setText(context.getString(R.string.cartshared_input_popup_negative_edit_actor).toUpperCase());
                    break;
            }

            // Gives each button weight 1 in LinearLayout params, so any extra width in the row is
            // shared equally between them.
            positiveActButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            negativeActButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        }

        @OnTextChanged(R.id.textfield1)
        void onTextField1Changed(CharSequence newText) {
            // Hidden fields are ignored, so prefilling a field that the mode hides cannot change
            // the button state.
            if (textFieldLayout1.getVisibility() != View.VISIBLE) {
                return;
            }
            // An empty field disables the positive button but sets no error; the error is shown
            // only on submit and is cleared as soon as text is typed.
            final boolean canEnable = newText.length() > 0;
            if (canEnable) {
                textFieldLayout1.setError(null);
            }
            if (positiveActButton != null) {
                positiveActButton.setEnabled(canEnable);
            }
        }

        @OnTextChanged(R.id.textfield2)
        void onTextField2Changed(CharSequence newText) {
            if (textFieldLayout2.getVisibility() != View.VISIBLE) {
                return;
            }
            final boolean canEnable = newText.length() > 0;
            if (canEnable) {
                textFieldLayout2.setError(null);
            }
            // Field 2 controls the button only when field 1 is hidden (join and edit actor); in
            // new mode an empty actor name does not block submit.
            if (positiveActButton != null && textFieldLayout1.getVisibility() != View.VISIBLE) {
                positiveActButton.setEnabled(canEnable);
            }
        }

        @OnTextChanged(R.id.textarea)
        void onTextAreaChanged(CharSequence newText) {
            // The description is optional, so a change here never affects the button.
            if (textAreaLayout.getVisibility() != View.VISIBLE) {
                return;
            }
            // -- nothing to validate for now ...
        }

        String getTextField1Value() {
            return textField1.getText().toString();
        }

        String getTextField2Value() {
            return textField2.getText().toString();
        }

        String getTextAreaValue() {
            return textArea.getText().toString();
        }

        /**
         * The modes are exclusive, so at most one action runs even though the first check stands
         * apart from the else chain.
         */
        private void submitForm() {

            if (inputMode == INPUT_MODE_NEW) {
                this.newCartShared();
            }
            if (inputMode == INPUT_MODE_JOIN) {
                this.joinCartShared();
            } else
                if (inputMode == INPUT_MODE_EDIT_ORDER) {
                    this.editCartShared();
                } else if (inputMode == INPUT_MODE_EDIT_ACTOR) {
                    this.editCartSharedActor();
                }
        }

        private void joinCartShared() {

            // The text is trimmed first, so a name made only of spaces counts as empty, gets an
            // error and sends no request.
            this.textField2.clearFocus();
            final String actorName = this.getTextField2Value().trim();
            if (actorName.length() < 1) {
                this.textFieldLayout2.setError(getContext().getString(R.string.cartshared_input_new_error_actor));
                return;

            }

            // The progress view stays until the request ends; onError switches back to the
            // content.
            this.viewAnimator.showProgress();

            // The subscription is stored so that onDetachedFromWindow can cancel it.
            request = this.cartSharedManager.joinCartShared(this.cartShared.getToken(), actorName).compose(Observables.ioToMainThread()).subscribe(new StubObserver<CartShared>() {

                // The name is saved only when a result arrives; the dialog is dismissed later, in
                // onCompleted.
                @Override
                public void onNext(CartShared cartShared) {
                    // -- success, so remember the actor name for next time
                    CartSharedManager.setPreferredActorName(getContext(), actorName);
                }

                @Override
                public void onError(Throwable e) {
                    request = null;
                    viewAnimator.showContent();
                    handleActionFailure(e);
                }

                @Override
                public void onCompleted() {
                    request = null;
                    handleActionSuccess();
                }

            });
        }

        /**
         * Works like joinCartShared but renames this user's actor on an existing cart.
         */
        private void editCartSharedActor() {

            this.textField2.clearFocus();
            final String actorName = this.getTextField2Value().trim();
            if (actorName.length() < 1) {
                this.textFieldLayout2.setError(getContext().getString(R.string.cartshared_input_new_error_actor));
                return;

            }

            this.viewAnimator.showProgress();

            request = this.cartSharedManager.editCartSharedActor(this.cartShared.getToken(), actorName).compose(Observables.ioToMainThread()).subscribe(new StubObserver<CartShared>() {

                @Override
                public void onNext(CartShared cartShared) {
                    // -- success, so remember the actor name for next time
                    CartSharedManager.setPreferredActorName(getContext(), actorName);
                }

                @Override
                public void onError(Throwable e) {
                    request = null;
                    viewAnimator.showContent();
                    handleActionFailure(e);
                }

                @Override
                public void onCompleted() {
                    request = null;
                    handleActionSuccess();
                }

            });
        }

        private void editCartShared() {

            // Only the name is required; the description may be empty after trimming and is still
            // sent.
            this.textField1.clearFocus();
            this.textArea.clearFocus();
            final String name = this.getTextField1Value().trim();
            final String description = this.getTextAreaValue().trim();
            if (name.length() < 1) {
                this.textFieldLayout1.setError(getContext().getString(R.string.cartshared_input_new_error_name));
                return;
            }

            this.viewAnimator.showProgress();

            request = this.cartSharedManager.editCartShared(this.cartShared.getToken(), name, description).compose(Observables.ioToMainThread()).subscribe(new StubObserver<CartShared>() {

                // Editing the order stores no preference, so nothing happens per result.
                @Override
                public void onNext(CartShared cartShared) {

                }

                @Override
                public void onError(Throwable e) {
                    request = null;
                    viewAnimator.showContent();
                    handleActionFailure(e);
                }

                @Override
                public void onCompleted() {
                    request = null;
                    handleActionSuccess();
                }

            });
        }

        /**
         * Only the order name is checked; an empty actor name is sent, and on success it is also
         * saved as the preferred name.
         */
        private void newCartShared() {

            this.textField1.clearFocus();
            this.textField2.clearFocus();
            this.textArea.clearFocus();
            final String name = this.getTextField1Value().trim();
            final String actorName = this.getTextField2Value().trim();
            final String description = this.getTextAreaValue().trim();
            if (name.length() < 1) {
                this.textFieldLayout1.setError(getContext().getString(R.string.cartshared_input_new_error_name));
                return;
            }

            this.viewAnimator.showProgress();

            request = this.cartSharedManager.newCartShared(name, actorName, description).compose(Observables.ioToMainThread()).subscribe(new StubObserver<CartShared>() {

                @Override
                public void onNext(CartShared cartShared) {
                    // -- success, so remember the actor name for next time
                    CartSharedManager.setPreferredActorName(getContext(), actorName);
                }

                @Override
                public void onError(Throwable e) {
                    request = null;
                    viewAnimator.showContent();
                    handleActionFailure(e);
                }

                @Override
                public void onCompleted() {
                    request = null;
                    handleActionSuccess();
                }

            });
        }

        /**
         * Closes the keyboard through textField1 before dismissing; the dismissal then triggers
         * onDetachedFromWindow, which resets the popup.
         */
        private void handleActionSuccess() {
            Keyboards.closeKeyboard(textField1);
            dismiss();
        }

        private void handleActionFailure(Throwable e) {
            // Only a bad-request error marks a field: the name field in new mode and the actor
            // field in join mode. Edit modes get no field error and only go back to the form.
            if (BXNetworkUtil.parseErrorMessage(e).isBadRequest()) {
                if (this.inputMode == INPUT_MODE_NEW) {
                    this.textFieldLayout1.setError(getContext().getString(R.string.cartshared_input_new_error_name));
                } else if (this.inputMode == INPUT_MODE_JOIN) {
                    this.textFieldLayout2.setError(getContext().getString(R.string.cartshared_input_new_error_actor));
                }
            }

            // Makes sure the positive button is visible again, so the user can correct the input
            // and resubmit.
            positiveActButton.setVisibility(View.VISIBLE);
            viewAnimator.showContent();
        }

    }

}
