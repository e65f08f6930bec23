package com.beltanix.gui.adapter.common;

import android.view.View;
import android.view.ViewGroup;

import androidx.collection.SimpleArrayMap;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Generic view pager adapter for any given class that produces a view for any position.
 *
 * The adapter offers simple helper methods for the view that will be associated
 * as a page view item.
 *
 * To {@link #instantiateItem(android.view.ViewGroup, int)} The View has been {@link #getItem(ViewGroup, int)}
 * and {@link #onViewCreated(ViewGroup, View, int)} has been called.
 *
 * To {@link #destroyItem(android.view.ViewGroup, int, Object)} The View has
 * {@link #onViewDestroy(ViewGroup, View, int)}  has been called}.
 *
 * Adapter can be configured to keep view references in order to
 * recall cached item reference, ex:.
 * <code>
 *     EditText view = (EditText)mBoxedPagerAdapter.getViewAt(position);
 *     if (view != null) {
 *          view.setText(intString);
 *     }
 * </code>
 */
public abstract class ViewPagerAdapter extends PagerAdapter {

    /**
     * Keyed by position and created on the first save. It stays null while the accessor is off.
     */
    private SimpleArrayMap<Integer, View> activeViews;

    private final boolean isViewAccessorEnabled;
    private final boolean isUseOfPageViewsForced;

    private PagerView primaryPagerView;

    public ViewPagerAdapter() {
        this(null);
    }

    public ViewPagerAdapter(ViewPager pager) {
        // A pager forces the accessor on because the page listener calls getViewAt, which would
        // otherwise throw. Both hooks run during construction, before subclass fields are
        // initialized, so overrides must not read them.
        isViewAccessorEnabled = pager != null || enableViewAccessor();
        isUseOfPageViewsForced = forceUseOfPagerViews();

        if (pager != null) {
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Null when the page is not instantiated yet, which clears the current
                    // primary.
                    setPrimaryPagerView(getViewAt(position));
                }
            });
        }
    }

    @Override
    public final View instantiateItem(ViewGroup viewgroup, int position) {
        // The reference is saved before onViewCreated so getViewAt works inside it. The view is
        // added to the group last, so it has no parent during the hook.
        View view = getItem(viewgroup, position);
        saveViewReference(view, position);
        validatePagerViewAfterCreate(view);
        onViewCreated(viewgroup, view, position);
        viewgroup.addView(view);
        return view;
    }

    @Override
    public final void destroyItem(ViewGroup viewgroup, int position, Object obj) {
        View view = (View) obj;
        // The reference and the primary state are cleared before onViewDestroy. The view is
        // removed only after the hook, so it is still attached there.
        removeViewReference(position);
        unsetIfPrimaryPagerView(view);
        onViewDestroy(viewgroup, view, position);
        viewgroup.removeView(view);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // ViewPager calls this often. setPrimaryPagerView ignores repeats for the same object.
        setPrimaryPagerView(object);
    }

    private void saveViewReference(View pageView, int position) {
        if (!isViewAccessorEnabled) { return; }

        if (activeViews == null) {
            activeViews = new SimpleArrayMap<Integer, View>(5);
        }
        // A recreated view at the same position replaces the older reference.
        activeViews.put(position, pageView);
    }

    private void removeViewReference(int position) {
        if (!isViewAccessorEnabled) { return; }

        if (activeViews != null) {
            activeViews.remove(position);
        }
    }

    private void validatePagerViewAfterCreate(View pageView) {
        // Every new page starts as non-primary, before onViewCreated runs.
        if (pageView instanceof PagerView) {
            ((PagerView) pageView).setIsPageViewPrimary(false);
        } else if (isUseOfPageViewsForced) {
            // Thrown before onViewCreated and before the view is added to the group.
            throw new IllegalStateException("View does not implement PagerView: " + pageView);
        }
    }

    private void setPrimaryPagerView(Object object) {
        // Identity check, so the same object triggers no callbacks.
        if (primaryPagerView == object) { return; }

        if (primaryPagerView != null) {
            // The old primary is cleared before the new one is set, so two pages are never primary
            // at once.
            primaryPagerView.setIsPageViewPrimary(false);
        }

        if (object instanceof PagerView) {
            primaryPagerView = (PagerView) object;
            primaryPagerView.setIsPageViewPrimary(true);
        } else {
            // A null object or a non-PagerView object leaves no primary page.
            primaryPagerView = null;
        }
    }

    /**
     * Unset the instance as the current primary pager view if the object
     * is the current pager view instance.
     *
     * @param object
     */
    private void unsetIfPrimaryPagerView(Object object) {
        if (object == primaryPagerView) {
            PagerView pagerView = (PagerView) object;
            pagerView.setIsPageViewPrimary(false);
            primaryPagerView = null;
        }
    }

    /**
     * Returns a cached view reference at the given position.
     * If an item is recreated, this method will return the latest reference of the view.
     *
     * @param position
     * @return the cached view reference at the given position, null otherwise.
     * @throws UnsupportedOperationException when accessor is not enabled.
     */
    public final View getViewAt(int position) {
        // Only available when the accessor is on, either through a pager or through
        // enableViewAccessor.
        if (!isViewAccessorEnabled) {
            throw new UnsupportedOperationException("Not enabled.");
        }
        if (activeViews == null) {
            return null;
        }
        return activeViews.get(position);
    }

    /**
     * Returns true if the adapter keeps a reference to every given view that has been created.
     * If true, it makes it possible to make use of {@link #getViewAt(int)} method.
     */
    protected boolean enableViewAccessor() {
        return false;
    }

    /**
     * Returns true to force the use of view that implements {@link com.beltanix.gui.adapter.common.PagerView}.
     * By default this returns false, but it can be overriden to throw a runtime exception if a view
     * does not implement the PagerView interface.
     */
    protected boolean forceUseOfPagerViews() {
        return false;
    }

    /**
     * To be overriden to return instantiate a view.
     * This method will be called first during the process of creating a view.
     *
     * @param viewgroup
     * @param position
     * @return a new created view for the given position.
     */
    protected abstract View getItem(ViewGroup viewgroup, int position);

    /**
     * To be overriden to perform any additional operations for the given
     * view and position.
     *
     * When this method is called, the view is not yet added to the view pager,
     * so {@link View#getParent()} will return null.
     *
     * @param viewgroup
     * @param itemView
     * @param position
     */
    protected void onViewCreated(ViewGroup viewgroup, View itemView, int position) {

    }

    /**
     * To be overriden to perform any additional operations to destroy the
     * given view being destroyed.
     *
     * When this method is called, the view is still attached to the parent
     * internal view pager, which means the following methods, {@link View#getParent()}
     * {@link View#getTag()} will work as on regular views.
     *
     * To access a view accordingly, it is recommended that the position argument
     * is used.
     *
     * @param viewgroup
     * @param itemView
     * @param position
     */
    protected void onViewDestroy(ViewGroup viewgroup, View itemView, int position) {

    }

    @Override
    public final boolean isViewFromObject(View view, Object obj) {
        // The item object returned by instantiateItem is the view itself.
        return view == obj;
    }
}
