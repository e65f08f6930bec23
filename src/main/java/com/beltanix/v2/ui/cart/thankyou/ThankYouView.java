/*
 * Shows the order confirmation screen after checkout and turns its button taps into actions. After
 * inflation the view gets its services injected and its child views bound. On attach it registers
 * with ThankYouPresenter, which reaches it through the ThankYouPresenter.View methods
 * showOrderSummary and showInviteCode, and on detach it unregisters. showOrderSummary fills the
 * order-number, delivery, questions, membership and box-tops sections from the summary, the
 * injected managers and the latest client config. showInviteCode fills the sharing section. Taps
 * become navigation calls on ThankYouViewer or, for sharing, a clipboard copy.
 */
package com.beltanix.v2.ui.cart.thankyou;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.cart.CartManager;
import com.beltanix.config.ClientConfigProvider;
import com.beltanix.dagger.Injector;
import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.manager.BoxTopsManager;
import com.beltanix.manager.MembershipManager;
import com.beltanix.manager.ThestralManager;
import com.beltanix.model.boxtops.BXBoxTopsRewardSummary;
import com.beltanix.model.membership.BXMembership;
import com.beltanix.model.user.BXUserInviteCode;
import com.beltanix.user.UserManager;
import com.beltanix.util.BXStringUtils;
import com.beltanix.util.PriceTemplate;
import com.beltanix.util.Truss;
import com.beltanix.v2.ViewPresenter;
import com.beltanix.v2.checkout.flow.OrderSummary;
import com.beltanix.v2.ui.ViewStateUtil;
import com.beltanix.v2.ui.cart.DeliveryTimeManager;

import javax.inject.Inject;

public class ThankYouView extends LinearLayout implements ThankYouPresenter.View {

    @Inject
    ThankYouPresenter presenter;
    /**
     * Receives every navigation request and the clipboard toast. This view itself never starts a
     * screen.
     */
    @Inject
    ThankYouViewer thankYouViewer;
    @Inject
    PriceTemplate priceTemplate;
    @Inject
    ClientConfigProvider configProvider;
    @Inject
    MembershipManager membershipManager;
    @Inject
    BoxTopsManager boxTopsManager;
    @Inject
    DeliveryTimeManager deliveryTimeManager;
    @Inject
    UserManager userManager;
    @Inject
    CartManager cartManager;
    @Inject
    BXWarehouseManager warehouseManager;
    @Inject
    ThestralManager thestralManager;

    @Bind(R.id.order_title)
    TextView orderTitle;
    @Bind(R.id.order_number)
    TextView orderNumber;

    @Bind(R.id.standard_delivery_layout)
    LinearLayout standardLayout;
    @Bind(R.id.standard_title_text)
    TextView standardTitleText;
    @Bind(R.id.shipping_time)
    TextView standardShippingTime;
    @Bind(R.id.express_delivery_layout)
    LinearLayout expressLayout;
    @Bind(R.id.delivery_time)
    TextView expressDeliveryTime;
    @Bind(R.id.share_layout)
    LinearLayout shareLayout;
    @Bind(R.id.share_text)
    TextView shareText;
    @Bind(R.id.rewards_layout)
    LinearLayout rewardsLayout;
    @Bind(R.id.rewards_text)
    TextView rewardsText;
    @Bind(R.id.questions_layout)
    LinearLayout questionsLayout;
    @Bind(R.id.questions_text)
    TextView questionsText;

    @Bind(R.id.membership_layout)
    LinearLayout membershipLayout;
    @Bind(R.id.membership_title)
    TextView membershipTitle;
    @Bind(R.id.membership_desc)
    TextView membershipDesc;
    @Bind(R.id.membership_notes)
    TextView membershipNotes;
    @Bind(R.id.membership_button)
    Button membershipButton;
    @Bind(R.id.membership_foot_note)
    TextView membershipFootNote;

    @Bind(R.id.layout_cancel_order)
    LinearLayout layoutCancelOrder;

    @Bind(R.id.boxtops_layout)
    LinearLayout boxTopsLayout;
    @Bind(R.id.boxtops_textview1)
    TextView boxTopsTextView1;
    @Bind(R.id.boxtops_textview2)
    TextView boxTopsTextView2;
    @Bind(R.id.boxtops_haveacct)
    TextView boxTopsHaveAcct;
    @Bind(R.id.boxtops_button_register)
    Button boxTopsRegisterButton;
    @Bind(R.id.boxtops_button_login)
    Button boxTopsLoginButton;
    @Bind(R.id.boxtops_button_viewnow)
    Button boxTopsViewButton;
    @Bind(R.id.boxtops_bottom_separator)
    View boxTopsBottomSeparator;

    /**
     * Holds the last code passed to showInviteCode, which may be null. onShareInviteCode does
     * nothing while it is null.
     */
    private BXUserInviteCode inviteCode;
    /**
     * Holds the order number from the latest showOrderSummary and is passed to dropUsALine. It
     * stays null until the first summary arrives.
     */
    private String orderNumberId;

    public ThankYouView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Injection runs before binding, and both complete here, before the view is attached. That is
     * what makes presenter non-null in onAttachedToWindow.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Injector.inject(getContext(), this);
        ButterKnife.bind(this);
    }

    /**
     * takeView is paired with dropView in onDetachedFromWindow, so each attach to a window is
     * matched by exactly one release.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        presenter.takeView(this);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The base class always gets its own state back, unwrapped by ViewStateUtil, even when the
        // parcel holds no presenter state. The Bundle cast below relies on hasViewState having
        // accepted the parcel.
        super.onRestoreInstanceState(ViewStateUtil.getSuperState(state));
        if (!ViewStateUtil.hasViewState(state)) {
            return;
        }
        ViewPresenter.load(presenter, this, (Bundle) state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The wrapped state is cast to Bundle, so forViewWithSuperState must return a Bundle. The
        // presenter writes into that same bundle, which onRestoreInstanceState later passes to
        // ViewPresenter.load.
        Parcelable superState = ViewStateUtil.forViewWithSuperState(super.onSaveInstanceState());
        Bundle bundle = (Bundle) superState;
        ViewPresenter.save(presenter, this, bundle);
        return superState;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The view is dropped before super runs, the reverse of the attach order, so the presenter
        // releases it while it is still attached.
        presenter.dropView(this);
        super.onDetachedFromWindow();
    }

    /**
     * Copies the referral text to the clipboard. With the template "Use [invite_code] today" and
     * the promo code ABC, the clip is "Use ABC today", because String.replace substitutes every
     * occurrence of the placeholder. A null or empty template copies only the bare code. While
     * inviteCode is null, nothing is copied and no toast appears.
     */
    @OnClick(R.id.share_button)
    public void onShareInviteCode() {
        String sharedCodeText = configProvider.getLatestConfig().getShareInviteCodeText();
        if (inviteCode != null) {
            String promoCode = inviteCode.invitePromoCode.code;
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService
                    (Context.CLIPBOARD_SERVICE);
            if (!BXStringUtils.isNullOrEmpty(sharedCodeText)) {
                ClipData clip = ClipData.newPlainText("Invite Code", sharedCodeText.replace
                        ("[invite_code]", promoCode));
                clipboard.setPrimaryClip(clip);
            } else {
                ClipData clip = ClipData.newPlainText("Invite Code", promoCode);
                clipboard.setPrimaryClip(clip);
            }
            thankYouViewer.showToast("Text copied to clipboard");
        }
    }

    @OnClick(R.id.rewards_button)
    public void onViewRewards() {
        thankYouViewer.goToYourCashRewards();
    }

    @OnClick(R.id.questions_button)
    public void onDropUsALine() {
        thankYouViewer.dropUsALine(orderNumberId);
    }

    @OnClick(R.id.cancel_your_order)
    public void cancelOrder() {
    }

    /**
     * The code is stored before the visibility checks, so onShareInviteCode can still copy it when
     * the config hides this section. The section is hidden when the code is null, when the latest
     * config has no invite promo config, or when that config disables display.
     */
    @Override
    public void showInviteCode(BXUserInviteCode inviteCode) {
        this.inviteCode = inviteCode;
        if (inviteCode == null ||
                configProvider.getLatestConfig().getInvitePromoCodeConfig() == null ||
                !configProvider.getLatestConfig().getInvitePromoCodeConfig().isDisplayEnabled()) {
            shareLayout.setVisibility(GONE);
            return;
        }
        shareLayout.setVisibility(VISIBLE);

        // Each amount goes through formatNoDecimalForDisplay and is then inserted into the
        // usd_value string resource before being used in the text below.
        String flatDiscount = getContext().getString(R.string.usd_value, BXStringUtils
                .formatNoDecimalForDisplay(inviteCode.invitePromoCode.flatDiscount));
        String boxCreditAmount = getContext().getString(R.string.usd_value, BXStringUtils
                .formatNoDecimalForDisplay(inviteCode.inviteCreditAmount));
        String orderMinimum = getContext().getString(R.string.usd_value, BXStringUtils
                .formatNoDecimalForDisplay(inviteCode.invitePromoCode.orderMinimum));
        // Builds a headline and a paragraph whose segments alternate between the black and gray
        // color resources. Each pushSpan colors the text appended until its popSpan.
        Truss truss = new Truss()
                .pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_black)))
                .append("Give " + flatDiscount + " & Get " + boxCreditAmount + "\n")
                .append("Give a friend " + flatDiscount)
                .popSpan()
                .pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_gray)))
                .append(" off their first Boxed order of " + orderMinimum + " or more. ")
                .popSpan()
                .pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_black)))
                .append("Get " + boxCreditAmount + " in Boxed credit ")
                .popSpan()
                .pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_gray)))
                .append("for each friend you refer after they place their first order. " +
                        "The more you share, the more you earn!");
        shareText.setText(truss.build());
    }

    /**
     * Rebuilds the sections from the given summary. The delivery, rewards, cancel, membership and
     * box-tops layouts are hidden before any of them is shown, so a second call does not keep
     * sections that only the first summary called for.
     */
    @Override
    public void showOrderSummary(OrderSummary orderSummary) {
        Context context = getContext();

        // A non-null cartShared switches both the title and the order-number prefix to their
        // cartshared variants.
        int titleResId = R.string.thank_you_title;
        if (orderSummary.cartShared != null) {
            titleResId = R.string.thank_you_title_cartshared;
        }

        orderTitle.setText(titleResId);

        String orderedNumberString = context.getString(R.string.thank_you_order_number);
        if (orderSummary.cartShared != null) {
            orderedNumberString = context.getString(R.string.thank_you_order_number_cartshared);
        }

        // The default order line is the prefix, then " #", then the number in the primary text
        // color; order 12345 ends in " #12345".
        CharSequence orderNumberText = new Truss()
                .append(orderedNumberString)
                .append(" #")
                .pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.ada_text_primary_color)))
                .append(orderSummary.orderNumber)
                .popSpan()
                .build();
        // When hasOrderByGetItBy is true, the default line is discarded. It is replaced by the
        // obgib string, which embeds the number itself, followed by the delivery date in bold
        // green and a period.
        if (deliveryTimeManager != null && deliveryTimeManager.hasOrderByGetItBy()) {
            String getItByOrderNumberString = context.getString(R.string.thank_you_order_number_obgib, orderSummary.orderNumber);
            if (orderSummary.cartShared != null) {
                getItByOrderNumberString = context.getString(R.string.thank_you_order_number_cartshared_obgib, orderSummary.orderNumber);
            }
            orderNumberText = new Truss()
                    .pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.single_price_text)))
                    .append(getItByOrderNumberString + " ")
                    .popSpan()
                    .pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.cart_section_header_text_green)))
                    .pushSpan(new StyleSpan(Typeface.BOLD))
                    .append(deliveryTimeManager.getBxCartDeliveryTimeOrder().getDeliveryDate() + ".")
                    .popSpan()
                    .popSpan()
                    .build();
        }
        orderNumber.setText(orderNumberText);
        // Kept for onDropUsALine.
        orderNumberId = orderSummary.orderNumber;

        // With a pickup warehouse the note points to email, otherwise to phone. Only the express
        // block below uses this note.
        String deliveryNote = warehouseManager.hasPickupWarehouse() ? "Check your email for updates" :
                "Check your phone for updates";

        // Both delivery layouts start hidden. An order can show either, both or neither, depending
        // on expressCheckout and wholesaleCheckout.
        expressLayout.setVisibility(GONE);
        standardLayout.setVisibility(GONE);

        // The express block needs both the flag and a non-empty estimate. A flagged express order
        // with no estimate shows no express block.
        if (orderSummary.expressCheckout && !BXStringUtils.isNullOrEmpty(orderSummary.expressEstimatedDelivery)) {
            expressLayout.setVisibility(VISIBLE);

            String expressEstimatedDeliveryText = orderSummary.expressEstimatedDelivery;
            CharSequence deliveryTime = new Truss()
                    .append(expressEstimatedDeliveryText).append("\n")
                    .pushSpan(new StyleSpan(Typeface.ITALIC))
                    .append(deliveryNote)
                    .popSpan()
                    .build();
            expressDeliveryTime.setText(deliveryTime);
        }

        // The wholesale block adds a bold delivery-date line only when hasOrderByGetItBy holds.
        // Its title reads "Standard" when the order also used express checkout.
        if (orderSummary.wholesaleCheckout) {
            Truss truss = new Truss();
            standardLayout.setVisibility(VISIBLE);
            if (deliveryTimeManager != null && deliveryTimeManager.hasOrderByGetItBy()) {
                String deliveryTimeString = context.getString(R.string.thank_you_order_delivery_time_obgib,
                        deliveryTimeManager.getBxCartDeliveryTimeOrder().getDeliveryDate());

                truss.pushSpan(new StyleSpan(Typeface.BOLD))
                        .pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.ada_text_primary_color)))
                        .append(deliveryTimeString)
                        .append("\n")
                        .popSpan()
                        .popSpan();
            }
            truss.pushSpan(new StyleSpan(Typeface.ITALIC))
                    .append("Check your email for updates")
                    .popSpan();
            CharSequence shippingText = truss.build();
            standardTitleText.setText(orderSummary.expressCheckout ? "Your Standard order" : "Your Boxed order");
            standardShippingTime.setText(shippingText);
        }

        rewardsLayout.setVisibility(GONE);

        Truss truss = new Truss()
                .pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_black)))
                .append("Questions? Comments?\n")
                .popSpan()
                .pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_gray)))
                .append("Let us know! We'd love to hear from you.");
        questionsText.setText(truss.build());

        layoutCancelOrder.setVisibility(GONE);

        // Must run before updateBoxTopsView, which reads membershipLayout's final visibility to
        // decide on its separator.
        updateMembershipView(orderSummary);
        updateBoxTopsView();
    }

    /**
     * Chooses at most one membership message. Enrolled members always see it. Non-members see it
     * only for wholesale checkouts, where trial eligibility, on hold and enabled are tested in
     * that order and the first match wins. If none matches, the layout stays hidden. The title is
     * made visible again at the start of each call because earlier calls may have hidden it.
     */
    private void updateMembershipView(OrderSummary orderSummary) {
        membershipLayout.setVisibility(GONE);
        membershipTitle.setVisibility(VISIBLE);
        double membership_min_spent = 0;
        if (cartManager != null) {
            membership_min_spent = cartManager.latestCart()
                    .wholesale.minSpent;
        }

        if (membershipManager.isEnrolled()) {
            membershipLayout.setVisibility(VISIBLE);
            membershipTitle.setText("CONGRATS! You cut the line.");
            String desc = "";
            if (orderSummary.wholesaleCheckout) {
                desc = "You just got FREE shipping on this order.\n";
            }
            desc += "Check out the other perks you earned:";
            membershipDesc.setText(desc);
            membershipDesc.setVisibility(VISIBLE);

            // Granted points take precedence over pending ones, and a value counts only when it is
            // positive. The value is divided by 100 before currency formatting, so 250 granted
            // points pass 2.5 to formatDoubleToCurrency. If neither value is positive, the notes
            // are set to empty text.
            float rewardCredits = 0;
            if (orderSummary.order != null) {
                if (orderSummary.order.getLoyaltyPointsGranted() > 0) {
                    rewardCredits = orderSummary.order.getLoyaltyPointsGranted();
                } else if (orderSummary.order.getLoyaltyPointsPending() > 0) {
                    rewardCredits = orderSummary.order.getLoyaltyPointsPending();
                }
            }

            desc = "";
            if (rewardCredits > 0) {
                desc += String.format("%s Cash Rewards Earned*", BXStringUtils
                        .formatDoubleToCurrency(rewardCredits / 100.0f));
            }
            membershipNotes.setText(desc);
            membershipButton.setText("EXPLORE MY PERKS");

            membershipFootNote.setText("* Your Cash Rewards will be added to your account " +
                    "when your order ships.");
            membershipFootNote.setVisibility(VISIBLE);
        } else if (orderSummary.wholesaleCheckout) {
            // not enrolled
            if (membershipManager.isTrialEligible()) {
                membershipLayout.setVisibility(VISIBLE);
                membershipDesc.setVisibility(GONE);
                // The reward rate and the free-shipping text come from membershipManager and are
                // inserted with %s.
                String desc = String.format("Boxed Up is our loyalty program that rewards " +
                        "you on every order. Earn %s Cash Rewards and %s", membershipManager
                        .getRewardPurchaseRate(), membershipManager.getFreeShippingMessage());

                // Potential credits are also divided by 100 for display. When they are not
                // positive, the title is hidden rather than showing a zero amount.
                if (orderSummary.order != null && orderSummary.order.getPotentialBoxedPlusRewardCredits() > 0) {
                    membershipTitle.setText(String.format("You could've earned %s",
                            BXStringUtils.formatDoubleToCurrency(orderSummary.order
                                    .getPotentialBoxedPlusRewardCredits() / 100.0f)));
                } else {
                    membershipTitle.setVisibility(GONE);
                }
                membershipNotes.setText(desc);
                membershipButton.setText("SHOW ME MORE");

                membershipFootNote.setVisibility(GONE);
            } else if (membershipManager.isOnHold()) {
                membershipLayout.setVisibility(VISIBLE);
                membershipDesc.setVisibility(GONE);
                // Here a positive potential amount appears in both the title and the notes.
                // Without it, the notes read only the fixed opening and closing words.
                String desc = "You could have earned ";
                if (orderSummary.order != null && orderSummary.order.getPotentialBoxedPlusRewardCredits() > 0) {
                    desc += BXStringUtils.formatDoubleToCurrency(orderSummary.order
                            .getPotentialBoxedPlusRewardCredits() / 100.0f) + " ";
                    membershipTitle.setText(String.format("You could've earned %s",
                            BXStringUtils.formatDoubleToCurrency(orderSummary.order
                                    .getPotentialBoxedPlusRewardCredits() / 100.0f)));
                } else {
                    membershipTitle.setVisibility(GONE);
                }
                desc += "Cash Rewards on this order";

                membershipNotes.setText(desc);
                membershipButton.setText("MANAGE BOXED UP");

                membershipFootNote.setVisibility(GONE);
            } else if (membershipManager.isEnabled()) {
                membershipLayout.setVisibility(VISIBLE);
                membershipDesc.setVisibility(GONE);
                String desc = String.format("Boxed Up is our loyalty program that rewards " +
                        "you on every order. Earn %s Cash Rewards and FREE ", membershipManager
                        .getRewardPurchaseRate());

                // A configured minimum spend above 1.0 is spelled out: 49 gives "priority shipping
                // on orders over " followed by the formatted 49. A minimum of 1.0 or less uses the
                // generic shipping wording.
                if(configProvider.getLatestConfig().getBoxedPlus().getMinimumSpend() > 1.0f) {
                    desc += "priority shipping on orders over " + BXStringUtils
                            .formatDoubleToCurrency(configProvider.getLatestConfig()
                                    .getBoxedPlus()
                                    .getMinimumSpend());
                } else {
                    desc += "shipping with Boxed Up";
                }

                if (orderSummary.order != null && orderSummary.order.getPotentialBoxedPlusRewardCredits() > 0) {
                    membershipTitle.setText(String.format("You could've earned %s",
                            BXStringUtils.formatDoubleToCurrency(orderSummary.order
                                    .getPotentialBoxedPlusRewardCredits() / 100.0f)));
                } else {
                    membershipTitle.setVisibility(GONE);
                }
                membershipNotes.setText(desc);
                membershipButton.setText("SHOW ME MORE");

                membershipFootNote.setVisibility(GONE);
            }
        }
    }

    /**
     * Routes by the same status precedence as updateMembershipView but without the wholesale
     * condition: enrolled goes to perks, trial eligible to signup, on hold to manage, and enabled
     * to signup. The analytics event is then sent with the membership read before the checks,
     * whichever branch ran.
     */
    @OnClick(R.id.membership_button)
    void membershipButtonPressed() {
        BXMembership membership = membershipManager.getLatestMembership();
        if (membershipManager.isEnrolled()) {
            thankYouViewer.goToMembershipPerks();
        } else if (membershipManager.isTrialEligible()) {
            thankYouViewer.signupForMembership();
        } else if (membershipManager.isOnHold()) {
            thankYouViewer.goToMembershipManage();
        } else if (membershipManager.isEnabled()) {
            thankYouViewer.signupForMembership();
        }
        BXAnalytics.trackMembershipFlow(10, membership.getMemberStatus(), membership.isWillAutoRenew());
    }

    /**
     * The box-tops card is shown only when the manager is enabled and has a current reward bonus.
     * The summary's linked flag then chooses between the enrolled state and the unenrolled state.
     */
    private void updateBoxTopsView() {
        // Default view is not visible.
        boxTopsLayout.setVisibility(View.GONE);

        if (!boxTopsManager.isEnabled() || !boxTopsManager.hasCurrentRewardBonus()) {
            return;
        }

        boxTopsLayout.setVisibility(View.VISIBLE);
        // Initially hide all buttons, then turn on visibility to avoid tracking state as things change.
        boxTopsHaveAcct.setVisibility(View.GONE);
        boxTopsRegisterButton.setVisibility(View.GONE);
        boxTopsLoginButton.setVisibility(View.GONE);
        boxTopsViewButton.setVisibility(View.GONE);
        BXBoxTopsRewardSummary rewardSummary = boxTopsManager.getCurrentRewardSummary();
        // Check if this ThankYou is for a registered or unregistered user
        if (rewardSummary.isAccountLinked()) {
            // User is an enrolled state.
            boxTopsViewButton.setVisibility(View.VISIBLE);
            boxTopsTextView1.setText(getRewardEnrolledTitle(rewardSummary));
            boxTopsTextView2.setText(getResources().getString(R.string.boxtops_enrolled_status_reminder));
        } else {
            // Account not linked: show the unenrolled state
            boxTopsRegisterButton.setVisibility(View.VISIBLE);
            boxTopsHaveAcct.setVisibility(View.VISIBLE);
            boxTopsLoginButton.setVisibility(View.VISIBLE);
            boxTopsTextView1.setText(getResources().getString(R.string.boxtops_summary_title_unenrolled));
            boxTopsTextView2.setText(getRewardUnenrolledStatus(rewardSummary));
        }
        // The separator is shown only when the membership card is not visible, which is why
        // membership must be updated first.
        boxTopsBottomSeparator.setVisibility(View.VISIBLE);
        if (membershipLayout.getVisibility() == View.VISIBLE)
            boxTopsBottomSeparator.setVisibility(View.GONE);
    }

    // Empty unless the summary has a linked account.
    private CharSequence getRewardEnrolledTitle(BXBoxTopsRewardSummary summary) {
        if (summary == null || !summary.isAccountLinked()) return "";
        // The reminder resource receives the bonus count and the school name as its format
        // arguments.
        return getResources().getString(R.string.boxtops_enrolled_title_reminder, summary.getBonusBoxtops(), summary.getSchoolName());
    }

    /**
     * Builds the unenrolled status text: status0 and status1 joined by spaces, then status2
     * formatted with the bonus count in bold, then status3a, all in the black color resource. A
     * null summary or a linked account yields empty text.
     */
    private CharSequence getRewardUnenrolledStatus(BXBoxTopsRewardSummary summary) {
        if (summary == null) return "";
        if (!summary.isAccountLinked()) {
            String unenrolledStatusText2 = getResources().getString(R.string.boxtops_unenrolled_status2, summary.getBonusBoxtops());
            Truss t = new Truss();
            t.pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_black)));
            t.append(getResources().getString(R.string.boxtops_unenrolled_status0));
            t.append(" ").append(getResources().getString(R.string.boxtops_unenrolled_status1)).append(" ");
            t.popSpan();
            // BOLD for the unenrolled status2 part of the string
            t.pushSpan(new StyleSpan(Typeface.BOLD))
                    .pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_black)))
                    .append(unenrolledStatusText2)
                    .popSpan().popSpan();
            t.pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_black)));
            t.append(getResources().getString(R.string.boxtops_unenrolled_status3a));
            t.popSpan();
            return t.build();
        } else {
            return "";
        }
    }

    /**
     * The three box-tops handlers only forward to thankYouViewer. Which of them can be tapped
     * follows from the visibility set in updateBoxTopsView.
     */
    @OnClick(R.id.boxtops_button_login)
    void boxTopsLoginButtonPressed() {
        thankYouViewer.goToBoxTopsLogin();
    }

    @OnClick(R.id.boxtops_button_register)
    void boxTopsRegisterButtonPressed() {
        thankYouViewer.goToBoxTopsRegister();
    }

    @OnClick(R.id.boxtops_button_viewnow)
    void boxTopsViewButtonPressed() {
        thankYouViewer.goToBoxTopsSummary();
    }

}
