/*
 * A vertical LinearLayout that pairs one child Button with one child ProgressBar, capturing each
 * by type as it is added. showProgress toggles the bar and disables the button while progress
 * shows. The click listener and enabled state set on the layout are mirrored to the button,
 * including when the button is added after they were set.
 */
package com.beltanix.gui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public final class ButtonProgressLayout extends LinearLayout {
    private Button button;
    private ProgressBar progressBar;

    private boolean showProgress = false;

    private OnClickListener clickListener;

    public ButtonProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // A second button or progress bar throws before it is added. Children of other types are
        // added without being tracked.
        if (child instanceof ProgressBar) {
            setProgress((ProgressBar) child);
        } else if (child instanceof Button) {
            setButton((Button) child);
        }
        super.addView(child, index, params);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        if (button != null) {
            button.setOnClickListener(l);
        }
        // Kept so that a button added later still receives the listener in setButton.
        clickListener = l;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (button != null) {
            // The button is enabled only when the layout is enabled and no progress is showing.
            button.setEnabled(enabled && !showProgress);
        }
    }

    private void setButton(Button button) {
        if (this.button != null) {
            throw new IllegalStateException("Multiple buttons");
        }
        this.button = button;
        button.setOnClickListener(clickListener);
        button.setEnabled(isEnabled() && !showProgress);
    }

    private void setProgress(ProgressBar progressBar) {
        if (this.progressBar != null) {
            throw new IllegalStateException("Multiple progress bars");
        }
        this.progressBar = progressBar;
        // INVISIBLE keeps the bar's space, so showing or hiding progress does not shift the
        // layout.
        progressBar.setVisibility(showProgress ? View.VISIBLE : View.INVISIBLE);
    }

    public void showProgress(boolean show) {
        showProgress = show;
        // Until both children exist, only the flag is stored; setButton and setProgress apply it
        // when each child arrives.
        if (hasViews()) {
            progressBar.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            // Hiding progress re-enables the button only if the layout is enabled.
            button.setEnabled(isEnabled() && !show);
        }
    }

    private boolean hasViews() {
        return button != null && progressBar != null;
    }

}
