/*
 * Binds the welcome screen's views to the activity's fields and click handlers, looking each one
 * up by id in the given source. Every lookup is required, so a missing view fails with the quoted
 * field or method description. Clicks go through debouncing listeners, so a quick double tap fires
 * a handler once. unbind clears only the fields set here.
 */
package com.beltanix.v2.ui.express;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class WelcomeExpressActivity$$ViewBinder<T extends com.beltanix.v2.ui.express.WelcomeExpressActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description names both the field and the handler, so a failure points at both.
        view = finder.findRequiredView(source, R.id.learn_more, "field 'learnMore' and method 'onLearnMore'");
        target.learnMore = finder.castView(view, R.id.learn_more, "field 'learnMore'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    android.view.View p0
            ) {
                target.onLearnMore();
            }
        });
        view = finder.findRequiredView(source, R.id.ftueSubheading, "field 'ftueSubheading'");
        target.ftueSubheading = finder.castView(view, R.id.ftueSubheading, "field 'ftueSubheading'");
        view = finder.findRequiredView(source, R.id.see_express_button, "field 'seeExpressButton' and method 'onSeeExpress'");
        target.seeExpressButton = finder.castView(view, R.id.see_express_button, "field 'seeExpressButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    android.view.View p0
            ) {
                target.onSeeExpress();
            }
        });
        // The continue button is only wired to a handler and has no field, so unbind has nothing
        // to clear for it.
        view = finder.findRequiredView(source, R.id.continue_button, "method 'onContinueButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    android.view.View p0
            ) {
                target.onContinueButton();
            }
        });
    }

    @Override public void unbind(T target) {
        target.learnMore = null;
        target.ftueSubheading = null;
        target.seeExpressButton = null;
    }
}
