/*
 * A ViewPager whose swipe paging can be switched off. While blocked, it neither intercepts nor
 * handles touches, so events go to its children and the pages do not scroll.
 */
package com.beltanix.gui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class BXViewPager extends ViewPager {

    private boolean mBlockSwipes = false;

    public BXViewPager(Context context) {
        super(context);
    }

    public BXViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mBlockSwipes) {
            return false;
        }

        // Any exception from the pager's own intercept logic is printed and treated as not
        // intercepting, so the touch continues to the children.
        try {
            return super.onInterceptTouchEvent(event);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBlockSwipes) {
            // Returning false leaves the event unconsumed, so no drag starts.
            return false;
        }

        return super.onTouchEvent(event);
    }

    public boolean isBlockSwipes() {
        return mBlockSwipes;
    }

    public void setBlockSwipes(boolean value) {
        mBlockSwipes = value;
    }
}
