/*
 * Shows the logged-in user's phone number in the checkout review and lets the user open account
 * settings to change it. While attached it listens on the event bus, so a user-retrieve event
 * redraws the number, and bindTo hides the view entirely for express orders.
 */
package com.beltanix.v2.ui.checkout.review;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltanix.R;
import com.beltanix.dagger.Injector;
import com.beltanix.model.user.BXUser;
import com.beltanix.user.UserEvents;
import com.beltanix.user.UserManager;
import com.beltanix.util.BXStringUtils;
import com.beltanix.v2.checkout.flow.SummaryReview;
import com.beltanix.v2.ui.account.AccountSettingsActivity;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

public class PhoneView extends FrameLayout {
    @Bind(R.id.phone) TextView phone;
    @Inject UserManager userManager;
    @Inject EventBus bus;

    public PhoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        Injector.inject(getContext(), this);
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration here has no check, so each attach must be paired with the unregistration on
        // detach below.
        bus.register(this);
    }

    @Override protected void onDetachedFromWindow() {
        bus.unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Express orders hide this view, the reverse of ExpressDeliveryView, which shows only for
     * express orders.
     */
    public void bindTo(SummaryReview summaryReview) {
        if (summaryReview.hasExpress()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        updateView();
    }

    private void updateView() {
        BXUser user = userManager.loggedInUser();
        if (!BXStringUtils.isNullOrEmpty(user.getTelephoneNumber())) {
            phone.setText(user.getTelephoneNumber());
        } else  {
            phone.setText("No phone number added.");
        }
    }

    @OnClick(R.id.editPhone) void edit() {
        AccountSettingsActivity.start(getContext(), true);
    }

    /**
     * The bus delivers this on the main thread, so updating the text view here is allowed.
     */
    @SuppressWarnings("UnusedDeclaration") public void onEventMainThread(UserEvents.UserRetrieve event) {
        updateView();
    }
}
