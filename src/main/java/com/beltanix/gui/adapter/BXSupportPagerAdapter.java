/*
 * Wraps a support-library PagerAdapter as an androidx PagerAdapter by forwarding each overridden
 * call unchanged, so the wrapped adapter keeps all page state and decides every answer. The only
 * flow back is change notification: the observer registered in the constructor turns each change
 * of the wrapped adapter into notifyDataSetChanged here.
 */
package com.beltanix.gui.adapter;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Lets a support-library pager adapter of the old UI (whose pages are support fragments) feed the
 * androidx BXViewPager: every call is passed on, and data set changes of the wrapped adapter are
 * passed back.
 */
public class BXSupportPagerAdapter extends PagerAdapter {

    private final android.support.v4.view.PagerAdapter mAdapter;

    public BXSupportPagerAdapter(android.support.v4.view.PagerAdapter adapter) {
        mAdapter = adapter;
        // Without this relay the pager would keep the old count and pages after the wrapped
        // adapter changes.
        mAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getCount() {
        return mAdapter.getCount();
    }

    @Override
    public void startUpdate(ViewGroup container) {
        mAdapter.startUpdate(container);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return mAdapter.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mAdapter.destroyItem(container, position, object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        mAdapter.setPrimaryItem(container, position, object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        mAdapter.finishUpdate(container);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return mAdapter.isViewFromObject(view, object);
    }

    /**
     * Saved state comes from the wrapped adapter and is handed back to it in restoreState, so the
     * wrapper adds nothing of its own.
     */
    @Override
    public Parcelable saveState() {
        return mAdapter.saveState();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        mAdapter.restoreState(state, loader);
    }

    @Override
    public int getItemPosition(Object object) {
        return mAdapter.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mAdapter.getPageTitle(position);
    }

    @Override
    public float getPageWidth(int position) {
        return mAdapter.getPageWidth(position);
    }
}
