/*
 * Connects the landing activity's layout to its view fields and click handlers. bind finds each
 * required view by resource id in source, casts it into the matching field of target, and gives
 * the tappable ones a listener that calls the target's handler method. unbind later clears those
 * fields. Every lookup is required, so bind only succeeds once the layout holding all these ids
 * has been inflated.
 */
package com.beltanix.v2.ui.boxedpass;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

/**
 * T is bounded by the landing activity, so every field and handler used below resolves on target.
 */
public class BoxedPassLandingActivity$$ViewBinder<T extends com.beltanix.v2.ui.boxedpass.BoxedPassLandingActivity> implements ButterKnife.ViewBinder<T> {

    /**
     * For an activity, ButterKnife.bind(this) passes the activity as both target and source, so
     * ids are searched in its content view.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // view is reused for every lookup, so each setOnClickListener must follow its own
        // findRequiredView to attach to the right widget.
        View view;
        // findRequiredView throws when the id is absent from the layout, and the quoted text names
        // the field in that error. A layout that drops an id therefore fails here, at bind time,
        // instead of leaving a null field.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        // castView casts to the field's declared type, Toolbar here, and throws with the same
        // description when the widget in the layout has a different type.
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'");
        target.scrollView = finder.castView(view, R.id.scroll_view, "field 'scrollView'");
        view = finder.findRequiredView(source, R.id.header_label, "field 'headerLabel'");
        target.headerLabel = finder.castView(view, R.id.header_label, "field 'headerLabel'");
        // The description names both the field and the handler because this single view supplies
        // both.
        view = finder.findRequiredView(source, R.id.header_button, "field 'headerButton' and method 'seePlansPressed'");
        target.headerButton = finder.castView(view, R.id.header_button, "field 'headerButton'");
        // DebouncingOnClickListener ignores further taps until it re-enables itself on the main
        // thread, so a quick double tap calls seePlansPressed only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // target is final so the anonymous listener can capture it; the listener holds the
                // activity for as long as the button keeps it.
                target.seePlansPressed();
            }
        });
        view = finder.findRequiredView(source, R.id.how_it_works_top_label, "field 'howItWorksTopLabel'");
        target.howItWorksTopLabel = finder.castView(view, R.id.how_it_works_top_label, "field 'howItWorksTopLabel'");
        view = finder.findRequiredView(source, R.id.how_it_works_label_1, "field 'howItWorksLabel1'");
        target.howItWorksLabel1 = finder.castView(view, R.id.how_it_works_label_1, "field 'howItWorksLabel1'");
        view = finder.findRequiredView(source, R.id.how_it_works_label_2, "field 'howItWorksLabel2'");
        target.howItWorksLabel2 = finder.castView(view, R.id.how_it_works_label_2, "field 'howItWorksLabel2'");
        view = finder.findRequiredView(source, R.id.how_it_works_label_3, "field 'howItWorksLabel3'");
        target.howItWorksLabel3 = finder.castView(view, R.id.how_it_works_label_3, "field 'howItWorksLabel3'");
        // The three how-it-works buttons each call a different handler, and each handler scrolls
        // to a different part of the page.
        view = finder.findRequiredView(source, R.id.how_it_works_button_1, "field 'howItWorksButton1' and method 'learnMorePressed'");
        target.howItWorksButton1 = finder.castView(view, R.id.how_it_works_button_1, "field 'howItWorksButton1'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.learnMorePressed();
            }
        });
        // Same pattern as above, calling bonusCreditPressed.
        view = finder.findRequiredView(source, R.id.how_it_works_button_2, "field 'howItWorksButton2' and method 'bonusCreditPressed'");
        target.howItWorksButton2 = finder.castView(view, R.id.how_it_works_button_2, "field 'howItWorksButton2'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.bonusCreditPressed();
            }
        });
        // Same pattern as above, calling wantToCancelPressed.
        view = finder.findRequiredView(source, R.id.how_it_works_button_3, "field 'howItWorksButton3' and method 'wantToCancelPressed'");
        target.howItWorksButton3 = finder.castView(view, R.id.how_it_works_button_3, "field 'howItWorksButton3'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.wantToCancelPressed();
            }
        });
        // tiersView is the whole tier section and serves as a scroll target. tiersContentView,
        // bound a few lines below, holds only the inflated tier rows.
        view = finder.findRequiredView(source, R.id.tiers_view, "field 'tiersView'");
        target.tiersView = finder.castView(view, R.id.tiers_view, "field 'tiersView'");
        view = finder.findRequiredView(source, R.id.tiers_top_label, "field 'tiersTopLabel'");
        target.tiersTopLabel = finder.castView(view, R.id.tiers_top_label, "field 'tiersTopLabel'");
        view = finder.findRequiredView(source, R.id.tiers_content_view, "field 'tiersContentView'");
        target.tiersContentView = finder.castView(view, R.id.tiers_content_view, "field 'tiersContentView'");
        view = finder.findRequiredView(source, R.id.waitlist_logo, "field 'waitlistLogo'");
        target.waitlistLogo = finder.castView(view, R.id.waitlist_logo, "field 'waitlistLogo'");
        // This button and the header button can both reach joinWaitlistPressed; the header button
        // does so only when no tiers are loaded.
        view = finder.findRequiredView(source, R.id.waitlist_button, "field 'waitlistButton' and method 'joinWaitlistPressed'");
        target.waitlistButton = finder.castView(view, R.id.waitlist_button, "field 'waitlistButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.joinWaitlistPressed();
            }
        });
        view = finder.findRequiredView(source, R.id.partners_header_label, "field 'partnersHeaderLabel'");
        target.partnersHeaderLabel = finder.castView(view, R.id.partners_header_label, "field 'partnersHeaderLabel'");
        view = finder.findRequiredView(source, R.id.partners_top_label, "field 'partnersTopLabel'");
        target.partnersTopLabel = finder.castView(view, R.id.partners_top_label, "field 'partnersTopLabel'");
        view = finder.findRequiredView(source, R.id.partners_left_view, "field 'partnersLeftView'");
        target.partnersLeftView = finder.castView(view, R.id.partners_left_view, "field 'partnersLeftView'");
        view = finder.findRequiredView(source, R.id.partners_right_view, "field 'partnersRightView'");
        target.partnersRightView = finder.castView(view, R.id.partners_right_view, "field 'partnersRightView'");
        view = finder.findRequiredView(source, R.id.details_view, "field 'detailsView'");
        target.detailsView = finder.castView(view, R.id.details_view, "field 'detailsView'");
        view = finder.findRequiredView(source, R.id.details_top_label, "field 'detailsTopLabel'");
        target.detailsTopLabel = finder.castView(view, R.id.details_top_label, "field 'detailsTopLabel'");
        view = finder.findRequiredView(source, R.id.details_label_1, "field 'detailsLabel1'");
        target.detailsLabel1 = finder.castView(view, R.id.details_label_1, "field 'detailsLabel1'");
        view = finder.findRequiredView(source, R.id.details_label_2, "field 'detailsLabel2'");
        target.detailsLabel2 = finder.castView(view, R.id.details_label_2, "field 'detailsLabel2'");
        view = finder.findRequiredView(source, R.id.details_label_3, "field 'detailsLabel3'");
        target.detailsLabel3 = finder.castView(view, R.id.details_label_3, "field 'detailsLabel3'");
        view = finder.findRequiredView(source, R.id.footer_view, "field 'footerView'");
        target.footerView = finder.castView(view, R.id.footer_view, "field 'footerView'");
        view = finder.findRequiredView(source, R.id.footer_top_label, "field 'footerTopLabel'");
        target.footerTopLabel = finder.castView(view, R.id.footer_top_label, "field 'footerTopLabel'");
        view = finder.findRequiredView(source, R.id.footer_label, "field 'footerLabel'");
        target.footerLabel = finder.castView(view, R.id.footer_label, "field 'footerLabel'");
        // The terms button is also kept as a field because the activity underlines its text.
        view = finder.findRequiredView(source, R.id.footer_terms_conditions, "field 'footerTermsConditionButton' and method 'termsConditionsPressed'");
        target.footerTermsConditionButton = finder.castView(view, R.id.footer_terms_conditions, "field 'footerTermsConditionButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.termsConditionsPressed();
            }
        });
        // No field is bound here: the FAQ button is only wired to a handler, so unbind has nothing
        // to clear for it.
        view = finder.findRequiredView(source, R.id.footer_faq_button, "method 'faqPressed'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.faqPressed();
            }
        });
        // The sign-up button likewise has only a handler, called by the name singUpPressed as
        // declared in the activity.
        view = finder.findRequiredView(source, R.id.footer_sign_up_button, "method 'singUpPressed'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.singUpPressed();
            }
        });
    }

    /**
     * Nulls every bound field so the target no longer points at these views. Click listeners stay
     * on the views themselves, and the two buttons that have no field are not touched.
     */
    @Override
    public void unbind(T target) {
        target.toolbar = null;
        target.scrollView = null;
        target.headerLabel = null;
        target.headerButton = null;
        target.howItWorksTopLabel = null;
        target.howItWorksLabel1 = null;
        target.howItWorksLabel2 = null;
        target.howItWorksLabel3 = null;
        target.howItWorksButton1 = null;
        target.howItWorksButton2 = null;
        target.howItWorksButton3 = null;
        target.tiersView = null;
        target.tiersTopLabel = null;
        target.tiersContentView = null;
        target.waitlistLogo = null;
        target.waitlistButton = null;
        target.partnersHeaderLabel = null;
        target.partnersTopLabel = null;
        target.partnersLeftView = null;
        target.partnersRightView = null;
        target.detailsView = null;
        target.detailsTopLabel = null;
        target.detailsLabel1 = null;
        target.detailsLabel2 = null;
        target.detailsLabel3 = null;
        target.footerView = null;
        target.footerTopLabel = null;
        target.footerLabel = null;
        target.footerTermsConditionButton = null;
    }
}
