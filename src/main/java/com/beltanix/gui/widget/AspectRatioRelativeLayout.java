/*
 * A RelativeLayout that keeps a fixed width-to-height relation by letting AspectRatioViewHelper
 * rewrite the measure specs before RelativeLayout measures its children. Its settings come from
 * the XML attributes at construction time or from the forwarding setters. A setter triggers a
 * relayout only when the new value differs from the stored one.
 */
package com.beltanix.gui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A relative layout that fixes its aspect ratio and optionally allowing a dominant side to be specified
 * when doing so. For more details see {@link AspectRatioViewHelper#setDominantMeasurement(int)}.
 */
public final class AspectRatioRelativeLayout extends RelativeLayout implements AspectRatioViewHelper.AspectRatioView {
    private final AspectRatioViewHelper mAspectRatioHelper;

    public AspectRatioRelativeLayout(Context context) {
        // Passing null attributes leaves the helper at ratio 1, disabled, with width as the
        // dominant side.
        this(context, null);
    }

    public AspectRatioRelativeLayout(Context context, AttributeSet attribs) {
        super(context, attribs);
        mAspectRatioHelper = new AspectRatioViewHelper(this, attribs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The helper returns a shared static result object, so it is consumed at once rather than
        // kept.
        AspectRatioViewHelper.AspectRatioSpec specs = mAspectRatioHelper
                .computeMeasureSpec(widthSpec, heightSpec);
        super.onMeasure(specs.widthMeasureSpec(), specs.heightMeasureSpec());
    }

    @Override
    public void setAspectRatio(float aspectRatio) {
        mAspectRatioHelper.setAspectRatio(aspectRatio);
    }

    @Override
    public void setAspectRatioEnabled(boolean enabled) {
        mAspectRatioHelper.setAspectRatioEnabled(enabled);
    }

    @Override
    public void setDominantMeasurement(@AspectRatioViewHelper.Measurement int measurement) {
        mAspectRatioHelper.setDominantMeasurement(measurement);
    }
}
