/*
 * Binds the view's itemsContainer field to the required R.id.items_container child, cast to
 * LinearLayout, and sets it back to null on unbind so the view reference is dropped.
 */
package com.beltanix.v2.ui.account;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.beltanix.R;

public class YourAccountView$$ViewBinder<T extends YourAccountView> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.itemsContainer = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.items_container, "field 'itemsContainer'"), R.id.items_container, "field 'itemsContainer'");
    }

    @Override public void unbind(T target) {
        target.itemsContainer = null;
    }
}
