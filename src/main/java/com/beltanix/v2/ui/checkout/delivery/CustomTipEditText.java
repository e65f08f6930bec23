/*
 * Lets a text field report its current text as a custom tip to a registered listener when editing
 * ends, either when Back is released while the keyboard is up or when the keyboard's Done action
 * fires. The listener is optional; with none set, nothing is reported.
 */
package com.beltanix.v2.ui.checkout.delivery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.beltanix.dagger.Injector;

class CustomTipEditText extends EditText {

    /**
     * Optional; saveCustomTip skips reporting while this is null.
     */
    private CustomTipEditTextListener listener;

    public CustomTipEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(CustomTipEditTextListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Injector.inject(getContext(), this);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release of Back counts, so one Back press saves once; the event still goes on
        // to the superclass, so the keyboard closes as usual.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            saveCustomTip();
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public void onEditorAction(int actionCode) {
        super.onEditorAction(actionCode);
        if (actionCode == EditorInfo.IME_ACTION_DONE) {
            saveCustomTip();
        }
    }

    private void saveCustomTip() {
        if (listener != null) {
            listener.onSaveTip(getCustomTip());
        }
    }

    /**
     * Returns the raw text, which is an empty string if nothing was typed; it is not parsed into a
     * number here.
     */
    public String getCustomTip() {
        return getText().toString();
    }

    public interface CustomTipEditTextListener {
        // Called with the entered tip when editing finishes
        void onSaveTip(String customTipText);
    }
}
