/*
 * Text field that hands its current text to a listener as delivery instructions when editing ends,
 * on the keyboard's Done action or on Back while the keyboard is shown. With no listener set,
 * nothing is reported.
 */
package com.beltanix.v2.ui.checkout.delivery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.beltanix.dagger.Injector;

class InstructionsEditText extends EditText {

    private InstructionsEditTextListener listener;

    public InstructionsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(InstructionsEditTextListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Injector.inject(getContext(), this);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // There is no action check here, so both the press and the release of Back call
        // saveInstructions, and the listener may receive the same text twice.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveInstructions();
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public void onEditorAction(int actionCode) {
        super.onEditorAction(actionCode);
        if (actionCode == EditorInfo.IME_ACTION_DONE) {
            saveInstructions();
        }
    }

    private void saveInstructions() {
        if (listener != null) {
            listener.onSave(getInstructions());
        }
    }

    public String getInstructions() {
        return getText().toString();
    }

    public interface InstructionsEditTextListener {
        void onSave(String instructions);
    }
}
