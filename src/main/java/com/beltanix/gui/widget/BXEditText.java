/*
 * EditText that, outside edit mode, picks its typeface from the BXTextWidget theme attributes. An
 * index is looked up first, a name is loaded under fonts/ only when no index gave a typeface, and
 * with neither the name at FONTS[1] is used. The font can also be switched later by name.
 */
package com.beltanix.gui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.beltanix.R;
import com.beltanix.manager.BXTypefaceManager;
import com.beltanix.util.BXStringUtils;

public class BXEditText extends EditText {

    public BXEditText(Context context) {
        super(context);
        init(context, null, 0);
    }

    public BXEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public BXEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        if (!isInEditMode()) {
            final TypedArray arr = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BXTextWidget, 0, 0);
            String typefaceName = null;
            int typefaceIndex = -1;
            Typeface typeface = null;
            try {
                typefaceName = arr.getString(0);
                typefaceIndex = arr.getInt(1, -1);
            } finally {
                // The finally block recycles the TypedArray even if a read throws.
                arr.recycle();
            }

            // For example, index -1 and a null name make useDefault true, so the name becomes
            // FONTS[1] and is loaded below.
            boolean useDefault = typefaceIndex == -1 && BXStringUtils.isNullOrEmpty(typefaceName);
            if (typefaceIndex != -1) {
                typeface = BXTypefaceManager.getInstance().getTypeface(getContext(), typefaceIndex);
            } else if (useDefault) {
                typefaceName = BXTypefaceManager.FONTS[1];
            }

            // The null check keeps a typeface found by index from being replaced by a name lookup.
            if (typeface == null && !BXStringUtils.isNullOrEmpty(typefaceName)) {
                typeface = BXTypefaceManager.getInstance().getTypeface(context, "fonts/", typefaceName);
            }

            if (typeface != null) {
                setTypeface(typeface);
            }
        }
    }

    /**
     * A null or empty name leaves the current typeface unchanged.
     */
    public void setTypefaceByName(String name) {
        if (!BXStringUtils.isNullOrEmpty(name)) {
            Typeface typeface = BXTypefaceManager.getInstance().getTypeface(getContext(), "fonts/", name);
            setTypeface(typeface);
        }
    }
}
