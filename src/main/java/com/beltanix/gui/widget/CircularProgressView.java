/*
 * A ProgressBar that always runs in indeterminate mode, drawing a CircularProgressDrawable. Its
 * colour and stroke width come from the view's attributes or from app resource defaults.
 */
package com.beltanix.gui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.beltanix.R;
import com.beltanix.gui.drawable.CircularProgressDrawable;

public class CircularProgressView extends ProgressBar {

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.indeterminateProgressStyle);
    }

    public CircularProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressView);
        int color;
        int borderWidth;
        try {
            // When attribute 0 is absent, the accent colour resource is used, so the TRANSPARENT
            // fallback applies only if the attribute is present but unreadable.
            color = a.hasValue(0) ?
                    a.getColor(0, Color.TRANSPARENT) :
                    getResources().getColor(R.color.accent);
            // Attribute 1 sets the stroke width in pixels; when absent, the progress_border_width
            // dimension is used.
            borderWidth =
                    a.hasValue(1) ? a.getDimensionPixelSize(1, 0) :
                            getResources().getDimensionPixelSize(R.dimen.progress_border_width);
        } finally {
            a.recycle();
        }

        setIndeterminateDrawable(new CircularProgressDrawable(color, borderWidth));
        setIndeterminate(true);
    }

    @Override
    public synchronized void setIndeterminate(boolean indeterminate) {
        // The argument is ignored, so calls with false, from code or from the superclass, keep the
        // bar spinning.
        super.setIndeterminate(true);
    }

}
