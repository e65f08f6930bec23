/*
 * Sets the view's typeface once, at construction, from its BXTextWidget styled attributes. Each
 * constructor calls init after super, and the lookup goes through the BXTypefaceManager singleton,
 * by index first and then by font name.
 */
package com.beltanix.gui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.beltanix.R;
import com.beltanix.manager.BXTypefaceManager;
import com.beltanix.util.BXStringUtils;

/**
 * TextView that takes its typeface from the BXTextWidget attributes, like BXButton and BXEditText.
 * With no font name and no font index set, it uses FONTS[1].
 */
public class BXTextView extends TextView {

    public BXTextView(Context context) {
        super(context);
        init(context, null);
    }

    public BXTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BXTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // In the layout editor preview nothing is read or loaded, so the view keeps its default
        // typeface.
        if (!isInEditMode()) {
            final TypedArray arr = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BXTextWidget, 0, 0);
            String typefaceName = null;
            int typefaceIndex = -1;
            Typeface typeface = null;
            try {
                // Index 0 of the styleable array is the font name and index 1 the font index; -1
                // marks an index left unset.
                typefaceName = arr.getString(0);
                typefaceIndex = arr.getInt(1, -1);
            } finally {
                // Recycled in finally so the TypedArray is released even if reading an attribute
                // throws.
                arr.recycle();
            }

            // Example: index 2 with name "X" loads by index, and "X" is used only if that lookup
            // returns null.
            if (typefaceIndex != -1) {
                typeface = BXTypefaceManager.getInstance().getTypeface(getContext(), typefaceIndex);
            } else if (BXStringUtils.isNullOrEmpty(typefaceName)) {
                // The default name applies only when no index is set.
                typefaceName = BXTypefaceManager.FONTS[1];
            }

            // The name is tried only when the index gave no typeface.
            if (typeface == null && !BXStringUtils.isNullOrEmpty(typefaceName)) {
                // The name is passed with the "fonts/" folder prefix for the manager to resolve.
                typeface = BXTypefaceManager.getInstance().getTypeface(context, "fonts/", typefaceName);
            }

            // When neither lookup yields a typeface, the view keeps the one it already had.
            if (typeface != null) {
                setTypeface(typeface);
            }
        }
    }
}
