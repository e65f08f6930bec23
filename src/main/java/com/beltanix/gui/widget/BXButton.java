/*
 * Button that picks its typeface from the BXTextWidget theme attributes when built: a font index,
 * a font name, or, if neither is given, the name at BXTypefaceManager.FONTS[1]. The typeface is
 * applied only when one is resolved.
 */
package com.beltanix.gui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.beltanix.R;
import com.beltanix.manager.BXTypefaceManager;
import com.beltanix.util.BXStringUtils;

public class BXButton extends Button {

    public BXButton(Context context) {
        super(context);
        init(context, null, 0);
    }

    public BXButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public BXButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Skipped while isInEditMode() is true, as in layout preview tools, which then show the
        // platform font.
        if (!isInEditMode()) {
            final TypedArray arr = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BXTextWidget, 0, 0);
            String typefaceName = null;
            int typefaceIndex = -1;
            Typeface typeface = null;
            try {
                typefaceName = arr.getString(0);
                typefaceIndex = arr.getInt(1, -1);
            } finally {
                // The finally block recycles the TypedArray even if reading an attribute throws.
                arr.recycle();
            }

            // -1 marks an absent index; for example, no index and no name selects FONTS[1] by
            // name.
            boolean useDefault = typefaceIndex == -1 && BXStringUtils.isNullOrEmpty(typefaceName);
            if (typefaceIndex != -1) {
                typeface = BXTypefaceManager.getInstance().getTypeface(getContext(), typefaceIndex);
            } else if (useDefault) {
                typefaceName = BXTypefaceManager.FONTS[1];
            }

            // Runs whenever a name is set, so when both a name and an index are given, the name's
            // typeface replaces the index's.
            if (!BXStringUtils.isNullOrEmpty(typefaceName)) {
                typeface = BXTypefaceManager.getInstance().getTypeface(context, "fonts/", typefaceName);
            }

            if (typeface != null) {
                setTypeface(typeface);
            }
        }
    }
}
