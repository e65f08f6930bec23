package com.beltanix.gui.drawable;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.beltanix.R;

/**
 * Wraps a drawable and draws a count badge over it. The badge area is the bounds minus a left
 * fraction of the width and a bottom fraction of the height.
 */
public class UnreadBadgeDrawable extends Drawable {

    private static final float PADDING_MULTIPLIER = 0.45f;

    private Drawable mDrawable;

    private Rect mRoundRect;
    private Paint circlePaint;
    private TextPaint mTextPaint;
    private String mUnreadCountText;
    private float mTextThirdOfHeight;
    private boolean useRoundedRect = true;
    private float mLeftPaddingMultiplier = PADDING_MULTIPLIER;
    private float mBottomPaddingMultiplier = PADDING_MULTIPLIER;
    private float mTextPadding = 0F;
    private Resources resources;

    public UnreadBadgeDrawable(Resources resources, Drawable drawable) {
        this.resources = resources;
        setDrawable(drawable, true);
        circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        circlePaint.setColor(Color.RED);
        circlePaint.setAntiAlias(true);
        // Default text padding is 4dp in pixels, e.g. 12 px at density 3.
        mTextPadding = resources.getDisplayMetrics().density * 4L;

        mTextPaint = new TextPaint();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTypeface(Typeface.SANS_SERIF);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mRoundRect = new Rect();

        // useRoundedRect is always true here, so the badge area starts as the top-right quarter of
        // the bounds.
        if (useRoundedRect) {
            setPaddingMultipliers(0.5f, 0.5f);
        }
    }

    public void setTypeface(Typeface typeface) {
        mTextPaint.setTypeface(typeface);
    }

    @Override
    public void draw(Canvas canvas) {
        if (mDrawable == null) {
            return;
        }
        mDrawable.draw(canvas);
        if (mUnreadCountText != null) {
            int centerX = mRoundRect.centerX();
            int centerY = mRoundRect.centerY();
            int offsetY = 0;
            if (!useRoundedRect) {
                canvas.drawCircle(centerX, centerY, mRoundRect.width() * 0.5f, circlePaint);
            } else {
                // The rounded badge is a square as wide as the badge area, raised by a fifth of
                // that width. The text is raised by the same offset so it stays centred. Example:
                // width 40 gives offset -8 and corner radius 8.
                offsetY = -Math.round(mRoundRect.width() / 5f);
                int width = mRoundRect.width();
                int left = centerX - (Math.round((float) width / 2f)) + 0;
                int top = centerY - (Math.round((float) width / 2f)) + offsetY;
                float rounding = mRoundRect.width() / 5f;
                Rect rect = new Rect(left, top, left + width, top + width);
                canvas.drawRoundRect(new RectF(rect), rounding,
                                     rounding, circlePaint);
            }
            // The baseline sits a third of the text size below the centre, which roughly centres
            // the digits vertically.
            canvas.drawText(mUnreadCountText, 0, mUnreadCountText.length(),
                            centerX + 0, centerY + mTextThirdOfHeight + offsetY, mTextPaint);
        }
    }

    /**
     * Passing the current drawable is a no-op. The old drawable's callback is cleared so its
     * invalidations stop reaching this one. The new drawable gets the current bounds because
     * onBoundsChange will not run for it.
     */
    public void setDrawable(Drawable drawable, boolean tint) {
        if (mDrawable == drawable) {
            return;
        }
        if (mDrawable != null) {
            mDrawable.setCallback(null);
        }
        if (drawable != null) {
            drawable.setCallback(mDrawableCallback);
            drawable.setBounds(getBounds());
        }
        mDrawable = drawable;
        if (tint && drawable != null) {
            drawable.setTint(resources.getColor(R.color.ada_primary_dark));
        }
        invalidateSelf();
    }

    public void setCirclePaintColor(int circlePaintColor) {
        if (circlePaint != null) {
            circlePaint.setColor(circlePaintColor);
        }
    }

    /**
     * Read only in onBoundsChange, so a change takes effect at the next bounds change.
     */
    public void setPaddingMultipliers(float leftWidthMultiplier, float bottomHeightMultiplier) {
        mLeftPaddingMultiplier = leftWidthMultiplier;
        mBottomPaddingMultiplier = bottomHeightMultiplier;
    }

    /**
     * Like the multipliers, this applies only from the next bounds change.
     */
    public void setTextPadding(float textPadding) {
        mTextPadding = textPadding;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        if (mDrawable != null) {
            mDrawable.setBounds(bounds);
        }
        mRoundRect.top = bounds.top;
        mRoundRect.right = bounds.right;
        // Example: bounds 0..96 with 0.5 multipliers give a badge area from left 48 to bottom 48,
        // i.e. 48x48.
        mRoundRect.left = bounds.left + (int) (bounds.width() * mLeftPaddingMultiplier);
        mRoundRect.bottom = bounds.bottom - (int) (bounds.height() * mBottomPaddingMultiplier);
        float availableTextWidth = mRoundRect.width() - mTextPadding;
        float availableTextHeight = mRoundRect.height();
        // Shrink the text size until the widest badge text fits
        do {
            // The search starts at the badge height and drops 1 px per pass. "99" is tested
            // because counts are capped at 99, so it is the widest text.
            mTextPaint.setTextSize(availableTextHeight--);
        } while (mTextPaint.measureText("99", 0, "99".length()) >= availableTextWidth);
        // The post-decrement has already taken one more pixel off, so the final size is one below
        // the first size that fit.
        mTextPaint.setTextSize(availableTextHeight);
        mTextThirdOfHeight = mTextPaint.getTextSize() / 3;
    }

    public void updateUnreadCount(int unreadCount) {
        if (unreadCount <= 0) {
            mUnreadCountText = null;
        } else {
            // Counts above 99 show as "99"; zero or negative hides the badge.
            mUnreadCountText = String.valueOf(Math.min(unreadCount, 99));
        }
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return mDrawable != null ? mDrawable.getIntrinsicWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return mDrawable != null ? mDrawable.getIntrinsicHeight() : -1;
    }

    @Override
    public void setAlpha(int alpha) {
        if (mDrawable != null) {
            mDrawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        if (mDrawable != null) {
            mDrawable.setColorFilter(cf);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    /**
     * Forwards the wrapped drawable's invalidate and schedule calls as this drawable, so changes
     * to the inner drawable redraw whatever hosts this one.
     */
    private final Callback mDrawableCallback = new Callback() {
        @Override
        public void invalidateDrawable(Drawable who) {
            if (getCallback() != null) {
                getCallback().invalidateDrawable(UnreadBadgeDrawable.this);
            }
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
            if (getCallback() != null) {
                getCallback().scheduleDrawable(UnreadBadgeDrawable.this, what, when);
            }
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
            if (getCallback() != null) {
                getCallback().unscheduleDrawable(UnreadBadgeDrawable.this, what);
            }
        }
    };

}
