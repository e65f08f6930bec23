/*
 * Wires BoxedPassAccountActivity's view fields and click handlers to the views of its inflated
 * layout. bind looks up each id through the Finder, casts the view to the field's type and stores
 * it on the target. Five views also get a debouncing click listener that calls a handler method on
 * the target. unbind clears the fields but leaves the listeners on the views. bind must run after
 * the layout is set, because every lookup is required and raises an error when an id is missing or
 * has the wrong type.
 */
package com.beltanix.v2.ui.boxedpass;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class BoxedPassAccountActivity$$ViewBinder<T extends BoxedPassAccountActivity>
        implements ButterKnife.ViewBinder<T> {
    /**
     * source is the object the Finder searches, here the activity itself. The quoted strings only
     * name the field or method for the error message raised when a view is missing or cannot be
     * cast.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        target.toolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
        target.planView = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.plan_view, "field 'planView'"), R.id.plan_view, "field 'planView'");
        target.planLabel = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.plan_label, "field 'planLabel'"), R.id.plan_label, "field 'planLabel'");
        target.bonusView = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.bonus_view, "field 'bonusView'"), R.id.bonus_view, "field 'bonusView'");
        target.bonusTopLabel = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.bonus_top_label, "field 'bonusTopLabel'"), R.id.bonus_top_label, "field 'bonusTopLabel'");
        target.bonusContentView = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.bonus_content_view, "field 'bonusContentView'"), R.id.bonus_content_view, "field 'bonusContentView'");
        // When a view also has a click handler, the found view is kept in the local variable so
        // the listener goes on the same instance that was cast into the field.
        view = (View) finder.findRequiredView(source, R.id.bonus_shop_button, "field 'bonusShopButton' and method 'shopBonusPressed'");
        target.bonusShopButton = (Button) finder.castView(view, R.id.bonus_shop_button, "field 'bonusShopButton'");
        // ButterKnife's debouncing listener ignores a click that arrives before the next
        // main-thread frame after an earlier one, so a double tap does not run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.shopBonusPressed();
            }
        });
        target.bestSellerView = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.best_seller_view, "field 'bestSellerView'"), R.id.best_seller_view, "field 'bestSellerView'");
        target.bestSellerLabel = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.best_seller_label, "field 'bestSellerLabel'"), R.id.best_seller_label, "field 'bestSellerLabel'");
        view = (View) finder.findRequiredView(source, R.id.best_seller_button, "field 'bestSellerButton' and method 'bestSellerPressed'");
        target.bestSellerButton = (Button) finder.castView(view, R.id.best_seller_button, "field 'bestSellerButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.bestSellerPressed();
            }
        });
        target.samplesView = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.samples_view, "field 'samplesView'"), R.id.samples_view, "field 'samplesView'");
        target.samplesLabel = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.samples_label, "field 'samplesLabel'"), R.id.samples_label, "field 'samplesLabel'");
        view = (View) finder.findRequiredView(source, R.id.samples_button, "field 'samplesButton' and method 'samplesPressed'");
        target.samplesButton = (Button) finder.castView(view, R.id.samples_button, "field 'samplesButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.samplesPressed();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.cancel_button, "field 'cancelButton' and method 'cancelPressed'");
        target.cancelButton = (Button) finder.castView(view, R.id.cancel_button, "field 'cancelButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.cancelPressed();
            }
        });
        // The edit-plan view gets a listener but no field, which is why unbind has nothing to
        // clear for it.
        view = (View) finder.findRequiredView(source, R.id.plan_edit_button, "method 'editPlanPressed'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.editPlanPressed();
            }
        });
    }
    /**
     * Only the fourteen fields are nulled. The listeners stay on the views and keep a reference to
     * the target through their captured variable.
     */
    @Override public void unbind(T target) {
        target.toolbar = null;
        target.planView = null;
        target.planLabel = null;
        target.bonusView = null;
        target.bonusTopLabel = null;
        target.bonusContentView = null;
        target.bonusShopButton = null;
        target.bestSellerView = null;
        target.bestSellerLabel = null;
        target.bestSellerButton = null;
        target.samplesView = null;
        target.samplesLabel = null;
        target.samplesButton = null;
        target.cancelButton = null;
    }
}
