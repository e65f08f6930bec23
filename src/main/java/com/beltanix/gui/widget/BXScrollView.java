/*
 * A ScrollView subclass whose three constructors only pass their arguments to the matching
 * ScrollView constructors, adding no behavior of their own.
 */
package com.beltanix.gui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The product details scroll container of the old UI.
 */
public class BXScrollView extends ScrollView {

    public BXScrollView(Context context) {
        super(context);
    }

    public BXScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BXScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
