/*
 * Connects a ReplenishTopView to the child views in its inflated layout and sends two button
 * clicks back into it. bind looks up each id under source, casts the view to the field's type and
 * stores it on the target. It then attaches click listeners that call addAllPressed and
 * closePressed, and loads the rounded-corner drawable into bg_circle. unbind clears the view
 * fields again.
 */
package com.beltanix.v2.ui.replenish;

import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class ReplenishTopView$$ViewBinder<T extends ReplenishTopView> implements ButterKnife.ViewBinder<T> {
    /**
     * Every lookup goes through findRequiredView, so if the layout lacks any of these ids, bind
     * throws instead of leaving a field null. The quoted strings only name the field and method in
     * that error message.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        target.replenishView = finder.castView(finder.findRequiredView(source, R.id.replenish_header_view, "field 'replenishView'"), R.id.replenish_header_view, "field 'replenishView'");
        target.replenishLabel = finder.castView(finder.findRequiredView(source, R.id.replenish_label, "field 'replenishLabel'"), R.id.replenish_label, "field 'replenishLabel'");
        // The add-all button is kept in the local view because it needs both a field assignment
        // and a click listener. The same local is reused for the close button below.
        view = finder.findRequiredView(source, R.id.add_all_button, "field 'addAllButton' and method 'addAllPressed'");
        target.addAllButton = finder.castView(view, R.id.add_all_button, "field 'addAllButton'");
        // DebouncingOnClickListener drops a click that comes right after another one, so a quick
        // double tap calls addAllPressed only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.addAllPressed();
          }
        });
        target.collapseView = finder.castView(finder.findRequiredView(source, R.id.collapse_header_view, "field 'collapseView'"), R.id.collapse_header_view, "field 'collapseView'");
        target.collapseLabel = finder.castView(finder.findRequiredView(source, R.id.collapse_label, "field 'collapseLabel'"), R.id.collapse_label, "field 'collapseLabel'");
        target.ssuBannerImageView = finder.castView(finder.findRequiredView(source, R.id.ssu_banner_image_view, "field 'ssuBannerImageView'"), R.id.ssu_banner_image_view, "field 'ssuBannerImageView'");
        target.collapseViewSubView = finder.castView(finder.findRequiredView(source, R.id.ssu_banner_sub_view, "field 'collapseViewSubView'"), R.id.ssu_banner_sub_view, "field 'collapseViewSubView'");
        target.arrowRightImageView = finder.castView(finder.findRequiredView(source, R.id.arrowRightImageView, "field 'arrowRightImageView'"), R.id.arrowRightImageView, "field 'arrowRightImageView'");
        target.ssuBannerNewLinearLayout = finder.castView(finder.findRequiredView(source, R.id.new_ssu_layout, "field 'ssuBannerNewLinearLayout'"), R.id.new_ssu_layout, "field 'ssuBannerNewLinearLayout'");
        target.replenishNewLabel = finder.castView(finder.findRequiredView(source, R.id.collapse_new_label, "field 'replenishNewLabel'"), R.id.collapse_new_label, "field 'replenishNewLabel'");
        target.ssuCounterTextView = finder.castView(finder.findRequiredView(source, R.id.ssu_counter_text_view, "field 'ssuCounterTextView'"), R.id.ssu_counter_text_view, "field 'ssuCounterTextView'");
        target.ssuBannerTopCenterLayout = finder.castView(finder.findRequiredView(source, R.id.replenish_top_center_view, "field 'ssuBannerTopCenterLayout'"), R.id.replenish_top_center_view, "field 'ssuBannerTopCenterLayout'");
        target.ssuBannerTopFullImageView = finder.castView(finder.findRequiredView(source, R.id.ssu_banner_full_image_view, "field 'ssuBannerTopFullImageView'"), R.id.ssu_banner_full_image_view, "field 'ssuBannerTopFullImageView'");
        target.ssuCounterRelativeLayout = finder.castView(finder.findRequiredView(source, R.id.ssu_counter_relative_layout, "field 'ssuCounterRelativeLayout'"), R.id.ssu_counter_relative_layout, "field 'ssuCounterRelativeLayout'");
        target.feedbackView = finder.castView(finder.findRequiredView(source, R.id.feedback_header_view, "field 'feedbackView'"), R.id.feedback_header_view, "field 'feedbackView'");
        target.feedbackLabel = finder.castView(finder.findRequiredView(source, R.id.feedback_label, "field 'feedbackLabel'"), R.id.feedback_label, "field 'feedbackLabel'");
        view = finder.findRequiredView(source, R.id.close_button, "field 'closeButton' and method 'closePressed'");
        target.closeButton = finder.castView(view, R.id.close_button, "field 'closeButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.closePressed();
          }
        });
        // bg_circle is a drawable resource rather than a child view, so it is loaded through the
        // context's Resources instead of being found by id.
        Resources res = finder.getContext(source).getResources();
        target.bg_circle = res.getDrawable(R.drawable.bg_round_corner_layout);
    }

    /**
     * Nulls every view field that bind set, but leaves bg_circle and the button click listeners in
     * place. Any load method called on the target after this would hit a null view.
     */
    @Override public void unbind(T target) {
        target.replenishView = null;
        target.replenishLabel = null;
        target.addAllButton = null;
        target.collapseView = null;
        target.collapseLabel = null;
        target.ssuBannerImageView = null;
        target.collapseViewSubView = null;
        target.arrowRightImageView = null;
        target.ssuBannerNewLinearLayout = null;
        target.replenishNewLabel = null;
        target.ssuCounterTextView = null;
        target.ssuBannerTopCenterLayout = null;
        target.ssuBannerTopFullImageView = null;
        target.ssuCounterRelativeLayout = null;
        target.feedbackView = null;
        target.feedbackLabel = null;
        target.closeButton = null;
    }
}
