package com.beltanix.v2;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Func0;

/**
 * A node in a tree of named scopes that keep presenters alive across configuration changes. The
 * application holds the root, each activity a named child (found again after a recreation), and
 * destroying a scope destroys its children and its presenters. Contexts hand out their scope
 * through getSystemService.
 */
public final class ViewPresenterScope {

    private static final String SERVICE_NAME = "com.beltanix.presenter.scope";

    private final String name;
    private final ViewPresenterScope parent;
    private final Map<String, ViewPresenterScope> children = new LinkedHashMap<>();
    private final Map<Class<?>, Object> presenters = new LinkedHashMap<>();
    private boolean destroyed;

    private ViewPresenterScope(String name, ViewPresenterScope parent) {
        this.name = name;
        this.parent = parent;
    }

    /**
     * The root scope, created once by the application.
     */
    public static ViewPresenterScope createRoot() {
        return new ViewPresenterScope("root", null);
    }

    public static boolean matchesService(String name) {
        return SERVICE_NAME.equals(name);
    }

    /**
     * The scope that the context (the application, or an activity that has its own) hands out.
     */
    public static ViewPresenterScope getScope(Context context) {
        // noinspection ResourceType
        return (ViewPresenterScope) context.getSystemService(SERVICE_NAME);
    }

    public synchronized ViewPresenterScope findChild(String childName) {
        return children.get(childName);
    }

    public synchronized ViewPresenterScope createChild(String childName) {
        if (destroyed) {
            throw new IllegalStateException("Scope " + name + " was destroyed.");
        }
        if (children.containsKey(childName)) {
            throw new IllegalStateException("Scope " + name + " already has a child " + childName + ".");
        }
        ViewPresenterScope child = new ViewPresenterScope(childName, this);
        children.put(childName, child);
        return child;
    }

    /**
     * The presenter of this type kept in this scope; the factory makes it the first time.
     */
    public synchronized <T> T getOrCreate(Class<T> type, Func0<T> factory) {
        Object presenter = presenters.get(type);
        if (presenter == null) {
            presenter = factory.call();
            presenters.put(type, presenter);
        }
        return type.cast(presenter);
    }

    /**
     * Destroys the children, then this scope's presenters, and detaches the scope from its parent.
     * Later calls do nothing.
     */
    public void destroy() {
        List<ViewPresenterScope> childScopes;
        List<Object> scopePresenters;
        synchronized (this) {
            if (destroyed) {
                return;
            }
            destroyed = true;
            childScopes = new ArrayList<>(children.values());
            scopePresenters = new ArrayList<>(presenters.values());
            children.clear();
            presenters.clear();
        }
        for (ViewPresenterScope child : childScopes) {
            child.destroy();
        }
        for (Object presenter : scopePresenters) {
            if (presenter instanceof ViewPresenter) {
                ((ViewPresenter<?>) presenter).destroy();
            }
        }
        if (parent != null) {
            parent.removeChild(this);
        }
    }

    private synchronized void removeChild(ViewPresenterScope child) {
        if (children.get(child.name) == child) {
            children.remove(child.name);
        }
    }
}
