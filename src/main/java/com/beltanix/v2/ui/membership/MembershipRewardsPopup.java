package com.beltanix.v2.ui.membership;

import android.content.Context;

import com.beltanix.R;
import com.beltanix.v2.ui.common.Popup;

/**
 * Explains the expiration date of the Cash Rewards balance. A new popup is shown on each call.
 */
public class MembershipRewardsPopup {

    private final Context context;

    public MembershipRewardsPopup(Context context) {
        this.context = context;
    }

    public void show() {
        Popup.createDescriptor()
                .title(context.getString(R.string.membership_rewards_popup_title))
                .message(context.getString(R.string.membership_rewards_popup_message))
                .positiveAction(context.getString(R.string.membership_rewards_popup_ok))
                .buildPopup()
                .show(context);
    }
}
