/*
 * DrawerLayout that tolerates failures while deciding whether to intercept touches, and stores a
 * drawer toggle and a toggle-visibility listener so other code can fetch them from the layout. It
 * never calls either one itself.
 */
package com.beltanix.gui.widget;

import android.content.Context;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BXDrawerLayout extends DrawerLayout {

    /**
     * Set and read only through the accessors below; null until set.
     */
    private OnDrawerToggleChangeRequest mOnDrawerToggleChange;
    private ActionBarDrawerToggle mDrawerToggle;

    public BXDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BXDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BXDrawerLayout(Context context) {
        super(context);
    }

    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Exceptions thrown by the parent are swallowed and the event is not intercepted.
        boolean intercepted = false;
        try {
            intercepted = super.onInterceptTouchEvent(event);
        } catch (Exception e) {
        }

        return intercepted;
    }

    public void setOnDrawerToggleChangeRequestListener(OnDrawerToggleChangeRequest listener) {
        mOnDrawerToggleChange = listener;
    }

    public OnDrawerToggleChangeRequest getDrawerToggleChangeRequestListener() {
        return mOnDrawerToggleChange;
    }

    public void setDrawerToggle(ActionBarDrawerToggle drawerToggle) {
        mDrawerToggle = drawerToggle;
    }

    public ActionBarDrawerToggle getDrawerToggle() {
        return mDrawerToggle;
    }

    /**
     * Callback for asking that the drawer toggle be shown or hidden; true means show.
     */
    public interface OnDrawerToggleChangeRequest {
        void showToggle(boolean visible);
    }
}
