/*
 * Connects CartSharedHomeActivity's view fields to the views in its layout and clears them again.
 * bind looks up each view by its R.id. The string passed with each lookup names the field in the
 * error raised when that view is missing or has the wrong type. unbind sets the same six fields
 * back to null.
 */
package com.beltanix.v2.ui.cartshared;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public class CartSharedHomeActivity$$ViewBinder<T extends CartSharedHomeActivity> implements ButterKnife.ViewBinder<T> {

    /**
     * findRequiredView fails rather than returning null, so every one of these IDs must exist in
     * the inflated layout before bind is called.
     */
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.appBarLayout = finder.<AppBarLayout>castView((View)finder.findRequiredView(source, R.id.appbar, "field 'appBarLayout'"), R.id.appbar, "field 'appBarLayout'");
        target.toolbar = finder.<Toolbar>castView((View)finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
        target.cartSharedPickerView = finder.<CartSharedPickerView>castView((View)finder.findRequiredView(source, R.id.cartshared_picker_view, "field 'cartSharedPickerView'"), R.id.cartshared_picker_view, "field 'cartSharedPickerView'");
        target.tabLayout = finder.<TabLayout>castView((View)finder.findRequiredView(source, R.id.tabs, "field 'tabLayout'"), R.id.tabs, "field 'tabLayout'");
        target.viewPager = finder.<ViewPager>castView((View)finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'"), R.id.viewPager, "field 'viewPager'");
        target.progressBar = finder.<ProgressBar>castView((View)finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'"), R.id.progressBar, "field 'progressBar'");
    }

    /**
     * After unbind the activity holds no references to these views, and code reading the fields
     * sees null.
     */
    public void unbind(T target) {
    	target.appBarLayout = null;
    	target.toolbar = null;
    	target.cartSharedPickerView = null;
    	target.tabLayout = null;
    	target.viewPager = null;
    	target.progressBar = null;
    }
}
