/*
 * Static helpers that treat any object as a screen by checking marker interfaces. FromLayout gives
 * a layout resource, HasTitle a title, HasToolbar a toolbar id, and WithModule an object-graph
 * module. createView inflates the layout into the container's layout parameters without attaching
 * it. When a module is present it first wraps the context in SubGraphContextWrapper, so inflated
 * views can reach the extended graph. A lookup on a screen lacking the needed interface throws.
 */
package com.beltanix.v2.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class Screen {

    public interface FromLayout {
        int screenLayout(Context context);
    }

    public interface HasTitle {
        String screenTitle(Context context);
    }

    public interface HasToolbar {
        int screenToolbarId();
    }

    public interface WithModule {
        Object module();
    }

    public static String getTitleOf(Object screen, Context context) {
        if (screen instanceof HasTitle) {
            return ((HasTitle) screen).screenTitle(context);
        }
        throw new IllegalStateException("Screen does not define a title: " + screen);
    }

    public static int getToolbarIdOf(Object screen) {
        if (screen instanceof HasToolbar) {
            return ((HasToolbar) screen).screenToolbarId();
        }
        throw new IllegalStateException("Screen does not define a toolbar: " + screen);
    }

    public static <V extends View> V createView(ViewGroup container, Object screen) {
        // Uses the container's own context as the requested context.
        return createView(container.getContext(), container, screen);
    }

    public static <V extends View> V createView(Context requestedContext, ViewGroup container, Object screen) {
        // Checking first makes an unsupported screen fail with IllegalArgumentException before any
        // module or context work.
        verifyCanCreateViewFor(screen);

        Context context = requestedContext;
        if (screen instanceof WithModule) {
            Object module = ((WithModule) screen).module();
            // Inflating through the wrapper lets views built from this layout obtain the sub-graph
            // via getSystemService.
            context = new SubGraphContextWrapper(requestedContext, module);
        }

        try {
            @SuppressWarnings("unchecked")
            V view = (V) LayoutInflater.from(context) //
                    .inflate(((FromLayout) screen).screenLayout(context), container, false);
            return view;
        } catch (ClassCastException cce) {
            throw new RuntimeException("Unexpected view type", cce);
        }
    }

    public static void verifyCanCreateViewFor(Object screen) {
        if (!(screen instanceof FromLayout)) {
            throw new IllegalArgumentException(String.format("Cannot create View for \"%s\", missing FromLayout.", screen));
        }
    }

    private Screen() {
    }

}
