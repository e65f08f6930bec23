/*
 * A FrameLayout whose measurement is adjusted by AspectRatioViewHelper so its width and height
 * keep a fixed ratio. The helper reads its settings from the XML attributes when the view is
 * built. The three setters forward to the helper, which requests a new layout when a value
 * changes.
 */
package com.beltanix.gui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame layout that fixes its aspect ratio and optionally allowing a dominant side to be specified
 * when doing so. For more details see {@link AspectRatioViewHelper#setDominantMeasurement(int)}.
 */
public class AspectRatioFrameLayout extends FrameLayout implements AspectRatioViewHelper.AspectRatioView {
    private final AspectRatioViewHelper aspectRatioHelper;

    public AspectRatioFrameLayout(Context context) {
        // With null attributes the helper falls back to its defaults: ratio 1, disabled, width
        // dominant.
        this(context, null);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attribs) {
        super(context, attribs);
        aspectRatioHelper = new AspectRatioViewHelper(this, attribs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The returned spec object is one static instance shared by every helper, so both values
        // are read at once in the super call.
        AspectRatioViewHelper.AspectRatioSpec specs = aspectRatioHelper
                .computeMeasureSpec(widthSpec, heightSpec);
        super.onMeasure(specs.widthMeasureSpec(), specs.heightMeasureSpec());
    }

    @Override
    public void setAspectRatio(float aspectRatio) {
        aspectRatioHelper.setAspectRatio(aspectRatio);
    }

    @Override
    public void setAspectRatioEnabled(boolean enabled) {
        aspectRatioHelper.setAspectRatioEnabled(enabled);
    }

    @Override
    public void setDominantMeasurement(@AspectRatioViewHelper.Measurement int measurement) {
        aspectRatioHelper.setDominantMeasurement(measurement);
    }
}
