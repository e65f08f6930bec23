package com.beltanix.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.beltanix.Harness;
import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.gui.widget.ContentViewAnimator;
import com.beltanix.user.UserManager;
import com.beltanix.v2.ui.IntentHelper;
import com.beltanix.v2.ui.category.CategoryProductsActivity;
import com.beltanix.v2.ui.product.pdp.ProductDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J103 and J105: in-app interstitial promotions, and analytics with the privacy flag. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialJobsTest extends Harness {

    /** The interstitial popup that is showing, or null. */
    private static Dialog popup() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.viewAnimator) != null ? dialog : null;
    }

    private static String text(Dialog popup, int id) {
        return ((TextView) popup.findViewById(id)).getText().toString();
    }

    private Activity pdp(String variant) {
        Activity pdp = open(new IntentHelper().newVariantActivityIntent(RuntimeEnvironment.getApplication(), variant, null));
        waitUntil(() -> pdp.findViewById(R.id.price).isShown());
        return pdp;
    }

    /**
     * The app fetches the promotions when the shopper signs in while it runs (or when it comes
     * back to the foreground), and shows the start-up popup at a later start.
     */
    private void signUpInTheRunningApp() {
        launch();
        signUp();
    }

    /**
     * Starts the app until the start-up popup shows. The first start may come before the
     * promotions are in, and then the popup waits for the next start.
     */
    private Dialog startUntilPopup() {
        for (int start = 0; start < 2; start++) {
            launch();
            long end = System.currentTimeMillis() + 3000;
            waitUntil(() -> popup() != null || System.currentTimeMillis() > end);
            if (popup() != null) {
                return popup();
            }
        }
        throw new AssertionError("no popup at start-up");
    }

    // J103: the welcome popup at start-up, at most twice; close, then its action
    @Test
    public void welcomePopupShowsAtStartUpTwiceAndOpensItsCategory() {
        signUpInTheRunningApp();
        Dialog first = startUntilPopup();
        assertEquals("Not now", text(first, R.id.cancel));
        assertEquals("Shop deals", text(first, R.id.action));
        // the picture's spinner gives way once the image load has ended
        waitUntil(() -> ((ContentViewAnimator) first.findViewById(R.id.viewAnimator)).isContentShown());
        // closing opens nothing
        click(first.findViewById(R.id.cancel));
        assertFalse(first.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        Dialog second = startUntilPopup();
        assertNotSame(first, second);
        click(second.findViewById(R.id.action));
        assertFalse(second.isShowing());
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CategoryProductsActivity.class.getName(), opened.getComponent().getClassName());

        // maxViews is 2
        launch();
        idle();
        assertNull(popup());
    }

    // J103: the product-page popup only for its trigger variant, once
    @Test
    public void productPagePopupShowsForItsTriggerVariantOnce() {
        signUpInTheRunningApp();
        click(startUntilPopup().findViewById(R.id.cancel));

        pdp("v-tea-100");
        assertNull(popup());
        pdp("v-coffee-2lb");
        waitUntil(() -> popup() != null);
        assertEquals("See granola", text(popup(), R.id.action));
        click(popup().findViewById(R.id.action));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), opened.getComponent().getClassName());
        Activity granola = open(opened);
        waitUntil(() -> texts(granola).contains("Chewy Granola Bars"));

        // maxViews is 1
        pdp("v-coffee-2lb");
        assertNull(popup());
    }

    /** Tracks a page view and tells whether it was passed on to the analytics vendor. */
    private static boolean forwarded(String page) {
        BXAnalytics.trackPageView(page);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Iterable")) {
            if (item.msg.contains(page)) {
                return true;
            }
        }
        return false;
    }

    // J105: "do not sell" from the back end stops forwarding events; signing out lifts it
    @Test
    public void doNotSellFlagFromTheBackEndStopsForwardingUntilLogout() {
        String email = signUp();
        assertTrue(forwarded("Before"));
        backend.setPrivacy(email, "dns");
        launch();
        int[] n = {0};
        waitUntil(() -> !forwarded("Probe " + (++n[0])));

        boolean[] done = {false};
        graph().get(UserManager.class).logout().subscribe(ignored -> done[0] = true, error -> { throw new AssertionError(error); });
        waitUntil(() -> done[0]);
        waitUntil(() -> forwarded("After " + (++n[0])));
    }
}
