/*
 * Shows a scrolling summary of the user's membership: an info header, a title row, one row per
 * label and value item, and a footer action button. After inflation the view is injected and
 * bound, sets up the RecyclerView with its adapter and two decorations, subscribes to membership
 * updates and renders the latest membership at once. Every update goes through updateUI, which
 * rebuilds the row list from the membership and the manager's state, toggles the warning banner
 * and hands the list to the adapter. The subscription ends on detach and is renewed on attach.
 */
package com.beltanix.v2.ui.membership;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.dagger.Injector;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.manager.MembershipManager;
import com.beltanix.model.billing.BXBillingCard;
import com.beltanix.model.billing.BXRootBillingInfo;
import com.beltanix.model.membership.BXMembership;
import com.beltanix.user.UserManager;
import com.beltanix.util.BXStringUtils;
import com.beltanix.v2.ui.common.ListDividerItemDecorator;
import com.beltanix.v2.ui.common.RecyclerAnimators;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import javax.inject.Inject;

import mk.webfactory.viewbinderadapter.ViewBinderAdapter;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MembershipDetailsView extends LinearLayout {

	RecyclerView recycler;
	View membershipWarningLayout;
	TextView membershipWarningTopLine;
	TextView membershipWarningBottomLine;
	@Inject
	MembershipManager membershipManager;
	@Inject
	UserManager userManager;

	/**
	 * Kept so that detach can unsubscribe and attach can tell whether a new subscription is
	 * needed.
	 */
	private Subscription membershipSubscription;

	/**
	 * The last billing info id for which a fetch was started. It stops updateUI from requesting
	 * the same id again on every membership update.
	 */
	private String checkedBillingId;
	private LayoutInflater inflater;
	private Adapter adapter;

	public MembershipDetailsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Injection and binding must come first, because the setup below uses recycler and
		// membershipManager.
		Injector.inject(getContext(), this);
		ButterKnife.bind(this);

		inflater = LayoutInflater.from(getContext());
		recycler.setVisibility(VISIBLE);
		recycler.setHasFixedSize(true);
		recycler.addItemDecoration(ListDividerItemDecorator.defaultEdgeToEdge(getResources()));
		Context context = getContext();
		recycler.setLayoutManager(new LinearLayoutManager(context));
		adapter = new Adapter(LayoutInflater.from(context));
		recycler.setAdapter(adapter);
		recycler.setItemAnimator(RecyclerAnimators.defaultWithoutChangeAnimations());

		MyCustomDrawable itemDecor = new MyCustomDrawable(getContext());
		recycler.addItemDecoration(itemDecor);

		// Subscribing here means the first onAttachedToWindow finds a live subscription and does
		// not open a second one.
		subscribeToMembership();

		updateUI(membershipManager.getLatestMembership());
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Renews the subscription ended at detach; the stream replays the latest membership.
		if ((membershipSubscription == null) || membershipSubscription.isUnsubscribed()) {
			subscribeToMembership();
		}
	}

	/**
	 * Work is subscribed on the io scheduler and delivered on the main thread, so updateUI touches
	 * views on the UI thread. Only onNext is overridden.
	 */
	private void subscribeToMembership() {
		membershipSubscription = membershipManager.valueUpdates()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new StubObserver<BXMembership>() {
					@Override
					public void onNext(BXMembership membership) {
						updateUI(membership);
					}
				});
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (membershipSubscription != null) {
			membershipSubscription.unsubscribe();
		}
	}

	/**
	 * Rebuilds every row from scratch. The order of the adds fixes the row order below the title:
	 * rewards, trial days, status, renewal or perks end, then card.
	 */
	public void updateUI(BXMembership membership) {
		ArrayList<MembershipDetailsItem> items = new ArrayList<>();

		int blackColor = getResources().getColor(R.color.boxed_black);
		int redColor = getResources().getColor(R.color.membership_red_onhold);

		// Starts one billing fetch when the membership names a billing id, has no populated
		// billing info and that id was not already requested. The onNext body is empty; the card
		// row further down depends only on populatedBillingInfo.
		if (!BXStringUtils.isNullOrEmpty(membership.getBillingInfoId()) && (membership.populatedBillingInfo == null) && (!membership.getBillingInfoId().equals(checkedBillingId))) {
			checkedBillingId = membership.getBillingInfoId();
			membershipManager.getMembershipBillingInfo(membership.getBillingInfoId())
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new StubObserver<BXRootBillingInfo>() {
						@Override
						public void onNext(BXRootBillingInfo bxRootBillingInfo) {
						}
					});
		}

		userManager.loggedInUser();
		if (userManager.loggedInUser().getLoyalty() != null) {
			// The reward amount is divided by 100 before formatting; for example, 1250 becomes
			// 12.5 before it is passed to the currency formatter.
			items.add(new MembershipDetailsItem("Cash Rewards Earned", BXStringUtils.formatDoubleToCurrency(userManager.loggedInUser().getLoyalty().getRewardAmount() / 100.0F), blackColor));
		}
		// The trial row appears only while the manager reports a trial and at least one day is
		// left, so 0 days hides it.
		if (membershipManager.isInTrial() && (membership.getTrialExpiryInDays() > 0)) {
			items.add(new MembershipDetailsItem("Days Remaining in Trial", "" + membership.getTrialExpiryInDays(), blackColor));
		}
		// On hold takes priority over enabled and is shown in red. Otherwise an enabled membership
		// reads "Active" and anything else reads "Canceled".
		String status = membershipManager.isOnHold() ? "On Hold" : (membershipManager.isEnabled() ? "Active" : "Canceled");
		items.add(new MembershipDetailsItem("Status", status, membershipManager.isOnHold() ? redColor : blackColor));
		SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
		if (membership.getNextChargeDate() != null) {
			// When there is a next charge date, auto renewal shows the renewal date. Without auto
			// renewal, enrolled members see the manager's trial end date as the perks end, and
			// everyone else gets no row.
			if (membership.isWillAutoRenew()) {
				items.add(new MembershipDetailsItem("Renewal Date", sdf.format(membership.getNextChargeDate()), blackColor));
			} else if (membershipManager.isEnrolled()) {
				items.add(new MembershipDetailsItem("Perks End", membershipManager.getTrialEndDate(), blackColor));
			}
		}
		if ((membership.populatedBillingInfo != null) && membership.isWillAutoRenew()) {
			BXBillingCard card = membership.populatedBillingInfo.getCard();
			if (card != null) {
				// On hold replaces the card text with a red prompt. Otherwise a fixed wallet
				// prefix is stripped from the card type, and " ending in " plus the last four
				// digits is appended.
				items.add(new MembershipDetailsItem("Card on file", membershipManager.isOnHold() ? "Please update" : (card.getCardType().replace("Apple Pay - ", "")) + " ending in " + card.getLast4(), membershipManager.isOnHold() ? redColor : blackColor));
			}
		}

		// The banner is hidden first so that a membership leaving the on-hold state clears a
		// banner shown by an earlier update.
		membershipWarningLayout.setVisibility(GONE);

		if (membershipManager.isOnHold()) {
			membershipWarningLayout.setVisibility(VISIBLE);
			membershipWarningTopLine.setText("Error: there was a problem with your card. Your Boxed Up will be on hold until you update your payment method.");
			membershipWarningBottomLine.setText("UPDATE PAYMENT");
		}

		// Update the list with the items array
		if (adapter != null) {
			adapter.setItems(items);
		}

	}


	private static final class MembershipDetailsItem {

		public final String leftText, rightText;
		public final int rightTextColor;

		public MembershipDetailsItem(String leftText, String rightText, int rightTextColor) {
			this.leftText = leftText;
			this.rightText = rightText;
			this.rightTextColor = rightTextColor;
		}

	}

	private static final class Vh extends RecyclerView.ViewHolder {

		// Height from the inflated layout, before any bind changes it.
		final int baseHeight;

		public Vh(View itemView) {
			super(itemView);
			ViewGroup.LayoutParams lp = itemView.getLayoutParams();
			// Without layout params the base height falls back to WRAP_CONTENT, a negative
			// constant, which the on-hold branch treats as having no fixed height.
			baseHeight = (lp != null) ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT;
		}
	}

	/**
	 * Position 0 is the info header, position 1 is the title and the last position is the footer.
	 * The positions in between map to items at position minus 2.
	 */
	private class Adapter extends RecyclerView.Adapter<Vh> {
		private final LayoutInflater inflater;
		private final ViewBinderAdapter binderAdapter;
		private ArrayList<MembershipDetailsItem> items;
		final int HEADER_INFO_VIEW_TYPE = 0;
		final int HEADER_TITLE_VIEW_TYPE = 1;
		final int ITEM_VIEW_TYPE = 2;
		final int FOOTER_VIEW_TYPE = 3;


		public Adapter(LayoutInflater inflater) {
			this.inflater = inflater;
			this.binderAdapter = new ViewBinderAdapter();
		}


		public void setItems(ArrayList<MembershipDetailsItem> items) {
			this.items = items;
			notifyDataSetChanged();
		}

		@Override
		public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
			if (viewType == HEADER_INFO_VIEW_TYPE) {
				View v = inflater.inflate(R.layout.membership_info_view, parent, false);
				return new Vh(v);
			} else if (viewType == HEADER_TITLE_VIEW_TYPE) {
				View v = inflater.inflate(R.layout.membership_details_header_view, parent, false);
				return new Vh(v);
			} else if (viewType == FOOTER_VIEW_TYPE) {
				View v = inflater.inflate(R.layout.membership_details_footer_view, parent, false);
				return new Vh(v);
			} else {
				View v = inflater.inflate(R.layout.membership_details_itemview, parent, false);
				return new Vh(v);
			}

		}

		@Override
		public void onBindViewHolder(final Vh holder, int position) {
			if (position == 0) {

				MembershipInfoView view = (MembershipInfoView) holder.itemView;
				ViewGroup.LayoutParams params = view.getLayoutParams();
				// Restores the button and texts for the current state before the changes below.
				view.updateUi();
				// The height is reset to the base value before the state checks, because recycled
				// holders may still carry a height set by a previous bind.
				if (params != null) {
					params.height = holder.baseHeight;
					view.setLayoutParams(params);
				}
				// On hold hides the bottom button. When the base height is a fixed value, it also
				// grows the header, so a 200 px base becomes 250.
				if (membershipManager.isOnHold()) {
					view.bottomButton.setVisibility(View.GONE);
					if ((params != null) && (holder.baseHeight >= 0)) {
						// Adds 50 px to the inflated height.
						params.height = holder.baseHeight + 50;
						view.setLayoutParams(params);
					}
				} else if (membershipManager.isTrialEligible() && membershipManager.isEnabled()) {
					view.title.setTextSize(18);
					Typeface sofiaBold = Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.font_sofia_bold));
					view.title.setTypeface(sofiaBold);
					view.bottomButton.setHeight(36);
					if (params != null) {
						params.height = ViewGroup.LayoutParams.MATCH_PARENT;
						view.setLayoutParams(params);
					}
				}

			} else if (position == getItemCount() - 1) {

				// Both states open the signup screen; only the button label depends on auto
				// renewal.
				Button button = (Button) holder.itemView.findViewById(R.id.manage_button);
				if (membershipManager.isAutoRenewing()) {
					button.setText("UPDATE PAYMENT");
					button.setOnClickListener((v) -> MembershipSignupActivity.start(getContext()));
				} else {
					button.setText("REACTIVATE");
					button.setOnClickListener((v) -> MembershipSignupActivity.start(getContext()));
				}

			} else if (position == 1) {
				TextView titleTextView = (TextView) holder.itemView.findViewById(R.id.left_text);
				titleTextView.setText("Your Boxed Up Details");

			} else {

				// The bounds check guards rows past the end of the list. With 3 items, positions 2
				// to 4 map to items 0 to 2, and position 5 is the footer.
				int itemPos = position - 2;
				if (itemPos < items.size()) {
					final MembershipDetailsItem item = items.get(itemPos);

					View v = holder.itemView;

					TextView leftTextview = (TextView) v.findViewById(R.id.left_text);
					TextView rightTextview = (TextView) v.findViewById(R.id.right_text);
					rightTextview.setTextColor(item.rightTextColor);

					leftTextview.setText(item.leftText);
					rightTextview.setText(item.rightText);
				}

			}
		}

		@Override
		public int getItemViewType(int position) {
			// These checks follow the same order as onBindViewHolder. When the count is 1,
			// position 0 is both first and last and is treated as the info header.
			if (position == 0) {
				return HEADER_INFO_VIEW_TYPE;
			} else if (position == getItemCount() - 1) {
				return FOOTER_VIEW_TYPE;
			} else if (position == 1) {
				return HEADER_TITLE_VIEW_TYPE;
			} else {
				return ITEM_VIEW_TYPE;
			}
		}

		@Override
		public int getItemCount() {

			// Only the header is shown unless there is at least one item and the member is
			// enrolled or on hold. In that case the title, items and footer are added, so 4 items
			// give 1 + 4 + 2 = 7.
			int ret = 1;
			if ((items.size() > 0) && (membershipManager.isEnrolled() || membershipManager.isOnHold())) {
				ret += items.size() + 2;
			}
			return ret;
		}
	}

	private static final class MyCustomDrawable extends RecyclerView.ItemDecoration {

		private Drawable divider;

		MyCustomDrawable(Context context) {
			divider = ContextCompat.getDrawable(context, R.drawable.bg_shadow);
		}

		@Override
		public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
			int left = 0;
			final int childCount = parent.getChildCount();
			for (int index = 0; index < childCount; index++) {
				final View child = parent.getChildAt(index);
				int mTop = child.getTop() - 7;
				// The bounds run from 7 px above the child's top to 7 px below its bottom; a top
				// of 100 and a height of 80 give 93 to 187.
				int itemHeight = child.getHeight() + mTop + 7 + 7;
				final int top = mTop;
				final int bottom = itemHeight;
				final int right = child.getWidth();
				divider.setBounds(left, top, right, bottom);
				divider.draw(c);
			}
		}
	}

	/**
	 * Reads the latest membership from the manager at click time, not the one last rendered, for
	 * the tracking call.
	 */
	void membershipWarningClicked() {
		MembershipSignupActivity.start(getContext());
		BXMembership membership = membershipManager.getLatestMembership();
		BXAnalytics.trackMembershipFlow(11, membership.getMemberStatus(), membership.isWillAutoRenew());
	}

}
