/*
 * Renders the membership offer or status as a logo, a title, a list of perk lines and one action
 * button, and routes taps on that button. On inflation the view gets its managers injected, binds
 * its widgets and builds its content from MembershipManager's state. setCallbackListener then
 * stores the tap handler and, for popups, restyles the panel afterwards. A tap goes to the stored
 * listener if there is one; otherwise the view opens signup itself and may record an analytics
 * event. updateUi can be called again at any time, because it rebuilds the perk list from scratch.
 */
package com.beltanix.v2.ui.membership;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.cart.CartManager;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.dagger.Injector;
import com.beltanix.manager.MembershipManager;
import com.beltanix.model.membership.BXMembership;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.inject.Inject;

public class MembershipInfoView extends LinearLayout {

    @Inject
    MembershipManager membershipManager;

    @Inject
    CartManager cartManager;

    @Inject
    CartSharedManager cartSharedManager;

    ImageView logo;

    TextView title;

    LinearLayout descriptionLayout;

    Button bottomButton;

    TextView membershipExtraText;

    private CallbackListener callbackListener;

    private boolean isFromPopUp = false;
    private boolean isFromCart = true;
    private boolean isCartShared = false;

    private LayoutInflater inflater;

    public MembershipInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Injection and binding must both finish before updateUi runs, since it reads the managers
        // and writes to the bound widgets.
        Injector.inject(getContext(), this);
        ButterKnife.bind(this);

        inflater = LayoutInflater.from(getContext());

        updateUi();
    }

    public void updateUi() {
        // Clearing first keeps repeated calls from stacking duplicate perk lines.
        descriptionLayout.removeAllViews();

        // The font file name comes from a string resource, and the typeface is loaded again on
        // every call.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.font_sofia_regular));

        // States are checked in priority order: enrolled, then trial-eligible, then enabled. The
        // first match wins, so an enrolled user never sees the trial offer.
        if (membershipManager.isEnrolled()) {
            logo.setImageResource(R.drawable.membership_icon);
            title.setText("The loyalty program that rewards you with every order.");
            title.setTextSize(22);

            ArrayList<String> perkStrings = new ArrayList<String>();
            perkStrings.add(membershipManager.getFreeShippingMessage());
            perkStrings.add(getResources().getString(R.string.membership_accountpage_perk_cash_rewards, membershipManager.getRewardPurchaseRate()));
            perkStrings.add(getResources().getString(R.string.membership_accountpage_perk_exclusive_access));

            for (String perkString : perkStrings) {
                // Inflating against the parent with attachToRoot false gives the row the
                // description layout's LayoutParams. The explicit addView then appends the rows in
                // list order.
                View lineView = inflater.inflate(R.layout.membership_info_line_itemview, descriptionLayout, false);
                TextView perkTextView = (TextView) lineView.findViewById(R.id.info_line_text);
                perkTextView.setTextSize(13);
                perkTextView.setTypeface(typeface);
                perkTextView.setText(perkString);
                descriptionLayout.addView(lineView);
            }

            // Members who are already enrolled get nothing to press.
            bottomButton.setVisibility(GONE);
        } else if (membershipManager.isTrialEligible()) {
            logo.setImageResource(R.drawable.membership_icon);
            title.setText("The loyalty program that rewards you with every order.");
            title.setTextSize(22);

            BXMembership memberhsip = membershipManager.getLatestMembership();

            ArrayList<String> perkStrings = new ArrayList<String>();
            perkStrings.add(membershipManager.getFreeShippingMessage());
            perkStrings.add(getResources().getString(R.string.membership_accountpage_perk_cash_rewards, membershipManager.getRewardPurchaseRate()));
            perkStrings.add(getResources().getString(R.string.membership_accountpage_perk_exclusive_access));
            perkStrings.add(getResources().getString(R.string.membership_accountpage_perk_inactive_trial_eligible_duration, membershipManager.getTrialLengthInDays()));
            // The annual price line is added only when a latest membership exists, so this list
            // has four or five lines.
            if (memberhsip != null) {
                perkStrings.add(getResources().getString(R.string.membership_accountpage_perk_inactive_trial_annual_price, membershipManager.getChargePrice(false)));
            }

            for (String perkString : perkStrings) {
                View lineView = inflater.inflate(R.layout.membership_info_line_itemview, descriptionLayout, false);
                TextView perkTextView = (TextView) lineView.findViewById(R.id.info_line_text);
                perkTextView.setTextSize(13);
                perkTextView.setTypeface(typeface);
                perkTextView.setText(perkString);
                descriptionLayout.addView(lineView);
            }

            bottomButton.setText("START MY FREE TRIAL");
            bottomButton.setVisibility(VISIBLE);

        } else if (membershipManager.isEnabled()) {
            logo.setImageResource(R.drawable.membership_icon);
            title.setText("The loyalty program that rewards you with every order.");
            title.setTextSize(22);
            BXMembership memberhsip = membershipManager.getLatestMembership();

            ArrayList<String> perkStrings = new ArrayList<String>();
            perkStrings.add(membershipManager.getFreeShippingMessage());
            perkStrings.add(getResources().getString(R.string.membership_accountpage_perk_cash_rewards, membershipManager.getRewardPurchaseRate()));
            perkStrings.add(getResources().getString(R.string.membership_accountpage_perk_exclusive_access));
            if (memberhsip != null) {
                // Here the price text is built inline, giving four lines with a membership and
                // three without.
                perkStrings.add("Only " + membershipManager.getChargePrice(false) + " per year");
            }

            for (String perkString : perkStrings) {
                View lineView = inflater.inflate(R.layout.membership_info_line_itemview, descriptionLayout, false);
                TextView perkTextView = (TextView) lineView.findViewById(R.id.info_line_text);
                perkTextView.setTextSize(13);
                perkTextView.setTypeface(typeface);
                perkTextView.setText(perkString);
                descriptionLayout.addView(lineView);
            }

            // An on-hold membership is asked to update rather than join.
            if (membershipManager.isOnHold()) {
                bottomButton.setText("UPDATE");
            } else {
                bottomButton.setText("JOIN NOW");
            }
            bottomButton.setVisibility(VISIBLE);

        } else {
            // In this fallback the logo keeps whatever image it already had, and the perk list
            // stays empty from the clear above.
            title.setText("");
            bottomButton.setVisibility(GONE);
        }
    }

    private void updateUIIfFromPopUp() {
        // The button becomes a plain end-aligned text link and the title shrinks to 18. A later
        // updateUi call sets the title size back to 22.
        bottomButton.setBackground(null);
        bottomButton.setTextColor(getResources().getColor(R.color.ada_text_primary_color));

        // setLetterSpacing exists only from API 21, so older devices keep the default spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bottomButton.setLetterSpacing(-0.01f);
        }

        bottomButton.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

        // LayoutParams here means LinearLayout.LayoutParams, so the cast fails if the logo sits in
        // another kind of parent. The new gravity takes effect only once the params are set back
        // on the logo.
        LayoutParams logoImageParams = (LayoutParams) logo.getLayoutParams();
        logoImageParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        logo.setLayoutParams(logoImageParams);

        title.setTextSize(18);

        setBackgroundColor(getResources().getColor(R.color.white));

        // The billing notice appears only for trial-eligible users who are outside the cart. The
        // end date is the current day plus the trial length: a 7-day trial counted from the 25th
        // of a 30-day month gives the 2nd of the following month, printed in MM/dd/yyyy form.
        if (membershipManager.isTrialEligible() && !isFromCart) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
            Date date = Calendar.getInstance().getTime();
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            c.add(Calendar.DATE, membershipManager.getTrialLengthInDays());
            String date_trial_end = sdf.format(c.getTime());

            String membershipInfoText = "After your trial end date you will be charged " + membershipManager.getChargePrice(false) + ", "
                                        + "which will recur annually. Starting on " + date_trial_end + ".";

            membershipExtraText.setText(membershipInfoText);
            membershipExtraText.setVisibility(VISIBLE);
        }

        isFromPopUp = false;
    }

    public interface CallbackListener {
        void bottomPressed();
    }

    public void setCallbackListener(CallbackListener callbackListener, boolean isFromPopUp, boolean isFromCart, boolean isCartShared) {
        this.callbackListener = callbackListener;
        this.isFromPopUp = isFromPopUp;
        this.isFromCart = isFromCart;
        this.isCartShared = isCartShared;

        // The popup restyling is applied on top of the content that updateUi already built during
        // inflation.
        if (isFromPopUp) updateUIIfFromPopUp();
    }

    /**
     * A supplied listener takes over completely. Without one, the view starts signup and tracks
     * the flow event only when a latest membership exists to supply its status and auto-renew
     * flag.
     */
    void bottomButtonPressed() {
        if (callbackListener != null) {
            callbackListener.bottomPressed();
        } else {
            MembershipSignupActivity.start(getContext());

            BXMembership membership = membershipManager.getLatestMembership();

            if (membership != null) {
                BXAnalytics.trackMembershipFlow(11, membership.getMemberStatus(), membership.isWillAutoRenew());
            }
        }
    }
}
