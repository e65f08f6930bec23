/*
 * Computes measure specs that tie one side of a view to the other, for layouts that delegate
 * onMeasure to it. Settings come from three XML attributes at construction or from setters, which
 * request a layout when the change affects measuring. When disabled, the incoming specs pass
 * through unchanged. When enabled, the dominant side keeps its incoming size and the other side
 * becomes that size times the ratio, both as EXACTLY specs. The ratio is therefore height over
 * width when width dominates, and width over height when height dominates.
 */
package com.beltanix.gui.widget;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.IntDef;

import com.beltanix.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Helper class for views that support a fixed aspect ratio.
 */
public final class AspectRatioViewHelper {
    public static final int MEASUREMENT_HEIGHT = 1;
    public static final int MEASUREMENT_WIDTH = 0;
    private static final boolean DEBUG_LOG = false;
    private static final float DEF_ASPECT_RATIO = 1f;
    private static final boolean DEF_ASPECT_RATIO_ENABLED = false;
    private static final int DEF_DOMINANT_MEASUREMENT = MEASUREMENT_WIDTH;
    /**
     * The constructor reads these by position, so indices 0, 1 and 2 must keep this order.
     */
    private static final int[] ATTRS = {
            R.attr.aspectRatio,
            R.attr.aspectRatioEnabled,
            R.attr.aspectRatioDominantSide,
    };
    /**
     * A single result object shared by all helpers; a result is only valid until the next
     * computeMeasureSpec call on any helper.
     */
    private static final AspectRatioSpec OUT_SPECS = new AspectRatioSpec();
    private final View mView;
    private boolean mAspectRatioEnabled;
    private float mAspectRatio;
    private @Measurement
    int mDominantMeasurement;

    public AspectRatioViewHelper(View view, AttributeSet attributeSet) {
        this(view);
        final TypedArray a = mView.getContext()
                .obtainStyledAttributes(attributeSet, ATTRS);
        try {
            // Missing attributes fall back to the defaults: ratio 1, disabled, width dominant.
            mAspectRatio = a.getFloat(0, DEF_ASPECT_RATIO);
            mAspectRatioEnabled = a.getBoolean(1, DEF_ASPECT_RATIO_ENABLED);
            // The value read here is not validated; an unknown value reaches the switch default
            // and throws during measure.
            mDominantMeasurement = a.getInt(2, DEF_DOMINANT_MEASUREMENT);
        } finally {
            a.recycle();
        }
    }

    /**
     * Used alone, this leaves ratio 0, disabled, and dominant 0, which is MEASUREMENT_WIDTH.
     */
    public AspectRatioViewHelper(View view) {
        mView = view;
    }

    public AspectRatioSpec computeMeasureSpec(int widthMeasureSpec, int heightMeasureSpec) {
        return computeMeasureSpec(widthMeasureSpec, heightMeasureSpec, OUT_SPECS);
    }

    /**
     * Adjusts the given dimensions so that a fixed aspect ratio is preserved.
     *
     * @param out the resulting output specs.
     * @return {@code out} for convenience.
     */
    public AspectRatioSpec computeMeasureSpec(
            int widthMeasureSpec, int heightMeasureSpec, AspectRatioSpec out) {
        if (!mAspectRatioEnabled) {
            out.widthSpec = widthMeasureSpec;
            out.heightSpec = heightMeasureSpec;
            return out;
        }

        // The size is taken whatever the mode, so an AT_MOST limit on the dominant side is used as
        // its exact size.
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

        int width;
        int height;

        switch (mDominantMeasurement) {
            case MEASUREMENT_WIDTH:
                // An UNSPECIFIED dominant side gives no size to scale from, so the view is
                // measured as zero by zero.
                if (widthMode == View.MeasureSpec.UNSPECIFIED) {
                    return zeroSpec(out);
                }
                width = widthSize;
                // The cast truncates: width 400 with ratio 0.75 gives height 300, while width 333
                // with ratio 0.6 gives 199.8, which becomes 199.
                height = (int) (width * mAspectRatio);
                break;
            case MEASUREMENT_HEIGHT:
                if (heightMode == View.MeasureSpec.UNSPECIFIED) {
                    return zeroSpec(out);
                }
                height = heightSize;
                // Height 200 with ratio 1.5 gives width 300.
                width = (int) (height * mAspectRatio);
                break;
            default:
                throw new IllegalStateException(
                        "Unknown measurement " + mDominantMeasurement);
        }

        // Both sides are EXACTLY, so the derived side can exceed what the parent offered for it.
        out.widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        out.heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        return out;
    }

    private static AspectRatioSpec zeroSpec(AspectRatioSpec out) {
        // The dominant side is unspecified, so both sides get a zero-size EXACTLY spec.
        out.widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY);
        out.heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY);
        return out;
    }

    public float getAspectRatio() {
        return mAspectRatio;
    }

    public void setAspectRatio(float aspectRatio) {
        if (mAspectRatio != aspectRatio) {
            mAspectRatio = aspectRatio;
            // While disabled the ratio has no effect on measuring, so it is only stored without
            // requesting a layout.
            if (mAspectRatioEnabled) {
                mView.requestLayout();
            }
        }
    }

    public boolean isAspectRatioEnabled() {
        return mAspectRatioEnabled;
    }

    public void setAspectRatioEnabled(boolean aspectRatioEnabled) {
        if (mAspectRatioEnabled != aspectRatioEnabled) {
            mAspectRatioEnabled = aspectRatioEnabled;
            mView.requestLayout();
        }
    }

    @Measurement
    public int getDominantMeasurement() {
        return mDominantMeasurement;
    }

    /**
     * Sets which dimension is fixed. The other one will be calculated based on its aspect ratio.
     *
     * @param measurement Either {@link #MEASUREMENT_WIDTH} or {@link #MEASUREMENT_HEIGHT}.
     */
    public void setDominantMeasurement(@Measurement int measurement) {
        // Unlike the XML path, values set from code are checked here before any layout is
        // requested.
        if (measurement != MEASUREMENT_HEIGHT && measurement != MEASUREMENT_WIDTH) {
            throw new IllegalArgumentException("Invalid measurement type.");
        }
        if (mDominantMeasurement != measurement) {
            mDominantMeasurement = measurement;
            mView.requestLayout();
        }
    }

    public interface AspectRatioView {
        void setAspectRatio(float aspectRatio);

        void setAspectRatioEnabled(boolean aspectRatioEnabled);

        void setDominantMeasurement(@Measurement int measurement);
    }

    @Retention(RetentionPolicy.CLASS)
    @IntDef({MEASUREMENT_HEIGHT, MEASUREMENT_WIDTH})
    public @interface Measurement {
    }

    /**
     * The fields are package-private and written only by the helper; callers read them through the
     * two getters.
     */
    public static final class AspectRatioSpec {
        int widthSpec;
        int heightSpec;

        public int widthMeasureSpec() {
            return widthSpec;
        }

        public int heightMeasureSpec() {
            return heightSpec;
        }
    }
}
