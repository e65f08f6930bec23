/*
 * Turns thank-you screen actions into navigation away from this activity. Most destinations follow
 * the same three steps: restart home browsing, start the target activity, then finish this one, so
 * the thank-you screen is gone from the back stack once the target opens. dropUsALine and
 * showToast stay on this screen instead. cancelOrder ends the same way as continueShopping.
 */
package com.beltanix.v2.ui.cart.thankyou;

import android.app.Activity;
import android.widget.Toast;

import com.beltanix.R;
import com.beltanix.util.BXIntentUtils;
import com.beltanix.util.StringFetcher;
import com.beltanix.v2.ui.account.RewardsActivity;
import com.beltanix.v2.ui.boxtops.BoxTopsLoginActivity;
import com.beltanix.v2.ui.boxtops.BoxTopsRegisterActivity;
import com.beltanix.v2.ui.boxtops.BoxTopsSummaryActivity;
import com.beltanix.v2.ui.home.HomeActivity;
import com.beltanix.v2.ui.membership.MembershipAccountActivity;
import com.beltanix.v2.ui.membership.MembershipManageActivity;
import com.beltanix.v2.ui.membership.MembershipSignupActivity;

public class ThankYouNavigator implements ThankYouViewer.Navigator {

    private final Activity activity;

    public ThankYouNavigator(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void goToYourCashRewards() {
        HomeActivity.restartBrowsing(activity);
        RewardsActivity.start(activity);
        activity.finish();
    }

    @Override
    public void dropUsALine(String orderId) {
        // The subject is the contact-us order template filled with the order id; the body is
        // passed as null.
        final StringFetcher stringFetcher = new StringFetcher(activity);
        final String subject = stringFetcher.getString(R.string.contact_us_order_subject, orderId);
        BXIntentUtils.sendEmail(activity, "support@shop.example", subject, null);
    }

    @Override
    public void cancelOrder(String orderId) {
        // The order id is joined into a fixed English message, then the screen is left exactly as
        // in continueShopping.
        showToast("Your order #" + orderId + " has been cancelled.");
        continueShopping();
    }

    /**
     * Not part of the Navigator overrides; the activity's home action and back handling call it
     * directly.
     */
    public void continueShopping() {
        HomeActivity.restartBrowsing(activity);
        activity.finish();
    }

    @Override
    public void showToast(String toastMessage) {
        Toast.makeText(activity, toastMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void goToMembershipPerks() {
        HomeActivity.restartBrowsing(activity);
        MembershipAccountActivity.start(activity);
        activity.finish();
    }

    @Override
    public void signupForMembership() {
        HomeActivity.restartBrowsing(activity);
        MembershipSignupActivity.start(activity);
        activity.finish();
    }

    @Override
    public void goToMembershipManage() {
        HomeActivity.restartBrowsing(activity);
        MembershipManageActivity.start(activity);
        activity.finish();
    }

    @Override
    public void goToBoxTopsSummary() {
        HomeActivity.restartBrowsing(activity);
        BoxTopsSummaryActivity.start(activity);
        activity.finish();
    }

    @Override
    public void goToBoxTopsLogin() {
        HomeActivity.restartBrowsing(activity);
        BoxTopsLoginActivity.start(activity);
        activity.finish();
    }

    @Override
    public void goToBoxTopsRegister() {
        HomeActivity.restartBrowsing(activity);
        BoxTopsRegisterActivity.start(activity);
        activity.finish();
    }
}
