/*
 * Draws a filled circle with a vertically graded outline behind its children, centred in the
 * layout and sized to its shorter side. init reads the fill colour, two outline colours and the
 * stroke width into two paints. onSizeChanged builds the gradient shader and the circle's bounding
 * square for the current size. onDraw paints the fill and then the outline in that square. The
 * shader and square are only set in onSizeChanged, so drawing relies on a size change having
 * happened first.
 */
package com.beltanix.gui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.beltanix.R;

public class GradientBorderCircleLayout extends FrameLayout {

    /**
     * Outline colours for the top and bottom of the view; the shader that blends them is built in
     * onSizeChanged.
     */
    private int mStrokeTopColor;
    private int mStrokeBottomColor;
    private Paint mStrokePaint;
    private Paint mBackgroundPaint;
    private RectF mInnerRectF;

    public GradientBorderCircleLayout(Context context) {
        super(context);
        init(null, 0);
    }

    public GradientBorderCircleLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public GradientBorderCircleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Any background, even a transparent one, stops the framework skipping onDraw, which it
        // otherwise does for a ViewGroup.
        setBackgroundColor(Color.TRANSPARENT);

        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.GradientBorderCircleLayout, defStyle, 0);

        // Attribute index 0 is the fill colour, index 2 the top stroke colour and index 1 the
        // bottom one. Unset values fall back to white and ada_status_bar.
        final int backgroundColor = a.getColor(0,
                ContextCompat.getColor(getContext(), R.color.white));

        mStrokeTopColor = a.getColor(2,
                ContextCompat.getColor(getContext(), R.color.ada_status_bar));
        mStrokeBottomColor = a.getColor(1,
                ContextCompat.getColor(getContext(), R.color.ada_status_bar));

        // Attribute index 3 is the stroke width in pixels, 5 pixels if unset.
        final float strokeWidth = a.getDimension(3, 5);

        a.recycle();

        mStrokePaint = new Paint();
        mStrokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(strokeWidth);

        mBackgroundPaint = new Paint();
        mBackgroundPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mBackgroundPaint.setColor(backgroundColor);

        mInnerRectF = new RectF();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The gradient spans y = 0 to y = h, so it has to be rebuilt for each new height.
        final Shader gradient = new LinearGradient(0, 0, 0, h,
                mStrokeTopColor, mStrokeBottomColor, Shader.TileMode.MIRROR);

        mStrokePaint.setShader(gradient);

        // Example: w = 200 and h = 100 give a diameter of 100. The square is offset by (50, 0) to
        // 50,0–150,100. A 5 px stroke gives strokeOffset (int)(2.5 + 0.5) = 3, insetting the
        // square to 53,3–147,97.
        final int diameter = Math.min(w, h);

        mInnerRectF.set(0, 0, diameter, diameter);
        mInnerRectF.offset((w - diameter) / 2, (h - diameter) / 2);

        // Keep the stroke inside the view bounds
        final int strokeOffset = (int) (mStrokePaint.getStrokeWidth() / 2.0f + 0.5f);

        mInnerRectF.inset(strokeOffset, strokeOffset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A full 360-degree sweep with useCenter fills the whole circle. The outline is drawn
        // afterwards so it sits on top of the fill.
        canvas.drawArc(mInnerRectF, 0, 360, true, mBackgroundPaint);
        canvas.drawOval(mInnerRectF, mStrokePaint);
    }
}
