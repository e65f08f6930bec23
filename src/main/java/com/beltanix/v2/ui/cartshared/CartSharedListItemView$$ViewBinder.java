/*
 * Wires the views of one shared-cart list row to the fields of CartSharedListItemView and routes
 * four of them to its click handlers. bind looks up each view by id in source, casts it to the
 * field's type and assigns it; the row body, the inline edit label and both swipe buttons also get
 * a click listener that calls the matching handler. unbind clears the same eight fields so the row
 * no longer holds its views.
 */
package com.beltanix.v2.ui.cartshared;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class CartSharedListItemView$$ViewBinder<T extends CartSharedListItemView> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView looks up the id inside source; the description string names the field
        // and handler in the error raised when the id is missing, so every view here must be
        // present in the layout.
        view = finder.findRequiredView(source, R.id.swipe, "field 'swipeLayout'");
        target.swipeLayout = finder.castView(view, R.id.swipe, "field 'swipeLayout'");
        view = finder.findRequiredView(source, R.id.flMain, "field 'container' and method 'containerClick'");
        target.container = finder.castView(view, R.id.flMain, "field 'container'");
        // The debouncing listener forwards a click to containerClick and drops repeat clicks that
        // arrive while one is being handled, so a double tap does not launch a screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.containerClick();
            }
        });
        view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.tvEdit, "field 'tvEdit' and method 'editClick'");
        target.tvEdit = finder.castView(view, R.id.tvEdit, "field 'tvEdit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.editClick();
            }
        });
        view = finder.findRequiredView(source, R.id.borderView, "field 'borderView'");
        // borderView is declared as a plain View, so no cast is needed.
        target.borderView = view;
        view = finder.findRequiredView(source, R.id.right_wrapper, "field 'rightWrapper'");
        target.rightWrapper = finder.castView(view, R.id.right_wrapper, "field 'rightWrapper'");
        view = finder.findRequiredView(source, R.id.right_button, "field 'rightButton' and method 'rightButtonClick'");
        target.rightButton = finder.castView(view, R.id.right_button, "field 'rightButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.rightButtonClick();
            }
        });
        view = finder.findRequiredView(source, R.id.right_button2, "field 'rightButton2' and method 'rightButton2Click'");
        target.rightButton2 = finder.castView(view, R.id.right_button2, "field 'rightButton2'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.rightButton2Click();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields drops the target's references to its views; the click listeners stay
        // attached to the views themselves.
        target.swipeLayout = null;
        target.container = null;
        target.tvTitle = null;
        target.tvEdit = null;
        target.borderView = null;
        target.rightWrapper = null;
        target.rightButton = null;
        target.rightButton2 = null;
    }
}
