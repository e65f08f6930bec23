package com.beltanix.gui.adapter.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.beltanix.util.Preconditions;

/**
 * Advanced {@link com.beltanix.gui.adapter.common.ViewPagerAdapter} that is able to restore
 * view state for each given view.
 *
 * Calls to {@link #onViewCreated(android.view.ViewGroup, android.view.View, int)} will
 * restore any state saved with the given view if one is available.
 *
 * Anytime {@link #saveState()} is called, the current state of the views will be collected
 * and saved for eventual restore in the future.
 *
 * When {@link #restoreState(android.os.Parcelable, ClassLoader)} is called with a bundle, it will
 * be used as initial state for every following view that is restored.
 *
 */
public abstract class ViewStatePagerAdapter extends ViewPagerAdapter {

    /**
     * Maps String.valueOf(view id) to the saved hierarchy state. Pages sharing an id overwrite
     * each other's state.
     */
    private final Bundle mSessionState;

    private final ViewPager mViewPager;

    private Bundle mGivenRestoredState;

    public ViewStatePagerAdapter(ViewPager pager) {
        super(pager);

        mSessionState = new Bundle(4);
        mGivenRestoredState = null;

        // super(pager) has already enabled the accessor and registered the page listener with this
        // pager.
        mViewPager = Preconditions.checkNotNull(pager);
    }

    @Override
    protected final void onViewCreated(ViewGroup viewgroup, View itemView, int position) {
        // State saved in this session takes priority. The state given to restoreState is only a
        // fallback.
        if (!restoreViewWithSessionState(itemView)) {
            restoreViewWithGivenState(itemView);
        }
    }

    @Override
    protected final void onViewDestroy(ViewGroup viewgroup, View itemView, int position) {
        // State is saved before the cleanup hook, so changes made during cleanup are not stored.
        saveViewState(itemView);
        cleanupBeforeViewIsDestroyed(itemView, position);
    }

    /**
     * To be used to cleanup the view being destroyed.
     * @param itemView
     * @param position
     */
    protected void cleanupBeforeViewIsDestroyed(View itemView, int position) {

    }

    private void saveViewState(View itemView) {
        int id = itemView.getId();

        // Views without an id are never saved or restored.
        if (id != View.NO_ID) {
            // The 8 is an initial capacity, and the array grows as needed.
            SparseArray<Parcelable> sparseArrayState = new SparseArray<Parcelable>(8);
            itemView.saveHierarchyState(sparseArrayState);
            mSessionState.putSparseParcelableArray(String.valueOf(id), sparseArrayState);
        }
    }

    @Override
    public Parcelable saveState() {
        // Save the state of every view in the pager.
        for (int i = 0, count = mViewPager.getChildCount(); i < count; i++) {
            saveViewState(mViewPager.getChildAt(i));
        }
        // The same Bundle is returned each time and keeps changing with later saves.
        return mSessionState;
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classloader) {
        // A non-Bundle value is ignored, and the current state is kept.
        if (!(parcelable instanceof Bundle)) {
            return;
        }
        mGivenRestoredState = (Bundle) parcelable;
        // The class loader must be set before the nested parcelables are read.
        mGivenRestoredState.setClassLoader(classloader);

        // Session state is cleared so recreated views take the given state instead of older
        // session state.
        mSessionState.clear();
    }

    private boolean restoreViewWithGivenState(View itemView) {
        int id = itemView.getId();

        // The given state is never consumed. Every later view with a matching id can reuse it.
        if (id == View.NO_ID
                || mGivenRestoredState == null) {
            return false;
        }

        SparseArray<Parcelable> state = mGivenRestoredState.getSparseParcelableArray(String.valueOf(id));
        if (state != null) {
            itemView.restoreHierarchyState(state);
            return true;
        }

        return false;
    }

    /**
     * Restores the current session state if there is any, within the get session state.
     * @param itemView
     * @return True is the state was restored, false otherwise.
     */
    private boolean restoreViewWithSessionState(View itemView) {
        int id = itemView.getId();

        if (id == View.NO_ID) {
            return false;
        }

        SparseArray<Parcelable> state = mSessionState.getSparseParcelableArray(String.valueOf(id));
        if (state != null) {
            itemView.restoreHierarchyState(state);
            return true;
        }

        return false;
    }

    protected final ViewPager getAdapterPager() {
        return mViewPager;
    }

    protected final Context getAdapterContext() {
        return mViewPager.getContext();
    }
}
