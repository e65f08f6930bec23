/*
 * A header view that switches between three panels (collapsed, replenish and feedback) and styles
 * the text in each one. Once inflated, it binds its child views and gets a ReplenishmentManager
 * injected. loadCollapseView and loadReplenishView ask that manager, through canShowNewSSUBanner,
 * whether to apply the newer banner styling. Each load method shows one panel, hides the others
 * and builds its message from bold and plain spans. Presses on the add-all and close buttons go to
 * an optional Listener.
 */
package com.beltanix.v2.ui.replenish;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.dagger.Injector;
import com.beltanix.manager.ReplenishmentManager;
import com.beltanix.util.Truss;

import javax.inject.Inject;

public class ReplenishTopView extends FrameLayout {

	/**
	 * Receives the two button presses passed on by addAllPressed and closePressed. Both presses
	 * are dropped while no listener has been set.
	 */
	public interface Listener {
		void addAllPressed();

		void closePressed();
	}

	// Views below are bound by ReplenishTopView$$ViewBinder
	FrameLayout replenishView;

	TextView replenishLabel;

	Button addAllButton;

	FrameLayout collapseView;

	TextView collapseLabel;

	ImageView ssuBannerImageView;

	FrameLayout collapseViewSubView;

	ImageView arrowRightImageView;

	LinearLayout ssuBannerNewLinearLayout;

	Drawable bg_circle;

	TextView replenishNewLabel;

	TextView ssuCounterTextView;

	LinearLayout ssuBannerTopCenterLayout;

	ImageView ssuBannerTopFullImageView;

	RelativeLayout ssuCounterRelativeLayout;

	FrameLayout feedbackView;

	TextView feedbackLabel;

	ImageView closeButton;

	public Integer ssuReplenishCounter = 0;

	@Inject
	ReplenishmentManager replenishmentManager;

	private Listener listener;

	public ReplenishTopView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Views must be bound and the manager injected before any load method runs, because those
		// methods use the bound fields and replenishmentManager directly. onFinishInflate is the
		// first point where the child views exist.
		ButterKnife.bind(this);
		Injector.inject(getContext(), this);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/**
	 * Restyles the collapsed panel for the newer banner. It hides the sub-view, shows the counter
	 * and the new layout, clears both banner images and gives the counter a rounded, filled
	 * background.
	 */
	public void updateCollapseViewForNewSSUBanner() {
		ssuBannerImageView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.ada_primary_dark));
		ssuBannerImageView.setImageDrawable(null);
		collapseViewSubView.setVisibility(GONE);
		ssuCounterTextView.setVisibility(VISIBLE);
		ssuBannerNewLinearLayout.setVisibility(VISIBLE);
		ssuBannerTopCenterLayout.setBackgroundColor(Color.TRANSPARENT);
		ssuBannerTopFullImageView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.ada_primary_dark));
		ssuBannerTopFullImageView.setImageBitmap(null);
		replenishNewLabel.setGravity(Gravity.CENTER);
		ssuCounterRelativeLayout.setBackgroundResource(R.drawable.bg_round_corner_layout);
		// This cast holds only while bg_round_corner_layout inflates to a GradientDrawable. Any
		// other drawable type there makes this line throw ClassCastException.
		GradientDrawable shape = (GradientDrawable) ssuCounterRelativeLayout.getBackground();
		// Only the text size and corner radius depend on device class: a tablet gets 15f text and
		// radius 15, a phone gets 11f text and radius 22. The label text is the same in both
		// cases.
		if (getResources().getBoolean(R.bool.isTablet)) {
			replenishNewLabel.setTextSize(15f);
			replenishNewLabel.setText(getTextWithColor(R.color.white, R.color.white, "DON'T RUN OUT! ", "Time to restock on a few items"));
			shape.setCornerRadius(15);
		} else {
			replenishNewLabel.setTextSize(11f);
			replenishNewLabel.setText(getTextWithColor(R.color.white, R.color.white, "DON'T RUN OUT! ", "Time to restock on a few items"));
			shape.setCornerRadius(22);
		}
		shape.setColor(Color.parseColor("#FFFFFF"));
	}

	public void setCounterText(CharSequence counter) {
		ssuCounterTextView.setTextSize(12f);
		ssuCounterTextView.setTextAlignment(TEXT_ALIGNMENT_CENTER);
		ssuCounterTextView.setText(counter);
	}

	/**
	 * Builds two segments. bold is scaled by 1.2, colored with primary and set in bold type; light
	 * is scaled by 1.2 and colored with secondary, but not bold. Both color arguments are resource
	 * ids, not color values, because each is resolved through ContextCompat.getColor.
	 */
	public CharSequence getTextWithColor(int primary, int secondary, String bold, String light) {
		return new Truss()
				.pushSpan(new RelativeSizeSpan(1.2f))
				.pushSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), primary)))
				.pushSpan(new StyleSpan(Typeface.BOLD))
				.append(bold)
				.popSpan()
				.popSpan()
				.popSpan()
				.pushSpan(new RelativeSizeSpan(1.2f))
				.pushSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), secondary)))
				.append(light)
				.popSpan()
				.popSpan()
				.build();
	}

	/**
	 * Shows only the collapsed panel and hides the counter and the new layout, so the older
	 * styling is the default. updateCollapseViewForNewSSUBanner turns those two back on when the
	 * manager allows it.
	 */
	public void loadCollapseView() {
		collapseView.setVisibility(View.VISIBLE);
		replenishView.setVisibility(View.GONE);
		feedbackView.setVisibility(View.GONE);
		closeButton.setVisibility(View.GONE);
		ssuCounterTextView.setVisibility(View.GONE);
		ssuBannerNewLinearLayout.setVisibility(View.GONE);

		CharSequence message = getTextWithColor(R.color.ada_primary_dark, R.color.ada_primary_dark, "Don't run out! ", "Time to restock");
		collapseLabel.setText(message);

		if (replenishmentManager.canShowNewSSUBanner()) {
			updateCollapseViewForNewSSUBanner();
		}
	}

	public void updateSSUTopBanner() {

		// A single popSpan sits between SMART and Stockup, so Stockup is appended while the first
		// two pushed spans are still open.
		CharSequence message = new Truss()
				.pushSpan(new RelativeSizeSpan(1.2f))
				.pushSpan(new ForegroundColorSpan(Color.WHITE))
				.pushSpan(new StyleSpan(Typeface.BOLD))
				.append("SMART")
				.popSpan()
				.append("Stockup\n\n")
				.popSpan()
				.popSpan()
				.pushSpan(new RelativeSizeSpan(0.9f))
				.pushSpan(new ForegroundColorSpan(Color.WHITE))
				.append("It's been a while since you ordered these items.\nSwipe right to add to cart and left to dismiss.")
				.popSpan()
				.popSpan()
				.build();
		replenishLabel.setTextSize(14f);
		replenishLabel.setText(message);
		addAllButton.setBackgroundColor(Color.WHITE);
		addAllButton.setTextColor(Color.parseColor("#015454"));
		addAllButton.setBackgroundResource(R.drawable.bg_round_corner_layout);
		// setLetterSpacing exists only from API level 21, so older devices keep the default
		// spacing.
		if (Build.VERSION.SDK_INT >= 21) {
			addAllButton.setLetterSpacing(0.15f);
		}
		// The same cast precondition applies here: the background set just above must be a
		// GradientDrawable.
		GradientDrawable shape = (GradientDrawable) addAllButton.getBackground();
		shape.setCornerRadius(2);
		shape.setColor(Color.parseColor("#FFFFFF"));

		closeButton.setImageDrawable(getResources().getDrawable(R.drawable.button_general_x_white));
	}

	/**
	 * Shows the replenish panel and the close button. When the newer banner is not allowed, only
	 * replenishLabel is rewritten, and addAllButton and closeButton keep whatever styling they
	 * already had.
	 */
	public void loadReplenishView() {
		collapseView.setVisibility(View.GONE);
		replenishView.setVisibility(View.VISIBLE);
		feedbackView.setVisibility(View.GONE);
		closeButton.setVisibility(View.VISIBLE);

		if (replenishmentManager.canShowNewSSUBanner()) {
			updateSSUTopBanner();
		} else {
			CharSequence message = new Truss()
					.pushSpan(new RelativeSizeSpan(1.2f))
					.pushSpan(new ForegroundColorSpan(Color.parseColor("#094242")))
					.pushSpan(new StyleSpan(Typeface.BOLD))
					.append("Don't run out!\n\n")
					.popSpan()
					.popSpan()
					.popSpan()
					.pushSpan(new RelativeSizeSpan(0.9f))
					.pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_green_dark)))
					.append("It's been a while since you ordered these.\nSwipe right to add to cart & left to dismiss.")
					.popSpan()
					.popSpan()
					.build();
			replenishLabel.setText(message);
		}
	}

	/**
	 * Builds the feedback message: a bold heading and a stocked-up line, then a closing line
	 * chosen by the two flags. isEligibleForFeedback takes priority and adds Got a minute?.
	 * Otherwise, a false isElegibleForReciprocal adds a product suggestion. With feedback false
	 * and reciprocal true, nothing is added, so the message ends after the stocked-up line.
	 */
	public void loadFeedbackView(boolean isEligibleForFeedback, boolean isElegibleForReciprocal) {
		collapseView.setVisibility(View.GONE);
		replenishView.setVisibility(View.GONE);
		feedbackView.setVisibility(View.VISIBLE);
		closeButton.setVisibility(View.VISIBLE);

		closeButton.setImageDrawable(getResources().getDrawable(R.drawable.button_general_circlex_green));

		Truss truss = new Truss()
				.pushSpan(new RelativeSizeSpan(1.2f))
				.pushSpan(new ForegroundColorSpan(Color.parseColor("#094242")))
				.pushSpan(new StyleSpan(Typeface.BOLD))
				.append("Awesome!\n\n")
				.popSpan()
				.popSpan()
				.popSpan()
				.pushSpan(new RelativeSizeSpan(1f))
				.pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_green_dark)))
				.append("Looks like you're stocked up.\n");

		if (isEligibleForFeedback) {
			truss.append("Got a minute?")
					.popSpan()
					.popSpan();
		} else if (!isElegibleForReciprocal) {
			truss.append("We have some products we think you'll love.");
		}

		CharSequence message = truss.build();

		feedbackLabel.setText(message);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	void addAllPressed() {
		if (listener != null) {
			listener.addAllPressed();
		}
	}

	void closePressed() {
		if (listener != null) {
			listener.closePressed();
		}
	}
}
