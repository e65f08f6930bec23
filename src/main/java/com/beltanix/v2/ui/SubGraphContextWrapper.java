/*
 * Wraps a Context so that getSystemService returns a dagger ObjectGraph extended with the given
 * modules. The graph is built lazily on the first matching request and cached: the modules are
 * added with plus onto the app graph from the base context, or the app graph is reused when there
 * are none. The layout inflater is also served per wrapper, cloned onto this context, so views it
 * inflates see this wrapper and therefore the sub-graph.
 */
package com.beltanix.v2.ui;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;

import com.beltanix.dagger.Injector;

import dagger.ObjectGraph;

import java.util.Arrays;

public class SubGraphContextWrapper extends ContextWrapper {

    private LayoutInflater inflater;
    private ObjectGraph subGraph;
    private final Object[] modules;

    public SubGraphContextWrapper(Context cxt, Object... modules) {
        super(cxt);
        this.modules = modules;
    }

    @Override
    public Object getSystemService(String name) {
        if (Injector.matchesService(name)) {
            if (subGraph == null) {
                ObjectGraph appGraph = Injector.obtain(getBaseContext());
                // With no modules, the app graph is returned directly rather than calling plus
                // with an empty array.
                subGraph = modules.length > 0 ? appGraph.plus(modules) : appGraph;
            }
            return subGraph;
        } else if (LAYOUT_INFLATER_SERVICE.equals(name)) {
            if (inflater == null) {
                // Cloning onto this wrapper gives inflated views this context. Returning the base
                // inflater would hand them the base context and the plain app graph.
                inflater = LayoutInflater.from(getBaseContext()).cloneInContext(this);
            }
            return inflater;
        }
        // All other service names fall through to the base context.
        return super.getSystemService(name);
    }

    @Override
    public String toString() {
        return "SubGraphContext{modules=" + Arrays.toString(modules) + "}";
    }
}
