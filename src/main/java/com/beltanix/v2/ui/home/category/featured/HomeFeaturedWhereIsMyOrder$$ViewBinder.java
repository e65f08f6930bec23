/*
 * Connects HomeFeaturedWhereIsMyOrder's view fields and two click handlers to the views in its
 * inflated layout, and clears those fields again. bind looks up each view by resource ID in
 * source, casts it to the field's type and stores it on target. A required lookup fails with the
 * quoted field description if the ID is absent. unbind sets the same fourteen fields back to null,
 * so any field added to bind needs a matching line there.
 */
package com.beltanix.v2.ui.home.category.featured;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

/**
 * The type bound accepts the view class or any subclass of it for the same fields.
 */
public class HomeFeaturedWhereIsMyOrder$$ViewBinder<T extends HomeFeaturedWhereIsMyOrder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // castView converts the found View to the field's declared type; the description string
        // only appears in the error raised when a view is missing or of the wrong type.
        target.orderNumberTextView = finder.castView(finder.findRequiredView(source, R.id.orderNumberTextView, "field 'orderNumberTextView'"), R.id.orderNumberTextView, "field 'orderNumberTextView'");
        target.orderStatusTextView = finder.castView(finder.findRequiredView(source, R.id.orderStatusTextView, "field 'orderStatusTextView'"), R.id.orderStatusTextView, "field 'orderStatusTextView'");
        View view;
        // One lookup feeds both the field and its listener, so its description names both the
        // field and the method bound to that view.
        view = finder.findRequiredView(source, R.id.viewAllOrderTextView, "field 'viewAllOrderTextView' and method 'viewAllOrders'");
        target.viewAllOrderTextView = finder.castView(view, R.id.viewAllOrderTextView, "field 'viewAllOrderTextView'");
        // The debouncing listener drops clicks that arrive in quick succession, so a double tap
        // calls viewAllOrders once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.viewAllOrders();
            }
        });

        target.statusOrderTextView1 = finder.castView(finder.findRequiredView(source, R.id.statusOrderTextView1, "field 'statusOrderTextView1'"), R.id.statusOrderTextView1, "field 'statusOrderTextView1'");
        target.statusOrderTextView2 = finder.castView(finder.findRequiredView(source, R.id.statusOrderTextView2, "field 'statusOrderTextView2'"), R.id.statusOrderTextView2, "field 'statusOrderTextView2'");
        target.statusOrderTextView3 = finder.castView(finder.findRequiredView(source, R.id.statusOrderTextView3, "field 'statusOrderTextView3'"), R.id.statusOrderTextView3, "field 'statusOrderTextView3'");
        target.statusOrderTextView4 = finder.castView(finder.findRequiredView(source, R.id.statusOrderTextView4, "field 'statusOrderTextView4'"), R.id.statusOrderTextView4, "field 'statusOrderTextView4'");

        target.statusOrderImageView1 = finder.castView(finder.findRequiredView(source, R.id.statusOrderImageView1, "field 'statusOrderImageView1'"), R.id.statusOrderImageView1, "field 'statusOrderImageView1'");
        target.statusOrderImageView2 = finder.castView(finder.findRequiredView(source, R.id.statusOrderImageView2, "field 'statusOrderImageView2'"), R.id.statusOrderImageView2, "field 'statusOrderImageView2'");
        target.statusOrderImageView3 = finder.castView(finder.findRequiredView(source, R.id.statusOrderImageView3, "field 'statusOrderImageView3'"), R.id.statusOrderImageView3, "field 'statusOrderImageView3'");
        target.statusOrderImageView4 = finder.castView(finder.findRequiredView(source, R.id.statusOrderImageView4, "field 'statusOrderImageView4'"), R.id.statusOrderImageView4, "field 'statusOrderImageView4'");

        // The same View variable is reused for the track button, which gets a field and a
        // trackOrderButton handler in the same way.
        view = finder.findRequiredView(source, R.id.trackYourOrderButton, "field 'trackYourOrderButton' and method 'trackOrderButton'");
        target.trackYourOrderButton = finder.castView(view, R.id.trackYourOrderButton, "field 'trackYourOrderButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.trackOrderButton();
            }
        });

        target.orderProductsRecyclerView = finder.castView(finder.findRequiredView(source, R.id.orderProductsRecyclerView, "field 'orderProductsRecyclerView'"), R.id.orderProductsRecyclerView, "field 'orderProductsRecyclerView'");
        target.statusLineProgressBar = finder.castView(finder.findRequiredView(source, R.id.statusLineProgressBar, "field 'statusLineProgressBar'"), R.id.statusLineProgressBar, "field 'statusLineProgressBar'");
    }

    @Override public void unbind(T target) {
        // Nulling the fields drops the view references held by target; the click listeners stay
        // set on the views themselves.
        target.orderNumberTextView = null;
        target.orderStatusTextView = null;
        target.viewAllOrderTextView = null;

        target.statusOrderTextView1 = null;
        target.statusOrderTextView2 = null;
        target.statusOrderTextView3 = null;
        target.statusOrderTextView4 = null;

        target.statusOrderImageView1 = null;
        target.statusOrderImageView2 = null;
        target.statusOrderImageView3 = null;
        target.statusOrderImageView4 = null;

        target.trackYourOrderButton = null;
        target.orderProductsRecyclerView = null;
        target.statusLineProgressBar = null;
    }
}
