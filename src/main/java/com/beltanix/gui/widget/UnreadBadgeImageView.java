/*
 * Shows an image wrapped in an UnreadBadgeDrawable that this view keeps installed as its drawable.
 * Any other drawable passed to setImageDrawable goes into the badge drawable instead of replacing
 * it. The unread count and typeface are forwarded there too.
 */
package com.beltanix.gui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.beltanix.gui.drawable.UnreadBadgeDrawable;

public class UnreadBadgeImageView extends AppCompatImageView {

    protected final UnreadBadgeDrawable mBadgeDrawable;

    public UnreadBadgeImageView(Context context) {
        this(context, null);
    }

    public UnreadBadgeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnreadBadgeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // getDrawable() returns whatever the superclass constructor set, for example from the src
        // attribute, and that becomes the wrapped image.
        mBadgeDrawable = new UnreadBadgeDrawable(getResources(), getDrawable());
        setImageDrawable(mBadgeDrawable);
    }

    @Override
    public final void setImageDrawable(@Nullable Drawable drawable) {
        // While the superclass constructor runs, this final field is still null, so drawables set
        // then go straight to the superclass. Afterwards only an UnreadBadgeDrawable replaces the
        // displayed drawable.
        if (mBadgeDrawable == null || drawable instanceof UnreadBadgeDrawable) {
            super.setImageDrawable(drawable);
        } else {
            mBadgeDrawable.setDrawable(drawable, false);
        }
    }

    @MainThread
    public void updateUnreadCount(int articlesUnreadCount) {
        mBadgeDrawable.updateUnreadCount(articlesUnreadCount);
    }

    @MainThread
    public final void setTypeface(Typeface typeface) {
        mBadgeDrawable.setTypeface(typeface);
    }
}
