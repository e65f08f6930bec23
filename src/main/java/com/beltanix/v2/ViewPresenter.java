package com.beltanix.v2;

import android.os.Bundle;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base presenter that holds at most one view at a time. Views hand themselves over with takeView
 * and take themselves back with dropView. A presenter kept in a ViewPresenterScope outlives its
 * views and gets onDestroy when the scope is destroyed.
 *
 * @param <V> the view type
 */
public abstract class ViewPresenter<V> {

    private V view;
    private CompositeSubscription dropViewSubscriptions;
    private CompositeSubscription destroySubscriptions;

    /**
     * Makes the view current. A different view held before is dropped first; taking the current
     * view again does nothing.
     */
    public void takeView(V view) {
        if (view == null) {
            throw new NullPointerException("view must not be null");
        }
        if (this.view == view) {
            return;
        }
        if (this.view != null) {
            dropView(this.view);
        }
        this.view = view;
        onTakeView(view);
    }

    /**
     * Drops the view if it is the current one. A view that was already replaced is ignored.
     */
    public void dropView(V view) {
        if (view == null) {
            throw new NullPointerException("view must not be null");
        }
        if (this.view == view) {
            onDropView();
            if (dropViewSubscriptions != null) {
                dropViewSubscriptions.unsubscribe();
                dropViewSubscriptions = null;
            }
            this.view = null;
        }
    }

    /**
     * The subscription ends when the current view is dropped.
     */
    protected void unsubscribeOnDropView(Subscription subscription) {
        if (dropViewSubscriptions == null) {
            dropViewSubscriptions = new CompositeSubscription();
        }
        dropViewSubscriptions.add(subscription);
    }

    /**
     * The subscription ends when the presenter is destroyed with its scope.
     */
    protected void unsubscribeOnDestroy(Subscription subscription) {
        if (destroySubscriptions == null) {
            destroySubscriptions = new CompositeSubscription();
        }
        destroySubscriptions.add(subscription);
    }

    public V getView() {
        return view;
    }

    public boolean hasView() {
        return view != null;
    }

    protected void onTakeView(V view) {
    }

    protected void onDropView() {
    }

    /**
     * Receives the state this presenter saved, or null when it saved none.
     */
    protected void onLoad(Bundle savedState) {
    }

    protected void onSave(V view, Bundle outState) {
    }

    /**
     * Called once, when the scope that holds this presenter is destroyed.
     */
    protected void onDestroy() {
    }

    /**
     * Run by the scope that holds this presenter when it is destroyed.
     */
    final void destroy() {
        onDestroy();
        if (destroySubscriptions != null) {
            destroySubscriptions.unsubscribe();
            destroySubscriptions = null;
        }
    }

    /**
     * Gives the presenter the state it saved into this bundle. Several presenters can share one
     * bundle, because each keeps its state under its own class name. A null bundle (nothing was
     * saved) does nothing.
     */
    public static <V> void load(ViewPresenter<V> presenter, V view, Bundle savedState) {
        if (savedState == null) {
            return;
        }
        presenter.onLoad(savedState.getBundle(stateKey(presenter)));
    }

    /**
     * Lets the presenter write its state for the view into the bundle, under its own class name.
     */
    public static <V> void save(ViewPresenter<V> presenter, V view, Bundle outState) {
        Bundle state = new Bundle();
        presenter.onSave(view, state);
        outState.putBundle(stateKey(presenter), state);
    }

    private static String stateKey(ViewPresenter<?> presenter) {
        return presenter.getClass().getName();
    }
}
