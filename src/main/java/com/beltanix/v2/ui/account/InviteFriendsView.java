/*
 * A LinearLayout that shows the user's invite code and referral credit, driven by
 * InviteFriendsPresenter. After inflation it injects its dependencies, binds its child views and
 * renders a loading state. Attaching to the window registers it with the presenter, which later
 * calls showInviteCode or showInviteCodeError. Each new code is rendered again through updateUi.
 * That method picks a sharing layout for users with at least one successful order and a
 * start-shopping layout for everyone else. It also builds a styled description from a
 * "##"-separated string resource. The buttons either copy the code or share it, or, for users with
 * no orders, send them back to browsing.
 */
package com.beltanix.v2.ui.account;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Typeface;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.config.ClientConfigProvider;
import com.beltanix.dagger.Injector;
import com.beltanix.model.user.BXUserInviteCode;
import com.beltanix.user.UserManager;
import com.beltanix.util.BXIntentUtils;
import com.beltanix.util.BXStringUtils;
import com.beltanix.util.Truss;
import com.beltanix.v2.ui.common.BaseActivity;
import com.beltanix.v2.ui.common.Popup;
import com.beltanix.v2.ui.home.HomeActivity;

import javax.inject.Inject;

public class InviteFriendsView extends LinearLayout implements InviteFriendsPresenter.View {

    @Inject InviteFriendsPresenter presenter;
    @Inject ClientConfigProvider configProvider;
    @Inject UserManager userManager;

    // Bound by InviteFriendsView$$ViewBinder
    TextView creditTextView;
    TextView availableCreditView;
    TextView howItWorksView;
    ProgressBar progressBar;
    TextView descriptionTextView;
    Button shareCodeButton;

    Button codeButton;
    Button copyClipboard;

    /**
     * This stays null until the presenter delivers a code, and updateViewsVisibility treats null
     * as still loading.
     */
    private BXUserInviteCode inviteCode;

    /**
     * The popup is built on first use and reused afterwards. Its dismiss action sets this field
     * back to null, so the next error builds a new popup.
     */
    private Popup requestFailedPopup;
    private Popup.Actions requestFailedPopupActions;

    public InviteFriendsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Injection and binding must both happen before updateUi, because updateUi reads
        // userManager and every bound view.
        Injector.inject(getContext(), this);
        ButterKnife.bind(this);
        updateUi();
    }

    private void copyCodeToClipboard() {
        // The primary-colored border and the "Copied" label give visual feedback that the copy
        // happened.
        codeButton.setBackground(getResources().getDrawable(R.drawable.button_bottom_border_primary));
        copyClipboard.setText("Copied");
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The button text is copied in lower case, so the full link, which is displayed in
        // capitals, is what lands on the clipboard, not the bare code.
        ClipData clip = ClipData.newPlainText("label", codeButton.getText().toString().toLowerCase());
        clipboard.setPrimaryClip(clip);
    }

    public void onSendCodes() {
        // This uses the same order-count test as updateUi. The share button is disabled until a
        // code arrives, so inviteCode is set when this branch runs.
        if ((userManager.loggedInUser() != null) && (userManager.loggedInUser().getNumSuccessfulOrders() > 0)) {
            String inviteCodeShareText = configProvider.getLatestConfig().getShareInviteCodeText();
            if (!BXStringUtils.isNullOrEmpty(inviteCodeShareText)) {
                // replace swaps every "[invite_code]" placeholder in the configured text for the
                // promo code.
                inviteCodeShareText = inviteCodeShareText.replace("[invite_code]", inviteCode.invitePromoCode.code);
                BXIntentUtils.shareInviteCodeWithText(getContext(), inviteCodeShareText);
            } else {
                // When the configured text is null or empty, sharing falls back to the code object
                // itself.
                BXIntentUtils.shareInviteCode(getContext(), inviteCode);
            }
        } else {
            Context context = getContext();
            // The view's context may wrap the activity, so the loop walks down the base contexts
            // until it reaches one that is not a wrapper. Because Activity is itself a
            // ContextWrapper, the loop continues past any activity after calling restartBrowsing
            // on it.
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    HomeActivity.restartBrowsing((Activity)context);
                }
                context = ((ContextWrapper)context).getBaseContext();
            }
        }
    }

    public void onCodeButton() {
        copyCodeToClipboard();
    }

    public void onCopyClipboard() {
        copyCodeToClipboard();
    }

    private void updateUi() {
        updateViewsVisibility();
        String desc;
        // While no code has arrived, these strings stay null and are passed to the formatters and
        // string resources as null.
        String available = null;
        String inviteCode = null;
        String discount = null;
        String creditAmount = null;
        String orderMinimum = null;
        Boolean same = false;
        if (this.inviteCode != null) {
            available = BXStringUtils.formatDoubleForDisplay(this.inviteCode.userCreditInfo.creditAmount, 0.00);
            inviteCode = this.inviteCode.invitePromoCode.code;
            discount = BXStringUtils.formatNoDecimalForDisplay(this.inviteCode.invitePromoCode.flatDiscount);
            creditAmount = BXStringUtils.formatNoDecimalForDisplay(this.inviteCode.inviteCreditAmount);
            orderMinimum = BXStringUtils.formatNoDecimalForDisplay(this.inviteCode.invitePromoCode.orderMinimum);
            // same chooses the action bar title. For example, a discount of 20 and a credit of 20
            // give a single "Give & Get" amount, while 10 and 20 give "Give" with the first amount
            // and "& Get" with the second.
            same = this.inviteCode.invitePromoCode.flatDiscount == this.inviteCode.inviteCreditAmount;
        }
        if((userManager.loggedInUser() != null) && (userManager.loggedInUser().getNumSuccessfulOrders() > 0)) {
            codeButton.setVisibility(View.VISIBLE);
            copyClipboard.setVisibility(View.VISIBLE);
            // This uses the local inviteCode string, which is null until the presenter supplies a
            // code.
            codeButton.setText("HTTPS://BOXED.COM/INVITE/" + inviteCode);
            shareCodeButton.setText(getContext().getString(R.string.send_invite_code));
            desc = getContext().getString(R.string.share_code);
            creditTextView.setText(getContext().getString(R.string.usd_value, available));
        } else {
            codeButton.setVisibility(View.GONE);
            copyClipboard.setVisibility(View.GONE);
            shareCodeButton.setText(getContext().getString(R.string.start_shopping));
            desc = getContext().getString(R.string.first_user);
            creditTextView.setText("Place your first order!");
        }
        // The resource has to contain at least four "##" markers, giving five pieces; fewer would
        // throw when descSplit is indexed. Between the pieces go the discount, the order minimum
        // and the credit amount twice. Each amount gets its own pair of pushed spans, popped right
        // after it, so only the amount is enlarged 1.2 times and colored.
        String[] descSplit = desc.split("##");
        CharSequence description = new Truss()
                .append(descSplit[0])
                .pushSpan(new RelativeSizeSpan(1.2f))
                .pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.ada_text_primary_color)))
                .append(getContext().getString(R.string.usd_value, discount))
                .popSpan()
                .popSpan()
                .append(descSplit[1])
                .pushSpan(new RelativeSizeSpan(1.2f))
                .pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.ada_text_primary_color)))
                .append(getContext().getString(R.string.usd_value, orderMinimum))
                .popSpan()
                .popSpan()
                .append(descSplit[2])
                .pushSpan(new RelativeSizeSpan(1.2f))
                .pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.ada_text_primary_color)))
                .append(getContext().getString(R.string.usd_value, creditAmount))
                .popSpan()
                .popSpan()
                .append(descSplit[3])
                .pushSpan(new RelativeSizeSpan(1.2f))
                .pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.ada_text_primary_color)))
                .append(getContext().getString(R.string.usd_value, creditAmount))
                .popSpan()
                .popSpan()
                .append(descSplit[4])
                .build();
        descriptionTextView.setText(description);
        availableCreditView.setTypeface(null, Typeface.BOLD);
        howItWorksView.setTypeface(null, Typeface.BOLD);

        // The title is set only when the context is directly a BaseActivity. Unlike onSendCodes,
        // this code does not unwrap context wrappers.
        if (getContext() instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) getContext();
            if (same) {
                activity.getSupportActionBar().setTitle("Give & Get " + getContext().getString(R.string.usd_value, discount));
            } else {
                activity.getSupportActionBar().setTitle("Give " + getContext().getString(R.string.usd_value, discount) + " & Get " + getContext().getString(R.string.usd_value, creditAmount));
            }
        }
    }

    private void updateViewsVisibility() {
        boolean isCodeAvailable = inviteCode != null;
        // INVISIBLE keeps each view's space in the layout, so the screen does not shift when a
        // code arrives.
        progressBar.setVisibility(isCodeAvailable ? INVISIBLE: VISIBLE);
        shareCodeButton.setEnabled(isCodeAvailable);
        int visibility = isCodeAvailable ? VISIBLE : INVISIBLE;
        creditTextView.setVisibility(visibility);
        descriptionTextView.setVisibility(visibility);
        availableCreditView.setVisibility(visibility);
    }

    private Popup getRequestFailedPopup() {
        if (requestFailedPopup != null) {
            return requestFailedPopup;
        }
        requestFailedPopup = Popup.createDescriptor()
                .message(getContext().getString(R.string.pdp_error_generic))
                .positiveAction(getContext().getString(R.string.ok))
                .buildPopup();
        return requestFailedPopup;
    }

    @Override
    public void showInviteCode(BXUserInviteCode inviteCode) {
        this.inviteCode  = inviteCode;
        updateUi();
    }

    @Override
    public void showInviteCodeError() {
        getRequestFailedPopup().show(getContext(), getRequestFailedPopupActions());
    }

    private Popup.Actions getRequestFailedPopupActions() {
        if (requestFailedPopupActions != null) {
            return requestFailedPopupActions;
        }
        requestFailedPopupActions = getRequestFailedPopup().createActions()
                .dismiss(() -> requestFailedPopup = null)
                .build();
        return requestFailedPopupActions;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here and dropping in onDetachedFromWindow ties the presenter's callbacks to
        // the time this view is attached to a window.
        presenter.takeView(this);
    }

    @Override
    public void onDetachedFromWindow() {
        presenter.dropView(this);
        super.onDetachedFromWindow();
    }



}
