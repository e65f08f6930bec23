/*
 * Popup describes a dialog with an immutable, parcelable Descriptor (title, message, button labels
 * and flags) and shows it as an AlertDialog subclass. Callbacks come in a separate Actions object
 * tied to one Descriptor instance, so only the Descriptor is saved into a Bundle. fromSavedState
 * rebuilds an unshown Popup from it, which the caller must show again with Actions built through
 * createActions(). The dialog field marks whether the popup is on screen; it is set in show and
 * cleared when the window detaches.
 */
package com.beltanix.v2.ui.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.beltanix.R;
import com.beltanix.util.Preconditions;

import rx.functions.Action0;

public final class Popup {
    /**
     * Bundle key for the saved Descriptor, built from this class's name.
     */
    private static final String KEY_CONFIG = Popup.class.getName() + ".descriptor";

    public final Descriptor descriptor;
    /**
     * Non-null from show() until the dialog's window detaches, and isShown() reads exactly this.
     */
    private Dialog dialog;
    private CharSequence messageStyled;

    public Popup(Descriptor descriptor) {
        this.descriptor = descriptor;
    }

    public static Descriptor.Builder createDescriptor() {
        return new Descriptor.Builder();
    }

    public static Popup fromSavedState(Bundle in) {
        // Returns null when no descriptor was saved under the key. The Popup returned is not shown
        // yet.
        Descriptor saved = (Descriptor) in.getParcelable(KEY_CONFIG);
        return saved != null ? new Popup(saved) : null;
    }

    public void saveState(Bundle out) {
        // Saves only while the dialog is up, so a dismissed popup is not restored.
        if (isShown()) out.putParcelable(KEY_CONFIG, descriptor);
    }

    public boolean isShown() {
        return dialog != null;
    }

    public Popup show(Context context) {
        return this.show(context, (Actions) null, R.style.Base_Theme_Boxed_Popup);
    }

    public Popup show(Context context, Actions actions) {
        return this.show(context, actions, R.style.Base_Theme_Boxed_Popup);
    }

    public Popup show(Context context, Actions actions, int themeResId) {
        // Descriptor does not override equals, so the actions must be built from this same
        // descriptor instance. Actions built from a restored copy are rejected.
        if (actions != null && !actions.descriptor.equals(descriptor)) {
            throw new IllegalArgumentException("Configs mismatch");
        } else if (isShown()) {
            throw new IllegalStateException("Already shown");
        } else {
            this.dialog = new Dialog(context, actions, themeResId);
            // A styled message set before show replaces the descriptor's plain message in the
            // dialog.
            if(messageStyled != null){
                this.dialog.setMessage(messageStyled);
            }
            this.dialog.show();
            return this;
        }
    }

    public void dismiss() {
        // Does nothing when not shown. The dialog field is cleared later, when the window
        // detaches.
        if (isShown()) this.dialog.dismiss();
    }

    public void setMessageStyled(CharSequence messageStyled) {
        this.messageStyled = messageStyled;
    }

    public Actions.Builder createActions() {
        return this.descriptor.buildActionBindings();
    }

    final class Dialog extends AlertDialog {
        Dialog(Context context, final Actions actions, int themeResId) {
            super(context, themeResId);
            Descriptor descriptor = Popup.this.descriptor;
            setTitle(descriptor.title);
            // Progress popups use a custom layout whose message text is filled in onCreate, and
            // all other popups use the standard AlertDialog message.
            if (descriptor.showProgress) {
                this.setView(LayoutInflater.from(context).inflate(R.layout.popup_progress_layout, null));
            } else {
                this.setMessage(descriptor.message);
            }

            this.setCancelable(descriptor.cancelable);
            if (descriptor.hasPositiveAction()) {
                // -1 and -2 are the DialogInterface positive and negative button ids. The callback
                // runs first, and the dismiss that follows also fires the dismiss listener, so a
                // dismiss action runs after the button action.
                this.setButton(-1, descriptor.positiveAction, (di, i) -> {
                    if (actions != null && actions.positive != null) {
                        actions.positive.call();
                    }

                    this.dismiss();
                });
            }

            if (descriptor.hasNegativeAction()) {
                this.setButton(-2, descriptor.negativeAction, (di, i) -> {
                    if (actions != null && actions.negative != null) {
                        actions.negative.call();
                    }

                    this.dismiss();
                });
            }

            if (actions != null && actions.dismiss != null) {
                // Fires on every dismissal, whether from a button, cancel or dismiss().
                this.setOnDismissListener(di -> actions.dismiss.call());
            }

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The progress layout's message view can only be found after the dialog has created
            // its content.
            if (descriptor.showProgress) {
                ((TextView)this.findViewById(R.id.message)).setText(descriptor.message);
            }

        }

        @Override
        public void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            // Clearing the outer field makes isShown() false again, so the same Popup can be shown
            // once more.
            dialog = null;
        }
    }



    /**
     * Callbacks bound to one Descriptor. Any callback may be null and is then skipped.
     */
    public static final class Actions {
        final Descriptor descriptor;
        final Action0 positive;
        final Action0 negative;
        final Action0 dismiss;

        Actions(Actions.Builder builder) {
            this.descriptor = Preconditions.checkNotNull(builder.descriptor);
            this.positive = builder.positive;
            this.negative = builder.negative;
            this.dismiss = builder.dismiss;
        }

        public final static class Builder {
            private final Descriptor descriptor;
            private Action0 positive;
            private Action0 negative;
            private Action0 dismiss;

            public Builder(Descriptor descriptor) {
                this.descriptor = descriptor;
            }

            public Actions.Builder positive(Action0 positive) {
                // A positive callback is accepted only when the descriptor has a positive label,
                // and the negative one only when it has a negative label. Otherwise the builder
                // throws.
                if (!descriptor.hasPositiveAction()) {
                    throw new IllegalStateException();
                } else {
                    this.positive = positive;
                    return this;
                }
            }

            public Actions.Builder negative(Action0 negative) {
                if (!descriptor.hasNegativeAction()) {
                    throw new IllegalStateException();
                } else {
                    this.negative = negative;
                    return this;
                }
            }

            public Actions.Builder dismiss(Action0 dismiss) {
                this.dismiss = dismiss;
                return this;
            }

            public Actions build() {
                return new Popup.Actions(this);
            }
        }
    }

    /**
     * The label fields double as flags: a null positiveAction or negativeAction means that button
     * is not added.
     */
    public static class Descriptor implements Parcelable{
        public final String title;
        public final String message;
        public final String positiveAction;
        public final String negativeAction;
        public final boolean cancelable;
        public final boolean showProgress;
        public final boolean addButtonStyling;

        Descriptor(Descriptor.Builder builder) {
            this.title = builder.title;
            this.message = builder.message;
            this.positiveAction = builder.positiveAction;
            this.negativeAction = builder.negativeAction;
            this.cancelable = builder.cancelable;
            this.showProgress = builder.showProgress;
            this.addButtonStyling = builder.addButtonStyling;
        }

        public boolean hasPositiveAction() {
            return this.positiveAction != null;
        }

        public boolean hasNegativeAction() {
            return this.negativeAction != null;
        }

        /**
         * Reads fields in the same order writeToParcel writes them: four strings, then the three
         * flags as bytes where 0 means false.
         */
        Descriptor(Parcel in) {
            this.title = in.readString();
            this.message = in.readString();
            this.positiveAction = in.readString();
            this.negativeAction = in.readString();
            this.cancelable = in.readByte() != 0;
            this.showProgress = in.readByte() != 0;
            this.addButtonStyling = in.readByte() != 0;
        }

        public Actions.Builder buildActionBindings() {
            return new Actions.Builder(this);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeString(this.message);
            dest.writeString(this.positiveAction);
            dest.writeString(this.negativeAction);
            dest.writeByte((byte)(this.cancelable ? 1 : 0));
            dest.writeByte((byte)(this.showProgress ? 1 : 0));
            dest.writeByte((byte) (addButtonStyling ? 1 : 0));
        }

        public static final Creator<Descriptor> CREATOR = new Creator<Descriptor>() {
            @Override
            public Descriptor createFromParcel(Parcel in) {
                return new Descriptor(in);
            }

            @Override
            public Descriptor[] newArray(int size) {
                return new Descriptor[size];
            }
        };

        public final static class Builder {
            private String title;
            private String message;
            private String positiveAction;
            private String negativeAction;
            private boolean cancelable;
            private boolean showProgress;
            private boolean addButtonStyling;

            public Builder() {
                // Popups can be cancelled by default. Progress and button styling start off.
                this.cancelable = true;
                this.addButtonStyling = false;
            }

            public Descriptor.Builder title(String title) {
                this.title = title;
                return this;
            }

            public Descriptor.Builder message(String message) {
                this.message = message;
                return this;
            }

            public Descriptor.Builder positiveAction(String positiveAction) {
                this.positiveAction = positiveAction;
                return this;
            }

            public Descriptor.Builder negativeAction(String negativeAction) {
                this.negativeAction = negativeAction;
                return this;
            }

            public Descriptor.Builder cancelable(boolean cancelable) {
                this.cancelable = cancelable;
                return this;
            }

            public Descriptor.Builder showProgress(boolean show) {
                this.showProgress = show;
                return this;
            }

            public Builder addButtonStyling(boolean addButtonStyling) {
                this.addButtonStyling = addButtonStyling;
                return this;
            }

            public Popup buildPopup() {
                // Shortcut that builds the descriptor and wraps it in an unshown Popup.
                return new Popup(this.build());
            }

            public Descriptor build() {
                return new Descriptor(this);
            }
        }
    }
}
