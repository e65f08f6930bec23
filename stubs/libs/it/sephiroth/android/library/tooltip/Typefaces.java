// Stand-in for the Tooltip library's Typefaces (it.sephiroth.android.library.targettooltip): typefaces loaded from assets, cached by path.
package it.sephiroth.android.library.tooltip;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class Typefaces {

    private static final Map<String, Typeface> CACHE = new HashMap<>();

    private Typefaces() {
    }

    /**
     * Null when the asset cannot be loaded.
     */
    public static Typeface get(Context context, String assetPath) {
        synchronized (CACHE) {
            if (!CACHE.containsKey(assetPath)) {
                Typeface typeface = null;
                try {
                    typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
                } catch (RuntimeException e) {
                    Log.w("Typefaces", "Could not load typeface " + assetPath, e);
                }
                CACHE.put(assetPath, typeface);
            }
            return CACHE.get(assetPath);
        }
    }
}
