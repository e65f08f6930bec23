/*
 * Connects SmartCartView's view fields to its inflated children by id and wires the show-more
 * button's click to showMorePressed. bind fails through findRequiredView when any of the three ids
 * is absent. unbind clears the same three fields so the view stops holding its children.
 */
package com.beltanix.v2.ui.checkout.review;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class SmartCartView$$ViewBinder<T extends SmartCartView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.textView =
            finder.castView(finder.<View>findRequiredView(source, R.id.smart_cart_text, "field 'textView'"),
                R.id.smart_cart_text, "field 'textView'");
        target.recycler =
            finder.castView(finder.<View>findRequiredView(source, R.id.recycler, "field 'recycler'"),
                R.id.recycler, "field 'recycler'");
        View view;
        // The button's view is looked up once and used for both the field and the click listener.
        // DebouncingOnClickListener suppresses clicks that arrive in quick succession.
        view = finder.findRequiredView(source, R.id.show_more_button, "field 'showMoreButton' and method 'showMorePressed'");
        target.showMoreButton = finder.castView(view, R.id.show_more_button, "field 'showMoreButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.showMorePressed();
            }
        });
    }

    @Override public void unbind(T target) {
        target.textView = null;
        target.recycler = null;
        target.showMoreButton = null;
    }
}
