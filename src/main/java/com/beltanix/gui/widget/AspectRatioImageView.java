package com.beltanix.gui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that can keep a fixed aspect ratio.
 */
public class AspectRatioImageView extends ImageView {

    private AspectRatioViewHelper aspectRatioHelper;

    public AspectRatioImageView(Context context) {
        super(context);
        initHelper(null);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper(attrs);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHelper(attrs);
    }

    /**
     * No enable setter is exposed here, so the ratio applies only when aspectRatioEnabled is set
     * in XML.
     */
    private void initHelper(AttributeSet attrs) {
        aspectRatioHelper = new AspectRatioViewHelper(this, attrs);
    }

    /**
     * Sets the aspect ratio for this view. The aspect ratio is defined as the width of the view divided
     * by the height of it.
     *
     * @param aspectRatio The new aspect ratio. <code>0</code> is ignored.
     */
    public void setAspectRatio(float aspectRatio) {
        // Stores the reciprocal, so this is width divided by height. With the width dominant, 2.0
        // on a 300 px width gives 150 px height. Zero is skipped because its reciprocal would be
        // infinite.
        if (aspectRatio != 0) {
            aspectRatioHelper.setAspectRatio(1f / aspectRatio);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        AspectRatioViewHelper.AspectRatioSpec specs = aspectRatioHelper
                .computeMeasureSpec(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(specs.widthMeasureSpec(), specs.heightMeasureSpec());
    }
}
