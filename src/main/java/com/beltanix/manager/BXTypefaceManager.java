/*
 * Loads typefaces from the app's assets and caches them by font name behind weak references in a
 * lazily created singleton. Callers either pass an index into FONTS, resolved under FONT_PATH, or
 * give a path and file name directly. A font the garbage collector has reclaimed, or one that
 * failed to load, is loaded again on the next request.
 */
package com.beltanix.manager;

import android.content.Context;
import android.graphics.Typeface;

import com.beltanix.util.BXStringUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * This manager class caches the Typefaces used in the application. The
 * typefaces are listed in FONTS and need to be added to assets.
 */
public class BXTypefaceManager {

    public static final String FONT_EXTENSION_TTF = ".ttf";

    public static final String FONT_PATH = "fonts/";

    public static final String[] FONTS = {
            "source_sans_pro-light.ttf",
            "source_sans_pro-regular.ttf",
            "source_sans_pro-semibold.ttf",
            "source_sans_pro-bold.ttf"
    };

    private static BXTypefaceManager mInstance;

    private Map<String, WeakReference<Typeface>> mFonts;

    private BXTypefaceManager() {
        mFonts = new HashMap<String, WeakReference<Typeface>>(4);
    }

    public static BXTypefaceManager getInstance() {
        if (mInstance == null) {
            mInstance = new BXTypefaceManager();
        }

        return mInstance;
    }

    public static void destroyInstance() {
        mInstance = null;
    }

    public Typeface getTypeface(Context context, int type) {
        // Valid indices run from 0 to FONTS.length - 1; index 2 loads
        // "fonts/source_sans_pro-semibold.ttf", while -1 or 4 return null.
        if (type < 0 || type > FONTS.length - 1) {
            return null;
        }

        return getTypeface(context, FONT_PATH, FONTS[type]);
    }

    public Typeface getTypeface(Context context, String path, String fontName) {
        if (fontName == null || BXStringUtils.isNullOrEmpty(fontName)) {
            return null;
        }

        Typeface typeface = null;
        // The cache key is the font name alone, so the path only matters when the font is loaded.
        WeakReference<Typeface> fontRef = mFonts.get(fontName);
        if (fontRef != null) {
            typeface = fontRef.get();
        }

        // A failed load leaves null, which is returned and not cached, so the next call tries
        // again.
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), path + fontName);
            } catch (Exception e) {
                // Should never get here, unless you typo the name
            }

            if (typeface != null) {
                mFonts.put(fontName, new WeakReference<Typeface>(typeface));
            }
        }

        return typeface;
    }

}
